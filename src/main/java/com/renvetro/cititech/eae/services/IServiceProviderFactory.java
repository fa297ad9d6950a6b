package com.renvetro.cititech.eae.services;

import com.renvetro.cititech.services.IServiceProvider;

import javax.naming.Context;

/**
 * CurrentServiceContextImpl sets the context and the repository before calling init, and only then
 * creates providers.
 */
public interface IServiceProviderFactory
{


	//method to create new service provider.
	//throws exception about why it could not create
	public IServiceProvider createServiceProvider(String v_serviceProviderName) throws Exception;

	//initialize this factory
	public void init() throws Exception;

	//setter
	public void setCurrentServiceContext(Context v_currentServiceContext);
	
	//setter
	public void setServiceRepository(IServiceRepository v_serviceRepository);

	//getter
	public Context getCurrentServiceContext();
	
	//getter
	public IServiceRepository getServiceRepository();

}
