package com.drabenix.util.regexp.category;

import com.drabenix.util.BitVector;
import com.drabenix.util.regexp.Category;

/**
 * A regexp Category for one Unicode block, either matched directly or negated.
 */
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
	 * isCaseInsensitive is ignored, because block membership does not depend on case.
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
	 * Uses only this block's own row, not the private-use or specials unions that isContained
	 * applies.
	 */
	public final BitVector getRanges()
	{
		final int[] range = UnicodeBlock.RANGES[m_unicodeBlock];
      return new BitVector(range[0], range[1]);
	}

	public final boolean isEquivalent(final Category category)
	{
		boolean result = false;
		if (category instanceof UnicodeBlockCategory)
		{
			final UnicodeBlockCategory unicodeBlockCategory = (UnicodeBlockCategory)category;
			result = (m_isInclusive == unicodeBlockCategory.m_isInclusive) && (m_unicodeBlock == unicodeBlockCategory.m_unicodeBlock);
		}
		return result;
	}
}
