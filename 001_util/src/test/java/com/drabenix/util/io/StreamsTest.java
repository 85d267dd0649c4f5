/*
 * Exercises the io package's codecs, readers, writers and framed streams, plus queue and byte
 * buffer helpers, mostly by feeding input in pieces that split at awkward points. The text and
 * readAll helpers turn results into strings; the Reader version reads three chars at a time, so
 * multi-call paths run. Decoders and encoders return how much input each call took, end flushes
 * what is still pending, and the hex test sums two fetches to the full output, so each fetch
 * returns only output not fetched before.
 */
package com.drabenix.util.io;

import static org.junit.Assert.*;

import com.drabenix.util.ByteArrayReference;
import com.drabenix.util.ChunkQueue;
import com.drabenix.util.io.text.LineReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import org.junit.Test;

public class StreamsTest {

	private static String text(ByteArrayReference bytes) {
		// ISO-8859-1 maps each byte to one char, so decoded bytes compare as text.
		return new String(bytes.getArray(), bytes.getOffset(), bytes.getLength(), StandardCharsets.ISO_8859_1);
	}

	private static String readAll(Reader reader) throws Exception {
		StringBuilder text = new StringBuilder();
		// A three-char buffer forces many short reads.
		char[] buffer = new char[3];
		for (int n; (n = reader.read(buffer, 0, buffer.length)) >= 0;)
			text.append(buffer, 0, n);
		return text.toString();
	}

