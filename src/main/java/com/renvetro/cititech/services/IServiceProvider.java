/*
 * Holds a naming Context and a global node name for a service; init may throw any Exception.
 */
package com.renvetro.cititech.services;

import javax.naming.Context;

public interface IServiceProvider
{
	public Context getCurrentServiceContext();

	public String getGlobalNodeName();

	public void setCurrentServiceContext(Context currentServiceContext);

	public void setGlobalNodeName(String globalNodeName);
	
	public void init() throws Exception;
}
