/*
 * Creates a service provider on demand. It reads the implementing class name from the repository's
 * descriptor, builds that class by reflection, gives it the naming context and a node name, and
 * then calls its init. The repository and the context must be set first, because
 * createServiceProvider uses them without checking them. No cache is kept here, so every call
 * returns a new instance.
 */
package com.renvetro.cititech.eae.services;

import com.renvetro.cititech.services.IServiceProvider;

import javax.naming.Context;

/**
 * This class provides default implementation of ServiceProviderFactory. 
 * In the concrete class context is being set.
 */
public class ServiceProviderFactoryImpl implements IServiceProviderFactory {

	//current context
	private Context currentServiceContext = null;
	
	//service repository
	private IServiceRepository serviceRepository = null;

	/**
	 * @see com.renvetro.cititech.eae.services.IServiceProviderFactory#createServiceProvider(String)
	 */
	public IServiceProvider createServiceProvider(String v_serviceProviderName) throws Exception 
	{
		CCS.tracer.write("ServiceProviderFactoryImpl: entering createServiceProvider for service provider name ["+v_serviceProviderName+"]");
		// The class name comes from preferences or, failing that, from the framework default
		// properties, so a name found in neither arrives here as null.
		String cName = serviceRepository.getServiceDescriptor(v_serviceProviderName).getServiceProviderClassName();
		CCS.tracer.write("ServiceProviderFactoryImpl: service provider implementation class name is ["+cName+"]");
		if(cName == null)
		{
			throw new NullPointerException(
					"ERROR: While in ServiceProviderFactoryImpl.createServiceProvider. Service Provider Class Name " +
					"not found in the Service Repository for provider name ["+v_serviceProviderName+"]");
		}
		// Class.forName resolves the name through this class's loader, and newInstance needs an
		// accessible no-argument constructor; a class that does not implement IServiceProvider
		// fails here with ClassCastException.
		IServiceProvider result = (IServiceProvider)(Class.forName(cName)).newInstance();
		CCS.tracer.write("ServiceProviderFactoryImpl: loaded class. initializing...");
		result.setCurrentServiceContext(currentServiceContext);
		// For a service named Mail, the provider gets the node name CCS/Mail. init runs last, so
		// the provider already has its context and node name when it starts.
		result.setGlobalNodeName("CCS/"+v_serviceProviderName);
		result.init();
		CCS.tracer.write("ServiceProviderFactoryImpl: leaving createServiceProvider for service provider name ["+v_serviceProviderName+"]");
		return result;
	}

	/**
	 * Method init. Does nothing.
	 * @throws java.lang.Exception
	 */
	public void init() throws Exception 
	{

	}

	/**
	 * @see com.renvetro.cititech.eae.services.IServiceProviderFactory#setCurrentServiceContext(Context)
	 */
	public void setCurrentServiceContext(Context context) {
		currentServiceContext = context;
	}

	/**
	 * @see com.renvetro.cititech.eae.services.IServiceProviderFactory#setServiceRepository(IServiceRepository)
	 */
	public void setServiceRepository(IServiceRepository repository) {
		serviceRepository=repository;
	}

	/**
	 * @see com.renvetro.cititech.eae.services.IServiceProviderFactory#getCurrentServiceContext()
	 */
	public Context getCurrentServiceContext() {
		return currentServiceContext;
	}

	/**
	 * @see com.renvetro.cititech.eae.services.IServiceProviderFactory#getServiceRepository()
	 */
	public IServiceRepository getServiceRepository() {
		return serviceRepository;
	}

}
