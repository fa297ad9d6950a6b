/*
 * Object factory for email delivery-info objects; a settable class name chooses the concrete
 * implementation.
 */
package com.renvetro.cititech.services.app.datatransfer.email;

import com.renvetro.cititech.util.object.IObjectFactory;

public interface IEMailDeliveryInfoFactory extends IObjectFactory
{
  public String getEMailDeliveryInfoImplClassName();
  public void setEMailDeliveryInfoImplClassName(String value);
}
