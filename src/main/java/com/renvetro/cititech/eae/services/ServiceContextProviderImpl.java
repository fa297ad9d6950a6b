/*
 * Builds and hands out the naming context through which services are looked up by name. A
 * repository must be set with setServiceRepository before init, which wraps it in a new
 * CurrentServiceContextImpl. Only after init succeeds does getCurrentServiceContext return a
 * context instead of throwing NullPointerException. Calling init again replaces the context with a
 * new one whose cache starts empty.
 */
package com.renvetro.cititech.eae.services;

import javax.naming.Context;

/**
 * This class is service which provides CurrentServiceContextImpl implementation of 
 * Java Naming Directory Interface Context.
 */
public class ServiceContextProviderImpl implements IServiceContextProvider 
{

	//current service context
	private Context currentServiceContext = null;
	
	//service repository
	private IServiceRepository serviceRepository = null;
	
	/**
	 * Constructor ServiceContextProviderImpl.
	 */
	public ServiceContextProviderImpl() {
	}
	
	/**
	 * @see com.renvetro.cititech.eae.services.IServiceContextProvider#getCurrentServiceContext()
	 */
	public Context getCurrentServiceContext() throws Exception 
	{
		// The field stays null until init succeeds, so calling this before init fails at once with
		// an unchecked exception rather than handing callers null.
		if(currentServiceContext == null)
		{
			CCS.tracer.write("ServiceContextProviderImpl: ERROR: Current service context is null. Current service context has not been properly initialized.");
			throw new NullPointerException("ERROR: Current service context is null. Current service context has not been properly initialized.");
		}
		return currentServiceContext;
	}

	/**
	 * @see com.renvetro.cititech.eae.services.IServiceContextProvider#getServiceRepository()
	 */
	public IServiceRepository getServiceRepository() {
		return serviceRepository;
	}

	/**
	 * @see com.renvetro.cititech.eae.services.IServiceContextProvider#init()
	 */
	public void init() throws Exception 
	{
		CCS.tracer.write("ServiceContextProviderImpl: entering init method...");
		if(serviceRepository == null)
		{
			CCS.tracer.write("ServiceContextProviderImpl: ERROR: Service repository is null. Service context provider has not been properly initialized");
			throw new NullPointerException("ERROR: Service repository is null. Service context provider has not been properly initialized");
		}
		
		// If the constructor throws, the field keeps its old value, so any earlier context stays
		// in use.
		currentServiceContext = new CurrentServiceContextImpl(serviceRepository);
	}

	/**
	 * @see com.renvetro.cititech.eae.services.IServiceContextProvider#setServiceRepository(IServiceRepository)
	 */
	public void setServiceRepository(IServiceRepository repository) {
		serviceRepository = repository;
	}

}
