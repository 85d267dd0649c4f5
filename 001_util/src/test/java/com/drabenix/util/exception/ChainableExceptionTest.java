/*
 * Checks the exception types and message lookup. Messages are built from a code and arguments, and
 * codes known to the bundle give their text. The tests also walk the cause chain, copy a parent's
 * code and arguments, print the chain to stderr, and look up messages with defaults. Two tests
 * replace global state, System.err and the default locale, and restore it in finally blocks.
 */
package com.drabenix.util.exception;

import static org.junit.Assert.*;

import com.drabenix.util.i18n.ResourceManagerAlgorithms;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Iterator;
import org.junit.Test;

public class ChainableExceptionTest {

	@Test
	public void codeAndMessageFormattedWithArguments() {
		ChainableException e = new ChainableException("E12", "size {0}", new Object[] { Integer.valueOf(5) });
		assertEquals("E12", e.getCode());
		// The message format is "[code] - text", with {0} replaced by 5.
		assertEquals("[E12] - size 5", e.getMessage());
		assertTrue(new InvalidOperationException("boom").getMessage().contains("boom"));
	}

	@Test
	public void plainMessageKeepsBracesAndQuotes() {
		ChainableException e = new ChainableException("can't parse {x");
		// With no arguments the text is not formatted, so the brace and apostrophe survive, and a
		// missing code prints as null.
		assertEquals("[null] - can't parse {x", e.getMessage());
		assertTrue(e.toString().endsWith("can't parse {x"));
	}

	@Test
	public void codeFromTheBundleGivesItsMessage() {
		ChainableException e = new ChainableException("ignored");
		// A code known to the bundle replaces the constructor text with the bundle's message.
		e.setCode("10000");
		assertEquals("Cannot get resource because the pool has been terminated.", e.getMessage());
	}

	@Test
	public void iteratorWalksTheCauseChain() {
		IllegalStateException root = new IllegalStateException("root");
		ChainableException middle = new ChainableException("middle", root);
		ApplicationException top = new ApplicationException("top", middle);
		Iterator it = top.iterator();
		// The iterator yields the exception itself first, then each cause, ending with the plain
		// root.
		assertSame(top, it.next());
		assertSame(middle, it.next());
		assertSame(root, it.next());
		assertFalse(it.hasNext());
		assertSame(middle, top.getParent());
	}

	@Test
	public void applicationExceptionCopiesCodeAndArguments() {
		ChainableException parent = new ChainableException("E7", "{0} and {1}", new Object[] { "a", "b" });
		// The parent's code and arguments are copied, so {0} in the new text becomes "a".
		ApplicationException e = new ApplicationException("other {0}", parent);
		assertEquals("E7", e.getCode());
		assertArrayEquals(new Object[] { "a", "b" }, e.getArgs());
		assertEquals("[E7] - other a", e.getMessage());
	}

	@Test
	public void printsEveryMessageOfTheChain() {
		PrintStream old = System.err;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setErr(new PrintStream(out, true));
		try {
			ExceptionAlgorithms.printExceptionMessages(
					new ChainableException("outer", new AssertionError("inner")));
		} finally {
			System.setErr(old);
		}
		String text = out.toString();
		// Both messages are printed, outer before inner.
		assertTrue(text, text.indexOf("outer") >= 0 && text.indexOf("inner") > text.indexOf("outer"));
	}

	@Test
	public void bundlesOfTheDefaultLocaleEnglishUS() {
		java.util.Locale old = java.util.Locale.getDefault();
		// With a German default, the lookup must still resolve the US English bundle, whose
		// greeting is "us".
		java.util.Locale.setDefault(java.util.Locale.GERMANY);
		try {
			com.drabenix.util.i18n.ResourceManager manager = com.drabenix.util.i18n.ResourceManager.getResourceManager();
			assertEquals("us", manager.getBundle(manager.loadBundle("other")).getString("greeting"));
		} finally {
			java.util.Locale.setDefault(old);
		}
	}

	@Test
	public void messageLookUpByCode() {
		assertEquals("Could not create a pool resource.", ResourceManagerAlgorithms.getMessage("10001", null));
		// An unknown code yields the code in brackets, a third argument replaces that result, and
		// a null code gives an empty string.
		assertEquals("[nosuch]", ResourceManagerAlgorithms.getMessage("nosuch", null));
		assertEquals("fallback", ResourceManagerAlgorithms.getMessage("nosuch", null, "fallback"));
		assertEquals("", ResourceManagerAlgorithms.getMessage(null, null));
	}
}
