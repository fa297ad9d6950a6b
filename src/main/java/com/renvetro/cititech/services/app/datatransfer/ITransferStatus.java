package com.renvetro.cititech.services.app.datatransfer;

/**
 * ITransferStatus interface.
 * This is a helper data interface describing the outcome of a data transfer:
 * a status, an error code and user and system messages.
 * <p>
 *
 * @see IDataTransferService
 */
public interface ITransferStatus
{
	/**
	 * Status values: zero means success and -1 means error. Details of a failure go in the error
	 * code and in the user and system messages.
	 */
	public static final int SUCCESS = 0;

	public static final int ERROR = -1;

	public int getStatus();

	public int getErrorCode();

	public String getUserMessage();

	public String getSystemMessage();

	public void setStatus(int value);

	public void setErrorCode(int value);

	public void setUserMessage(String value);

	public void setSystemMessage(String value);
}
