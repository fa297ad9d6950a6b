/*
 * Looks up string preference values in the system preferences root and falls back to
 * DefaultProperties when a key is absent. Node paths are slash-separated and get a leading slash.
 * DefaultProperties keys join the node path and property name with dots, so node "a/b" with
 * property "c" falls back to key "a.b.c".
 */
package com.renvetro.cititech.eae.services.app.prefs;

import com.renvetro.cititech.eae.services.DefaultProperties;

import java.util.prefs.Preferences;

/**
 * This class is used for obtaining preference properties from the system
 * preferences. Values missing from the system preferences fall back to
 * the values from DefaultProperties.
 */
public class PrefsHelper {
	
	public PrefsHelper () {
	}
	
	public Preferences getPreferences (String nodeName) throws Exception {
		Preferences systemPrefs = Preferences.systemRoot();
		// A null root becomes an exception with a message here, so callers never receive a null
		// node.
		if (systemPrefs == null) {
			throw new NullPointerException("ERROR: Can not get configuration properties for Logging Components. System Preferences is null.");
		}
		return systemPrefs.node("/" + nodeName);
	}
	
	public String getProperty (Preferences prefs, String nodeName, String propName) {
		// Checks the given node, then the system node named nodeName, then DefaultProperties; both
		// fallbacks are evaluated before the first lookup runs.
		return prefs.get (propName, Preferences.systemRoot().node("/" + nodeName).get (propName, DefaultProperties.getProperty (nodeName.replace('/', '.') + "." + propName)));
	}
	
	public String getProperty (String nodeAndProperty) throws Exception {
		String slashedName = nodeAndProperty.replace('.', '/');
		String dottedName = nodeAndProperty.replace('/', '.');
		// The last separator splits node from property: "log.file.size" gives node "log/file" and
		// property "size". With no separator, lastIndexOf returns -1 and substring throws.
		int index = slashedName.lastIndexOf ("/");
		String nodeName = slashedName.substring (0, index);
		String propertyName = slashedName.substring (index+1);
		Preferences nodePrefs = Preferences.systemRoot().node("/" + nodeName);
		if (nodePrefs == null) {
			throw new Exception ("Preferences node for " + nodeName + " does not exist. Therefore can not look up property for " + nodeAndProperty);
		}
		// dottedName is the form used as the DefaultProperties key.
		return nodePrefs.get (propertyName, DefaultProperties.getProperty(dottedName));
	}
	
	public String getProperty (String nodeName, String propName) {
		return Preferences.systemRoot().node("/" + nodeName).get (propName, DefaultProperties.getProperty (nodeName.replace('/', '.') + "." + propName));
	}
	
	public String getProperty (String nodeName, String defaultNodeName, String propName) {
		// Tries nodeName first, then defaultNodeName, and builds the DefaultProperties key from
		// defaultNodeName only.
		return Preferences.systemRoot().node("/" + nodeName).get (propName, Preferences.systemRoot().node("/" + defaultNodeName).get (propName, DefaultProperties.getProperty (defaultNodeName.replace('/', '.') + "." + propName)));
	}
}
