package com.renvetro.cititech.eae.services;

import javax.naming.Context;

/**
 * This interface can be implemented by a class that provides 
 * <code>CurrentServiceContext</code> as an interface for JNDI
 * <code>javax.naming.Context</code> implementation which uses
 * services registered in concrete service repository.
 * <p>
 * This interface defines also a method <code>init()</code> which
 * should be executed before <code>CurrentServiceContext</code>
 * is requested.
 * 
 */
public interface IServiceContextProvider {

	/**
	 * This method returns implementation of javax.naming.Context
	 * interface. The concrete implementation of a JNDI context is in
	 * charge of creating and returning service provider implementations.
	 * 
	 * @return javax.naming.Context
	 * @throws java.lang.Exception
	 */
	public Context getCurrentServiceContext() throws Exception;
	
	/**
	 * @return com.renvetro.cititech.eae.services.IServiceRepository service repository.
	 */
	public IServiceRepository getServiceRepository();
	
	/**
	 * This method needs to be called before the current service context is requested. If service
	 * repository is not defined it will throw NullPointerException.
	 * 
	 * @throws java.lang.Exception
	 */
	public void init() throws Exception;
	
	/**
	 * @param v_serviceRepository service repository
	 */
	public void setServiceRepository(IServiceRepository v_serviceRepository);
	
	
}
