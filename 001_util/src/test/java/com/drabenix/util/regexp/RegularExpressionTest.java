/*
 * Tests the regular expression engine for XML Schema style patterns: compiling with flags,
 * matching whole texts and ranges, and searching with a RegularMatchState. It also checks error
 * messages that mark where compiling stopped, the registry of compiled expressions, replacement
 * patterns and the reader of Unicode data lines. The compile helper wraps the pattern in a
 * CharString and compiles it with the given flags, and matches compiles with no flags and tests
 * the whole text.
 */
package com.drabenix.util.regexp;

import static org.junit.Assert.*;

import com.drabenix.util.CharArrayReference;
import com.drabenix.util.CharString;
import com.drabenix.util.regexp.compile.CompileException;
import com.drabenix.util.regexp.unicode.UnicodeDatabase;
import com.drabenix.util.regexp.unicode.UnicodeDatabaseListener;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

public class RegularExpressionTest {

	private static RegularExpression compile(String pattern, int flags) throws CompileException {
		RegularExpression expression = new RegularExpression(new CharString(pattern));
		expression.compile(flags);
		return expression;
	}

	private static boolean matches(String pattern, String text) throws CompileException {
		// match tests the whole text, not a part of it; for example, "a{2}" fails on "a".
		return compile(pattern, 0).match(text);
	}

	@Test
	public void compilesTheSchemaSyntaxAndFlags() throws Exception {
		// \p{Lu} is an upper case letter, IsBasicLatin a Unicode block and \P{Lu} the complement
		// of Lu; \i and \c are the XML Schema name start and name character escapes.
		assertTrue(matches("\\p{Lu}\\p{IsBasicLatin}\\P{Lu}", "Abc"));
		assertTrue(matches("\\i\\c*\\s\\d{2,3}", "x-1 42"));
		assertTrue(matches("[a-c]+(x|y)?", "abcy"));
		assertTrue(compile("ab.c", RegularExpression.DOT_ALL_MODE).match("ab\nc"));
		assertTrue(compile("ABC", RegularExpression.CASE_INSENSITIVE_MODE).match("abc"));
		assertTrue(compile("a b", RegularExpression.IGNORE_WHITESPACE).match("ab"));
		assertFalse(matches("a{2}", "a"));
	}

	@Test
	public void badPatternMarksThePlace() {
		try {
			compile("a)", 0);
			fail();
		} catch (CompileException e) {
			// The expected message quotes the text before the fault and wraps the character where
			// compiling stopped in <<< >>>.
			assertEquals("Unmatched right parenthesis: a<<< ) >>>.", e.getMessage());
		}
	}

	@Test
	public void unterminatedGroupOrReferenceIsReportedWithinTheText() {
		try {
			compile("[ab", 0);
			fail();
		} catch (CompileException e) {
			// For an unclosed bracket or reference, the mark is expected on the last character,
			// still inside the text, not past its end.
			assertEquals("Unbalanced expression: [a<<< b >>>.", e.getMessage());
		}
		try {
			compile("[&#65", 0);
			fail();
		} catch (CompileException e) {
			assertEquals("Invalid character reference: [&#6<<< 5 >>>.", e.getMessage());
		}
	}

	@Test
	public void alternativesHoldWholeSequences() throws Exception {
		assertTrue(matches("ab|cd", "cd"));
		assertFalse(matches("ab|cd", "c"));
		assertTrue(matches("(ab|cd){2}", "abcd"));
	}

	@Test
	public void acceptingPrefixGivesWayToBacktracking() throws Exception {
		// Here ".*" first takes all of "baba", so it must give back the final "a" for the match to
		// succeed.
		assertTrue(matches(".*a", "baba"));
		assertTrue(matches("[0-9]*1", "1231"));
		assertTrue(matches("\\w+\\d", "ab1"));
	}

	@Test
	public void endAnchorConsumesNothing() throws Exception {
		// Every anchor test here sets EXTENDED_MODE along with any other flags.
		assertFalse(compile("a$", RegularExpression.EXTENDED_MODE).match("ab"));
		assertTrue(compile("a$", RegularExpression.EXTENDED_MODE).match("a"));
		assertTrue(compile("^$", RegularExpression.EXTENDED_MODE).match(""));
		// On the empty text, a? matches nothing and $ holds at the end, so the group's first
		// branch suffices.
		assertTrue(compile("(a?|^b)$", RegularExpression.EXTENDED_MODE).match(""));
	}

