/*
 * Object factory for FTP transfer-data objects; the concrete implementation class is named through
 * a settable string.
 */
package com.renvetro.cititech.services.app.datatransfer.ftp;

import com.renvetro.cititech.util.object.IObjectFactory;

public interface IFTPTransferDataFactory extends IObjectFactory
{
  public String getFTPTransferDataImplClassName();
  public void setFTPTransferDataImplClassName(String value);
} //end of interface IFTPTransferDataFactory
