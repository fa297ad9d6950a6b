/*
 * Serves as a JNDI initial context factory that gives each call a new in-memory ContextImpl built
 * from a copy of the environment.
 */
package com.renvetro.cititech.eae.services.platform.jndi;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.spi.InitialContextFactory;

public class InitialContextFactoryImpl implements InitialContextFactory
{
	public InitialContextFactoryImpl()
	{
	}

	public Context getInitialContext(Hashtable environment) throws NamingException
	{
		return new ContextImpl(environment);
	}
}
