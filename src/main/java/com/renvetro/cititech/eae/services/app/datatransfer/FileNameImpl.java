/*
 * Holds a local and a remote file name as a plain pair of strings, both null until set, with no
 * check or link between them. toString renders both for logging. For example, it gives
 * "{localFileName=in.dat,remoteFileName=null}" when only the local name is set.
 */
package com.renvetro.cititech.eae.services.app.datatransfer;

import com.renvetro.cititech.services.app.datatransfer.IFileName;

public class FileNameImpl implements IFileName {
	
	/**
	 * Either field may stay null, and toString then prints the word null in its place.
	 */
	private String localFileName;
	private String remoteFileName;

	public FileNameImpl() {
		this.localFileName = null;
		this.remoteFileName = null;
	}

	/* (non-Javadoc)
	 * @see com.renvetro.cititech.services.app.datatransfer.IFileName#getLocalFileName()
	 */
	public String getLocalFileName() {
		return localFileName;
	}

	/* (non-Javadoc)
	 * @see com.renvetro.cititech.services.app.datatransfer.IFileName#getRemoteFileName()
	 */
	public String getRemoteFileName() {
		return remoteFileName;
	}

	/* (non-Javadoc)
	 * @see com.renvetro.cititech.services.app.datatransfer.IFileName#setLocalFileName(java.lang.String)
	 */
	public void setLocalFileName(String localFileName) {
		this.localFileName = localFileName;
	}

	/* (non-Javadoc)
	 * @see com.renvetro.cititech.services.app.datatransfer.IFileName#setRemoteFileName(java.lang.String)
	 */
	public void setRemoteFileName(String remoteFileName) {
		this.remoteFileName = remoteFileName;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("{");		
		sb.append("localFileName=");
		sb.append(this.localFileName);
		sb.append(",");		
		sb.append("remoteFileName=");
		sb.append(this.remoteFileName);		
		sb.append("}");
		return sb.toString();
	}

}
