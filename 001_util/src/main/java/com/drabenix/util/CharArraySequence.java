package com.drabenix.util;

/**
 * CharArraySequence is an implementation of CharSequence,
 * CharArrayReference, and Comparable designed to efficiently manage
 * lightweight (capable of reuse) references to arrays of Unicode
 * characters.
 *
 * Instances of this class are typically used as copy-free references
 * to offset sub-ranges of an underlying character array. As such, they
 * are useful in space critical applications that avoid unnecessary
 * character copies.
 */
public class CharArraySequence implements CharArrayReference
{
  /**
   * The array is shared, not copied, so changes made through another holder show here. Only
   * m_offset up to m_offset + m_length is read.
   */
  protected char[] m_array;
  protected int    m_offset;
  protected int    m_length;

  /**
   * Construct a new CharSequence that's positions itself over the
   * entirety of the supplied array.
   */
  public CharArraySequence(char[] array)
  {
    charArrayWrapper(array);
  }
  
  /**
   * Construct a new CharSequence that positions itself over the
   * indicated range of the supplied array.
   */
  public CharArraySequence(char[] array, int offset, int length)
  {
    charArrayWrapper(array, offset, length);
  }
  

  /**
   * Returns true only if the given Object is an instanceof
   * CharSequence and if it has precisely the same sequence of
   * characters as this ArrayCharReference. Otherwise, returns false.
   */
  public boolean equals(Object object)
    { return (object instanceof CharSequence)?equals((CharSequence)object):false; }


  public final char[] getArray() { return m_array; }
  public final int getOffset() { return m_offset; }
  public final int getLength() { return m_length; }
  /**
   * Always builds a new CharString copy of the range, whatever deep is.
   */
  public final CharArrayReference copy(boolean deep)
    { return new CharString(m_array, m_offset, m_length); }
  public void release() {}
  public final int indexOf(char c)
  {
    final int length = m_offset + m_length;
    int result = -1;
    
    for (int i = m_offset; i < length; ++i)
    {
      if (m_array[i] == c)
      {
        // The index is relative to m_offset, and -1 means absent.
        result = i - m_offset;
        break;
      }
    }
    return result;
  }
  
  
  /**
   * start is relative to m_offset as well.
   */
  public final int indexOf(char c, int start)
  {
    final int length = m_offset + m_length;
    int result = -1;
    
    for (int i = (m_offset + start); i < length; ++i)
    {
      if (m_array[i] == c)
      {
        result = i - m_offset;
        break;
      }
    }
    return result;
  }
  
  
  /**
   * Unlike this wrapper, the result owns a fresh copy of the range. start and end are relative,
   * and end is exclusive.
   */
  public final CharArrayReference getSubSequence(int start, int end)
  {
    char[] string = new char[(end - start)];
    System.arraycopy(m_array, m_offset + start, string, 0, (end - start));
    return new CharArraySequence(string);
  }
  
  
  public boolean equals(CharSequence cs)
  {
    boolean result = true;

    if (cs == null || m_length != cs.length())
    {
      result = false;
    }
    else
    {
      for (int i = 0; i < m_length; i++)
      {
        if (m_array[i + m_offset] != cs.charAt(i))
        {
          result = false;
          break;
        }
      }
    }
    return result;
  }


  /**
   * (hash << 5) - hash is hash * 31, so this matches String.hashCode over the range: "ab" gives 97
   * * 31 + 98 = 3105. Nothing is cached, because reposition can move the range.
   */
  public int hashCode()
  {
    int hash = 0;
    final int length = m_offset + m_length;

    for (int i = m_offset; i < length; ++i)
      hash = (hash << 5) - hash + m_array[i];
    return hash;
  }
  
  
  public final char charAt(int index)
    { return m_array[index + m_offset] ; }

  public final int length()
    { return m_length; }

  public final CharSequence subSequence(int start, int end)
  {
    char[] string = new char[(end - start)];
    System.arraycopy(m_array, m_offset + start, string, 0, (end - start));
    return new CharArraySequence(string);
  }
  
  
  public final String toString()
    { return new String(m_array, m_offset, m_length); }



  //Non-API public methods
  public final void retarget(char[] array) { m_array = array; }
  /**
   * Offsets are absolute into the array and are not checked here. retarget leaves them unchanged,
   * so callers pair the two calls.
   */
  public final void reposition(int offset, int length)
  {
    m_offset = offset;
    m_length = length;
  }


  //Implementation of Comparable
  public int compareTo(Object object)
  {
    // A non-CharSequence argument fails with ClassCastException.
    CharSequence cs = (CharSequence) object;
    
    final int length = cs.length();
    final int comparisonLength = (m_length < length) ? m_length : length;

    for (int i = 0; i < comparisonLength; i++)
    {
      final char c1 = m_array[i + m_offset];
      final char c2 = cs.charAt(i);

      // Characters match if they are equal after upper- then lower-casing, so ordering
      // ignores case while equals does not. A mismatch returns the difference of the folded
      // characters. On a shared prefix, the shorter sequence sorts first.
      final char f1 = Character.toLowerCase(Character.toUpperCase(c1));
      final char f2 = Character.toLowerCase(Character.toUpperCase(c2));
      if (f1 != f2)
      {
        return (f1 - f2);
      }
    }
    return (m_length - length);
  }

  /**
   * A null array fails here with NullPointerException.
   */
  public void charArrayWrapper(char[] array) { m_array  = array; m_offset = 0; m_length = array.length; }
  public void charArrayWrapper(char[] array, int offset, int length) { m_array  = array; m_offset = offset; m_length = length; }
}
