/*
 * Bean-style contract for an object reached by name through a naming provider, holding its name,
 * naming context, and a retry count and retry interval.
 */
package com.renvetro.cititech.services;

import com.renvetro.cititech.services.app.naming.INamingProvider;

public interface IAccessObject
{
	public String getObjectName();

	public String getNamingContext();

	public INamingProvider getNamingProvider();

	public int getRetryNumber();

	public int getRetryInterval();

	public void setObjectName(String objectName);

	public void setNamingContext(String namingContext);

	public void setNamingProvider(INamingProvider namingProvider);

	public void setRetryNumber(int retryNumber);

	public void setRetryInterval(int retryInterval);
}
