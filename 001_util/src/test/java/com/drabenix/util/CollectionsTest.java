/*
 * JUnit 4 tests of the util package's containers, character sequences, number parsers and value
 * holders. Each test builds its own objects and checks results through assertions, and no state is
 * shared between tests. An expected exception is checked by calling fail() right after the call
 * that should throw and catching the exception type with an empty handler.
 */
package com.drabenix.util;

import static org.junit.Assert.*;

import java.util.Arrays;
import org.junit.Test;

public class CollectionsTest {

	/**
	 * get(key, default) must return the default -1 for the missing key 8; the key 1L<<40 does not
	 * fit an int, so it checks that long keys keep their upper bits; the queue is FIFO (1 out
	 * first) and the stack LIFO (2 out first).
	 */
	@Test
	public void primitiveMapsQueuesAndStacks() {
		IntMap intMap = new IntMap();
		intMap.put(7, 70);
		assertEquals(70, intMap.get(7, -1));
		assertEquals(-1, intMap.get(8, -1));
		IntObjectMap objects = new IntObjectMap();
		objects.put(3, "c");
		LongObjectMap longs = new LongObjectMap();
		longs.put(1L << 40, "big");
		LongKeyedHashMap hashed = new LongKeyedHashMap();
		hashed.put(5L, "five");
		assertEquals("c", objects.get(3));
		assertEquals("big", longs.remove(1L << 40));
		assertTrue(hashed.containsKey(5L));
		IntQueue queue = new IntQueue();
		queue.enqueue(1);
		queue.enqueue(2);
		assertEquals(1, queue.dequeue());
		IntStack stack = new IntStack();
		stack.push(1);
		stack.push(2);
		assertEquals(2, stack.pop());
	}

	/**
	 * Adding an int[40] and then one int must give size 41 with the single value at index 40, so
	 * the bulk add appends all 40 zeros.
	 */
	@Test
	public void vectorsGrowToAnySize() {
		IntVector ints = new IntVector();
		ints.add(new int[40]);
		ints.add(9);
		assertEquals(41, ints.getSize());
		assertEquals(9, ints.intAt(40));
		LongVector longs = new LongVector();
		longs.add(new long[40]);
		assertEquals(40, longs.getSize());
	}

	/**
	 * Bit 1000 is set only in large, so intersecting with small must clear it and keep bit 1; the
	 * union must contain bit 4, which small lacks.
	 */
	@Test
	public void bitVectorIntersection() {
		BitVector large = new BitVector();
		large.set(1);
		large.set(1000);
		BitVector small = new BitVector();
		small.set(1);
		large.intersectLocal(small);
		assertTrue(large.test(1));
		assertFalse(large.test(1000));
		assertTrue(small.union(new BitVector(3, 4)).test(4));
	}

	@Test
	public void circularListRemovesAcrossTheWrap() {
		// After two head removals the list is [2], and three adds make [2, 5, 6, 7] in a list
		// created with capacity 4; remove(2) drops "6", leaving [2, 5, 7].
		CircularArrayList list = new CircularArrayList(4);
		list.add("0");
		list.add("1");
		list.add("2");
		list.remove(0);
		list.remove(0);
		list.add("5");
		list.add("6");
		list.add("7");
		list.remove(2);
		assertEquals("[2, 5, 7]", Arrays.asList(list.get(0), list.get(1), list.get(2)).toString());
		try {
			// Removing from an empty list must throw IndexOutOfBoundsException.
			new CircularArrayList(2).remove(0);
			fail();
		} catch (IndexOutOfBoundsException expected) {
		}
	}

	@Test
	public void objectLists() {
		// A list typed to String must reject an Integer with some RuntimeException.
		TypedArrayList typed = new TypedArrayList(String.class);
		typed.add("a");
		try {
			typed.add(Integer.valueOf(1));
			fail();
		} catch (RuntimeException expected) {
		}
		HeadRemoveArrayList head = new HeadRemoveArrayList();
		head.add("x");
		head.add("y");
		// Removing the head returns it and shifts "y" to index 0; a second removal empties the
		// list, so a third must throw.
		assertEquals("x", head.remove(0));
		assertEquals("y", head.get(0));
		head.remove(0);
		try {
			head.remove(0);
			fail();
		} catch (IndexOutOfBoundsException expected) {
		}
		SkipList skip = new SkipList();
		skip.add("b");
		skip.add(0, "a");
		assertEquals("a", skip.get(0));
		skip.add("c");
		skip.add("a");
		skip.removeAll(Arrays.asList("a"));
		assertEquals("[c]", Arrays.asList(skip.toArray()).toString());
		Stack stack = new Stack();
		stack.push("s");
		assertEquals("s", stack.pop());
		assertTrue(new ArraySet(new Object[] { "p", "q" }).contains("q"));
		assertEquals("i", new ArrayIterator(new Object[] { "i" }).next());
	}

