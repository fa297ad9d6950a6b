/*
 * Starts CCS from its test configuration and checks its basic services: provider lookup, the
 * application and environment names, dotted config names, XML parsing into a configuration that
 * can be read and extended, and the round trip of system preferences through put, flush and sync.
 * Where a test ignores the result of CCS.getCurrentServiceContext, the call is there only so that
 * CCS has started before the test reads anything.
 */
package com.renvetro.cititech.eae.services;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;
import java.util.prefs.Preferences;

import javax.naming.Context;

import org.junit.Test;

import com.renvetro.cititech.eae.services.platform.xml.XMLProviderImpl;
import com.renvetro.cititech.services.app.config.IConfigProvider;
import com.renvetro.cititech.services.platform.xml.IXMLProvider;

public class CCSStartTest {

	@Test
	public void lookupCreatesProviderNamedOnlyInDefaults() throws Exception {
		Context context = CCS.getCurrentServiceContext();
		// Per the test name, XML is named only in the defaults, yet lookup creates an
		// XMLProviderImpl.
		Object xml = context.lookup(CCS.XML);
		assertTrue(xml instanceof XMLProviderImpl);
		// A second lookup through a fresh getCurrentServiceContext call returns the same object.
		assertSame(xml, CCS.getCurrentServiceContext().lookup(CCS.XML));
	}

	@Test
	public void applicationContextHoldsApplicationAndEnvironmentNames() throws Exception {
		CCS.getCurrentServiceContext();
		IAppContextProvider app = CCS.getCurrentApplicationContext();
		assertEquals("TestApp", app.getAppName());
		assertEquals("TestEnv", app.getEnvName());
	}

	@Test
	public void configContextReadsDottedName() throws Exception {
		IConfigProvider config = (IConfigProvider) CCS.getCurrentServiceContext().lookup(CCS.CONFIG);
		assertEquals("value of a.b.c", config.getConfigContext().lookup("a.b.c"));
	}

	@Test
	public void xmlServiceParsesConfigurationThatCanBeReadAndExtended() throws Exception {
		IXMLProvider xml = (IXMLProvider) CCS.getCurrentServiceContext().lookup(CCS.XML);
		XMLConfiguration conf = new XMLConfiguration(xml.getDocumentBuilderFactory().newDocumentBuilder(),
				new StringReader("<conf><db user=\"scott\"><host>dbhost</host></db></conf>"));
		// "db.user" reaches an attribute and "db/host" a child element, so both separators work.
		assertEquals("scott", conf.getElementValue("db.user"));
		assertEquals("dbhost", conf.getElementValue("db/host"));
		// The port child is added under the existing db element.
		conf.addElement("db.port", "1521");
		assertEquals("1521", conf.getElementValue("db.port"));
		// Reading an element that has children returns its markup, including the new child and
		// without an XML declaration.
		assertEquals("<db user=\"scott\"><host>dbhost</host><port>1521</port></db>", conf.getElementValue("db"));
	}

	@Test
	public void preferencesPutFlushAndSyncRoundTrip() throws Exception {
		CCS.getCurrentServiceContext();
		Preferences node = Preferences.systemRoot().node("/Test/RoundTrip");
		node.put("key", "first");
		node.put("key", "second");
		// The assertions expect sync to bring back the flushed "second" and drop the later
		// unflushed put.
		node.flush();
		node.put("key", "unflushed");
		node.sync();
		assertEquals("second", node.get("key", null));
		// The two puts of the same key leave a single key.
		assertArrayEquals(new String[] { "key" }, node.keys());
	}
}
