/*
 * Exercises the logging and exception services of the service context against three sinks: a tee
 * of standard error, log files under target/logs and an in-memory H2 database. Class setup clears
 * the log directory, opens the database and runs its schema script, and swaps System.err for the
 * tee before the context is first obtained. That order lets console handlers built while the
 * context starts write into the captured stream. Tests emit records through named
 * java.util.logging loggers or looked-up services, then assert on console text, file contents or
 * EVENT_LOG rows. All tests share one console buffer, so console checks use contains.
 */
package com.renvetro.cititech.eae.services.app.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.BeforeClass;
import org.junit.Test;

import com.renvetro.cititech.eae.services.CCS;
import com.renvetro.cititech.eae.services.app.exception.ExceptionContextImpl;
import com.renvetro.cititech.eae.services.util.exception.NestedException;
import com.renvetro.cititech.services.app.exception.IExceptionContext;
import com.renvetro.cititech.services.app.exception.IExceptionMessage;
import com.renvetro.cititech.services.app.exception.IExceptionProvider;
import com.renvetro.cititech.services.app.exception.IExceptionRouter;
import com.renvetro.cititech.services.app.exception.IExceptionRuleProcessor;
import com.renvetro.cititech.services.app.logging.ILogger;
import com.renvetro.cititech.services.app.logging.ILoggingProvider;

public class LoggingServicesTest {

	/**
	 * Receives every byte written to System.err after setup and is never reset, so it holds the
	 * output of all tests run so far.
	 */
	private static final ByteArrayOutputStream console = new ByteArrayOutputStream();
	/**
	 * Relative to the working directory; file names asserted below are resolved inside it.
	 */
	private static final File logs = new File("target/logs");
	/**
	 * Left open for the whole run; DB_CLOSE_DELAY=-1 keeps the named in-memory database alive
	 * until the JVM exits, so rows written through any connection to it stay readable here.
	 */
	private static Connection database;

	@BeforeClass
	public static void startCCS() throws Exception {
		// Deletes only the files one level down and ignores the results, so appended content from
		// earlier runs cannot satisfy the file assertions.
		if (logs.exists())
			for (File f : logs.listFiles())
				f.delete();
		logs.mkdirs();
		database = DriverManager.getConnection("jdbc:h2:mem:ccslog;DB_CLOSE_DELAY=-1", "sa", "");
		// Creates the tables from the classpath script, including the EVENT_LOG table that the
		// database test reads.
		database.createStatement().execute("RUNSCRIPT FROM 'classpath:ccs-logging-schema.sql'");
		// Kept so the tee below can still forward everything to the real console.
		final PrintStream err = System.err;
		// Each byte goes to the buffer and then to the original stream; the true argument turns on
		// auto-flush.
		System.setErr(new PrintStream(new OutputStream() {
			public void write(int b) {
				console.write(b);
				err.write(b);
			}
		}, true));
		// Starts the context only after the schema exists and System.err is replaced, so handlers
		// built during startup see both.
		CCS.getCurrentServiceContext();
	}

	/**
	 * ByteArrayOutputStream synchronizes its writes on itself, so holding the same lock gives a
	 * snapshot that no half-written record can interleave.
	 */
	private static String consoleText() {
		synchronized (console) {
			return console.toString();
		}
	}

	/**
	 * A missing file yields an empty string, so assertions fail through contains or indexOf rather
	 * than with an exception.
	 */
	private static String read(String name) throws Exception {
		File file = new File(logs, name);
		return file.exists() ? new String(Files.readAllBytes(file.toPath())) : "";
	}

	/**
	 * MONTH is zero-based, hence the +1; for base "date" on 5 March this gives "date0305.log".
	 */
	private static String dated(String base) {
		GregorianCalendar now = new GregorianCalendar();
		return String.format("%s%02d%02d.log", base, now.get(GregorianCalendar.MONTH) + 1, now.get(GregorianCalendar.DATE));
	}

	@Test
	public void consoleHandlerWritesFormatString() throws Exception {
		// Expects the console layout "[LEVEL] loggerName | message".
		Logger.getLogger("CCS1xLogger").info("plain console record");
		assertTrue(consoleText().contains("[INFO] CCS1xLogger | plain console record"));
	}

