/*
 * Adds the setters the provider needs to configure a built service: transport type, SMTP host and
 * MIME type, with matching getters.
 */
package com.renvetro.cititech.eae.services.app.datatransfer.email;

import com.renvetro.cititech.services.app.datatransfer.email.IEMailDataTransferService;

public interface IEMailDataTransferServiceExt extends IEMailDataTransferService 
{
	public String getType();
	public void setType(String pType) ;
	
	public String getHost() ;
	public void setHost(String pHost) ;

	public String getMimeType(String fileName) ;
	public void setMimeType(String pMimeType) ;
}
