/*
 * Supplies a system preferences root read from an XML file, created on first request and then
 * shared by every factory instance through static fields. User preferences are not provided and
 * come back as null.
 */
package com.renvetro.cititech.eae.services.app.prefs;

import java.util.prefs.Preferences;
import java.util.prefs.PreferencesFactory;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

public class XMLFilePreferencesFactory implements PreferencesFactory {
	private static DocumentBuilder documentBuilder = null;
	private static XMLFilePreferences systemRoot = null;
	private final static String TAG_SYSTEM_PREFERENCES_FILE_NAME = "com.renvetro.cititech.services.app.prefs.systemFileName";
	
	public Preferences systemRoot() {
		try { 
			// If building the root fails, the stack trace is printed, null is returned and the
			// next call tries again.
			if (systemRoot == null) {
				systemRoot = new XMLFilePreferences (getDocumentBuilder(), getSystemPreferencesFileName());
			}
		}
		catch (Exception e) {
			e.printStackTrace(System.err);
		}
		return systemRoot;
	}
	
	public Preferences userRoot() {
		return null;
	}
	
	private String getSystemPreferencesFileName () throws Exception {
		String userHome = System.getProperty ("user.home");
		// With the property unset and user.home "/home/x", the file is
		// "/home/x/ccs_system_preferences.xml".
		return System.getProperty (TAG_SYSTEM_PREFERENCES_FILE_NAME,userHome + "/ccs_system_preferences.xml");
	}
	
	private DocumentBuilder getDocumentBuilder () throws Exception {
		if (documentBuilder == null) {
			DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
			// Do not resolve external entities or the external DTD subset
			docFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			docFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			docFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			// The builder is cached and reused by later syncs. A parser that lacks one of the
			// features above throws from setFeature, so no builder is cached.
			documentBuilder = docFactory.newDocumentBuilder();
		}
		return documentBuilder;
	}	
}