	/**
	 * The pool must return the same object for equal text even after 100 further entries have
	 * grown it from capacity 4, and a char[] lookup must find that object too.
	 */
	@Test
	public void stringPoolKeepsOneCopyAfterGrowing() {
		StringPool pool = new StringPool(4, 0.75f);
		String text = "a rather long string that is pooled, long enough for the pool to hash only some of its characters";
		CharArrayReference first = pool.get(new CharString(text));
		for (int i = 0; i < 100; i++)
			pool.get(new CharString("s" + i));
		assertSame(first, pool.get(new CharString(text)));
		assertSame(first, pool.get(text.toCharArray()));
		StringPool small = new StringPool(4, 0.75f);
		small.get(new CharString("a"));
		small.get(new CharString("b"));
		small.get(new CharString("c"));
		CharArrayReference p = small.get(new CharString("p"));
		assertSame(p, small.get(new CharString("p")));
		// "p" is requested twice but stored once, so a, b, c and p give a count of 4.
		assertEquals(4, small.getCount());
		// A pool with initial capacity 0 must still grow to hold all 100 strings.
		StringPool empty = new StringPool(0, 0.75f);
		for (int i = 0; i < 100; i++)
			empty.get(new CharString("s" + i));
		assertEquals(100, empty.getCount());
	}

	@Test
	public void intQueueSaveAllReplaysAfterGrowing() {
		IntQueue drained = new IntQueue(true);
		drained.enqueue(7);
		drained.enqueue(8);
		drained.dequeue();
		drained.dequeue();
		// A drained queue reports -1 from peek rather than throwing.
		assertEquals(-1, drained.peek(1));
		IntQueue queue = new IntQueue(true);
		for (int i = 0; i < 64; i++)
			queue.enqueue(i);
		queue.dequeue();
		// saveAll after one dequeue and 64 enqueues, then the extra enqueue of 64, then reset:
		// replay must start at 1, the first element not yet dequeued when saveAll ran.
		queue.saveAll();
		queue.enqueue(64);
		queue.reset();
		assertEquals(1, queue.dequeue());
		// Without the constructor flag, saveAll must leave normal FIFO order intact, and dequeue
		// on an empty queue returns -1.
		IntQueue started = new IntQueue();
		started.enqueue(1);
		started.enqueue(2);
		started.enqueue(3);
		started.dequeue();
		started.saveAll();
		assertEquals(2, started.dequeue());
		started.enqueue(4);
		assertEquals(3, started.dequeue());
		assertEquals(4, started.dequeue());
		assertEquals(-1, started.dequeue());
	}

	/**
	 * Capacity 0 must not block the first push or add.
	 */
	@Test
	public void zeroCapacitiesGrow() {
		IntStack stack = new IntStack(0);
		stack.push(1);
		assertEquals(1, stack.pop());
		HeadRemoveArrayList list = new HeadRemoveArrayList(0);
		list.add("a");
		list.add("b");
		assertEquals("[a, b]", list.toString());
	}

	@Test
	public void charSequencesAndTrimming() {
		// Offset 2 and length 5 select "  abc" out of "xx  abc", which trimLeading must reduce to
		// "abc".
		CharArrayReference padded = new CharArraySequence("xx  abc".toCharArray(), 2, 5);
		assertEquals("abc", Strings.trimLeading(padded).toString());
		assertEquals("abc", Strings.trim(new CharString(" abc ")).toString());
		UnsyncStringBuffer buffer = new UnsyncStringBuffer();
		buffer.append("ab").append('c').append(1);
		assertEquals("abc1", buffer.toString());
		CharArrayReferenceTokenizer tokens = new CharArrayReferenceTokenizer(new CharString("a b"));
		assertEquals("a", tokens.nextToken().toString());
		// Whitespace runs compare equal ("a b" equals "a\n b"), but different letters do not.
		assertTrue(new NormalizedCompareCharArraySequence("a b").equals((CharSequence) "a\n b"));
		assertFalse(new NormalizedCompareCharArraySequence("a b").equals((CharSequence) "a c"));
		// 'a' is 97 and 'B' is 66, so these negative results show that compareTo here does not
		// order by raw char values.
		assertTrue(new CharArraySequence("a".toCharArray()).compareTo("B") < 0);
		assertTrue(new CharString("a").compareTo("B") < 0);
		assertTrue(buffer.compareTo("ABD") < 0);
	}

