/*
 * Holds the settings for one FTP request: server address, login, password, directory, command and
 * a mode flag, each stored as given by its plain setter.
 */
package com.renvetro.cititech.eae.services.app.datatransfer.ftp;

import com.renvetro.cititech.services.app.datatransfer.ftp.IFTPDeliveryInfo;

public class FTPDeliveryInfoImpl implements IFTPDeliveryInfo
{
	private String ftpAddress;
	private String ftpLogin;
	private String ftpPassword;
	private String ftpDirectory;
	/**
	 * No method assigns it, so getTransportType returns the int default 0.
	 */
	private int transportType;
	/**
	 * Read by the transfer service, which acts only on the exact strings LIST, GET and PUT.
	 */
	private String command;
	/**
	 * Passed as the last argument to FTPImpl upload and download; false until set.
	 */
	private boolean mode;

	public FTPDeliveryInfoImpl()
	{
	}

	public String getFTPAddress()
	{
		return ftpAddress;
	}

	public String getFTPLogin()
	{
		return ftpLogin;
	}

	public String getFTPPassword()
	{
		return ftpPassword;
	}

	public String getFTPDirectory()
	{
		return ftpDirectory;
	}

	public void setFTPAddress(String value)
	{
		ftpAddress = value;
	}

	public void setFTPLogin(String value)
	{
		ftpLogin = value;
	}

	public void setFTPPassword(String value)
	{
		ftpPassword = value;
	}

	public void setFTPDirectory(String value)
	{
		ftpDirectory = value;
	}

	public int getTransportType() {
		return transportType;
	}

	public void setTransportType(int value) {
		// the given value is ignored
	}

	public String getFTPCommand()
	{
		return command;
	}


	public void setFTPCommand(String value)
	{
		command = value;
	}

	public boolean getFTPMode()
	{
		return mode;
	}


	public void setFTPMode(boolean value)
	{
		mode = value;
	}

}
