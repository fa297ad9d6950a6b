/*
 * Builds names for an object and for its POA by prefixing the optional application and environment
 * names, joined with "/" for object names and "_" for POA names. A null part is left out together
 * with its separator. For example, app "A", env null and name "x" give "A/x" and "A_x".
 */
package com.renvetro.cititech.eae.services.app.naming;

public class ObjectName {
	
	private String applicationName = null;
	private String environmentName = null;
	
	public ObjectName (String appName, String envName)
	{
		this.applicationName = appName;
		this.environmentName = envName;
	}
	
	public String createObjectName (String name)
	{
		StringBuffer stringBuffer = new StringBuffer();
		if (this.applicationName!=null)
		{
			stringBuffer.append(this.applicationName);
			stringBuffer.append("/");
		}
		if (this.environmentName!=null)
		{
			stringBuffer.append(this.environmentName);
			stringBuffer.append("/");
		}
		stringBuffer.append(name);
		return stringBuffer.toString();
	}
	
	public String createPOAName (String name)
	{
		StringBuffer stringBuffer = new StringBuffer();
		if (this.applicationName!=null)
		{
			stringBuffer.append(this.applicationName);
			stringBuffer.append("_");
		}
		if (this.environmentName!=null)
		{
			stringBuffer.append(this.environmentName);
			stringBuffer.append("_");
		}
		stringBuffer.append(name);
		return stringBuffer.toString();
	}
}
