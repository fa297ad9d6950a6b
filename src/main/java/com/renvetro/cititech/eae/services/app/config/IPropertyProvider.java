/*
 * Source of string properties looked up by name, with a separate init step.
 */
package com.renvetro.cititech.eae.services.app.config;

public interface IPropertyProvider {
	
	public void init() throws Exception;
	
	public String getProperty(String propertyName) throws Exception;

}
