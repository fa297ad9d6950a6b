/*
 * Sends e-mail over SMTP through JavaMail, trying a list of SMTP hosts in order until one accepts
 * the message. setType and setHost say where the hosts come from: type "File" treats the host
 * value as the path of a file of host records, and any other type uses the value as the single
 * host. Each transfer rebuilds the host list with readHost, then builds and sends a MIME message
 * with a body part and optional file attachments. The string-based transfer overloads fill
 * delivery and data objects from the two factories and pass them to the main transfer method.
 */
package com.renvetro.cititech.eae.services.app.datatransfer.email;

import com.renvetro.cititech.services.app.datatransfer.IDeliveryInfo;
import com.renvetro.cititech.services.app.datatransfer.ITransferData;
import com.renvetro.cititech.services.app.datatransfer.email.IEMailDeliveryInfo;
import com.renvetro.cititech.services.app.datatransfer.email.IEMailDeliveryInfoFactory;
import com.renvetro.cititech.services.app.datatransfer.email.IEMailTransferData;
import com.renvetro.cititech.services.app.datatransfer.email.IEMailTransferDataFactory;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileReader;
import java.util.Date;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

public class EMailDataTransferServiceImpl 
	implements IEMailDataTransferServiceExt {
	
	private IEMailDeliveryInfoFactory emailDeliveryInfoFactory = null;
	private IEMailTransferDataFactory emailTransferDataFactory = null;
	private String smtpType = null;
	private String smtpHostname = null;	
	/**
	 * Hosts in the order they are tried. The list is rebuilt by every transfer and shared by all
	 * calls on this instance.
	 */
	private Vector hostList = new Vector();
	/**
	 * Position in hostList of the host being tried. After a successful transfer it points at the
	 * host that accepted the message.
	 */
	private int vectorIndex = 0;
	/**
	 * Content type given to the message body part; null until setMimeType is called.
	 */
	private String mimeType;
	
	public EMailDataTransferServiceImpl() {
	}
	
	/**
	 * Closes each collected stream in order. Every element must be a FileInputStream, or the cast
	 * fails.
	 */
	protected void closeStreams(
		Vector streams)
		throws Exception {
			int count = streams.size();
			for (int i = 0; i < count; i++) {
				FileInputStream fis = (FileInputStream) streams
						.elementAt(i);
				fis.close();
			}
	}

	/**
	 * Returns a body part that reads the named file, marked as an attachment and named by its last
	 * path segment, so "/data/out/report.csv" becomes "report.csv". A FileInputStream on the same
	 * file is opened first, so a missing file fails here. That stream is added to streams so the
	 * caller closes it.
	 */
	protected MimeBodyPart createAttachment(
		String filename, 
		Vector streams)
		throws Exception {
			FileInputStream fis = new FileInputStream(filename);
			MimeBodyPart mbp = new MimeBodyPart();
			mbp.attachFile(filename);
			mbp.setDisposition("attachment");
			mbp.setFileName(getFileName(filename));
			streams.add(fis);
			return mbp;
	}
	
	public IEMailDeliveryInfoFactory getEMailDeliveryInfoFactory() {
		return this.emailDeliveryInfoFactory;
	}
	
	public IEMailTransferDataFactory getEMailTransferDataFactory() {
		return this.emailTransferDataFactory;
	}
	
	/**
	 * Only '/' counts as a separator: "a/b/c.pdf" gives "c.pdf", and a path without a slash is
	 * returned unchanged.
	 */
	protected String getFileName(
		String fullFilePath) {
			String fileName = null;
			int slashIndex = fullFilePath.lastIndexOf('/');		
			if (slashIndex != -1) {
				fileName = fullFilePath.substring(slashIndex + 1);
			}
			else {
				fileName = fullFilePath;
			}
			return fileName;
	}
	
	/**
	 * Returns the host at vectorIndex. If the host list is empty, for example before any transfer,
	 * the Vector index check throws.
	 */
	public String getHost() {	
		String retVal;
		retVal = (String)hostList.get(this.vectorIndex);
		return retVal;
	}

	public String getMimeType(
		String fileName) {
			return mimeType;
	}

	public void setEMailDeliveryInfoFactory(
		IEMailDeliveryInfoFactory emailDeliveryInfoFactory) {
			this.emailDeliveryInfoFactory = emailDeliveryInfoFactory;
	}
	
	public void setEMailTransferDataFactory(
		IEMailTransferDataFactory emailTransferDataFactory) {
			this.emailTransferDataFactory = emailTransferDataFactory;
	}

	public String getType() {
		return this.smtpType;
	}

	public void setType(String type) {
		this.smtpType = type;
	}

	public void setHost(String host) {
		this.smtpHostname = host;
	}

 	/**
 	 * Clears the list and refills it. For type "File", each line of the file named by the host
 	 * value goes through deriveHostName, and non-null results are kept; for any other type, the
 	 * host value alone is added. smtpType must be set first, because it is compared without a null
 	 * check. Any exception while reading the file stops the read and keeps the hosts already
 	 * added.
 	 */
 	public void readHost(Vector vec) {
 		hostList.removeAllElements();
 		String line = null;
 		BufferedReader bRead = null;
 		if (smtpType.equalsIgnoreCase("File")) {
 			String fileName = smtpHostname;
 			try {
 				bRead = new BufferedReader (new FileReader(fileName));
 				while((line = bRead.readLine()) != null)
 				{
 					line = deriveHostName(line);
 					if (line != null) {
 						hostList.add(line);
 					}
 				}
 				bRead.close();
 			} catch(Exception e) {
 				return;
 			}
 		} else { // type is Server.
 			hostList.add(smtpHostname);
 		}
 	}	
 	
	/**
	 * Matching is on whole whitespace-separated tokens and is case-sensitive, so "Exchanger" does
	 * not match. If fewer than two tokens follow "exchanger", nextToken throws
	 * NoSuchElementException, which ends readHost's read of the file.
	 */
	String deriveHostName(String mailHost) {			// mailHost: (1) "abc.mailserver.example"
		mailHost = mailHost.trim();						// (2) "... mail exchanger = abc.mailserver.example"
		if (mailHost.indexOf(' ') == -1)				// if file record is just a line with the hostname(uses case 1 above), there won't be any space character
			return (mailHost);
		StringTokenizer str = new StringTokenizer(mailHost);
		String word;
		while (str.hasMoreTokens())	{
			word = str.nextToken();
			if (word.equals("exchanger")) {
				str.nextToken();					// skip "="
				return(str.nextToken());
			}
		}			
 		return (null);								// no exchanger found, ignore this record
	}
	
	public void setMimeType(
		String mimeType) {
			this.mimeType = mimeType;
	}
	
	public void transfer(
		IDeliveryInfo deliveryInfo, 
		ITransferData transferData)
		throws Exception {		
		// Cleared only after a successful send; otherwise the loop ends only through an exception.
		boolean hostListNotGoneThrough = true;
		// The host list is re-read on every call, so edits to the host file apply to the next
		// message.
		readHost(hostList);
		// Restarts from the first host, because an earlier call leaves the index at the last host
		// it tried.
		vectorIndex = 0;
		// With type "File", this happens when the file has no usable records or could not be read.
		if (hostList.size() == 0) {
			throw new NullPointerException(
				"ERROR: Failed to send e-mail message." 
					+ " SMTP server host is null.");
		}
		while (hostListNotGoneThrough) {
			// The whole message is rebuilt for each host, so each attempt gets a fresh session and
			// fresh attachment streams.
			Properties props = new Properties();
			props.put("mail.smtp.host", hostList.get(vectorIndex));
			Session sess = Session.getInstance(props);
			MimeMessage msg = new MimeMessage(sess);
			// Address parsing is outside the retry try block, so a malformed address fails the
			// call at once instead of moving on to the next host.
			msg.setFrom(new InternetAddress(
				((IEMailDeliveryInfo) deliveryInfo).getFromAddress()));
			int numToAddresses = ((IEMailDeliveryInfo) deliveryInfo)
				.getToAddresses().length;
			InternetAddress[] address = new InternetAddress[numToAddresses];
			for (int i = 0; i < numToAddresses; i++) {
				address[i] = new InternetAddress(
					((IEMailDeliveryInfo) deliveryInfo)
						.getToAddresses()[i]);
			}
			msg.setRecipients(Message.RecipientType.TO, address);
			// CC is optional, and a null array leaves the message with no CC recipients. The To
			// array must not be null, because its length is read directly.
			if (((IEMailDeliveryInfo) deliveryInfo).getCCAddresses() 
					!= null) {
				int numCCAddresses = ((IEMailDeliveryInfo) deliveryInfo) 
					.getCCAddresses().length;
				address = new InternetAddress[numCCAddresses];
				for (int i = 0; i < numCCAddresses; i++) {
					address[i] = new InternetAddress(
						((IEMailDeliveryInfo) deliveryInfo) 
							.getCCAddresses()[i]);
				}
				msg.setRecipients(Message.RecipientType.CC, address);
			}
			String subject = ((IEMailTransferData) transferData)
				.getMessageSubject();
			// A null subject is sent as an empty one.
			if (subject == null) {
				subject = "";
			}
			msg.setSubject(subject);
			MimeBodyPart messageBodyPart = new MimeBodyPart();			
			messageBodyPart.setContent(
				((IEMailTransferData) transferData).getMessageBody(), 
				mimeType);
			MimeMultipart mp = new MimeMultipart();
			mp.addBodyPart(messageBodyPart);
			Vector streams = new Vector();					
			// Closes this attempt's attachment streams whether the send succeeded, will be retried
			// or failed.
			try {
				// An attachment that cannot be read throws out of transfer once the finally block
				// has closed the streams opened so far. Only a failure in Transport.send moves on
				// to the next host.
				if (((IEMailTransferData) transferData)
						.getAttachmentFileNames() != null) {
					int numAttachments  = ((IEMailTransferData) transferData)
						.getAttachmentFileNames().length;
					for (int i = 0; i < numAttachments; i++) {
						MimeBodyPart attachmentPart = createAttachment(
							((IEMailTransferData) transferData)
								.getAttachmentFileNames()[i], streams); 
						mp.addBodyPart(attachmentPart);
					}
				}		
				msg.setContent(mp);
				msg.saveChanges();
				msg.setSentDate(new Date());
				// With hosts [h1, h2], a failure on h1 sets vectorIndex to 1, and the loop
				// rebuilds and retries on h2. A failure there sets it to 2, which equals the list
				// size, so the exception is thrown.
				try {
						Transport.send(msg);
						hostListNotGoneThrough = false;
				} catch (MessagingException sfe) {
					// A host that refuses the message or cannot be reached passes it to the next one.
					vectorIndex += 1;
					// After the last host fails, the last failure is wrapped in a plain Exception.
					if (vectorIndex >= hostList.size()) {
						throw new Exception("Smtp host(s) failed to send " 
							+ "email.[" + sfe.toString() + "]");
					}
				}
			} finally {
				closeStreams(streams);
			}
		}
	}		
		
	/**
	 * Wraps the arguments in objects from the two factories and delegates to
	 * transfer(IDeliveryInfo, ITransferData). A null factory throws before anything is sent, and
	 * the delivery factory is checked and used before the data factory is checked.
	 */
	public void transfer(
		String fromAddress, 
		String[] toAddresses, 
		String[] ccAddresses, 
		String subject, 
		Object messageBody, 
		String[] attachmentFileNames)
		throws Exception {
			if (this.emailDeliveryInfoFactory == null) {
				throw new NullPointerException("" 
					+ "ERROR: Failed to send e-mail message."
						+ " Delivery info factory is null.");
			}
			IEMailDeliveryInfo emailDeliveryInfo = (IEMailDeliveryInfo) 
				this.emailDeliveryInfoFactory.createObject();
			emailDeliveryInfo.setFromAddress(fromAddress);
			emailDeliveryInfo.setToAddresses(toAddresses);
			emailDeliveryInfo.setCCAddresses(ccAddresses);
			if (this.emailTransferDataFactory == null) {
				throw new NullPointerException("" 
					+ "ERROR: Failed to send e-mail message."
						+ " Transfer data factory is null.");
			}
			IEMailTransferData emailTransferData = (IEMailTransferData)
				this.emailTransferDataFactory.createObject();
			emailTransferData.setMessageSubject(subject);
			emailTransferData.setMessageBody(messageBody);
			emailTransferData.setAttachmentFileNames(attachmentFileNames);
			transfer(emailDeliveryInfo, emailTransferData);
	}
	
	/**
	 * Like the full overload, but sets no CC addresses or attachment names on the new objects, so
	 * those keep whatever values the factories give new objects.
	 */
	public void transfer(
		String fromAddress, 
		String[] toAddresses, 
		String subject, 
		Object messageBody)
		throws Exception {
			if (this.emailDeliveryInfoFactory == null) {
				throw new NullPointerException("" 
					+ "ERROR: Failed to send e-mail message."
						+ " Delivery info factory is null.");
			}
			IEMailDeliveryInfo emailDeliveryInfo = (IEMailDeliveryInfo) 
				this.emailDeliveryInfoFactory.createObject();
			emailDeliveryInfo.setFromAddress(fromAddress);
			emailDeliveryInfo.setToAddresses(toAddresses);
			if (this.emailTransferDataFactory == null) {
				throw new NullPointerException("" 
					+ "ERROR: Failed to send e-mail message."
						+ " Transfer data factory is null.");
			}
			IEMailTransferData emailTransferData = (IEMailTransferData)
				this.emailTransferDataFactory.createObject();
			emailTransferData.setMessageSubject(subject);
			emailTransferData.setMessageBody(messageBody);
			transfer(emailDeliveryInfo, emailTransferData);
	}
	
	/**
	 * Same steps as the Object-body overload; a String argument selects this overload at compile
	 * time. The body still becomes the content of the message's first part, with the configured
	 * MIME type.
	 */
	public void transfer(
		String fromAddress, 
		String[] toAddresses, 
		String subject, 
		String messageBody)
		throws Exception {
			if (this.emailDeliveryInfoFactory == null) {
				throw new NullPointerException("" 
					+ "ERROR: Failed to send e-mail message."
						+ " Delivery info factory is null.");
			}
			IEMailDeliveryInfo emailDeliveryInfo = (IEMailDeliveryInfo) 
				this.emailDeliveryInfoFactory.createObject();
			emailDeliveryInfo.setFromAddress(fromAddress);
			emailDeliveryInfo.setToAddresses(toAddresses);
			if (this.emailTransferDataFactory == null) {
				throw new NullPointerException("" 
					+ "ERROR: Failed to send e-mail message."
						+ " Transfer data factory is null.");
			}
			IEMailTransferData emailTransferData = (IEMailTransferData)
				this.emailTransferDataFactory.createObject();
			emailTransferData.setMessageSubject(subject);
			emailTransferData.setMessageBody(messageBody);
			transfer(emailDeliveryInfo, emailTransferData);		
	}

}
