/*
 * Wraps one UnicodeBlock row index as a regex Category. isContained asks UnicodeBlock.isInBlock
 * and negates the answer when the category is exclusive. getRanges builds a BitVector over the
 * block's row, and isEquivalent matches only another instance with the same index and flag.
 */
package com.drabenix.util.regexp.category;

import com.drabenix.util.BitVector;
import com.drabenix.util.regexp.Category;

public class UnicodeBlockCategory
	implements Category
{

	private int m_unicodeBlock;

	private boolean m_isInclusive;

	public UnicodeBlockCategory(final int unicodeBlock, final boolean isInclusive)
	{
		m_unicodeBlock = unicodeBlock;
		m_isInclusive = isInclusive;
	}

	/**
	 * isCaseInsensitive is never read, so membership is tested on the char exactly as given.
	 */
	public final boolean isContained(final char character, final boolean isCaseInsensitive)
	{
		final boolean inCategory = UnicodeBlock.isInBlock(m_unicodeBlock, character);
		return m_isInclusive ? inCategory : !inCategory;
	}

	public final boolean isInclusive()
	{
		return m_isInclusive;
	}

	/**
	 * Uses this block's own row; the specials block holds both its rows, as isContained tests.
	 * The private-use rows beyond the first lie past 0xFFFF.
	 */
	public final BitVector getRanges()
	{
		// The row is taken whatever m_isInclusive holds, and an index outside RANGES throws here.
		final int[] range = UnicodeBlock.RANGES[m_unicodeBlock];
		final BitVector ranges = new BitVector(range[0], range[1]);
		if ((m_unicodeBlock == UnicodeBlock.SPECIALS_1) || (m_unicodeBlock == UnicodeBlock.SPECIALS_2))
		{
			ranges.set(UnicodeBlock.RANGES[UnicodeBlock.SPECIALS_1][0], UnicodeBlock.RANGES[UnicodeBlock.SPECIALS_1][1]);
			ranges.set(UnicodeBlock.RANGES[UnicodeBlock.SPECIALS_2][0], UnicodeBlock.RANGES[UnicodeBlock.SPECIALS_2][1]);
		}
      return ranges;
	}

	public final boolean isEquivalent(final Category category)
	{
		boolean result = false;
		if (category instanceof UnicodeBlockCategory)
		{
			final UnicodeBlockCategory unicodeBlockCategory = (UnicodeBlockCategory)category;
			// Any other Category type is never equivalent, even one that covers the same
			// characters.
			result = (m_isInclusive == unicodeBlockCategory.m_isInclusive) && (m_unicodeBlock == unicodeBlockCategory.m_unicodeBlock);
		}
		return result;
	}
}
