package com.renvetro.cititech.services.app.datatransfer;

/**
 * This is a helper data interface which contains file information.
 * <p>
 * Note: a reason why you might want to have different local and remote
 * file names is a problem when the delivery site can not have access
 * to local file system due, fore example, to security, so, anyway, you need to
 * have a local file storing data to be transfirred.
 */

public interface IFileName
{
	/**
	 * The local and remote names may differ, because the remote site may not be able to reach the
	 * local file system and the data is first written to a local file.
	 */
	public String getLocalFileName();
	
	public String getRemoteFileName();

	public void setLocalFileName(String value);

	public void setRemoteFileName(String value);
}
