package com.renvetro.cititech.eae.services.app.datatransfer.ftp;

import com.renvetro.cititech.services.app.datatransfer.IFileName;
import com.renvetro.cititech.services.app.datatransfer.ftp.IFTPTransferData;

/**
 * Holds only the file name list; every other transfer setting comes from elsewhere.
 */
public class FTPTransferDataImpl implements IFTPTransferData {
	
	/**
	 * Local attributes
	 */
	private IFileName[] fileNames;
	
	/**
	 *	Constructor.
	 */
	public FTPTransferDataImpl() {}
	
	/**
	 * 	Returns the ftp file names of the files to be transferred
	 * 	Files along with their local file names are specified here.
	 */
	public IFileName[] getFileNames() {
		// Returns the same array that was set, or null if none was set.
		return fileNames;
	}
	
    /**
     * 	Sets the ftp file names of the files to be transferred
     * 	Files along with their local file names are specified here.
     */
    public void setFileNames(IFileName[] fileNames) {
    	// Keeps the caller's array reference, so later changes to that array show through
    	// getFileNames.
    	this.fileNames = fileNames;
    }

}
