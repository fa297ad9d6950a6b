/*
 * Stand-in for VisiBroker's naming extension, which cannot be had: see the README.
 * The reference it narrows is a CosNaming naming context.
 */
package com.inprise.vbroker.CosNamingExt;

import org.omg.CosNaming.NamingContextHelper;

public abstract class NamingContextFactoryHelper {

	public static NamingContextFactory narrow(org.omg.CORBA.Object obj) {
		return new NamingContextFactory(NamingContextHelper.narrow(obj));
	}
}
