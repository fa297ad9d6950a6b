/*
 * Root preferences node backed by one XML file. The constructor and sync parse the file into the
 * DOM tree that child nodes edit, and flush writes the whole tree back to the same file.
 */
package com.renvetro.cititech.eae.services.app.prefs;

import java.io.FileOutputStream;
import java.io.FileReader;
import java.util.prefs.BackingStoreException;

import javax.xml.parsers.DocumentBuilder;

import org.xml.sax.InputSource;

/**
 * Root node of the preferences tree read from XML
 */
public class XMLFilePreferences extends XMLPreferences {
	
	private String fileName			= null;
	private DocumentBuilder		documentBuilder		= null;
	
	public XMLFilePreferences (DocumentBuilder documentBuilder, String fileName) throws Exception {
		this.fileName = fileName;
		this.documentBuilder = documentBuilder;
		try (FileReader reader = new FileReader (this.fileName)) {
			InputSource inputSource = new InputSource (reader);
			createRootNode (documentBuilder, inputSource);
		}
	}
	
	public void flush() throws BackingStoreException {
		try {
			// Opening the stream truncates the file, and exportSubtree then writes the full tree
			// from this root.
			try (FileOutputStream stream = new FileOutputStream (fileName)) {
				exportSubtree (stream);
			}
		}
		catch (Exception e) {
			throw new BackingStoreException (e);
		}
	}
	
	public void sync() throws BackingStoreException {
		try {
			try (FileReader reader = new FileReader (fileName)) {
				InputSource inputSource = new InputSource (reader);
				// Replaces the root element with a fresh parse of the file, dropping any changes
				// not yet flushed.
				createRootNode (documentBuilder, inputSource);
			}
		}
		catch (Exception e) {
			throw new BackingStoreException (e);
		}
	}
}
