package com.renvetro.cititech.eae.services;

/**
 * Holds the application and environment names of the application CCS runs in.
 */
public class AppContextProviderImpl implements IAppContextProvider {

	/**
	 * Both names stay null until their setters are called, and the getters return null until then.
	 */
	private String appName = null;
	private String envName = null;

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getAppName() {
		return appName;
	}

	public void setEnvName(String envName) {
		this.envName = envName;
	}

	public String getEnvName() {
		return envName;
	}
}
