package com.drabenix.util;

/**
    Iterates over a character sequence, skipping the characters that are filtered out
    by a character-class mask. Additional lookups can further restrict the result to
    (or exclude) a given character class, e.g. to skip past white-space, newline and
    punctuation characters.
*/

public class MaskedCharSequenceIterator implements CharIterator
{
    private final short m_mask;
    private final boolean m_isInclusive;

    private CharSequence m_charSequence;
    private int m_index;
    private int m_length;

    /**
    	Construct a MaskedCharSequenceIterator with a given mask set, inclusive or exclusive with respect to the
    	given mask set.

    	@param mask the mask to apply
    	@param isInclusive <tt>true</tt> if the mask should by applied as an inclusive mask, <tt>false</tt> if the mask
    		should be applied as an exclusive mask.
	*/
	public MaskedCharSequenceIterator(short mask, boolean isInclusive)
	{
		m_mask = mask;
		m_isInclusive = isInclusive;
	}

    /**
    	Construct a MaskedCharSequenceIterator with a given mask set, inclusive or exclusive with respect to the
    	given mask set, targeting the given character sequence.

    	@param mask the mask to apply
    	@param isInclusive <tt>true</tt> if the mask should by applied as an inclusive mask, <tt>false</tt> if the mask
    		should be applied as an exclusive mask.
    	@param charSequence the character sequence on which the iterator will operate.
	*/
	public MaskedCharSequenceIterator(short mask, boolean isInclusive, CharSequence charSequence)
	{
		this(mask, isInclusive);
		
		target(charSequence);
	}	
	
	/**
	 * Not read-only: it skips excluded characters by advancing m_index, so the next() that follows
	 * starts at the included character found here.
	 */
	public final boolean hasNext()
	{
		boolean result = false;
		
		while (m_index < m_length)
		{
			if (isIncluded(m_charSequence.charAt(m_index)))
			{
				result = true;
	            break;
			}			
			m_index++;

		}
		return result;		
	}
	
	public final int next()
	{
		// -1 marks the end. A char widens to 0..65535, so -1 never clashes with a real character.
		int result = -1;

		while (m_index < m_length)
		{
			char next = m_charSequence.charAt(m_index);
			m_index++;

			if (isIncluded(next))
			{
				result = next;
				break;
			}
		}
		return result;
	}
	
	/**
	 * Leaves m_index unchanged. skip counts only included characters, so peek(0) is the value
	 * next() would return.
	 */
	public final int peek(int skip)
	{
		int result = -1;
		int index = m_index;
		
		while (index < m_length)
		{
			char next = m_charSequence.charAt(index);
			index++;
			if (!isIncluded(next))
			{
				continue;
			}
			if (skip == 0)
			{
				result = next;
				break;
			}
			skip--;
		}
		return result;
	}
	
	/**
	 * Leaves m_index unchanged. A character must pass the iterator's own mask and then the class
	 * test, which the XOR inverts when isInclusive is false.
	 */
	public final boolean hasNext(short characterClass, boolean isInclusive)
	{
		boolean result = false;
		
		for (int i = m_index; i < m_length; i++)
		{
			char next = m_charSequence.charAt(i);

			if (isIncluded(next))
			{
				if (CharacterClasses.isOfType(next, characterClass) ^ !isInclusive)
				{
					result = true;
					break;
				}
			}	
		}
		return result;		
	}
	
	/**
	 * Consumes every character up to and including the match, even included characters of the
	 * wrong class.
	 */
	public final int next(short characterClass, boolean isInclusive)
	{
		int result = -1;

		while (m_index < m_length)
		{
			char next = m_charSequence.charAt(m_index);
			m_index++;

			if (isIncluded(next))
			{
				if (CharacterClasses.isOfType(next, characterClass) ^ !isInclusive)
				{
					result = next;
					break;
				}
			}
		}
		return result;
	}
	
	/**
	 * Unlike peek(int), this moves m_index up to the match but not past it, so a following next()
	 * returns that character. With no match, m_index ends at the length.
	 */
	public final int peek(short characterClass, boolean isInclusive)
	{
		int result = -1;

		while (m_index < m_length)
		{
			char next = m_charSequence.charAt(m_index);

			if (isIncluded(next))
			{
				if (CharacterClasses.isOfType(next, characterClass) ^ !isInclusive)
				{
					result = next;
					break;
				}
			}
			m_index++;
		}
		return result;
	}	
	
	public final void reset()
	{
		m_index = 0;
	}
	
	public final int getCurrentIndex()
	{
		return m_index;
	}
	
	/**
	 * The length is read once here and the position resets to 0. The null check is an assert,
	 * active only when assertions are enabled.
	 */
	public final void target(CharSequence charSequence)
	{
		assert (charSequence != null) : "MaskedCharSequenceIterator::target(): charSequence is null.";
			
		m_charSequence = charSequence;
		m_index = 0;
		m_length = charSequence.length();
	}
	
    private final boolean isIncluded(char character)
    {
    	// A character passes when its class matches the mask; the result is inverted for an exclusive mask.
    	return (CharacterClasses.isOfType(character, m_mask) ^ !m_isInclusive);
    }

}
