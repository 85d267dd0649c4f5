/*
 * Exercises several small utility types through assertions: ISO 8601 dates parsed from text and
 * formatted back, durations, UUIDs built from text or from random, time-based and name-based
 * generators, event listener dispatch, integer/byte conversion and a SQL document id. Only the
 * first test changes global state, the JVM default time zone, and it restores that zone in a
 * finally block.
 */
package com.drabenix.util;

import static org.junit.Assert.*;

import com.drabenix.util.event.DefaultEventNotifier;
import com.drabenix.util.event.Event;
import com.drabenix.util.event.EventListener;
import com.drabenix.util.event.EventNotifier;
import com.drabenix.util.jni.NativeInteger;
import com.drabenix.util.sql.SQLDocumentIDGenerator;
import com.drabenix.util.uuid.UUID;
import java.util.Calendar;
import java.util.TimeZone;
import org.junit.Test;

public class MoreTypesTest {

	@Test
	public void isoDatesAndTheirZones() throws Exception {
		// Saves the default zone so the finally block can put it back; otherwise later tests in
		// the same JVM would run in New York time.
		TimeZone old = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
		try {
			// An offset of -05:00 puts 09:05 local at 14:05 UTC, which the next assertion compares
			// as epoch milliseconds.
			Calendar calendar = ISODateParser.getInstance().parse("2004-07-07T09:05:00-05:00");
			assertEquals(Long.valueOf(java.time.Instant.parse("2004-07-07T14:05:00Z").toEpochMilli()),
					Long.valueOf(calendar.getTimeInMillis()));
			// The text must start with 09:05, the time as parsed, not 10:05, which is what New
			// York daylight time in July would give for 14:05 UTC.
			assertTrue(ISODateParser.getInstance().parse(calendar).startsWith("2004-07-07T09:05:00"));
			Calendar summer = Calendar.getInstance();
			// clear() zeroes seconds and milliseconds, so the expected text ends in .000.
			summer.clear();
			summer.set(2004, Calendar.JULY, 1, 12, 0);
			// The calendar carries the default zone, and New York in July is on daylight time,
			// hence -04:00.
			assertEquals("2004-07-01T12:00:00.000-04:00", ISODateParser.getInstance().parse(summer));
		} finally {
			TimeZone.setDefault(old);
		}
	}

	@Test
	public void isoDatesWithoutADayAndDurations() throws Exception {
		// The input has a year and month but no day; the formatted result shows the day as 01.
		Calendar month = ISODateParser.getInstance().parse("2004-03T10:00Z");
		assertEquals("2004-03-01T10:00:00.000Z", ISODateParser.getInstance().parse(month));
		// P1D is one day: 24 * 60 * 60 * 1000 = 86400000 ms.
		assertEquals(86400000L, ISODateParser.getInstance().parse("P1D").getTimeInMillis());
	}

	@Test
	public void uuidsFromTextAndGenerators() {
		String text = "0123abcd-ef45-6789-abcd-ef0123456789";
		assertTrue(UUID.validate(text));
		assertEquals(text, UUID.create(text).toString());
		// High 1 fills the first sixteen hex digits and low 2 fills the last sixteen.
		assertEquals("00000000-0000-0001-0000-000000000002", new UUID(1, 2).toString());
		UUID random = UUID.createRandom().update(null, true);
		assertTrue(UUID.validate(random.toString()));
		assertFalse(random.toString().equals(UUID.createRandom().update(null, true).toString()));
		assertTrue(UUID.validate(UUID.createTimeBased().update(null, true).toString()));
		UUID named = UUID.createMD5Based().update("name", true);
		assertEquals(named.toString(), UUID.createMD5Based().update("name", true).toString());
		assertTrue(UUID.validate(UUID.createSHA1Based().update("name", true).toString()));
		UUID hashed = UUID.createMD5Based();
		StringBuilder changing = new StringBuilder("name");
		// The second update on the same generator must hash the builder's current content,
		// "namex", and match a fresh generator given that string.
		hashed.update(changing, true);
		changing.append('x');
		assertEquals(UUID.createMD5Based().update("namex", true).toString(), hashed.update(changing, true).toString());
	}

	@Test
	public void generatedUuidsKeepEveryBit() {
		java.util.Set seen = new java.util.HashSet();
		for (int i = 0; i < 5000; i++) {
			UUID uuid = UUID.createTimeBased().update(null, true);
			assertTrue(seen.add(uuid.toString()));
			// The top two bits of the low half must be binary 10, so shifting right by 62 gives 2.
			assertEquals(2L, uuid.getLow() >>> 62);
			assertTrue(uuid.getHigh() > 0);
		}
		long randomLowBits = 0;
		for (int i = 0; i < 8; i++) {
			// ORs the low byte of eight random high halves; a nonzero result shows random bits
			// reach that byte.
			randomLowBits |= UUID.createRandom().update(null, true).getHigh() & 0xFF;
		}
		assertTrue(randomLowBits != 0);
	}

	@Test
	public void eventsBytesAndDocumentIds() {
		// A one-element array lets the anonymous listener raise a count from inside the class.
		final int[] heard = new int[1];
		DefaultEventNotifier notifier = new DefaultEventNotifier();
		notifier.addEventListener(new EventListener() {
			public void notifyChangeEvent(EventNotifier source, Event event) {
				heard[0]++;
			}
		});
		notifier.notifyEventListeners(com.drabenix.util.workunit.WorkUnitEvent.createErrorEvent());
		assertEquals(1, heard[0]);
		byte[] bytes = NativeInteger.intToByte(0x01020304);
		assertEquals(0x01020304, NativeInteger.byteToInt(bytes));
		SQLDocumentIDGenerator ids = new SQLDocumentIDGenerator();
		ids.addColumnValuePair("id", "7");
		assertTrue(ids.generateDocumentIdAsString().contains("7"));
	}
}