	@Test
	public void aStartAnchorInAnAlternativeConsumesNothing() throws Exception {
		assertTrue(compile("(a|^x)c", RegularExpression.EXTENDED_MODE).match("ac"));
	}

	@Test
	public void repeatedGroupsHaveRoomForEveryCopy() throws Exception {
		// "(ab){2,}" needs three copies for "ababab", and "(a|b){3,}" needs four for "abab", both
		// beyond the minimum.
		assertTrue(matches("(ab){2,}", "ababab"));
		assertTrue(matches("(a|b){3,}", "abab"));
		assertTrue(matches("a{0}", ""));
		// One copy of the group takes "a" and the other matches empty.
		assertTrue(matches("(a?){2}", "a"));
		assertTrue(matches("(a|b?){2}", "a"));
	}

	@Test
	public void adjacentClassesStayApartUnlessTheSameSet() throws Exception {
		assertTrue(matches("[^0-9][0-9]", "a1"));
		// "[A-Za-z]+" would cover the final [A-Z] too, but "abc" has no capital, so the classes
		// must stay separate atoms.
		assertFalse(matches("[A-Za-z]+[A-Z]", "abc"));
	}

	@Test
	public void quantifiedGroupKeepsItsAtomsQuantifier() throws Exception {
		assertTrue(matches("(\\d{3})?", "123"));
	}

	@Test
	public void zeroRepetitionsMatchOnlyTheEmptyString() throws Exception {
		// {0} lets the atom match only the empty string, so "ab{0}c" matches "ac" and not "abc".
		assertFalse(matches("ab{0}c", "abc"));
		assertFalse(matches(".{0}", "b"));
		assertFalse(matches("(ab){0}c", "abc"));
		assertTrue(matches("(ab){0}c", "c"));
		assertFalse(matches("(a|b){0}", "a"));
	}

	@Test
	public void emptyBranchMatchesTheEmptyString() throws Exception {
		assertTrue(matches("a|", ""));
	}

	@Test
	public void searchKeepsTheLongestAcceptedPrefix() throws Exception {
		RegularMatchState state = new RegularMatchState();
		// In "v3.x", [0-9]+ takes "3" at index 1. The optional group needs a digit after ".", and
		// "x" is not one, so the match is start 1 and end 2, with the end exclusive.
		assertTrue(compile("[0-9]+(\\.[0-9]+)?", 0).matchSubString(state, "v3.x"));
		assertEquals(1, state.getStartIndex());
		assertEquals(2, state.getEndIndex());
		// From index 0, b* takes "bb", but [^a] then fails on "a". Giving back one b lets [^a]
		// take the second "b", so the end is 2.
		assertTrue(compile("b*[^a]", 0).matchSubString(state, "bbacx"));
		assertEquals(2, state.getEndIndex());
	}

	@Test
	public void multiLineEndAnchorLeavesTheNewline() throws Exception {
		assertTrue(compile("a$\nb", RegularExpression.MULTI_LINE_MODE | RegularExpression.EXTENDED_MODE).match("a\nb"));
		RegularMatchState state = new RegularMatchState();
		// In "ba\nb", only the "b" at index 3 is a non-a character directly before a line end, so
		// the search starts at 3.
		assertTrue(compile("[^a]$", RegularExpression.MULTI_LINE_MODE | RegularExpression.EXTENDED_MODE).matchSubString(state, "ba\nb"));
		assertEquals(3, state.getStartIndex());
	}

	@Test
	public void otherPunctuationIsACategory() throws Exception {
		assertTrue(matches("\\p{Po}", "!"));
		assertTrue(matches("\\p{P}", "!"));
		assertFalse(matches("\\w", "!"));
	}

	@Test
	public void matchesARange() throws Exception {
		// The range "abcd" from 1 to 3 is "bc", while 1 to 4 is "bcd", which has an extra
		// character.
		assertTrue(compile("bc", 0).match("abcd", 1, 3));
		assertFalse(compile("bc", 0).match("abcd", 1, 4));
	}

	@Test
	public void searchGivesTheFirstHit() throws Exception {
		RegularMatchState state = new RegularMatchState();
		assertTrue(compile("a+", 0).matchSubString(state, "baaa"));
		assertEquals(1, state.getStartIndex());
		// The search starts at the first "a", index 1, and the greedy + runs to the end, index 4.
		assertEquals(4, state.getEndIndex());
		assertFalse(compile("z", 0).matchSubString("baaa"));
	}

