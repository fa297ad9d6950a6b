/*
 * Supplies a configuration context backed by the system-wide Java Preferences tree. init creates a
 * ContextAdapter over Preferences.systemRoot(), and getConfigContext returns that adapter, or null
 * until init has run. The property provider, current service context and global node name
 * accessors keep nothing and return null.
 */
package com.renvetro.cititech.eae.services.app.config;

import java.util.prefs.Preferences;

import javax.naming.Context;

public class ConfigProviderExtAdapter implements IConfigProviderExt {
	
	private ContextAdapter configContext = null;
	
	public ConfigProviderExtAdapter() {
	}
	
	public IPropertyProvider getPropertyProvider() {
		return null;
	}

	public void setPropertyProvider(IPropertyProvider propertyProvider) {
		
	}
	
	public Context getConfigContext() throws Exception {
		return this.configContext;
	}
	
	public Context getCurrentServiceContext() {
		return null;
	}
	
	public String getGlobalNodeName() {
		return null;
	}
	
	public void setCurrentServiceContext(Context context) {
		
	}
	
	public void setGlobalNodeName(String globalNodeName) {
		
	}
	
	
	public void init() throws Exception {
		this.configContext = new ContextAdapter();
		this.configContext.setPreferences(Preferences.systemRoot());
	}

}