	private static String readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Reads one byte per call to exercise the single-byte read.
		for (int b; (b = in.read()) >= 0;)
			out.write(b);
		return out.toString("ISO-8859-1");
	}

	@Test
	public void hexInChunks() throws Exception {
		HexEncoder encoder = new HexEncoder();
		// Two bytes encode as four hex digits, 0FA0; the case is normalised before comparing.
		encoder.encode(new byte[] { 0x0f, (byte) 0xa0 }, 0, 2);
		encoder.end();
		String hex = encoder.getEncodedBytes().toString();
		assertEquals("0FA0", hex.toUpperCase());
		HexDecoder decoder = new HexDecoder();
		// "0FA" holds one full pair plus a lone A, which must wait until the next call supplies
		// its 0.
		decoder.decode(hex.toCharArray(), 0, 3);
		decoder.decode(hex.toCharArray(), 3, 1);
		decoder.end();
		ByteArrayReference bytes = decoder.getEncodedCharacters();
		assertEquals(2, bytes.getLength());
		assertEquals((byte) 0xa0, bytes.getArray()[bytes.getOffset() + 1]);
		// 1024 "00" pairs plus "AB" is 2050 chars, or 1025 bytes.
		char[] full = ("00".repeat(1024) + "AB").toCharArray();
		// 2049 chars end on the lone A of the final pair, and all of them are taken.
		assertEquals(2049, decoder.decode(full, 0, 2049));
		// The next char is refused, returning 0, until output is fetched; after the fetch the same
		// char is accepted.
		assertEquals(0, decoder.decode(full, 2049, 1));
		int length = decoder.getEncodedCharacters().getLength();
		assertEquals(1, decoder.decode(full, 2049, 1));
		decoder.end();
		bytes = decoder.getEncodedCharacters();
		// The two fetches add up to 1025 bytes, and the last one is 0xAB.
		assertEquals(1025, length + bytes.getLength());
		assertEquals((byte) 0xab, bytes.getArray()[bytes.getOffset() + bytes.getLength() - 1]);
	}

	@Test
	public void base64TextSplitAcrossCalls() {
		Base64Decoder decoder = new Base64Decoder();
		char[] chars = "TWFuTWFu".toCharArray();
		// Every four chars give three bytes; stopping at 6 splits the second quad, and both calls
		// still take all their input.
		assertEquals(6, decoder.decode(chars, 0, 6));
		assertEquals(2, decoder.decode(chars, 6, 2));
		decoder.end();
		assertEquals("ManMan", text(decoder.getEncodedCharacters()));
		// Seventy-six chars, a CRLF, then one more quad, fed in 5-char pieces so both the line
		// break and the quads split across calls.
		String lines = "TWFu".repeat(19) + "\r\n" + "TWFu";
		StringBuilder decoded = new StringBuilder();
		for (int i = 0; i < lines.length(); i += 5) {
			char[] piece = lines.substring(i, Math.min(i + 5, lines.length())).toCharArray();
			assertEquals(piece.length, decoder.decode(piece, 0, piece.length));
			decoded.append(text(decoder.getEncodedCharacters()));
		}
		decoder.end();
		assertEquals("Man".repeat(20), decoded.toString());
	}

	@Test
	public void base64OfAStream() throws Exception {
		// trim allows for whitespace around the encoded text.
		assertEquals("TWFu", readAll(new Base64InputStream(new ByteArrayInputStream("Man".getBytes()))).trim());
	}

	@Test
	public void charsetDecodingDropsTheMarkAndKeepsSplitCharacters() throws Exception {
		CharSetEncoder encoder = new CharSetEncoder("UTF-8");
		// Seven bytes: the three-byte mark, 'a', é as two bytes, then 'b'; the first call ends
		// after byte 5, in the middle of é.
		byte[] bytes = "\uFEFFa\u00e9b".getBytes(StandardCharsets.UTF_8);
		encoder.encode(bytes, 0, 5);
		encoder.encode(bytes, 5, bytes.length - 5);
		encoder.end();
		assertEquals("a\u00e9b", encoder.getEncodedBytes().toString());
		// Reusing the encoder after end must drop the mark again.
		encoder.encode(bytes, 0, bytes.length);
		encoder.end();
		assertEquals("a\u00e9b", encoder.getEncodedBytes().toString());
	}

	@Test
	public void framedResultStream() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		MessageOutputStream out = new MessageOutputStream(bytes);
		java.util.Map meta = new java.util.HashMap();
		meta.put("content-type", "xml");
		// Metadata is set before any data, and the reader reports it as a type 1 message.
		out.setMetaData(meta);
		out.write('a');
		out.write(new Message(2, new com.drabenix.util.exception.SpatialIndexInfoMessage("note")));
		out.write('b');
		out.close();
		final StringBuilder events = new StringBuilder();
		MessageInputStream in = new MessageInputStream(new ByteArrayInputStream(bytes.toByteArray()));
		in.addListener(new com.drabenix.util.event.EventListener() {
			public void notifyChangeEvent(com.drabenix.util.event.EventNotifier notifier, com.drabenix.util.event.Event event) {
				Message message = ((MessageEvent) event).getMessage();
				// Records the type, then the content-type for metadata or the message text
				// otherwise.
				events.append(message.getType()).append(message.getMetaData() != null ? message.getMetaData().get("content-type") : message.getMessage().getMessage()).append(';');
			}
		});
		assertEquals("ab", readAll(in));
		assertEquals("1xml;2note;", events.toString());
		MessageInputStream metaFirst = new MessageInputStream(new ByteArrayInputStream(bytes.toByteArray()));
		// Reading the metadata first must still leave 'a' as the first data byte.
		metaFirst.updateMetaData();
		assertEquals('a', metaFirst.read());
	}

	@Test
	public void monitorFilesOfABareName() throws Exception {
		String name = "mon-" + System.nanoTime() + ".bin";
		// With a bare name and the flag set, each stream writes a file in the working directory
		// whose name ends in "-" plus that name; the test finds both and deletes them.
		MonitorInputStream in = new MonitorInputStream(name, new ByteArrayInputStream("x".getBytes()), true);
		assertEquals("x", readAll(in));
		in.close();
		MonitorOutputStream out = new MonitorOutputStream(name, new ByteArrayOutputStream(), true);
		out.write('y');
		out.close();
		java.io.File[] files = new java.io.File(".").listFiles((folder, file) -> file.endsWith("-" + name));
		assertEquals(2, files.length);
		for (java.io.File file : files)
			assertTrue(file.delete());
	}

	@Test(expected = com.drabenix.error.TLIOException.class)
	public void anErrorMessageFailsTheRead() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		MessageOutputStream out = new MessageOutputStream(bytes);
		out.write('a');
		// A type 3 message makes the read throw TLIOException.
		out.write(new Message(3, new com.drabenix.util.exception.SpatialIndexInfoMessage("failed")));
		out.close();
		readAll(new MessageInputStream(new ByteArrayInputStream(bytes.toByteArray())));
	}

	@Test
	public void multiplexedStreamsWithAnEmptyFirstOne() throws Exception {
		InputStream mux = new MultiplexingInputStream(new InputStream[] {
				new ByteArrayInputStream(new byte[0]), new ByteArrayInputStream("cd".getBytes()) });
		DemultiplexingInputStream demux = new DemultiplexingInputStream(mux);
		// The first readAll ends at the empty first sub-stream, and the second returns "cd".
		assertEquals("", readAll(demux));
		assertEquals("cd", readAll(demux));
		DemultiplexingInputStream arrays = new DemultiplexingInputStream(new MultiplexingInputStream(new InputStream[] {
				new ByteArrayInputStream(new byte[0]), new ByteArrayInputStream("x".getBytes()) }));
		// An array read on an empty first sub-stream reports -1 for that sub-stream.
		assertEquals(-1, arrays.read(new byte[4], 0, 4));
		CompositeReader empty = new CompositeReader(new Reader[] { new StringReader("") });
		// A composite of empty readers returns -1, not 0.
		assertEquals(-1, empty.read(new char[4]));
	}

	@Test
	public void indexedStreams() throws Exception {
		IndexedInputStream in = new IndexedInputStream(new IndexingInputStream(new InputStream[] {
				new ByteArrayInputStream("ab".getBytes()), new ByteArrayInputStream("c".getBytes()) }));
		assertEquals(2, in.getStreamCount());
		assertEquals("ab", readAll(in));
		assertEquals("c", readAll(in));
		IndexedInputStream arrays = new IndexedInputStream(new IndexingInputStream(new InputStream[] {
				new ByteArrayInputStream("a".getBytes()), new ByteArrayInputStream("b".getBytes()) }));
		byte[] buffer = new byte[4];
		// One byte, then -1 at the end of the first stream, then the second stream's byte.
		assertEquals(1, arrays.read(buffer));
		assertEquals(-1, arrays.read(buffer));
		assertEquals(1, arrays.read(buffer));
		assertEquals('b', buffer[0]);
	}

	@Test
	public void ucs4ReadersStopAtTheEnd() throws Exception {
		byte[] be = { 0, 0, 0, 'h', 0, 0, 0, 'i' };
		assertEquals("hi", readAll(new UCS4BEReader(new ByteArrayInputStream(be))));
		byte[] le = { 'h', 0, 0, 0, 'i', 0, 0, 0 };
		assertEquals("hi", readAll(new UCS4LEReader(new ByteArrayInputStream(le))));
		// Returns at most three bytes per read, so every four-byte unit splits across reads.
		InputStream threeBytesARead = new java.io.FilterInputStream(new ByteArrayInputStream("ABC\u00e9".getBytes("UTF-32BE"))) {
			public int read(byte[] bytes, int offset, int length) throws java.io.IOException {
				return super.read(bytes, offset, Math.min(length, 3));
			}
		};
		assertEquals("ABC\u00e9", readAll(new UCS4BEReader(threeBytesARead)));
		// Bytes 00 01 F6 00 are U+1F600, which is read as the surrogates D83D and DE00; a
		// zero-length read returns 0 first.
		UCS4BEReader smiley = new UCS4BEReader(new ByteArrayInputStream(new byte[] { 0, 1, (byte) 0xf6, 0 }));
		assertEquals(0, smiley.read(new char[1], 0, 0));
		assertEquals(0xD83D, smiley.read());
		assertEquals(0xDE00, smiley.read());
		assertEquals(-1, smiley.read());
	}

	@Test
	public void writers() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		OutputStreamWriter writer = new OutputStreamWriter(bytes, "UTF-8");
		// The surrogate pair is split across two writes and must still encode as one character.
		writer.write("\u00e9\ud83d");
		writer.write("\ude00!");
		writer.close();
		assertEquals("\u00e9\ud83d\ude00!", bytes.toString("UTF-8"));
		StringWriter target = new StringWriter();
		// With a buffer of four, "zzz" overflows it after "xy"; the flush must give all five chars
		// in order.
		BufferedWriter buffered = new BufferedWriter(target, 4);
		buffered.write("xy");
		buffered.write("zzz");
		buffered.flush();
		assertEquals("xyzzz", target.toString());
	}

	@Test
	public void compositeReaderGoesOnAfterShortReads() throws Exception {
		// The inner reader gives at most two chars per call; the composite keeps reading to fill
		// four, then spans both readers to give "efg".
		Reader twoAtATime = new java.io.FilterReader(new StringReader("abcde")) {
			public int read(char[] buffer, int offset, int length) throws java.io.IOException {
				return super.read(buffer, offset, Math.min(length, 2));
			}
		};
		CompositeReader reader = new CompositeReader(twoAtATime, new StringReader("fg"));
		char[] buffer = new char[4];
		assertEquals(4, reader.read(buffer));
		assertEquals("abcd", new String(buffer));
		assertEquals(3, reader.read(buffer));
		assertEquals("efg", new String(buffer, 0, 3));
		assertEquals(-1, reader.read(buffer, 0, 4));
		Reader oneAtATime = new java.io.FilterReader(new StringReader("abcd")) {
			// The inner skip moves at most one char per call, yet skip(2) must still remove "ab".
			public long skip(long n) throws java.io.IOException {
				return super.skip(Math.min(n, 1));
			}
		};
		CompositeReader skipping = new CompositeReader(oneAtATime, new StringReader("XY"));
		assertEquals(2, skipping.skip(2));
		assertEquals("cdXY", readAll(skipping));
	}

	@Test
	public void longLinesAreWhole() throws Exception {
		StringBuilder line = new StringBuilder();
		for (int i = 0; i < 10000; i++)
			line.append((char) ('a' + i % 26));
		// A 10,000-char line must come back whole from a single readLine.
		LineReader reader = new LineReader(new StringReader(line + "\nnext\n"));
		assertEquals(line.toString(), reader.readLine().toString());
		assertEquals("next", reader.readLine().toString());
	}

	@Test
	public void chunkQueueAcrossBuffers() {
		ChunkQueue queue = new ChunkQueue();
		// 2100 entries; after 1100 are removed, the iterator and peek(0) must both start at 1100.
		for (int i = 0; i < 2100; i++)
			queue.enqueue(Integer.valueOf(i));
		for (int i = 0; i < 1100; i++)
			assertEquals(Integer.valueOf(i), queue.dequeue());
		Iterator values = queue.iterator();
		assertEquals(Integer.valueOf(1100), values.next());
		assertEquals(Integer.valueOf(1100), queue.peek(0));
		ChunkQueue wrapped = new ChunkQueue();
		int in = 0, out = 0;
		// Adding 8192, removing 2049 and then adding more must keep the order, with the last index
		// holding the newest value.
		for (; in < 8192; in++)
			wrapped.enqueue(Integer.valueOf(in));
		for (; out < 2049; out++)
			wrapped.dequeue();
		for (; in < 8192 + 1000; in++)
			wrapped.enqueue(Integer.valueOf(in));
		assertEquals(Integer.valueOf(in - 1), wrapped.peek(wrapped.getSize() - 1));
		for (; in < 8192 + 3000; in++)
			wrapped.enqueue(Integer.valueOf(in));
		for (Iterator all = wrapped.iterator(); all.hasNext(); out++)
			assertEquals(Integer.valueOf(out), all.next());
		// Dequeues everything from 2049 on, in order.
		for (out = 2049; out < in; out++)
			assertEquals(Integer.valueOf(out), wrapped.dequeue());
		ChunkQueue undone = new ChunkQueue();
		for (int i = 0; i < 1025; i++)
			undone.enqueue(Integer.valueOf(i));
		// Two undos drop 1024 and 1023, so "x" lands at index 1023.
		undone.undo();
		undone.undo();
		undone.enqueue("x");
		assertEquals("x", undone.peek(1023));
	}

	@Test
	public void byteBuffersAndViews() throws Exception {
		// Starts with room for two bytes; the appends must grow it.
		com.drabenix.util.UnsyncByteBuffer buffer = new com.drabenix.util.UnsyncByteBuffer(2);
		buffer.append((byte) 'a').append("bcd".getBytes());
		assertEquals("abcd", buffer.toString("ISO-8859-1"));
		// The sub-sequence runs from index 1 up to, but not including, 3.
		assertEquals("bc", text(buffer.getSubSequence(1, 3)));
		// The arguments are offset 2 and length 2 into "abcd".
		assertEquals("cd", text(new com.drabenix.util.ByteArraySequence("abcd".getBytes(), 2, 2)));
	}

	@Test
	public void streamUtilitiesAndTheRollingWriter() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		assertEquals(5, StreamHelper.copy(new ByteArrayInputStream("hello".getBytes()), out));
		assertEquals("hello", out.toString());
		java.io.File log = java.io.File.createTempFile("rolling", ".log");
		// A limit of 10 with append on; the ten digits fill the file, so "abc" rolls them into
		// ".1" and starts the file afresh.
		RollingFilePrintWriter writer = new RollingFilePrintWriter(log.getPath(), true, 10);
		writer.print("0123456789");
		writer.print("abc");
		writer.close();
		java.io.File rolled = new java.io.File(log.getPath() + ".1");
		assertEquals("0123456789", new String(java.nio.file.Files.readAllBytes(rolled.toPath())));
		assertEquals("abc", new String(java.nio.file.Files.readAllBytes(log.toPath())));
		rolled.delete();
		log.delete();
	}
}
