/*
 * Starts CCS service contexts from system preferences under CCS and checks what their JNDI, JDBC
 * and data-source services give. The static fields hold the default context and two JNDI
 * providers. The simple one comes from the default context. JNDIProviderImpl comes from a second
 * context, started while the preference names that class. JDBC is looked up anew through the
 * default context by each test that needs it. Tests that must start fresh build their own named
 * contexts. One test plants a broken preferences node and removes it afterwards.
 */
package com.renvetro.cititech.eae.services.platform;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.directory.Attribute;
import javax.sql.DataSource;

import oracle.jdbc.pool.OracleDataSource;

import org.junit.BeforeClass;
import org.junit.Test;

import com.renvetro.cititech.eae.services.CCS;
import com.renvetro.cititech.eae.services.platform.jndi.JNDIProviderImpl;
import com.renvetro.cititech.eae.services.platform.jndi.SimpleJNDIProviderImpl;
import com.renvetro.cititech.eae.services.platform.pooleddatasource.PooledDataSourceImpl;
import com.renvetro.cititech.services.platform.jdbc.IJDBCProvider;
import com.renvetro.cititech.services.platform.jndi.IJNDIProvider;
import com.renvetro.cititech.util.object.IObjectPool;
import com.renvetro.cititech.util.object.IPooledObject;
import com.sybase.jdbc2.jdbc.SybDataSource;

public class JndiAndDataSourcesTest {

	private static Context global;
	private static IJNDIProvider simpleJndi;
	private static IJNDIProvider jndiProvider;

	/**
	 * The preferences name SimpleJNDIProviderImpl as the JNDI service; a second service context
	 * is started while they name JNDIProviderImpl.
	 */
	@BeforeClass
	public static void startCCS() throws Exception {
		global = CCS.getCurrentServiceContext();
		simpleJndi = (IJNDIProvider) global.lookup(CCS.JNDI);
		// The ProviderImplClassName value in this node picks the JNDI provider class for the
		// contexts that start after it is set.
		Preferences repository = Preferences.systemRoot().node("/CCS/ServiceRepository/JNDI");
		repository.put("ProviderImplClassName", JNDIProviderImpl.class.getName());
		// Started under its own name while the preference names JNDIProviderImpl, so this context
		// gets that provider.
		jndiProvider = (IJNDIProvider) CCS.getCurrentServiceContext("JNDIProviderImpl").lookup(CCS.JNDI);
		// Puts the simple provider back, so contexts started later in the run use it again.
		repository.put("ProviderImplClassName", SimpleJNDIProviderImpl.class.getName());
	}

	private static IJDBCProvider jdbc() throws Exception {
		return (IJDBCProvider) global.lookup(CCS.JDBC);
	}

	/**
	 * Runs a trivial query and returns its first column, which is 1 on a working connection; this
	 * proves a pooled connection is live.
	 */
	private static int selectOne(Connection connection) throws Exception {
		ResultSet rs = connection.createStatement().executeQuery("SELECT 1");
		rs.next();
		return rs.getInt(1);
	}

	@Test
	public void simpleJndiDefaultContextBindsLooksUpRebindsAndUnbinds() throws Exception {
		assertTrue(simpleJndi instanceof SimpleJNDIProviderImpl);
		// Each step fetches the initial context again, so the test also checks that bindings
		// persist across getInitialContext calls.
		simpleJndi.getInitialContext().bind("greeting", "hello");
		assertEquals("hello", simpleJndi.getInitialContext().lookup("greeting"));
		simpleJndi.getInitialContext().rebind("greeting", "bye");
		assertEquals("bye", simpleJndi.getInitialContext().lookup("greeting"));
		simpleJndi.getInitialContext().unbind("greeting");
		try {
			simpleJndi.getInitialContext().lookup("greeting");
			fail();
		} catch (NameNotFoundException e) {
		}
	}

