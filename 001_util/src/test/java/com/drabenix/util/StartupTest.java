/*
 * Starts the library once for the class against a temporary home that holds copies of the shipped
 * config files. The tests then check the started subsystems and the log files they write. The home
 * path is kept in a static field and is handed to startup through a system property. The log
 * helper reads from the home's logs folder, so the text assertions depend on the copied logging
 * configuration. Shutdown runs once, after all tests.
 */
package com.drabenix.util;

import static org.junit.Assert.*;

import com.drabenix.util.log.AuditLog;
import com.drabenix.util.log.LogManager;
import com.drabenix.util.log.TraceLog;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Starts the library on a copy of the home that ships with it. */
public class StartupTest {

	private static Path home;

	@BeforeClass
	public static void startup() throws Exception {
		// A fresh temporary directory keeps log text from earlier runs out of the assertions.
		home = Files.createTempDirectory("home");
		Files.createDirectories(home.resolve("config"));
		for (String name : new String[] { "ConfigManager.xml", "log4j.xml" })
			Files.copy(Paths.get("home/config", name), home.resolve("config").resolve(name));
		// Set before startup so the library finds this home.
		System.setProperty("tigerlogic.home", home.toString());
		Home.startup(Home.DEFAULT_CONFIG_FILENAME);
	}

	@AfterClass
	public static void shutdown() {
		Home.shutdown();
	}

	private static String log(String name) throws Exception {
		// Reads the whole log as UTF-8; the tests only look for substrings.
		return new String(Files.readAllBytes(home.resolve("logs").resolve(name)), StandardCharsets.UTF_8);
	}

	@Test
	public void startsTheSubsystemsFromTheConfiguration() {
		assertNotNull(Home.getConfigurator());
		assertNotNull(Home.getResourceManager());
		assertNotNull(Home.getRequest());
		assertEquals("cache", Home.getProperty("cacheDirectory"));
		assertEquals(new File(home.toFile(), "logs").getAbsolutePath(), Home.getLogDirectory());
		assertEquals("UTF-8", Home.getDefaultEncoding());
	}

	@Test
	public void typedLogsWriteAtTheirLevel() throws Exception {
		TraceLog trace = LogManager.getTraceLog("typed");
		trace.info("typed info");
		trace.debug("typed debug");
		// The infoi and fatali calls take message codes; the log must then hold the bundle texts
		// for 10001 and 10000.
		trace.infoi("10001");
		trace.error("typed error", new IllegalStateException("cause"));
		LogManager.getTraceLog("default").fatali("10000");
		String text = log("trace.log");
		assertTrue(text.contains("<event name=\"trace.typed\"><message>typed info</message></event>"));
		// Debug text is absent, and the enabled checks for 8 and 16 show where the level cutoff
		// lies.
		assertFalse(text.contains("typed debug"));
		assertTrue(text.contains("cause"));
		assertTrue(text.contains("Cannot get resource because the pool has been terminated."));
		assertTrue(text.contains("Could not create a pool resource."));
		assertTrue(trace.isLoggingEnabledFor(8));
		assertFalse(trace.isLoggingEnabledFor(16));
	}

	@Test
	public void runTimeControl() throws Exception {
		TraceLog quiet = LogManager.getTraceLog("quiet");
		// Disables by the logger name "trace.quiet", matching the "trace." prefix seen in the
		// typed log's event name.
		LogManager.enableLogger("trace.quiet", false);
		assertFalse(quiet.isLoggingEnabled());
		LogManager.changeTraceLogPriority("D");
		assertEquals(org.apache.log4j.Priority.DEBUG, LogManager.getTraceLog("default").getPriority());
		LogManager.setTraceMasterPriority("E");
		assertEquals(org.apache.log4j.Priority.ERROR, LogManager.getTraceLog("default").getPriority());
		// Puts the master priority back to info for the other tests in this class.
		LogManager.setTraceMasterPriority("I");
		LogManager.releaseAllLoggers();
		// After releasing all loggers, asking for the same name must build a new instance.
		assertNotSame(quiet, LogManager.getTraceLog("quiet"));
	}

	@Test
	public void auditRecords() throws Exception {
		AuditLog audit = LogManager.getAuditLog("requests");
		audit.received("e1", "read", "user", "s1", "r1", "hello");
		audit.sent("e1", "read", "user", "s1", "r1", "10001", null);
		String text = log("audit.log");
		// The audit record appears XML-escaped inside the log entry, and code 10001 in sent
		// resolves to its bundle message.
		assertTrue(text, text.contains("&lt;received&gt;&lt;entryid&gt;e1&lt;/entryid&gt;"));
		assertTrue(text, text.contains("&lt;message&gt;Could not create a pool resource.&lt;/message&gt;"));
	}
}
