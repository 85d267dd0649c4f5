/*
 * Steps through a CharSequence and returns each character as an int, with -1 once the end is
 * reached, so no char value can be mistaken for the end. The filtered variants look for the next
 * character that is, or is not, of a CharacterClasses type. Reads go through m_index, which next,
 * the filtered peek, reset and target move.
 */
package com.drabenix.util;

/**
 * CharSequenceIterator is an implementation of CharIterator that is
 * capable of providing character tokens from and supplied CharSequence
 * object.
 */
public class CharSequenceIterator implements CharIterator
{
  private CharSequence m_charSequence;
  private int          m_index;
  private int          m_length;


  /**
   * Construct an empty CharSequenceIterator.
   */
  public CharSequenceIterator()
  {
    super();
  }
  /**
   * Construct a new CharSequenceIterator and position it over the
   * contents of the supplied CharSequence.
   */
  public CharSequenceIterator(CharSequence charSequence)
  {
    super();
    target(charSequence);
  }
  
  
  public final boolean hasNext()
  {
    return m_index < m_length;
  }

  
  public final int next()
  {
    final int result;

    if (m_index < m_length)
    {
      result = m_charSequence.charAt(m_index);
      m_index++;
    }
    else
    {
      result = -1;
    }
    return result;
  }
  
  
  public final int peek(int distance)
  {
    final int result;
    
    if ((m_index + distance) < m_length)
    {
      result = m_charSequence.charAt(m_index + distance);
    }
    else
    {
      result = -1;
    }
    return result;
  }
  

  public final boolean hasNext(short which, boolean positive)
  {
    boolean result = false;

    for (int i = m_index; i < m_length; i++)
    {
      // XOR with !positive: when positive is true a character of the type matches, and when it is
      // false a character not of it matches.
      if (CharacterClasses.isOfType(m_charSequence.charAt(i), which) ^ !positive)
      {
        result = true;
        break;
      }
    }
    return result;
  }

  
  /**
   * Consumes every skipped character and the match itself; with no match m_index ends at m_length
   * and -1 is returned.
   */
  public final int next(short which, boolean positive)
  {
    int result = -1;

    while (m_index < m_length)
    {
      final char c = m_charSequence.charAt(m_index++);

      if (CharacterClasses.isOfType(c, which) ^ !positive)
      {
        result = c;
        break;
      }
    }
    return result;
  }

  
  /**
   * Unlike peek(int), this moves past characters that don't match but stops on the match, so the
   * next call to next() returns that character.
   */
  public final int peek(short which, boolean positive)
  {
    int result = -1;
    
    while (m_index < m_length)
    {
      final char c = m_charSequence.charAt(m_index);
      
      if (CharacterClasses.isOfType(c, which) ^ !positive)
      {
        result = c;
        break;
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
   * The length is read once here, so a later change in the sequence's length goes unseen. With the
   * no-arg constructor m_length stays 0, so next returns -1 until target is called.
   */
  public final void target(CharSequence charSequence)
  {
    assert charSequence != null : "CharSequenceIterator::target(): charSequence is null.";
    m_charSequence = charSequence;
    m_index = 0;
    m_length = charSequence.length();
  }

}
