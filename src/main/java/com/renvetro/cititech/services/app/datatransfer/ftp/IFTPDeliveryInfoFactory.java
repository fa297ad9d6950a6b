/*
 * Object factory for FTP delivery-info objects; a settable class name chooses the concrete class.
 */
package com.renvetro.cititech.services.app.datatransfer.ftp;

import com.renvetro.cititech.util.object.IObjectFactory;

public interface IFTPDeliveryInfoFactory extends IObjectFactory
{
  public String getFTPDeliveryInfoImplClassName();
  public void   setFTPDeliveryInfoImplClassName(String value);
}