	@Test
	public void loggingServiceFormatsArgumentsAndMapsLevels() throws Exception {
		ILoggingProvider logging = (ILoggingProvider) CCS.getCurrentServiceContext().lookup(CCS.LOGGING);
		// The assertions pair the integer levels with JDK levels: -1 appears as INFO, 2 as FINE
		// and 0 as SEVERE, while level 3 never reaches the console; {0} and {1} are replaced by
		// the trailing arguments.
		logging.getLogger().log(-1, "session", this, "user {0} logged in from {1}", "bob", "host1");
		logging.getLogger().log(2, "session", this, "fine detail {0}", "kept");
		logging.getLogger().log(3, "session", this, "finer detail {0}", "dropped");
		logging.getLogger().log(0, "session", this, "failure {0}", "severe");
		// A null source object must still produce a formatted record.
		logging.getLogger().log(-1, "session", null, "no source {0}", "given");
		String text = consoleText();
		assertTrue(text.contains("[INFO] CCS1xLogger | user bob logged in from host1"));
		assertTrue(text.contains("[FINE] CCS1xLogger | fine detail kept"));
		assertFalse(text.contains("finer detail"));
		assertTrue(text.contains("[SEVERE] CCS1xLogger | failure severe"));
		assertTrue(text.contains("[INFO] CCS1xLogger | no source given"));
	}

	@Test
	public void exceptionServiceLogsAndReturnsNestedContextsFirst() throws Exception {
		IExceptionProvider provider = (IExceptionProvider) CCS.getCurrentServiceContext().lookup(CCS.EXCEPTION);
		NestedException nested = new NestedException("inner failure");
		IExceptionContext inner = new ExceptionContextImpl("EXC-inner", "trace", null);
		nested.setExceptionContexts(new IExceptionContext[] { inner });

		// Routes at level -11 with a NestedException that already carries one context.
		IExceptionContext[] contexts = provider.getExceptionRouter().routeException(-11, "exc-session", this, "routed failure", nested);

		// Expects the nested context first, followed by one new context whose ID starts with
		// "EXC-".
		assertEquals(2, contexts.length);
		assertEquals(inner, contexts[0]);
		assertTrue(contexts[1].getExceptionID().startsWith("EXC-"));
		String text = consoleText();
		assertTrue(text.contains("[SEVERE] CCS1xLogger | "));
		assertTrue(text.contains("Session ID [exc-session]"));
		assertTrue(text.contains("routed failure"));

		// The overload without a throwable must also log, here with a null source.
		provider.getExceptionRouter().routeException(-11, "exc-session", null, "failure without a source");
		assertTrue(consoleText().contains("failure without a source"));
	}

	@Test
	public void routedMessageCarriesTheNamesCCSWasStartedWith() throws Exception {
		IExceptionRouter router = ((IExceptionProvider) CCS.getCurrentServiceContext().lookup(CCS.EXCEPTION)).getExceptionRouter();
		final List<String> seen = new ArrayList<String>();
		// Swaps in a stub that records each message's application and environment names instead of
		// applying rules.
		router.setExceptionRuleProcessor(new IExceptionRuleProcessor() {
			public ILogger getLogger() { return null; }
			public String getProcessingRules() { return null; }
			public void setLogger(ILogger logger) { }
			public void setProcessingRules(String rules) { }
			public void processExceptionMessage(IExceptionMessage message, Hashtable handlerMap) {
				seen.add(message.getApplicationName() + "/" + message.getEnvironmentName());
			}
		});
		// The finally block clears the stub even if routing throws, so later routing in other
		// tests does not reach this list.
		try {
			router.routeException(-11, "names-session", this, "named failure");
		} finally {
			router.setExceptionRuleProcessor(null);
		}
		// Exactly one entry proves the processor ran once, with the names the context was started
		// with.
		assertEquals(Arrays.asList("TestApp/TestEnv"), seen);
	}

	@Test
	public void handlerNamedByItsClassAloneIsBuilt() throws Exception {
		Logger.getLogger("ClassOnlyLogger").info("record for a handler without a type");
		assertTrue(consoleText().contains("record for a handler without a type"));
	}

