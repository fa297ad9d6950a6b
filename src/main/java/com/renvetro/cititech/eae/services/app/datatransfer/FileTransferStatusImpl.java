/*
 * Extends the generic transfer status with the file name pair the transfer concerned. toString
 * nests the parent's braced text inside its own, as in
 * "{{status=...},fileName={localFileName=...}}", and prints fileName=null when no name is set.
 */
package com.renvetro.cititech.eae.services.app.datatransfer;

import com.renvetro.cititech.services.app.datatransfer.IFileName;
import com.renvetro.cititech.services.app.datatransfer.IFileTransferStatus;

public class FileTransferStatusImpl 
	extends TransferStatusImpl 
	implements IFileTransferStatus {
	
	private IFileName fileName;

	public FileTransferStatusImpl() {
		this.fileName = null;
	}

	public IFileName getFileName() {
		return this.fileName;
	}

	public void setFileName(IFileName fileName) {
		this.fileName = fileName;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("{");
		sb.append(super.toString());
		sb.append(",");
		sb.append("fileName=");
		sb.append(this.fileName);
		sb.append("}");
		return sb.toString();
	}

}
