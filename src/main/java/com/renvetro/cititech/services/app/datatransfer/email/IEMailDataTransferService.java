/*
 * Declares an email sender built on the general data transfer contract. Callers pass a sender,
 * recipients, a subject and a body, plus optional CC addresses and attachment file names. The
 * service also holds two settable factories, one for delivery-info objects and one for
 * transfer-data objects.
 */
package com.renvetro.cititech.services.app.datatransfer.email;

import com.renvetro.cititech.services.app.datatransfer.IDataTransferService;

public interface IEMailDataTransferService extends IDataTransferService
{
  public void transfer(String from, String[] to, String[] cc, 
      String subject, Object body, String [] attachments) throws Exception;
  public void transfer(String from, String[] to, 
      String subject, Object body) throws Exception;
  /**
   * A String body binds to this overload at compile time, because String is more specific than
   * Object.
   */
  public void transfer(String from, String[] to, 
      String subject, String body) throws Exception;
  public void setEMailDeliveryInfoFactory(IEMailDeliveryInfoFactory emailFact);
  public IEMailDeliveryInfoFactory getEMailDeliveryInfoFactory();
  public void setEMailTransferDataFactory(IEMailTransferDataFactory emailFact);
  public IEMailTransferDataFactory getEMailTransferDataFactory();
}
