/*
 * Shares two whitespace categories, one inclusive and one exclusive, built over
 * CharacterClasses.WHITESPACE_RANGES; getInstance picks one of them by its flag.
 */
package com.drabenix.util.regexp.category;

import com.drabenix.util.BitVector;
import com.drabenix.util.CharacterClasses;

class WhitespaceCategory
	extends GeneralCategory
{

	private WhitespaceCategory(final boolean isInclusive)
	{
		super(WHITESPACE, isInclusive);
	}

	public static final WhitespaceCategory getInstance(final boolean isInclusive)
	{
		return isInclusive ? INCLUSIVE : EXCLUSIVE;
	}

	/**
	 * This field must stay above INCLUSIVE and EXCLUSIVE, because static fields initialize in
	 * textual order and moving it below them would pass null to super.
	 */
	private static final BitVector WHITESPACE = GeneralCategory.create(CharacterClasses.WHITESPACE_RANGES);

	private static final WhitespaceCategory INCLUSIVE = new WhitespaceCategory(true);

	private static final WhitespaceCategory EXCLUSIVE = new WhitespaceCategory(false);
}
