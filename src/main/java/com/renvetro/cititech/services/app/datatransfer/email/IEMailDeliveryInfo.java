/*
 * Holds the addressing half of an email: one sender address plus arrays of To and CC addresses,
 * each with a getter and a setter.
 */
package com.renvetro.cititech.services.app.datatransfer.email;

import com.renvetro.cititech.services.app.datatransfer.IDeliveryInfo;

public interface IEMailDeliveryInfo extends IDeliveryInfo
{
  public String getFromAddress();
  public String [] getToAddresses();
  public String [] getCCAddresses();
  public void setFromAddress(String fromAddresss);
  public void setToAddresses(String [] toAddresses);
  public void setCCAddresses(String [] cCAddresses);
}
