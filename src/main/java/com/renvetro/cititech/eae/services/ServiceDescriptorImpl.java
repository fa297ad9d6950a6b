package com.renvetro.cititech.eae.services;

/**
 * This class is just a default implementation of a descriptor.
 * It just contains two properties, both "undefined" by default,
 * and getter/setter for them.
 * The service name is defined by the name of service provider (serviceProviderName).
 * The class name which implements service is defined by property
 * serviceProviderClassName.
 *
 */
public class ServiceDescriptorImpl implements IServiceDescriptor {


	//fields
	
	//name of service provider class
	private String serviceProviderClassName = "undefined";
	
	//name of a service
	private String serviceProviderName = "undefined";

	/**
	 * @see com.renvetro.cititech.eae.services.IServiceDescriptor#getServiceProviderClassName()
	 */
	public String getServiceProviderClassName() 
	{
		// "undefined" is only a placeholder. ServiceRepositoryImpl always sets both fields, and
		// the class name it sets is null when no class is configured, which the factory rejects.
		return serviceProviderClassName;
	}

	/**
	 * @see com.renvetro.cititech.eae.services.IServiceDescriptor#getServiceProviderName()
	 */
	public String getServiceProviderName() 
	{
		return serviceProviderName;
	}

	/**
	 * @see com.renvetro.cititech.eae.services.IServiceDescriptor#setServiceProviderClassName(String)
	 */
	public void setServiceProviderClassName(String v_serviceProviderClassName) 
	{
		// Null is accepted and stored as is.
		serviceProviderClassName = v_serviceProviderClassName;
	}

	/**
	 * @see com.renvetro.cititech.eae.services.IServiceDescriptor#setServiceProviderName(String)
	 */
	public void setServiceProviderName(String v_serviceProviderName) 
	{
		serviceProviderName = v_serviceProviderName;
	}

}
