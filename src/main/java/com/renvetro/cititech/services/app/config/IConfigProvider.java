package com.renvetro.cititech.services.app.config;

import com.renvetro.cititech.services.IServiceProvider;

import javax.naming.Context;

/**
 * Config Providers supply the configuration Java Context.
 *
 * @see IServiceProvider
 */
public interface IConfigProvider extends IServiceProvider
{
	/**
	 * Supplies the naming context that configuration values are read from; lookup failures
	 * propagate to the caller.
	 */
	public Context getConfigContext()throws Exception;
}
