/*
 * Stand-in for Sybase jConnect's DataSource, which cannot be had: see the README.
 * It only keeps the settings it is given; it opens no connection.
 */
package com.sybase.jdbc2.jdbc;

public class SybDataSource implements java.io.Serializable {

	private String networkProtocol;
	private String databaseName;
	private String description;
	private int portNumber;
	private String serverName;
	private String user;
	private String password;

	public void setNetworkProtocol(String networkProtocol) {
		this.networkProtocol = networkProtocol;
	}

	public void setDatabaseName(String databaseName) {
		this.databaseName = databaseName;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setPortNumber(int portNumber) {
		this.portNumber = portNumber;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
