/*
 * Supplies an FTP transfer service together with the factories for FTP delivery-info and
 * transfer-data objects; only the service getter declares an exception.
 */
package com.renvetro.cititech.services.app.datatransfer.ftp;

import com.renvetro.cititech.services.IServiceProvider;

public interface IFTPDataTransferServiceProvider extends IServiceProvider
{
  public IFTPDeliveryInfoFactory getFTPDeliveryInfoFactory();

  public IFTPTransferDataFactory getFTPTransferDataFactory();

  public IFTPDataTransferService getFTPDataTransferService() throws Exception;

}
