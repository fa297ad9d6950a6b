package com.renvetro.cititech.eae.services.app.logging;

import com.renvetro.cititech.eae.services.CCS;
import com.renvetro.cititech.eae.services.TracerImpl;
import com.renvetro.cititech.services.app.datatransfer.email.IEMailDataTransferService;
import com.renvetro.cititech.services.app.datatransfer.email.IEMailDataTransferServiceProvider;

import java.util.Vector;
import java.util.logging.ErrorManager;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import javax.naming.Context;

/**
 * CCS EMail Handler. This component posts a simple email.
 * <p>
 * The attributes include:
 * <li>Type
 * <li>Sender 
 * <li>Recipients - Specified as a list of internet email addresses
 *                  separated by white space or commas.
 * <li>EMailServiceName - Name of the email data transfer service; an empty
 *                        value selects the default service.
 * <p>
 * <br>
 */
public class CCSEMailHandler 
   extends java.util.logging.Handler implements ILoggingHandler
{
   /* ====================================================================
     Data members
     ==================================================================== */
    
   private IConfigProperyProvider configProvider = null;
   
   /** The handler name */
   private String handlerName = null;
   
   /** EMailHandler used for actually sending email */
   private EMailHandler emailHandler = null;
   
   /** The encoding name. */
   protected String encodingName = null;

   /** tag for logging handler configuration */
   private static final String TAG_HANDLER_CONFIG_PREFIX = 
           "CCS.LOGGING.Handlers";
   
   /** tag for getting handler attribute 'Encoding' */
   private static final String TAG_HANDLER_ENCODING = 
           "Encoding";
   
   /** tag for getting sender for email logging */
   private static final String TAG_EMAIL_SENDER = "Sender";
   
   /** tag for getting recipient for email logging */
   private static final String TAG_EMAIL_RECIPIENTS = "Recipients";
   
   /** tag for getting EMail service name */
   private static final String TAG_EMAIL_SERVICE_NAME = "EMailServiceName";
   
   /**
    * Replaced from CCS.getCurrentServiceContext on the first publish that needs the email setup.
    */
   Context serviceContext = null;
   
   private TracerImpl tracer = null;
      
   /* ====================================================================
      Overrides JRE Handler methods
      ==================================================================== */
   
    /**
    * Write or publish a log.
    *
    * @param logRecord The log record to write.
    */
   public synchronized void publish(LogRecord logRecord)
   {
      // system check
      if (!isLoggable(logRecord))
         return;
      // formatting
      String logMessage = null;
      try {
         // A formatter must be set before publish; with none, the resulting exception is reported
         // and the record is dropped.
         logMessage = getFormatter().format(logRecord);
      } catch (Exception e) {
         reportError(null, e, ErrorManager.FORMAT_FAILURE);
         // Nothing is sent when formatting fails, unlike the database handler which still writes.
         return;
      }
      
      // write
      try
      {
         // prepare
         String subject = "CCSEMail Handler: " + logRecord.getMessage();
         // The email setup runs lazily on the first publish; if it throws, emailHandler stays null
         // and the next publish retries it.
         if ( emailHandler == null )
            initEmailHandler();
         String sender = emailHandler.getSender();
         String[] recipients = emailHandler.getRecipients();
         IEMailDataTransferService emailService = 
                 emailHandler.getEMailService();
         // Subjects longer than 60 characters are cut to 59; the subject includes the "CCSEMail
         // Handler: " prefix, so fewer message characters survive.
         if ( subject.length() > 60) 
         {
            emailService.transfer(sender,recipients,
                     subject.substring(0,59), logMessage);
         } else {
             emailService.transfer(sender,recipients,
                                            subject,logMessage);
         }
      } 
      catch (Exception e)
      {
         // Any send or setup failure is only reported; the record is not resent.
         reportError(null, e, ErrorManager.WRITE_FAILURE);
      }
   }
    /**
    * Flush any output buffers
    */
    public void flush()
    {
    }

    
    /* ====================================================================
      Implementation methods for ILoggingHandler
      ==================================================================== */
            
    /**
    * Get the handler instance name.
    *
    * @return The name of the logging handler.
    */
    public String getHandlerName()
    {
      return handlerName;
    }
    
    /**
     * Set the handler instance name. This will also be the logging channel name.
     *
     * @param handlerName the name of the logging handler
     */
    public void setHandlerName(String handlerName)
    {
        this.handlerName = handlerName;
    }
                        
    /**
     * Configure the handler. The provider is kept; the email component
     * is set up when the first record is published.
     * @param provider The configuration property provider.
     * @throw Exception All throwable errors
     */
    public void configure(IConfigProperyProvider provider) throws Exception
    {
        // keep provider for later processing during publishing time 
        configProvider = provider;
   }// End configure method

   /* ====================================================================
      Implementation methods
      ================================================================= */

    /**
    * Setup of email component.
    */
   public void initEmailHandler() throws Exception
   {
        // Used only as a prefix in trace output.
        String methodName = "CCSEMailHandler.initEmailHandler:";
        IEMailDataTransferService emailService = null;
        if (tracer == null) {
            tracer = new TracerImpl();
        }
        tracer.write(methodName + "entering ...");
        // The context is read at first publish time, not at configure time.
        serviceContext = CCS.getCurrentServiceContext();
        String serviceName = configProvider.getProperty(
                TAG_HANDLER_CONFIG_PREFIX + '.'
                        + getHandlerName() + '.' + TAG_EMAIL_SERVICE_NAME);
        // EMailServiceName must be present; a missing key is an error, while an empty value
        // selects the default service.
        if (serviceName != null) {
            IEMailDataTransferServiceProvider emailServiceProvider = null;
            tracer.write(methodName + "looking up email service provider" +
                    " for service name: " + serviceName);
            emailServiceProvider = (IEMailDataTransferServiceProvider) serviceContext
                    .lookup(CCS.EMAIL);
            tracer.write(methodName + "After lookup CCS.EMAIL");
            if (serviceName.equals("")) {
                emailService = emailServiceProvider.getEMailDataTransferService();   
            } else {
                emailService = emailServiceProvider.
                                       getEMailDataTransferService(serviceName);
            }
            
            if (emailService == null) {
                tracer.write(methodName + "email service is null");
                throw new Exception("Failed to get EMail Service with " +
                        "service name:" + serviceName);
            }

            // A missing Sender is an error; an empty string is accepted as is.
            String sender = configProvider.getProperty(TAG_HANDLER_CONFIG_PREFIX +
                    '.' + getHandlerName() + '.' + TAG_EMAIL_SENDER);
            if (sender == null) {
                tracer.write(methodName + "Sender is null");
               throw new NullPointerException("ERROR: " 
                          + TAG_HANDLER_CONFIG_PREFIX + '.' + getHandlerName()
                          + '.' + TAG_EMAIL_SENDER + " is null");
            }

            String recipientNameList = configProvider.getProperty(
                    TAG_HANDLER_CONFIG_PREFIX + '.' + getHandlerName() + '.'
                    + TAG_EMAIL_RECIPIENTS);
            tracer.write(methodName + "sender" + sender);
            tracer.write(methodName + "recipients" + recipientNameList);
            
            // Recipients are required: a missing value or one with only separators leaves this
            // empty and fails below.
            String[] recipients = new String[0];
                if (recipientNameList != null) {
                    recipients = parseNameList(recipientNameList);
                }
            
            if (recipients.length == 0) {
                throw new NullPointerException("ERROR: Recipients is null");
            }
            
            // Built only after every check has passed, so emailHandler is never left partly
            // configured.
            emailHandler = new EMailHandler();
            emailHandler.setSender(sender);
            emailHandler.setRecipients(recipients);
            emailHandler.setEMailService(emailService);  
            tracer.write(methodName + "exiting ...");
        } else {
            throw new NullPointerException("ERROR: " 
                    + TAG_HANDLER_CONFIG_PREFIX + '.' + getHandlerName() + '.' 
                    + TAG_EMAIL_SERVICE_NAME + " is not specified in configuration");
            }
   }//end initEmailHandler

        
   /**
    * Parse out an array of names separated by whitespace
    * or a comma where a name cannot contain whitespace
    * or a comma.
    */
   private String[] parseNameList(String nameList)
   {
      if (nameList == null)
         return new String[0];

      nameList = nameList.trim();
      int index = 0;
      String workspace = null;
      Vector vector = new Vector();
      while (index < nameList.length())
      {
         int begin = index;
         while (index < nameList.length() &&
                !Character.isWhitespace(nameList.charAt(index)) &&
                nameList.charAt(index) != ',')
         {
            index++;
         }
         workspace = nameList.substring(begin, index);
         // Steps past the separator that ended the token; at the end of the string this just ends
         // the loop.
         index++;
         if (workspace.trim().length() == 0)
            continue;
         vector.add(workspace.trim());
      }
      return (String[])vector.toArray(new String[vector.size()]);
   }
   
    /**
    * Return the service context
    *
    * @return serviceContext The service context
    */
   public Context getCurrentServiceContext()
   {
      return serviceContext;
   }

    /**
    * Set the service context
    *
    * @param serviceContext
    *            The service context
    */
   public void setCurrentServiceContext(Context serviceContext)
   {
      this.serviceContext = serviceContext;
   }

    /**
     * Nothing is held open between sends, so close has nothing to release.
     */
    public synchronized void close()
   {
   }
    
   /**
    *  Inner class EMailHandler
    */
    public class EMailHandler {
        /**
         * Holds the sender, recipients and service resolved once by initEmailHandler, for reuse on
         * every publish.
         */
        String sender;
        String[] recipients;
        IEMailDataTransferService emailService;
        
        void setSender(String sender) {
            this.sender = sender;
        }
        void setRecipients(String[] recipients) {
            this.recipients = recipients;
        }
        
        void setEMailService(IEMailDataTransferService emailService) {
            this.emailService = emailService;
        }
        
        String getSender() {
            return sender;
        }
        
        String[] getRecipients() {
            return recipients;
        }
        
        IEMailDataTransferService getEMailService()
        {
            return emailService;
        }
    }
} // End CCSEMailHandler class
