package com.renvetro.cititech.services.app.datatransfer;

/**
 * IFileTransferStatus interface.
 * This is a helper data interface for the status of a file transfer,
 * carrying the name of the transferred file.
 * <p>
 *
 * @see IDataTransferService
 */


public interface IFileTransferStatus extends ITransferStatus
{
	/**
	 * Status of a file transfer that also reports which local and remote file it concerned.
	 */
	public IFileName getFileName();
	
	public void setFileName(IFileName fileName);
}