	@Test
	public void simpleJndiTraceHidesTheCredentials() throws Exception {
		final StringBuilder trace = new StringBuilder();
		// Collects the message of every record, so the trace can be searched once the context is
		// opened.
		Handler handler = new Handler() {
			public void publish(LogRecord record) { trace.append(record.getMessage()).append('\n'); }
			public void flush() {}
			public void close() {}
		};
		// Records from loggers below this name reach the handler through parent propagation.
		Logger tracer = Logger.getLogger("com.renvetro.cititech.eae");
		Level level = tracer.getLevel();
		tracer.setLevel(Level.FINEST);
		tracer.addHandler(handler);
		try {
			simpleJndi.getInitialContext("Secured");
		} finally {
			tracer.removeHandler(handler);
			tracer.setLevel(level);
		}
		// The credentials entry must show as asterisks, and the configured password text must
		// appear nowhere in the trace.
		assertTrue(trace.toString(), trace.indexOf("java.naming.security.credentials=****") > 0);
		assertFalse(trace.toString(), trace.indexOf("tracedpw") >= 0);
	}

	@Test
	public void jndiProviderKeepsTheContextOfEachName() throws Exception {
		assertTrue(jndiProvider instanceof JNDIProviderImpl);
		// A value bound through one getInitialContext("Memory") call must be found through a later
		// call, so the provider is expected to keep one context per name.
		jndiProvider.getInitialContext("Memory").bind("order", "42");
		assertEquals("42", jndiProvider.getInitialContext("Memory").lookup("order"));
		jndiProvider.getInitialContext("Memory").rebind("invoice", "7");
		assertEquals("7", jndiProvider.getInitialContext("Memory").lookup("invoice"));
	}

	@Test
	public void jndiContextWithoutUrlIsRefused() throws Exception {
		try {
			jndiProvider.getInitialContext("NoUrl");
			fail();
		} catch (NullPointerException e) {
			// The name "NoUrl" leads to the path CCS/JNDI/Contexts/NoUrlContext/URL: the given
			// name with "Context" added.
			assertEquals("ERROR: CCS/JNDI/Contexts/NoUrlContext/URL is null", e.getMessage());
		}
	}

	@Test
	public void jndiContextPasswordIsDecryptedOrPassedOn() throws Exception {
		// The Memory context's credential is expected back decrypted, and the Plain one's
		// unchanged from its configuration.
		assertEquals("jndipw", jndiProvider.getInitialContext("Memory").getEnvironment().get(Context.SECURITY_CREDENTIALS));
		assertEquals("plainpw", jndiProvider.getInitialContext("Plain").getEnvironment().get(Context.SECURITY_CREDENTIALS));
	}

	@Test
	public void directoryContextReadsAttributesFromPreferences() throws Exception {
		// host is a multi-valued attribute of App/DBConfig/Sybase with exactly two values.
		Attribute host = jndiProvider.getInitialDirContext("AppConfig").getAttributes("App/DBConfig/Sybase").get("host");
		assertEquals(2, host.size());
		assertTrue(host.contains("db1.test.local") && host.contains("db2.test.local"));
		// The no-argument directory context must give the same attribute as the AppConfig one.
		assertEquals(host, jndiProvider.getInitialDirContext().getAttributes("App/DBConfig/Sybase").get("host"));
	}

	@Test
	public void jdbcPoolGrowsAndReusesReturnedConnections() throws Exception {
		// Two checkouts grow the pool to 2. After first is released, the next checkout must hand
		// back the same connection object.
		IObjectPool pool = jdbc().getJDBCConnectionPool("TestPool");
		IPooledObject first = pool.getPooledObject();
		assertEquals(1, selectOne((Connection) first.getObject()));
		IPooledObject second = pool.getPooledObject();
		assertEquals(1, selectOne((Connection) second.getObject()));
		assertEquals(2, pool.getCurrentPoolSize());
		first.release();
		assertSame(first.getObject(), pool.getPooledObject().getObject());

		// a connection goes back to its own pool, not to the one built last
		IJDBCProvider fresh = (IJDBCProvider) CCS.getCurrentServiceContext("JdbcReturn").lookup(CCS.JDBC);
		IPooledObject log = fresh.getJDBCConnectionPool("LogPool").getPooledObject();
		fresh.getJDBCConnectionPool("TestPool");
		fresh.returnConnection((Connection) log.getObject());
		assertFalse(log.isLocked());
	}

