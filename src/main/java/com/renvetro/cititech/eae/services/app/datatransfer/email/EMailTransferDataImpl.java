package com.renvetro.cititech.eae.services.app.datatransfer.email;

import com.renvetro.cititech.services.app.datatransfer.email.IEMailTransferData;

/**
 * Plain holder for subject, body and attachment names; the body may be any object, and the array
 * is stored as given.
 */
public class EMailTransferDataImpl implements IEMailTransferData
{
    private String messageSubject = null;
    private Object messageBody = null;
    private String attachmentFileNames[] = null;

    public EMailTransferDataImpl(){}

    /** Retrieve array of attached 'local' files */
    public String[]getAttachmentFileNames() { return attachmentFileNames; }

    /** Retrieve the message body */
    public Object getMessageBody() { return messageBody; }

    /** Retrieve the message subject */
    public String getMessageSubject() { return messageSubject; }

    /** Set array of attached 'local' files */
    public void setAttachmentFileNames (String fileNames[]) { attachmentFileNames = fileNames; }

    /** Set the message body */
    public void setMessageBody (Object body){ messageBody = body; }

    /** Set the message subject */
    public void setMessageSubject (String subject){ messageSubject = subject; }
}
