/*
 * Tests the base classes an application extends: a servlet, two JSP tag supports and a component.
 * Each is checked for the logger, preferences and service context it picks up from configuration.
 * The servlet runs in an embedded Jetty server, and the test reads the log file it writes to find
 * the request data. The other test compares names and context identities, and checks that a
 * component whose service context cannot start fails init.
 */
package com.renvetro.cititech.eae.integration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

import javax.naming.Context;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.junit.Test;

import com.renvetro.cititech.eae.apps.CCSComponent;
import com.renvetro.cititech.eae.integration.servlet.http.CCSHttpServlet;
import com.renvetro.cititech.eae.integration.servlet.jsp.tagext.CCSBodyTagSupport;
import com.renvetro.cititech.eae.integration.servlet.jsp.tagext.CCSTagSupport;
import com.renvetro.cititech.eae.services.CCS;

public class IntegrationBasesTest {

	/** A servlet as an application writes one: it logs each request and answers its logger's name. */
	public static class RequestLoggingServlet extends CCSHttpServlet {
		/**
		 * This path, like the one passed to a component's init, selects the configuration; the
		 * test expects the resulting logger to be ServletLogger.
		 */
		public RequestLoggingServlet() {
			super("CCS/Servlet");
		}

		protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
			// logRequest writes the cookie, header and parameter lines that the Jetty test
			// searches the log file for.
			logRequest(request);
			response.getWriter().print(getLogger().getName());
		}
	}

	/**
	 * Tag, BodyTag and Component exist only to expose the protected getters of their bases to the
	 * tests.
	 */
	static class Tag extends CCSTagSupport {
		Logger logger() { return getLogger(); }
		Preferences preferences() { return getPreferences(); }
		Context context() { return getServiceContext(); }
	}

	static class BodyTag extends CCSBodyTagSupport {
		Logger logger() { return getLogger(); }
		Context context() { return getServiceContext(); }
	}

	static class Component extends CCSComponent {
		Logger logger() { return getLogger(); }
		Context context() { return getServiceContext(); }
	}

	@Test
	public void servletInJettyLogsRequestCookiesHeadersAndParameters() throws Exception {
		// The log is deleted first so the assertions see only this run's lines.
		File log = new File("target/logs/servlet1.log");
		log.delete();
		Server server = new Server();
		ServerConnector connector = new ServerConnector(server);
		// Only the host is set, and the actual port is read back with getLocalPort after start.
		connector.setHost("127.0.0.1");
		server.addConnector(connector);
		ServletContextHandler handler = new ServletContextHandler();
		handler.addServlet(RequestLoggingServlet.class, "/app");
		server.setHandler(handler);
		server.start();
		try {
			// The query parameter, cookie and X-Trace header are the three kinds of request data
			// the log must record.
			HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + connector.getLocalPort() + "/app?order=42").openConnection();
			connection.setRequestProperty("Cookie", "session=abc");
			connection.setRequestProperty("X-Trace", "t-1");
			assertEquals(200, connection.getResponseCode());
			assertEquals("ServletLogger", new String(connection.getInputStream().readAllBytes()));
		} finally {
			// Stopping in finally frees the server even when an assertion fails; the log is read
			// only after that.
			server.stop();
		}
		String logged = new String(Files.readAllBytes(log.toPath()));
		assertTrue(logged, logged.contains("name [session], value [abc]"));
		assertTrue(logged, logged.contains("Header with name [X-Trace] and value [t-1]"));
		// The query parameter is logged with the same "Header with name" wording as a real header,
		// and the assertion matches that text.
		assertTrue(logged, logged.contains("Header with name [order] and value [42]"));
	}

	@Test
	public void tagsAndComponentTakeLoggerPreferencesAndNamedServiceContext() throws Exception {
		Tag tag = new Tag();
		// A tag needs no setup call; its context is the named JSPContext, a different object from
		// the default context.
		assertEquals("DateLogger", tag.logger().getName());
		assertEquals("/CCS/JSP", tag.preferences().absolutePath());
		assertSame(CCS.getCurrentServiceContext("JSPContext"), tag.context());
		assertNotSame(CCS.getCurrentServiceContext(), tag.context());
		BodyTag bodyTag = new BodyTag();
		assertEquals("DateLogger", bodyTag.logger().getName());
		// Both tag bases resolve the same named context instance.
		assertSame(tag.context(), bodyTag.context());

		Component component = new Component();
		// A component takes its configuration only when init is called, here from CCS/Component.
		component.init("CCS/Component");
		assertEquals("MemoryLogger", component.logger().getName());
		assertSame(CCS.getCurrentServiceContext("ComponentContext"), component.context());

		// a service context that cannot start fails the init
		Preferences.systemRoot().node("/CCS/BrokenComponent").put("serviceContextName", "BrokenComponentContext");
		// The test relies on an empty node under CCS/DATASOURCE to make BrokenComponentContext
		// fail; the asserted message names that node.
		Preferences broken = Preferences.systemRoot().node("/CCS/DATASOURCE/Broken");
		try {
			// init wraps the start failure in a RuntimeException, and the provider's message is on
			// its cause.
			new Component().init("CCS/BrokenComponent");
			fail();
		} catch (RuntimeException e) {
			assertEquals("ERROR: DataSourceProvider for CCS/DATASOURCE/Broken is null", e.getCause().getMessage());
		} finally {
			// The datasource node is removed in finally so later context starts don't meet it.
			broken.removeNode();
		}
	}
}
