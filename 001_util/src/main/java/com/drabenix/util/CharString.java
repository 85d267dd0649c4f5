package com.drabenix.util;

/**
 * CharString is an implementation of CharSequence designed to
 * encapsulate a sequence of raw Unicode characters. As such, it is
 * similar in purpose and use to String but with the benefit of not
 * suffering the extra overhead of String.
 */
public class CharString implements CharArrayReference, CharSequence {
	
  /**
   * Every constructor copies its input, so this instance owns the array. getArray still exposes
   * it, and set replaces it.
   */
  private char[] m_array;
  /**
   * 0 means not yet computed. A string whose hash is 0, such as the empty one, recomputes on each
   * call.
   */
  private int    m_hash = 0;

  
  /**
   * Construct a new CharString to represent the entirety of the
   * supplied array of characters.
   */
  public CharString(char[] array)
  {
    this(array, 0, array.length);
  }
  

  /**
   * Construct a new CharString to represent the contents of the
   * indicated range from the supplied array.
   */
  public CharString(char[] array, int offset, int length)
  {
    super();
    m_array = new char[length];
    // With length 0 nothing is copied.
    if (length > 0) System.arraycopy(array, offset, m_array, 0, length);
  }
  

  /**
   * Construct a new CharString to represent the contents of the
   * supplied String.
   */
  public CharString(String string)
  {
    super();
    m_array = new char[string.length()];
    string.getChars(0, m_array.length, m_array, 0);
  }
  

  /**
   * Construct a new CharString to represent the contents of the
   * indicated range in the supplied String.
   */
  public CharString(String string, int offset, int length)
  {
    super();
    m_array = new char[length];
    // String.getChars takes an exclusive end, hence length + offset.
    string.getChars(offset, (length + offset), m_array, 0);
  }
  

  /**
   * Construct a new, empty CharString.
   */
  public CharString()
  {
    this("");
  }
  

  /**
   * Returns true only if the given Object is an instanceof
   * CharSequence and if it has precisely the same sequence of
   * characters as this ArrayCharReference. Otherwise, returns false.
   */
  public boolean equals(Object object)
  {
    return this == object || (object instanceof CharSequence && equals((CharSequence)object));
  }


  /**
   * This override of hashCode() yields the exact same value as would be
   * returned form toString().hashCode().
   */
  public int hashCode()
  {
    if (m_hash == 0)
    {
      for (int i = 0; i < m_array.length; i++)
        m_hash = (m_hash << 5) - m_hash + m_array[i];
    }
    return m_hash;
  }
  
  
  public final char[] getArray() { return m_array; }
  public final int getOffset() { return 0; }
  public final int getLength() { return m_array.length; }
  /**
   * A shallow copy is this same instance, sharing its array.
   */
  public final CharArrayReference copy(boolean deep) { return (deep)?new CharString(m_array):this; }
  public final void release() { }
  public final CharArrayReference getSubSequence(int start, int end)
    { return ((start == 0) && (end == m_array.length))?this:new CharString(m_array, start, (end - start)); }
  public final int indexOf(char c)
  {
    int result = -1;
    
    for (int i = 0; i < m_array.length; ++i)
    {
      if (m_array[i] == c)
      {
        result = i;
        break;
      }
    }
    return result;
  }
  
  
  public final int indexOf(char c, int start)
  {
    int result = -1;
    
    for (int i = start; i < m_array.length; ++i)
    {
      if (m_array[i] == c)
      {
        result = i;
        break;
      }
    }
    return result;
  }
  
  
  public final boolean equals(CharSequence cs)
  {
    if (this == cs) return true;
    // null gets length -1, which no array length equals, so null is unequal without a separate
    // branch.
    int len = (cs == null)?-1:cs.length();
    if (len != m_array.length) return false;
    while(--len >= 0 && m_array[len] == cs.charAt(len)) ;
    return len < 0;
  }


  //Implementation of CharSequence
  public final int length() { return m_array.length; }
    
  public final char charAt(int index) { return m_array[index]; }
  
  public final CharSequence subSequence(int start, int end)
    { return new CharString(m_array, start, (end - start)); }

  public final String toString() { return new String(m_array); }

  public int compareTo(Object object)
  {
    CharSequence cs = (CharSequence) object;
    
    final int length = cs.length();
    final int comparisonLength = m_array.length < length?m_array.length:length;

    for (int i = 0; i < comparisonLength; i++)
    {
      final char c1 = m_array[i];
      final char c2 = cs.charAt(i);

      // A match ignores case, as in CharArraySequence.compareTo. A mismatch returns the difference
      // of the folded characters, and on a shared prefix the shorter one sorts first.
      final char f1 = Character.toLowerCase(Character.toUpperCase(c1));
      final char f2 = Character.toLowerCase(Character.toUpperCase(c2));
      if (f1 != f2)
      {
        return (f1 - f2);
      }
    }
    return (m_array.length - length);
  }

  public final void set(String string)
  {
    m_array = new char[string.length()];
    // The cached hash belongs to the old array and must be cleared.
    m_hash = 0;
    string.getChars(0, m_array.length, m_array, 0);
  }

}
