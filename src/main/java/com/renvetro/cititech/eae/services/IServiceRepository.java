package com.renvetro.cititech.eae.services;

/**
 * This interface can be implemented by a class that provides
 * store for service descriptions.
 */
public interface IServiceRepository {

	/**
	 * This method returns Service Descriptor for service name provided.
	 * The service name is used as an key to find proper configuration
	 * details.
	 * 
	 * Service descriptor contains a name of service (equals service 
	 * name provided) and a name of class which implements service.
	 * 
	 * @param v_serviceProviderName a name of service
	 * @return com.renvetro.cititech.eae.services.IServiceDescriptor where
	 * descriptor can be queried for service details
	 * @throws java.lang.Exception
	 */
	public IServiceDescriptor getServiceDescriptor(String v_serviceProviderName) throws Exception;

	/**
	 * This method needs to be called before any other method is called.
	 * 
	 * @throws Exception
	 */
	public void init() throws Exception;

}
