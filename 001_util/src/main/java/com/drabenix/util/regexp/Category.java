package com.drabenix.util.regexp;

import com.drabenix.util.BitVector;

/**
 * Represents a category of characters. Categories are used in character ranges and are
 * most useful for control characters like the tab or a line feed character.
 * 
 * In regular expressions, the category is usually contained inside a character range. For example,
 * &lt;character range&gt; ::= [&lt;category&gt;&lt;range list&gt;], &lt;range list&gt;.
 * 
 */
public interface Category
{
    /**
     * Determines if the symbol is part of the category.
     * 
     * @param symbol Character index within the vocabulary to check represents is part of the category.
     * @param caseInsensitive Whether or not the check ignores case.
     * @return boolean True if the character occurs in the category; otherwise returns false.
     */
    boolean isContained(char symbol, boolean caseInsensitive);

    /**
     * Determines if the category is inclusive or exclusive in relation to the range it is used in.
     * 
     * @return boolean True if the category is inclusive; otherwise returns false if it is exclusive.
     */
    boolean isInclusive();

    /**
     * Retrieves the character ranges associated with this category.  A range is represented by
     * an upper and lower range bound stored consecutively in the bit vector.
     * 
     * @return BitVector The character ranges associated with the category.  Each range is represented
     * by an upper and lower range bound stored consecutively in the bit vector. 
     * If there are no ranges associated with the category then an empty bit vector is returned.
     */
    BitVector getRanges();

    /**
     * Returns if there is any functional difference between two categories.
     * 
     * @param category Category to compare with.
     * @return boolean True if the two categories lead to the same results; otherwise returns false.
     */
    boolean isEquivalent(Category category);
}
