/*
 * Object factory for email transfer-data objects; a settable class name selects the implementation
 * class.
 */
package com.renvetro.cititech.services.app.datatransfer.email;

import com.renvetro.cititech.util.object.IObjectFactory;

public interface IEMailTransferDataFactory extends IObjectFactory
{
  public String getEMailTransferDataImplClassName();
  public void setEMailTransferDataImplClassName(String value);
}
