/*
 * Tests the CORBA and JNDI naming services against two transient name server processes on free
 * local ports. Setup starts both servers and writes an orb.properties that points initial
 * references at the primary. It stores a corbaloc URL for the secondary under the ByURL
 * preferences node, then looks up the ORB and naming provider from the service context. Tests
 * check each binding both through the service and directly on a server's root context, reached
 * with root and path. Names given to the service as "id:kind" land under TestApp/Application and
 * TestEnv/Environment, then that id and kind.
 */
package com.renvetro.cititech.eae.services.app.naming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.prefs.Preferences;

import javax.naming.Context;
import javax.naming.NameNotFoundException;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.omg.CORBA.ORB;
import org.omg.CosNaming.Binding;
import org.omg.CosNaming.BindingIteratorHolder;
import org.omg.CosNaming.BindingListHolder;
import org.omg.CosNaming.NameComponent;
import org.omg.CosNaming.NamingContext;
import org.omg.CosNaming.NamingContextHelper;
import org.omg.CosNaming.NamingContextPackage.NotFound;

import com.renvetro.cititech.eae.services.CCS;
import com.renvetro.cititech.eae.services.platform.corba.CORBAORBIBMProviderImpl;
import com.renvetro.cititech.eae.services.platform.corba.CORBAORBProviderImpl;
import com.renvetro.cititech.eae.services.platform.corba.CORBAORBVisiBrokerProviderImpl;
import com.renvetro.cititech.services.app.naming.INamingProvider;
import com.renvetro.cititech.services.app.naming.INamingService;
import com.renvetro.cititech.services.platform.corba.ICORBAProvider;

