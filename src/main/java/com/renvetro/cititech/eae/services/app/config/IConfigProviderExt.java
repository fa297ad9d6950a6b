/*
 * Adds access to an IPropertyProvider on top of the base IConfigProvider contract.
 */
package com.renvetro.cititech.eae.services.app.config;

import com.renvetro.cititech.services.app.config.IConfigProvider;

public interface IConfigProviderExt extends IConfigProvider {
	
	public IPropertyProvider getPropertyProvider();
	
	public void setPropertyProvider(IPropertyProvider propertyProvider);

}
