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

	/**
	 * The cached hash is cleared because it depends on the range.
	 */
	public void retarget(int offset, int length) {
		assert offset >= 0 : "NormalizedCompareCharArraySequence::retarget: Illegal negative offset.";
		assert length >= 0 : "NormalizedCompareCharArraySequence::retarget: Illegal negative length.";

		if (offset + length > m_array.length) {
			throw new ArrayIndexOutOfBoundsException();
		}

		m_offset = offset;
		m_length = length;
		m_hash = 0;
	}

	public void reset() {
		m_offset = 0;
		m_length = 0;
		m_hash = 0;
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
			if (isStartOfComment(m_array, i)) {
				i = findEndOfComment(m_array, i);
				continue;
			}
			
			if (isStartOfComment(otherChars, j)) {
				j = findEndOfComment(otherChars, j);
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

		// Trailing whitespace may remain on either side; the two are equal only if both are then
		// used up.
		if (result) {
			while ((i < istop)
					&& CharacterClasses.isWhitespace(m_array[i])) {
				i++;
			}

			while ((j < jstop) && CharacterClasses.isWhitespace(sequence.charAt(j))) {
				j++;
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
		// Zero means not yet computed, so text whose hash is zero is rehashed on every call.
		if (m_hash == 0) {
			final int stopI = m_offset + m_length;
			for (int i = m_offset; i < stopI; i++) {
				if (isStartOfComment(m_array, i)) {
					i = findEndOfComment(m_array, i);
					// i++ on the for head will jump past the end of comment marker.
					i--;
				}
				else if (!CharacterClasses.isWhitespace(m_array[i])) {
					// Equals m_hash * 31 + the char.
					m_hash = (m_hash << 5) - m_hash + m_array[i];
				}
			}
		}

		return m_hash;
    }
    
    /**
     * @param charArray the char[] to search
     * @param indexOfCharInArray index of the char for which we want to check whether it begins a comment.
     * @return whether the character begins a comment.
     */
    private static boolean isStartOfComment(char[] charArray, int indexOfCharInArray) {
    	boolean toReturn = false;

    	// "(:" opens a comment.
    	if (charArray[indexOfCharInArray] == '(') {
    		indexOfCharInArray++;

    		if (indexOfCharInArray < charArray.length && charArray[indexOfCharInArray] == ':') {
    			toReturn = true;
    		}
    	}
    	
		return toReturn;
	}

    /**
	 * Returns the offset index AFTER the end of the comment, or
	 * just past the last index of charArray if not found.
	 */
	private static int findEndOfComment(char[] charArray, int startOfComment) {
		final int lastIndex = charArray.length;
		// Nested comments recurse, so "(: a (: b :) c :)" ends after the outer ":)".
		for (int i = startOfComment + 2; i < lastIndex; ++i) {
			final char ch = charArray[i];
			if (ch == '(' && charArray[i+1] == ':') {
				i++;
				i = findEndOfComment(charArray, i);
			}
			else if (ch == ':' && charArray[i+1] == ')') {
				return i + 2;
			}
		}
		
		// An unclosed comment runs to the end of the array.
		return lastIndex;
	}
	
	/**
	 * Value to cache hash code.
	 */
	private int m_hash = 0;
}
