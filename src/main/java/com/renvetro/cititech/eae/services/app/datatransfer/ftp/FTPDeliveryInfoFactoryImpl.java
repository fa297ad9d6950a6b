/*
 * Creates FTP delivery-info objects by loading the stored class name and calling its no-argument
 * constructor on each createObject call, so the name must be set first; each call returns a new
 * instance.
 */
package com.renvetro.cititech.eae.services.app.datatransfer.ftp;

import com.renvetro.cititech.services.app.datatransfer.ftp.IFTPDeliveryInfoFactory;

public class FTPDeliveryInfoFactoryImpl implements IFTPDeliveryInfoFactory
{
	private String implClassName;

	public String getFTPDeliveryInfoImplClassName()
	{
		return implClassName;
	}

	public void setFTPDeliveryInfoImplClassName(String aImplClassName)
	{
		implClassName = aImplClassName;
	}

	public Object createObject() throws Exception
	{
		return Class.forName(implClassName).newInstance();
	}

}
