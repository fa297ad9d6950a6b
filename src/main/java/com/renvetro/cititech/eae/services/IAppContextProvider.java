package com.renvetro.cititech.eae.services;

/**
 * This interface can be implemented by a class that provides 
 * as a service a context information about application in which
 * it is installed.
 * 
 * Application context consists of the application name and the
 * environment name.
 * 
 */
public interface IAppContextProvider {
	
	/**
	 * Method which sets application name information.
	 * 
	 * @param appName the application name
	 */
	public void setAppName(String appName);
	
	/**
	 * Method which returns application name information.
	 * 
	 * @return full application name
	 */
	public String getAppName();
	
	/**
	 * Method which sets environment name information.
	 * 
	 * @param envName the environment name
	 */
	public void setEnvName(String envName);
	
	/**
	 * Method which returns environment name information.
	 * 
	 * @return full environment name
	 */
	public String getEnvName();
}
