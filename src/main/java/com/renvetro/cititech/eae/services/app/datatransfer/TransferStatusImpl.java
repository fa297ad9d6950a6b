/*
 * Mutable record of a transfer outcome: a status code, an error code, and a user message and a
 * system message, each with a plain getter and setter. A new instance reports success, with both
 * codes set to the interface's SUCCESS constant and both messages null, so only a failure needs
 * fields changed. toString shows the status as the word SUCCESS or ERROR for logging.
 */
package com.renvetro.cititech.eae.services.app.datatransfer;

import com.renvetro.cititech.services.app.datatransfer.ITransferStatus;

public class TransferStatusImpl implements ITransferStatus {
	
	private int status;
	private int errorCode;
	private String userMessage;
	private String systemMessage;

	public TransferStatusImpl() {
		this.status = SUCCESS;
		// errorCode also starts at SUCCESS, so a status set to a failure code without a matching
		// setErrorCode still reports SUCCESS as its error code.
		this.errorCode = SUCCESS;
		this.userMessage = null;
		this.systemMessage = null;
	}

	/* (non-Javadoc)
	 * @see com.renvetro.cititech.services.app.datatransfer.ITransferStatus#getStatus()
	 */
	public int getStatus() {
		return this.status;
	}

	/* (non-Javadoc)
	 * @see com.renvetro.cititech.services.app.datatransfer.ITransferStatus#getErrorCode()
	 */
	public int getErrorCode() {
		return this.errorCode;
	}

	/* (non-Javadoc)
	 * @see com.renvetro.cititech.services.app.datatransfer.ITransferStatus#getUserMessage()
	 */
	public String getUserMessage() {
		return this.userMessage;
	}

	/* (non-Javadoc)
	 * @see com.renvetro.cititech.services.app.datatransfer.ITransferStatus#getSystemMessage()
	 */
	public String getSystemMessage() {
		return this.systemMessage;
	}

	/* (non-Javadoc)
	 * @see com.renvetro.cititech.services.app.datatransfer.ITransferStatus#setStatus(int)
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	/* (non-Javadoc)
	 * @see com.renvetro.cititech.services.app.datatransfer.ITransferStatus#setErrorCode(int)
	 */
	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	/* (non-Javadoc)
	 * @see com.renvetro.cititech.services.app.datatransfer.ITransferStatus#setUserMessage(java.lang.String)
	 */
	public void setUserMessage(String userMessage) {
		this.userMessage = userMessage;
	}

	/* (non-Javadoc)
	 * @see com.renvetro.cititech.services.app.datatransfer.ITransferStatus#setSystemMessage(java.lang.String)
	 */
	public void setSystemMessage(String systemMessage) {
		this.systemMessage = systemMessage;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("{");
		sb.append("status=");
		// Any status other than SUCCESS prints as ERROR, so different failure statuses look the
		// same here. The numeric status is not printed; only errorCode appears as a number.
		if (this.status == SUCCESS) {
			sb.append("SUCCESS");
		}
		else {
			sb.append("ERROR");
		}
		sb.append(",");
		sb.append("errorCode=");
		sb.append(this.errorCode);
		sb.append(",");
		sb.append("userMessage=");
		sb.append(this.userMessage);
		sb.append(",");
		sb.append("systemMessage=");
		sb.append(this.systemMessage);
		sb.append("}");
		return sb.toString();
	}

}
