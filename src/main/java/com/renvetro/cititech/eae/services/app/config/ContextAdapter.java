/*
 * Exposes a Java Preferences tree through the JNDI Context interface, for reading only. lookup
 * splits a dotted or slashed name into a node path and a key, then reads the key's string value
 * from that node under the root given to setPreferences. It returns null when the key is absent.
 * setPreferences must be called first, or lookup fails with a NamingException. Every other Context
 * operation does nothing or returns null.
 */
package com.renvetro.cititech.eae.services.app.config;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Hashtable;
import java.util.prefs.Preferences;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;

public class ContextAdapter implements Context {
	
	/**
	 * Root node that every lookup resolves against; null until setPreferences is called.
	 */
	private Preferences prefs = null;
	
	public ContextAdapter() {
	}
	
	public Object addToEnvironment(
		String propName, 
		Object propVal) 
		throws NamingException {
			return null;
	}
	
	public void bind(
		String name, 
		Object obj) 
		throws NamingException {
	}
	
	public void bind(
		Name name, 
		Object obj) throws NamingException {
	}
	
	public void close() throws NamingException {
	}
	
	public String composeName(
		String name, 
		String prefix) 
		throws NamingException {
			return null;
	}
	
	public Name composeName(
		Name name, 
		Name prefix) 
		throws NamingException {
			return null;
	}
	
	public Context createSubcontext(
		String name) 
		throws NamingException {
			return null;
	}

	public Context createSubcontext(
		Name name) 
		throws NamingException {
			return null;
	}
	
	public void destroySubcontext(
		String name)
		throws NamingException {
	}

	public void destroySubcontext(
		Name name)
		throws NamingException {
	}
	
	public Hashtable getEnvironment() throws NamingException {
		return null;
	}

	public String getNameInNamespace() throws NamingException {
		return null;
	}

	public NameParser getNameParser(
		String name) 
		throws NamingException {
			return null;
	}
	
	public NameParser getNameParser(
		Name name) 
		throws NamingException {
			return null;
	}
	
	public NamingEnumeration list(String name) 
		throws NamingException {
			return null;
	}
	
	public NamingEnumeration list(Name name) 
		throws NamingException {
			return null;
 	}
	
	public NamingEnumeration listBindings(String name) 
		throws NamingException {
			return null;
	}
	
	public NamingEnumeration listBindings(Name name) 
		throws NamingException {
			return null;
	}
	
	/**
	 * The name is split by getNodePath and getPreferenceName, so "mail.smtp.host" reads key "host"
	 * from node "mail/smtp" under the root. A name with no dot or slash, such as "host", reads
	 * directly from the root.
	 */
	public Object lookup(String name) 
		throws NamingException {
			Object result = null;
			try {
				if (this.prefs == null) {
					throw new NullPointerException("" 
						+ "Underlying Preferences root node is null (not set)." );
				}
				String node = getNodePath(name);
				String key = getPreferenceName(name);
				if (key == null) {
					return result;
				}
				if (node == null) {
					result = this.prefs.get(key, null);
				} else { 
					// Preferences.node creates any missing node on the path, so looking up an
					// absent node makes an empty node and then yields null for the key instead of
					// failing.
					Preferences pf = this.prefs.node(node); 
					if (pf != null) {
						result = pf.get(key, null);
					}
				}
			} catch (Exception e) {
				System.err.println( "ERROR: Caught Exception while in" 
					+ " ContextImpl.lookup for name [" + name + "]" );
				e.printStackTrace(System.err);
				StringWriter sw = new StringWriter();
				PrintWriter pw = new PrintWriter(sw);
				e.printStackTrace(pw);
				String traceStackAsString = sw.toString();
				throw new NamingException("" 
					+ "ERROR: Caught Exception while in ContextImpl.lookup." 
					+ " Stack trace: [" + traceStackAsString + "]" );
			}
			return result;
	}
	
	/**
	 * Only the first component of the Name is used, so a compound name resolves exactly as its
	 * first part would as a string.
	 */
	public Object lookup(Name name) 
		throws NamingException {
			return lookup(name.get(0));
	}
	
	public Object lookupLink(String name) 
		throws NamingException {
			return null;
	}
	
	public Object lookupLink(Name name) 
		throws NamingException {
			return null;
	}
	
	public void rebind(String name, Object obj) 
		throws NamingException {
	}
	
	public void rebind(Name name, Object obj) 
		throws NamingException {
	}
	
	public Object removeFromEnvironment(String propName) 
		throws NamingException {
			return null;
	}
	
	public void rename(String oldName, String newName) 
		throws NamingException {
	}
	
	public void rename(Name oldName, Name newName) 
		throws NamingException {
	}
	
	public void unbind(String name) 
		throws NamingException {
	}
	
	public void unbind(Name name) 
		throws NamingException {
	}

	public Preferences getPreferences() {
		return this.prefs;
	}

	public void setPreferences(Preferences prefs) {
		this.prefs = prefs;
	}
	
	/**
	 * Takes everything before the last dot, or before the last slash when there is no dot, and
	 * turns each remaining dot into a slash. "a.b.c" gives "a/b", "a/b.c" gives "a/b", and a name
	 * with neither separator gives null, meaning the root.
	 */
	private String getNodePath(String fullKey) {
		String nodePath = null;
		int dot = fullKey.lastIndexOf('.');
		if (dot != -1) {
			nodePath = fullKey.substring(0, dot);
		}
		else {
			int slash = fullKey.lastIndexOf('/');
			if (slash != -1) {
				nodePath = fullKey.substring(0, slash);
			}
		}
		if (nodePath != null && nodePath.length() > 0) {
			char[] nodePathChars = nodePath.toCharArray();
			for (int i = 0; i < nodePathChars.length; i++) {
				if (nodePathChars[i] == '.') {
					nodePathChars[i] = '/';
				}
			}
			nodePath = new String(nodePathChars);
		}
		return nodePath;
	}
	
	/**
	 * Uses the same separator choice as getNodePath and returns what follows it: "a.b.c" gives
	 * "c", "a." gives an empty key, and a name with no separator is returned whole. Because a dot
	 * wins over a slash, "a.b/c" splits into node "a" and key "b/c".
	 */
	private String getPreferenceName(String fullKey) {
		String preferenceName = null;
		int dot = fullKey.lastIndexOf('.');
		if (dot != -1) {
			if (fullKey.length() > dot + 1) {
				preferenceName = fullKey.substring(dot + 1);
			}
			else {
				preferenceName = "";
			}
		}
		else {
			int slash = fullKey.lastIndexOf('/');
			if (slash != -1) {
				if (fullKey.length() > slash + 1) {
					preferenceName = fullKey.substring(slash + 1);
				}
				else {
					preferenceName = "";
				}
			}
			else {
				preferenceName = fullKey;
			}
		}
		return preferenceName;
	}
		
}