	@Test
	public void fileHandlerByDateAppendsToTheDaysFile() throws Exception {
		Logger.getLogger("DateLogger").info("first dated record");
		Logger.getLogger("DateLogger").info("second dated record");
		// indexOf returns -1 for a missing record, so the ordering check alone would pass if the
		// first record were absent; the contains check that follows covers that case.
		String text = read(dated("date"));
		assertTrue(text.indexOf("first dated record") < text.indexOf("second dated record"));
		assertTrue(text.contains("first dated record"));
	}

	@Test
	public void rollingFileHandlerSwitchesFileAtItsSize() throws Exception {
		// Expects the size limit to let two records fit in rolling1.log, with the third starting
		// rolling2.log and nothing else in it.
		Logger.getLogger("RollingLogger").info("rolling-1");
		Logger.getLogger("RollingLogger").info("rolling-2");
		Logger.getLogger("RollingLogger").info("rolling-3");
		assertTrue(read("rolling1.log").contains("rolling-1"));
		assertTrue(read("rolling1.log").contains("rolling-2"));
		assertEquals("rolling-3", read("rolling2.log").trim());
	}

	@Test
	public void memoryHandlerPushesBufferAtPushLevel() throws Exception {
		Logger.getLogger("MemoryLogger").info("buffered record");
		// An INFO record stays in the memory buffer, so the dated file must not contain it yet.
		assertFalse(read(dated("memory")).contains("buffered record"));
		Logger.getLogger("MemoryLogger").warning("pushing record");
		String pushed = read(dated("memory"));
		// The WARNING record triggers a push that writes the buffered record before the pushing
		// one.
		assertTrue(pushed.indexOf("buffered record") < pushed.indexOf("pushing record"));
		assertTrue(pushed.contains("buffered record"));
	}

	@Test
	public void databaseHandlerWritesOneRowPerRecord() throws Exception {
		Logger.getLogger("DatabaseLogger").info("first database record");
		Logger.getLogger("DatabaseLogger").info("second database record");
		// Expects IDs 1 and 2 in order and no third row, so no other test may write to EVENT_LOG.
		ResultSet rs = database.createStatement().executeQuery("SELECT EVENT_ID, EVENT_TYPE, MSG FROM EVENT_LOG ORDER BY EVENT_ID");
		assertTrue(rs.next());
		assertEquals(1, rs.getInt(1));
		assertEquals("INFO", rs.getString(2));
		assertEquals("first database record", rs.getString(3));
		assertTrue(rs.next());
		assertEquals(2, rs.getInt(1));
		assertEquals("second database record", rs.getString(3));
		assertFalse(rs.next());
	}

	@Test
	public void configuredLoggerSurvivesGarbageCollection() throws Exception {
		// The LogManager holds loggers only weakly, so a logger set up from configuration alone
		// could be collected and lose its handlers; a record after several collections must still
		// reach the dated file.
		for (int i = 0; i < 3; i++)
			System.gc();
		Logger.getLogger("DateLogger").info("record after gc");
		assertTrue(read(dated("date")).contains("record after gc"));
	}

	@Test
	public void rangeFilterBounds() {
		// A null lower bound leaves no lower limit: FINEST (300) passes, while INFO (800) lies
		// above the CONFIG (700) upper bound and is rejected.
		LogLevelRangeFilter noLowerBound = new LogLevelRangeFilter(null, "CONFIG");
		assertTrue(noLowerBound.isLoggable(new LogRecord(Level.FINEST, "")));
		assertFalse(noLowerBound.isLoggable(new LogRecord(Level.INFO, "")));
		// INFO (800) is below WARNING (900) and rejected, while SEVERE (1000) falls inside the
		// range up to OFF.
		LogLevelRangeFilter warningUp = new LogLevelRangeFilter("WARNING", "OFF");
		assertFalse(warningUp.isLoggable(new LogRecord(Level.INFO, "")));
		assertTrue(warningUp.isLoggable(new LogRecord(Level.SEVERE, "")));
		// With the lower bound OFF above the upper bound CONFIG the range is empty, so FINE is
		// rejected.
		assertFalse(new LogLevelRangeFilter("OFF", "CONFIG").isLoggable(new LogRecord(Level.FINE, "")));
	}
}
