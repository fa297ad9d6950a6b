/*
 * Holds the content half of an email: a subject, attachment file names, and a body typed as
 * Object, so it is not limited to text.
 */
package com.renvetro.cititech.services.app.datatransfer.email;

import com.renvetro.cititech.services.app.datatransfer.ITransferData;

public interface IEMailTransferData extends ITransferData
{
  public String getMessageSubject();
  public String [] getAttachmentFileNames();
  public void setMessageSubject(String subject);
  public void setAttachmentFileNames(String [] attachmentFileNames);
  public Object getMessageBody();
  public void setMessageBody(Object body);
}
