package com.drabenix.util;

/**
 * NormalizedCompareCharArraySequence is used to implement
 * text compare which ignores embedded white spaces. 
 */
public class NormalizedCompareCharArraySequence extends CharArraySequence {

	public NormalizedCompareCharArraySequence(String string) {
        super(string.toCharArray());
	}

	public NormalizedCompareCharArraySequence(char[] array) {
        super(array);
	}

	public NormalizedCompareCharArraySequence(char[] array, int offset,
			int length) {
        super(array, offset, length);
	}

	public void retarget(int offset, int length) {
		assert offset >= 0 : "NormalizedCompareCharArraySequence::retarget: Illegal negative offset.";
		assert length >= 0 : "NormalizedCompareCharArraySequence::retarget: Illegal negative length.";

		if (offset + length > m_array.length) {
			throw new ArrayIndexOutOfBoundsException();
		}

		m_offset = offset;
		m_length = length;
	}

	public void reset() {
		m_offset = 0;
		m_length = 0;
	}

	public boolean equals(String string) {
		return equals((CharSequence) string);
	}

	/**
	 * Skips whitespace and "(: ... :)" comments on both sides, so "a b" equals "ab" and "a(:x:)b".
	 */
	public boolean equals(CharSequence sequence) {
		if (sequence == null) {
			return false;
		}

		boolean result = true;

		int i = m_offset;
		int j = 0;

		int istop = i + m_length;
		int jstop = sequence.length();

		char[] otherChars = sequence.toString().toCharArray();

		while ((i < istop) && (j < jstop)) {
			if (isStartOfComment(m_array, i, istop)) {
				i = findEndOfComment(m_array, i, istop);
				continue;
			}
			
			if (isStartOfComment(otherChars, j, jstop)) {
				j = findEndOfComment(otherChars, j, jstop);
				continue;
			}
			
			char ichar = m_array[i];
			char jchar = sequence.charAt(j);

			if (ichar == jchar) {
				i++;
				j++;
			} else if (CharacterClasses.isWhitespace(ichar)) {
				i++;
			} else if (CharacterClasses.isWhitespace(jchar)) {
				j++;
			} else {
				result = false;
				break;
			}
		}

		// Trailing whitespace and comments may remain on either side; the two are equal only if
		// both are then used up.
		if (result) {
			while ((i < istop)
					&& (CharacterClasses.isWhitespace(m_array[i]) || isStartOfComment(m_array, i, istop))) {
				i = CharacterClasses.isWhitespace(m_array[i]) ? i + 1 : findEndOfComment(m_array, i, istop);
			}

			while ((j < jstop) && (CharacterClasses.isWhitespace(otherChars[j]) || isStartOfComment(otherChars, j, jstop))) {
				j = CharacterClasses.isWhitespace(otherChars[j]) ? j + 1 : findEndOfComment(otherChars, j, jstop);
			}

			result = ((i == istop) && (j == jstop));
		}

		return result;
	}

    public boolean equals(Object obj) {
    	if (!(obj instanceof CharSequence)) {
    		return false;
    	}
    	
    	return equals((CharSequence) obj);
    }
    
	/**
	 * White space and comments are ignored when computing hash values, so
	 * "text" and "te xt" both have the same hash value.
	 */
    public final int hashCode() {
		// Nothing is cached, because the inherited reposition and retarget can move the range.
		int hash = 0;
		final int stopI = m_offset + m_length;
		for (int i = m_offset; i < stopI; i++) {
			if (isStartOfComment(m_array, i, stopI)) {
				i = findEndOfComment(m_array, i, stopI);
				// i++ on the for head will jump past the end of comment marker.
				i--;
			}
			else if (!CharacterClasses.isWhitespace(m_array[i])) {
				// Equals hash * 31 + the char.
				hash = (hash << 5) - hash + m_array[i];
			}
		}

		return hash;
    }
    
    /**
     * @param charArray the char[] to search
     * @param indexOfCharInArray index of the char for which we want to check whether it begins a comment.
     * @param end the index just past the text looked at.
     * @return whether the character begins a comment.
     */
    private static boolean isStartOfComment(char[] charArray, int indexOfCharInArray, int end) {
    	boolean toReturn = false;

    	// "(:" opens a comment.
    	if (charArray[indexOfCharInArray] == '(') {
    		indexOfCharInArray++;

    		if (indexOfCharInArray < end && charArray[indexOfCharInArray] == ':') {
    			toReturn = true;
    		}
    	}
    	
		return toReturn;
	}

    /**
	 * Returns the offset index AFTER the end of the comment, or
	 * lastIndex, the end of the text, if not found.
	 */
	private static int findEndOfComment(char[] charArray, int startOfComment, final int lastIndex) {
		// Nested comments recurse, so "(: a (: b :) c :)" ends after the outer ":)".
		for (int i = startOfComment + 2; i + 1 < lastIndex; ++i) {
			final char ch = charArray[i];
			if (ch == '(' && charArray[i+1] == ':') {
				// ++i on the for head moves to the end the nested comment returns.
				i = findEndOfComment(charArray, i, lastIndex) - 1;
			}
			else if (ch == ':' && charArray[i+1] == ')') {
				return i + 2;
			}
		}
		
		// An unclosed comment runs to the end of the array.
		return lastIndex;
	}
}
