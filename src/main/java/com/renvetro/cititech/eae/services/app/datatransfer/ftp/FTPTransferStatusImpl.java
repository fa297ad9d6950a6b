/*
 * Holds the per-file status entries of an FTP transfer on top of the general transfer status
 * inherited from TransferStatusImpl. The list is set and read as one array, and toString joins the
 * inherited text with the text of each entry.
 */
package com.renvetro.cititech.eae.services.app.datatransfer.ftp;

import com.renvetro.cititech.eae.services.app.datatransfer.TransferStatusImpl;
import com.renvetro.cititech.services.app.datatransfer.IFileTransferStatus;
import com.renvetro.cititech.services.app.datatransfer.ftp.IFTPTransferStatus;

public class FTPTransferStatusImpl extends TransferStatusImpl 
	implements IFTPTransferStatus {
	
	/**
	 * List of file transfer status.
	 */
	private IFileTransferStatus[] fileTransferStatusList = null;
	
	/**
	 * Constructor.
	 */
	public FTPTransferStatusImpl() {}
	
	/**
	 * Get file transfer status list.
	 */
	public IFileTransferStatus[] getFileTransferStatusList() {
		return fileTransferStatusList;
	}
		
	/**
	 * Set file transfer status list.
	 */
	public void setFileTransferStatusList(IFileTransferStatus[] fileList) {
		// Stores the caller's array reference itself, so later changes to that array show through
		// the getter.
		this.fileTransferStatusList = fileList;
	}
	
    /**
     * toString() implementation
     */
    public String toString() {
        StringBuffer buf = new StringBuffer("{");
        buf.append(super.toString());
        buf.append(",fileTransferStatusList={");
        // With inherited text S and entries A and B this builds
        // {S,fileTransferStatusList={Element[0]=A;Element[1]=B}}, while a null list gives
        // {S,fileTransferStatusList={null}}.
        if (fileTransferStatusList != null) {
            for (int i=0; i < fileTransferStatusList.length; i++) {
                if (i != 0) {
                    buf.append(';');
                }
                buf.append("Element[" + i + "]=");
                buf.append(fileTransferStatusList[i]);
            }
        } else {
            buf.append("null");
        }
        buf.append('}');
        buf.append('}');
        return buf.toString();
    }	
}