/**
 * Runs against two transient name servers in their own processes; the failover test, which stops
 * the primary one, runs last.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class NamingServicesTest {

	private static Process primary;
	private static Process secondary;
	private static int primaryPort;
	private static int secondaryPort;
	private static INamingProvider naming;
	/**
	 * ORB of the CORBA provider, used by root to reach either server directly.
	 */
	private static ORB orb;

	/**
	 * Port 0 makes the OS pick a free port; the socket is closed on return so the child process
	 * can bind it.
	 */
	private static int freePort() throws Exception {
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	/** Starts a name server and writes its IOR, with the line end it prints, to a file. */
	private static Process startNameServer(int port, File iorFile) throws Exception {
		Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
				"-Dorg.glassfish.gmbal.no.multipleUpperBoundsException=true", "-Dcom.sun.corba.ee.ORBServerHost=127.0.0.1",
				"-cp", System.getProperty("java.class.path"), "com.sun.corba.ee.impl.naming.cosnaming.TransientNameServer",
				"-ORBInitialPort", String.valueOf(port)).redirectErrorStream(true).start();
		BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()));
		String line;
		// Returning only after the "Ready" line means the server is accepting calls; the loop also
		// ends if the output closes first.
		while ((line = out.readLine()) != null && !line.startsWith("Ready")) {
			if (line.startsWith("IOR:"))
				Files.write(iorFile.toPath(), (line + "\n").getBytes());
		}
		return process;
	}

	@BeforeClass
	public static void startNameServers() throws Exception {
		primaryPort = freePort();
		secondaryPort = freePort();
		primary = startNameServer(primaryPort, new File("target/ns-primary.ior"));
		secondary = startNameServer(secondaryPort, new File("target/ns-secondary.ior"));
		// Written before the context is created, so ORBs initialised from it resolve NameService
		// on the primary; it also sets the ORB's TCP connect timeouts.
		Files.write(new File("target/orb.properties").toPath(),
				("org.omg.CORBA.ORBInitialHost=127.0.0.1\norg.omg.CORBA.ORBInitialPort=" + primaryPort
						+ "\ncom.sun.corba.ee.transport.ORBTCPConnectTimeouts=100:1000:20\n").getBytes());
		Context context = CCS.getCurrentServiceContext();
		// The secondary's URL goes under the ByURL node, which cCorbaNamingWithIorFromUrl reads
		// when it asks for that service.
		Preferences.systemRoot().node("/CCS/NAMING/ByURL/CORBA").put("PrimaryNsIorURL", "corbaloc::127.0.0.1:" + secondaryPort + "/NameService");
		orb = ((ICORBAProvider) context.lookup(CCS.CORBA)).getORB();
		naming = (INamingProvider) context.lookup(CCS.NAMING);
	}

	@AfterClass
	public static void stopNameServers() {
		primary.destroy();
		secondary.destroy();
	}

	private static NamingContext root(int port) throws Exception {
		// narrow fails if the object at that address is not a naming context.
		return NamingContextHelper.narrow(orb.string_to_object("corbaloc::127.0.0.1:" + port + "/NameService"));
	}

	/**
	 * Arguments come in id and kind pairs; ("a", "X", "b", "") gives two components a.X and b, and
	 * an odd trailing argument is dropped by the division.
	 */
	private static NameComponent[] path(String... idAndKind) {
		NameComponent[] name = new NameComponent[idAndKind.length / 2];
		for (int i = 0; i < name.length; i++)
			name[i] = new NameComponent(idAndKind[2 * i], idAndKind[2 * i + 1]);
		return name;
	}

	@Test
	public void aOrbProvidersInitTheOrbWithThePropertiesFile() throws Exception {
		Class[] providers = { CORBAORBProviderImpl.class, CORBAORBIBMProviderImpl.class, CORBAORBVisiBrokerProviderImpl.class };
		// Bound only on the primary, so resolving it through an ORB's initial reference proves
		// which server that reference reaches.
		NamingContext marker = root(primaryPort).new_context();
		root(primaryPort).rebind(path("marker", ""), marker);
		Preferences repository = Preferences.systemRoot().node("/CCS/ServiceRepository/CORBA");
		for (int i = 0; i < providers.length; i++) {
			// The repository setting picks the ORB provider class; a context requested under each
			// class's simple name must return a provider of exactly that class.
			repository.put("ProviderImplClassName", providers[i].getName());
			ICORBAProvider provider = (ICORBAProvider) CCS.getCurrentServiceContext(providers[i].getSimpleName()).lookup(CCS.CORBA);
			assertEquals(providers[i], provider.getClass());
			// The initial port of the properties file leads to the primary name server
			NamingContext initial = NamingContextHelper.narrow(provider.getORB().resolve_initial_references("NameService"));
			assertTrue(initial.resolve(path("marker", ""))._is_equivalent(marker));
		}
		// Removes the setting so contexts created later use the default provider again.
		repository.remove("ProviderImplClassName");
	}

	@Test
	public void bCorbaNamingBindsResolvesRebindsAndUnbindsUnderApplicationAndEnvironment() throws Exception {
		INamingService service = naming.getCORBANamingService();
		NamingContext first = root(primaryPort).new_context();
		NamingContext second = root(primaryPort).new_context();
		service.bind("orders:Service", first);
		assertTrue(((org.omg.CORBA.Object) service.resolve("orders:Service"))._is_equivalent(first));
		// Confirms the application and environment prefix on the primary server itself.
		assertTrue(root(primaryPort).resolve(path("TestApp", "Application", "TestEnv", "Environment", "orders", "Service"))._is_equivalent(first));
		service.rebind("orders:Service", second);
		assertTrue(((org.omg.CORBA.Object) service.lookup("orders:Service"))._is_equivalent(second));
		service.unbind("orders:Service");
		// After unbind, resolve must throw NotFound.
		try {
			service.resolve("orders:Service");
			fail();
		} catch (NotFound e) {
		}
	}

	@Test
	public void cCorbaNamingWithIorFromUrl() throws Exception {
		// The ByURL node uses the URL stored in setup, so the binding must appear on the secondary
		// server.
		INamingService service = naming.getCORBANamingService("ByURL");
		NamingContext object = root(secondaryPort).new_context();
		service.bind("quotes:Service", object);
		assertTrue(root(secondaryPort).resolve(path("TestApp", "Application", "TestEnv", "Environment", "quotes", "Service"))._is_equivalent(object));
	}

	@Test
	public void dClusterNamingBindsNumberedMembersAndUnbindsOne() throws Exception {
		INamingService service = naming.getCORBANamingService("Cluster");
		// bindCluster names members after the cluster with a counter from 0: first "Prices-0",
		// then "Prices-1".
		assertEquals("Prices-0", service.bindCluster("Prices", root(primaryPort).new_context()));
		assertEquals("Prices-1", service.bindCluster("Prices", root(primaryPort).new_context()));
		assertTrue(service.resolve("Prices") != null);
		service.unbindCluster("Prices", "Prices-0");
		// The cluster is a context bound under id "Prices" with an empty kind; listing up to ten
		// bindings must leave only "Prices-1" after "Prices-0" was unbound.
		NamingContext cluster = NamingContextHelper.narrow(root(primaryPort).resolve(path("TestApp", "Application", "TestEnv", "Environment", "Prices", "")));
		BindingListHolder members = new BindingListHolder();
		cluster.list(10, members, new BindingIteratorHolder());
		Binding[] bindings = members.value;
		assertEquals(1, bindings.length);
		assertEquals("Prices-1", bindings[0].binding_name[0].id);
	}

	@Test
	public void eJndiNamingBindsLooksUpAndUnbinds() throws Exception {
		INamingService service = naming.getJNDINamingService();
		service.bind("cache", "cache object");
		assertEquals("cache object", service.lookup("cache"));
		// After unbind, lookup must throw NameNotFoundException.
		service.unbind("cache");
		try {
			service.lookup("cache");
			fail();
		} catch (NameNotFoundException e) {
		}
	}

	@Test
	public void fNamingServiceWithoutProviderClassOrIorFileIsRefused() throws Exception {
		// Each node must be refused with a NullPointerException whose message names its
		// preferences path.
		String[] nodes = { "NoProvider", "NoIorFile" };
		for (int i = 0; i < nodes.length; i++) {
			try {
				naming.getCORBANamingService(nodes[i]);
				fail(nodes[i]);
			} catch (NullPointerException e) {
				assertEquals("CCS/NAMING/" + nodes[i] + " could not create Service", e.getMessage());
			}
		}
	}

	@Test
	public void zFailoverSendsCallsToTheSecondaryNameServer() throws Exception {
		// The service is obtained while the primary still runs; waitFor ensures the process has
		// exited before the bind, which must then land on the secondary.
		INamingService service = naming.getCORBANamingService();
		primary.destroy();
		primary.waitFor();
		NamingContext object = root(secondaryPort).new_context();
		service.bind("failover:Service", object);
		assertTrue(root(secondaryPort).resolve(path("TestApp", "Application", "TestEnv", "Environment", "failover", "Service"))._is_equivalent(object));
		assertTrue(((org.omg.CORBA.Object) service.resolve("failover:Service"))._is_equivalent(object));
	}
}
