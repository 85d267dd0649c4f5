/*
 * Checks that LogManager.createInstance builds the manager class named in a
 * DefaultLogManagerContext, registers it as the instance, and creates, finds and removes logs by
 * name. ListLogManager supplies ListLog listeners that keep every event they receive, so the test
 * can read back what LogListenerToLogAdapter wrote. A second log with a taken name must fail with
 * LogNotFoundException, whose cause is LogDuplicateNameException.
 */
package com.drabenix.util.nlog;

import static org.junit.Assert.*;

import com.drabenix.error.system.LogNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

public class LogManagerTest {

	/** The caller's log listener: keeps the events it is given. */
	static class ListLog implements LogListener {
		/**
		 * Events are kept in arrival order; the test reads the first one.
		 */
		final List events = new ArrayList();
		final LogContext context;

		ListLog(LogContext context) {
			this.context = context;
		}

		public String getLogName() {
			return context.getLogName();
		}

		public void log(LogEvent event) {
			events.add(event);
		}

		/**
		 * Accepts every event, so no filtering can hide the one the test looks for.
		 */
		public boolean isEnabledFor(LogEvent event) {
			return true;
		}

		public boolean isEnabled() {
			return true;
		}

		public String getPriority() {
			return "debug";
		}

		public LogContext getContext() {
			return context;
		}

		public InputStream getInputStream() {
			return null;
		}
	}

	/** The caller's LogManager, named in the context. */
	public static class ListLogManager extends LogManager {
		/**
		 * The test casts createLog's result to ListLog, so the manager must build its logs through
		 * this hook.
		 */
		protected LogListener constructLogListener(LogContext logContext) {
			return new ListLog(logContext);
		}
	}

	/**
	 * A context that supplies only a log name.
	 */
	private static LogContext named(final String name) {
		return new LogContext() {
			public String getLogName() {
				return name;
			}
		};
	}

	@Test
	public void createsTheNamedManagerAndItsLogs() throws Exception {
		LogManager manager = LogManager.createInstance(
				new DefaultLogManagerContext(ListLogManager.class.getName(), "logs", true));
		assertSame(manager, LogManager.getInstance());
		ListLog log = (ListLog) manager.createLog(named("TraceLog"));
		try {
			manager.createLog(named("TraceLog"));
			fail();
		} catch (LogNotFoundException expected) {
			// The duplicate is reported as a missing-log failure, with the name clash kept as its
			// cause.
			assertTrue(expected.getCause() instanceof LogDuplicateNameException);
		}
		assertSame(log, manager.getLog("TraceLog"));
		// The adapter's info call must reach ListLog.log with both the message and the log's name
		// set on the event.
		new LogListenerToLogAdapter(manager.getLogListener("TraceLog")).info("hello");
		LogEvent event = (LogEvent) log.events.get(0);
		assertEquals("hello", event.get(LogEvent.MESSAGE_TAG));
		assertEquals("TraceLog", event.get(LogEvent.LOG_NAME_TAG));
		// removeLog returns the log it removed; afterwards the name resolves to null.
		assertSame(log, manager.removeLog("TraceLog"));
		assertNull(manager.getLog("TraceLog"));
		assertEquals("logs", manager.getDefaultLoggingDirectory());
	}
}