	@Test
	public void jdbcPoolUnknownOrWithoutFactoryClassIsRefused() throws Exception {
		try {
			// BrokenPool has a preferences node but no factory class, while NoSuchPool has no node
			// at all.
			jdbc().getJDBCConnectionPool("BrokenPool");
			fail();
		} catch (NullPointerException e) {
			assertEquals("ERROR: implClassName is null", e.getMessage());
		}
		try {
			jdbc().getJDBCConnectionPool("NoSuchPool");
			fail();
		} catch (NullPointerException e) {
			assertEquals("CCS/JDBC/NoSuchPool does not exist", e.getMessage());
		}
		// The failed lookup must not leave the node behind, as Preferences.node() would by
		// creating it.
		assertFalse(Preferences.systemRoot().nodeExists("CCS/JDBC/NoSuchPool"));
	}

	@Test
	public void encryptedPasswordOpensJdbcPool() throws Exception {
		// This connection creates the named in-memory H2 database with its user and password.
		// DB_CLOSE_DELAY=-1 keeps the database alive after this connection closes, and SecurePool
		// can open it only with the right decrypted password.
		Connection owner = DriverManager.getConnection("jdbc:h2:mem:ccssecure;DB_CLOSE_DELAY=-1", "sa", "s3cret");
		IPooledObject pooled = jdbc().getJDBCConnectionPool("SecurePool").getPooledObject();
		assertEquals(1, selectOne((Connection) pooled.getObject()));
		owner.close();
	}

	@Test
	public void pooledDataSourceIsBoundAtStartAndReturnsConnectionsToItsPool() throws Exception {
		// The data source must already be bound in the default context, not made on lookup.
		DataSource dataSource = (DataSource) global.lookup("LogDataSource");
		assertTrue(dataSource instanceof PooledDataSourceImpl);
		Connection connection = dataSource.getConnection();
		assertEquals(1, selectOne(connection));
		// The connection comes from LogPool, whose first pooled object stays locked while it is
		// open. Closing the connection must return it and unlock that object.
		IPooledObject[] pooled = jdbc().getJDBCConnectionPool("LogPool").getPooledObjects();
		assertTrue(pooled[0].isLocked());
		connection.close();
		assertFalse(pooled[0].isLocked());
	}

	@Test
	public void vendorDataSourcesAreBoundAtStartWithDecryptedPasswords() throws Exception {
		OracleDataSource oracle = (OracleDataSource) global.lookup("OracleOrders");
		assertEquals("orders-db.test.local", oracle.getServerName());
		assertEquals(1521, oracle.getPortNumber());
		assertEquals("ORDERS", oracle.getDatabaseName());
		assertEquals("scott", oracle.getUser());
		// setAccessible lets the test call getPassword whatever its access, and the value must be
		// the decrypted password.
		Method password = OracleDataSource.class.getDeclaredMethod("getPassword");
		password.setAccessible(true);
		assertEquals("tiger", password.invoke(oracle));

		SybDataSource sybase = (SybDataSource) global.lookup("SybaseTrades");
		// SybDataSource has only setters, so its private fields are read by reflection in this
		// order.
		String[] fields = { "serverName", "databaseName", "user", "password" };
		String[] values = new String[fields.length];
		for (int i = 0; i < fields.length; i++) {
			Field field = SybDataSource.class.getDeclaredField(fields[i]);
			field.setAccessible(true);
			values[i] = (String) field.get(sybase);
		}
		assertArrayEquals(new String[] { "trades-db.test.local", "TRADES", "trader", "sybpw" }, values);
	}

	@Test
	public void dataSourceNodeWithoutProviderClassStopsTheStart() throws Exception {
		// node() creates an empty DATASOURCE/Broken node, so starting a new context must fail and
		// name that path.
		Preferences broken = Preferences.systemRoot().node("/CCS/DATASOURCE/Broken");
		try {
			CCS.getCurrentServiceContext("BrokenStart");
			fail();
		} catch (NullPointerException e) {
			assertEquals("ERROR: DataSourceProvider for CCS/DATASOURCE/Broken is null", e.getMessage());
		} finally {
			// Removing the node in finally keeps later context starts from failing on it.
			broken.removeNode();
		}
	}
}