	@Test
	public void registryKeepsCompiledExpressions() throws Exception {
		RegularExpressionRegistry registry = new RegularExpressionRegistry();
		RegularExpression expression = compile("a+", 0);
		registry.register(expression, new CharString("a+"), false);
		assertSame(expression, registry.retrieve(new CharString("a+")));
		assertNull(registry.retrieve(new CharString("b")));
		StringBuffer longPattern = new StringBuffer();
		// Sixty-one copies of "a?" give a 122-character pattern, which must still be stored and
		// found under its text.
		for (int i = 0; i < 61; i++) {
			longPattern.append("a?");
		}
		RegularExpression longExpression = compile(longPattern.toString(), 0);
		registry.register(longExpression, new CharString(longPattern.toString()), false);
		assertSame(longExpression, registry.retrieve(new CharString(longPattern.toString())));
	}

	@Test
	public void registryEvictsOnlyDynamicEntries() throws Exception {
		RegularExpressionRegistry registry = new RegularExpressionRegistry();
		RegularExpression expression = compile("a", 0);
		for (int i = 0; i < 10; i++) {
			// Registers d0 to d9 as dynamic and retrieves each one except d4. Then d4 is
			// registered again as not dynamic, and adding e is expected to leave d4 in place.
			registry.register(expression, new CharString("d" + i), true);
			if (i != 4)
				registry.retrieve(new CharString("d" + i));
		}
		registry.register(expression, new CharString("d4"), false);
		registry.register(expression, new CharString("e"), true);
		assertSame(expression, registry.retrieve(new CharString("d4")));
	}

	@Test
	public void caseInsensitiveFoldsAsUpperCase() throws Exception {
		int flags = RegularExpression.CASE_INSENSITIVE_MODE;
		// Under CASE_INSENSITIVE_MODE, small, capital and final sigma all match each other. \p{Lu}
		// matching "a" shows that letters are folded to upper case.
		assertTrue(compile("\u03c3+", flags).match("\u03a3\u03c3\u03c2\u03a3"));
		assertTrue(compile("[\u03c3]", flags).match("\u03c2"));
		assertTrue(compile("\\p{Lu}", flags).match("a"));
	}

	@Test
	public void specialsBlockInBrackets() throws Exception {
		assertTrue(matches("[\\p{IsSpecials}]", "\ufffd"));
		// U+FFF0 lies in the Specials block, so the negated class rejects it.
		assertFalse(matches("[^\\p{IsSpecials}]", "\ufff0"));
	}

	@Test
	public void spacesInsideBracesAreSkipped() throws Exception {
		// Spaces inside the braces are skipped, so "{2, 3}" is read as 2 to 3 and "{1 0}" as
		// exactly 10, which matches the ten a's.
		assertTrue(compile("a{2, 3}", RegularExpression.IGNORE_WHITESPACE).match("aaa"));
		assertTrue(compile("a{1 0}", RegularExpression.IGNORE_WHITESPACE).match("aaaaaaaaaa"));
	}

	@Test
	public void replacementJoinsStaticAndMatchedParts() {
		ReplacementPattern pattern = new ReplacementPattern();
		// The static part is "x", characters 1 to 2 of "<x>". Together with the appended "ab" the
		// test expects "abx".
		pattern.addStatic(new CharString("<x>"), 1, 2);
		pattern.addDynamic(1);
		pattern.target(new RegularMatchState());
		pattern.append(new CharString("ab"), 0, 2);
		pattern.replace();
		assertEquals("abx", pattern.construct().toString());
	}

	@Test
	public void readsUnicodeDataLines() throws Exception {
		final List records = new ArrayList();
		// Four lines: a range with a comment, a single code point, a line with no record, and a
		// range. The test expects three records. The single point gives lower equal to upper (0x30
		// gives 48-48), the text after # keeps its leading space, and a missing comment shows as
		// empty; for example, 0x41..0x5A gives 65-90 and 0x370..0x3FF gives 880-1023.
		new UnicodeDatabase(new StringReader("0041..005A ; Lu # capitals\n0030;Nd\nno record\n0370..03FF; Greek\n"))
				.process(new UnicodeDatabaseListener() {
					public void onRecord(int lower, int upper, CharArrayReference category, CharArrayReference comment) {
						records.add(lower + "-" + upper + " " + category + " [" + comment + "]");
					}
				});
		assertEquals(3, records.size());
		assertEquals("65-90 Lu [ capitals]", records.get(0));
		assertEquals("48-48 Nd []", records.get(1));
		assertEquals("880-1023 Greek []", records.get(2));
	}
}
