/*
 * Tests work units: the response stream with status messages, the error reporting level,
 * serialization, transaction ids, long parsing, the test harness and document metadata. run binds
 * a unit to a byte stream, writes and flushes "abc", adds an info status and an error status at
 * the given priority, and closes the unit. readResult reads the bytes back through a
 * MessageInputStream and collects the text of each type 2 message, followed by ';', as events.
 */
package com.drabenix.util.workunit;

import static org.junit.Assert.*;

import com.drabenix.error.TLIOException;
import com.drabenix.util.exception.InvalidOperationException;
import com.drabenix.util.exception.SpatialIndexInfoMessage;
import com.drabenix.util.io.Message;
import com.drabenix.util.io.MessageEvent;
import com.drabenix.util.io.MessageInputStream;
import com.drabenix.util.nlog.DefaultLogManagerContext;
import com.drabenix.util.nlog.LogContext;
import com.drabenix.util.nlog.LogEvent;
import com.drabenix.util.nlog.LogEventLevel;
import com.drabenix.util.nlog.LogListener;
import com.drabenix.util.nlog.LogManager;
import com.drabenix.util.nlog.LogManagerTest;
import com.drabenix.util.workunit.documents.DocumentMetaData;
import com.drabenix.util.workunit.documents.ResultSetResponseDocument;
import com.drabenix.util.xml.QName;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import org.junit.BeforeClass;
import org.junit.Test;

public class WorkUnitTest {

	/** The caller's log context. */
	static final WorkUnitLogContext LOG_CONTEXT = new WorkUnitLogContext() {
		public LogEvent getLogEvent(LogListener listener) {
			return LogEvent.INFO.newFor(listener);
		}

		public LogEvent getLogEvent(LogEventLevel level, LogListener listener) {
			return LogEvent.INFO.newFor(listener);
		}
	};

	@BeforeClass
	public static void traceLog() throws Exception {
		// Runs once before any test and creates the log manager with a list-based log and a log
		// named TraceLog.
		LogManager.createInstance(new DefaultLogManagerContext(LogManagerTest.ListLogManager.class.getName(), "logs", true))
				.createLog(new LogContext() {
					public String getLogName() {
						return "TraceLog";
					}
				});
	}

	private static WorkUnit create(String function) {
		Map data = new HashMap();
		data.put(WorkUnitConstants.PARAMETER_FUNCTION, function);
		data.put(WorkUnitConstants.PARAMETER_REQUESTID, "r1");
		return WorkUnitFactory.create("w1", data);
	}

	private static String readResult(byte[] bytes, final StringBuilder events) throws Exception {
		MessageInputStream in = new MessageInputStream(new ByteArrayInputStream(bytes));
		in.addListener(new com.drabenix.util.event.EventListener() {
			public void notifyChangeEvent(com.drabenix.util.event.EventNotifier notifier, com.drabenix.util.event.Event event) {
				Message message = ((MessageEvent) event).getMessage();
				if (message.getType() == 2)
					events.append(message.getMessage().getMessage()).append(';');
			}
		});
		StringBuilder data = new StringBuilder();
		// Reads until a negative value and appends each byte as a char, which holds for the ASCII
		// "abc" written by run.
		for (int b; (b = in.read()) >= 0;)
			data.append((char) b);
		return data.toString();
	}

	private static byte[] run(WorkUnit workUnit, int priority) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		WorkUnitFactory.bind(workUnit, null, out);
		workUnit.setLogContext(LOG_CONTEXT);
		workUnit.getResponseDocument().addResponseDocument(new ResultSetResponseDocument(workUnit));
		workUnit.getResponseDocument().write("abc".getBytes());
		int before = out.size();
		// Flushing is expected to push bytes to the output stream before close.
		workUnit.getResponseDocument().flush();
		assertTrue(out.size() > before);
		workUnit.addStatus((com.drabenix.error.TLMessageEnabled) new SpatialIndexInfoMessage("note"));
		workUnit.addStatus(priority, new InvalidOperationException("bad"));
		workUnit.close();
		return out.toByteArray();
	}

	@Test
	public void errorsReachTheClientAsAFailedRead() throws Exception {
		StringBuilder events = new StringBuilder();
		try {
			// At priority 2 the error is expected to surface as a TLIOException when the result is
			// read, with "bad" in its cause. The info note still arrives first as an event.
			readResult(run(create("query"), 2), events);
			fail();
		} catch (TLIOException expected) {
			assertTrue(expected.getCause().getMessage().contains("bad"));
		}
		assertEquals("note;", events.toString());
	}

	@Test
	public void theReportingLevelTurnsErrorsIntoInformation() throws Exception {
		WorkUnit workUnit = create("query");
		// With HALT_ON_FATAL_ONLY, the same error is expected to arrive as an event after "note;",
		// and all of "abc" is read.
		workUnit.getFunctionParameters().setQueryOption(
				new QName(WorkUnit.TIG_URI, WorkUnit.ERROR_REPORTING_LEVEL).toString(), WorkUnit.HALT_ON_FATAL_ONLY);
		StringBuilder events = new StringBuilder();
		assertEquals("abc", readResult(run(workUnit, 2), events));
		assertTrue(events.toString(), events.toString().startsWith("note;") && events.toString().contains("bad"));
	}

	@Test
	public void serializesAndNamesItsFunction() throws Exception {
		WorkUnit workUnit = create("start");
		assertEquals("start", workUnit.getFunctionName());
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(workUnit);
		out.close();
		// The round trip through Java serialization must keep the id, the request id and the
		// transaction id.
		WorkUnit read = (WorkUnit) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		assertEquals("w1", read.getId());
		assertEquals("r1", read.getRequestId());
		assertEquals(workUnit.getXid(), read.getXid());
	}

	@Test
	public void transactionIdsAreUniqueAndReadBack() {
		Set ids = new HashSet();
		// Three hundred new ids must all have distinct strings. Parsing a string back must give
		// the same global transaction id.
		for (int i = 0; i < 300; i++)
			assertTrue(ids.add(new UtilXid().toString()));
		UtilXid xid = new UtilXid();
		assertArrayEquals(xid.getGlobalTransactionId(), new UtilXid(xid.toString()).getGlobalTransactionId());
	}

	@Test(expected = NumberFormatException.class)
	public void longsRejectLetters() {
		// Parses the two characters "1a", and the letter must raise NumberFormatException.
		AbstractLong.parseLong("1a".toCharArray(), 0, 2);
	}

	@Test
	public void harnessAndMetaData() throws Exception {
		File request = File.createTempFile("request", ".xml");
		File response = File.createTempFile("response", ".bin");
		WorkUnit workUnit = WorkUnitTestHarness.createWorkUnit(request, response);
		assertEquals("query", workUnit.getFunctionName());
		DocumentMetaData metaData = workUnit.getResponseDocument().getMetaData();
		metaData.setAuthor("me");
		metaData.setNonXML(true);
		assertEquals("me", metaData.getAuthor());
		// isNonXML gives an object that reports whether the value was set to true, not a plain
		// boolean.
		assertTrue(metaData.isNonXML().isSetTrue());
		workUnit.close();
		request.delete();
		response.delete();
	}
}