	/**
	 * Text between "(:" and ":)" is ignored, nested comments included; an unclosed "(:" hides the
	 * rest of the text; the view "a(" of length 2 ends before ':', so its "(" counts as plain
	 * text.
	 */
	@Test
	public void normalizedCompareSkipsEveryComment() {
		assertTrue(new NormalizedCompareCharArraySequence("a").equals("a(:c:)"));
		assertTrue(new NormalizedCompareCharArraySequence("(:(:a:):)b").equals("b"));
		assertTrue(new NormalizedCompareCharArraySequence("x(:y(").equals("x"));
		assertTrue(new NormalizedCompareCharArraySequence("a(:b:)".toCharArray(), 0, 2).equals("a("));
		NormalizedCompareCharArraySequence moved = new NormalizedCompareCharArraySequence("abcd");
		// Computing the hash before reposition checks that the new view gets the hash of "ab", not
		// the earlier value.
		moved.hashCode();
		moved.reposition(0, 2);
		assertEquals("ab".hashCode(), moved.hashCode());
	}

	@Test
	public void parsingAndFormatting() {
		assertEquals(42, SimpleIntParser.parseInt("42"));
		assertEquals("x=1, y=b", MessageFormat.format("x={0}, y={1}", new Object[] { Integer.valueOf(1), "b" }));
		// A placeholder with null arguments must throw IllegalArgumentException, while text with
		// no placeholder is returned unchanged.
		try {
			MessageFormat.format("x={0}", null);
			fail();
		} catch (IllegalArgumentException expected) {
		}
		assertEquals("plain", MessageFormat.format("plain", null));
		// A '}' without a matching '{' stays literal: "{0}1}" becomes "A1}".
		assertEquals("}0}", MessageFormat.format("}0}", new Object[] { "A" }));
		assertEquals("A1}", MessageFormat.format(new CharString("{0}1}"), new Object[] { "A" }).toString());
		TokenParser parser = new TokenParser();
		parser.register("on", 1);
		parser.register("off", 2);
		// Codes come out in input order: "off" gives 2, then "on" gives 1.
		TokenParser.Iterator codes = (TokenParser.Iterator) parser.parse("off|on", '|');
		assertEquals(2, codes.getNext());
		assertEquals(1, codes.getNext());
	}

	@Test
	public void decimalNumbersInText() {
		assertTrue(BigDecimal.isValid("-15.5e2"));
		assertFalse(BigDecimal.isValid("-15xe2"));
		// 12345678901 exceeds the int range, so longValue must keep all its digits; 1.5 > 1.25
		// shows comparison by value, not by digit count.
		assertEquals(12345678901L, new BigDecimal("12345678901").longValue());
		assertTrue(new BigDecimal("1.5").compareTo(new BigDecimal("1.25")) > 0);
		assertEquals(123, new BigInteger("123").intValue());
		assertTrue(new BigInteger("-9").compareTo(new BigInteger("2")) < 0);
	}

	@Test
	public void decimalZerosScalesAndValidity() {
		assertTrue(new BigDecimal("0").compareTo(new BigDecimal("0.5")) < 0);
		// Negative zero prints as "0".
		assertEquals("0", new BigDecimal("-0e2").toString());
		assertEquals(1, new BigDecimal("1.0000000000").intValue());
		for (String valid : new String[] { "1e+5", "1.5e+55", "1." })
			assertTrue(valid, BigDecimal.isValid(valid));
		// Offset 1 and length 3 select "1e5" from "x1e5".
		assertTrue(BigDecimal.isValid("x1e5", 1, 3));
		// Rejected: no mantissa, two leading signs, two exponent signs, a sign after the dot, and
		// a leading dot.
		for (String invalid : new String[] { "e5", "-+5", "1e--5", "1.-5", ".5" })
			assertFalse(invalid, BigDecimal.isValid(invalid));
		try {
			new BigDecimal("12e+");
			fail();
		} catch (NumberFormatException expected) {
		}
		assertFalse(BigInteger.isValid("-"));
	}

	@Test
	public void versionsAndValueHolders() {
		// Version parts compare as numbers: 10 > 9, and 1.4.2_10 is still below 1.4.3.
		assertTrue(new Version("1.10").compareTo(new Version("1.9")) > 0);
		assertTrue(new Version("1.4.2_10").compareTo(new Version("1.4.3")) < 0);
		// Integer.MAX_VALUE - (-1) wraps to Integer.MIN_VALUE, so a positive result shows the
		// comparison does not rely on subtraction.
		assertTrue(new MutableInteger(Integer.MAX_VALUE).compareTo(new MutableInteger(-1)) > 0);
		assertEquals(new Ternary(true).hashCode(), new Ternary(true).hashCode());
		assertEquals(DataTypes.TLXFLOAT, DataTypes.getTLXIdByName("Float"));
		MutableInteger counter = new MutableInteger(1);
		counter.increment();
		assertEquals(2, counter.getValue());
		assertTrue(new Ternary(true).isSetTrue());
		assertTrue(new Ternary().isNotSet());
		assertTrue(new AuthenticationObject("u", "p").compareCredentials(new AuthenticationObject("u", "p")));
		assertTrue(DataTypes.getIdByName("boolean") != DataTypes.getIdByName("string"));
	}
}
