/*
 * Holds a service name and the class name that implements it; the factory loads that class.
 */
package com.renvetro.cititech.eae.services;

public interface IServiceDescriptor
{

	
	//setter
	public void setServiceProviderClassName(String v_serviceProviderClassName);
	
	//setter
	public void setServiceProviderName(String v_serviceProviderName);

	//getter
	public String getServiceProviderClassName();
	
	//getter
	public String getServiceProviderName();

}
