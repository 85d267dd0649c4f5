/*
 * Splits a CharArrayReference into runs separated by whitespace, as judged by
 * CharacterClasses.isWhitespace, and returns each token through the source's getSubSequence. Two
 * cursors advance together: an absolute index into the backing array for reading characters, and a
 * start/end pair counted from the reference's own start for getSubSequence. With delimsAreTokens
 * set, each whitespace run between words comes back as a token of its own. The Enumeration methods
 * delegate to hasMoreTokens and nextToken, and reset reuses one instance on another source.
 */
package com.drabenix.util;

import java.util.Enumeration;

public class CharArrayReferenceTokenizer implements Enumeration
{
  private CharArrayReference m_source;
  /**
   * Absolute index into m_sourceArray, so it starts at the reference's offset; m_sourceEndOffset
   * is one past its last character.
   */
  private int m_sourceCurrOffset;
  private int m_sourceLength;
  private int m_sourceEndOffset;
  private char[] m_sourceArray;

  /**
   * Relative to the reference's start, as getSubSequence expects; each token starts where the
   * previous one ended, so these must move in step with m_sourceCurrOffset.
   */
  private int m_currTokenStartOffset;
  private int m_currTokenEndOffset;

  private boolean m_delimsAreTokens;

  public CharArrayReferenceTokenizer(CharArrayReference source)
  {
    reset(source, false);
  }


  public CharArrayReferenceTokenizer(CharArrayReference source, boolean delimsAreTokens)
  {
    reset(source, delimsAreTokens);
  }


  public void reset(CharArrayReference source, boolean delimsAreTokens)
  {
    m_source = source;
    m_delimsAreTokens = delimsAreTokens;

    m_sourceCurrOffset = m_source.getOffset();
    m_sourceLength     = m_source.getLength();
    m_sourceEndOffset  = m_sourceCurrOffset + m_sourceLength;
    m_sourceArray      = m_source.getArray();

    m_currTokenStartOffset = 0;
    m_currTokenEndOffset   = 0;
  }


  /**
   * Looks ahead without moving any cursor, and gives false when only whitespace is left, even when
   * delimsAreTokens is set.
   */
  public boolean hasMoreTokens()
  {
    boolean result = false;

    if (m_sourceCurrOffset < m_sourceEndOffset)
    {
      int tempOffset = m_sourceCurrOffset;

      //Set the result to true only of we find a char that's not whitespace.
      //Otherwise, leave result to false.
      for ( ; tempOffset < m_sourceEndOffset; ++tempOffset)
      {
        if (!CharacterClasses.isWhitespace(m_sourceArray[tempOffset]))
        {
          result = true;
          break;
        }
      }
    }
    return result;
  }


  public CharArrayReference nextToken()
  {
    if (m_sourceCurrOffset >= m_sourceEndOffset)
      return null;

    CharArrayReference token = null;
    // For " ab cd", successive calls give " ", "ab", " ", "cd" with delimsAreTokens set, and "ab"
    // then "cd" without it.
    if (m_delimsAreTokens &&
        CharacterClasses.isWhitespace(m_sourceArray[m_sourceCurrOffset]))
    {
      token = nextDelimToken();
    }
    else
    {
      token = nextNonDelimToken();
    }
    return token;
  }


  public CharArrayReference getRemainder()
  {
    if (m_sourceCurrOffset >= m_sourceEndOffset)
      return null;

    CharArrayReference token = null;
    int tokenLength = m_sourceEndOffset - m_sourceCurrOffset;
    // Takes everything from the current position to the end, leading whitespace included, and
    // leaves nothing to read; after "ab" is read from "ab  cd" it returns "  cd".
    m_currTokenStartOffset = m_currTokenEndOffset;

    while (m_sourceCurrOffset < m_sourceEndOffset)
    {
      ++m_currTokenEndOffset;
      ++m_sourceCurrOffset;
    }
    token = m_source.getSubSequence(m_currTokenStartOffset, m_currTokenEndOffset);
    return token;
  }

  private CharArrayReference nextNonDelimToken()
  {
    CharArrayReference token = null;
    m_currTokenStartOffset = m_currTokenEndOffset;

    //Scan thru delimiters
    while (m_sourceCurrOffset < m_sourceEndOffset &&
           CharacterClasses.isWhitespace(m_sourceArray[m_sourceCurrOffset]))
    {
      // Moving the start here keeps the leading whitespace out of the returned token.
      ++m_currTokenStartOffset;
      ++m_sourceCurrOffset;
    }

    //Scan thru token
    if (m_sourceCurrOffset < m_sourceEndOffset)
    {
      m_currTokenEndOffset = m_currTokenStartOffset;
      while (m_sourceCurrOffset < m_sourceEndOffset &&
             !CharacterClasses.isWhitespace(m_sourceArray[m_sourceCurrOffset]))
      {
        ++m_currTokenEndOffset;
        ++m_sourceCurrOffset;
      }
      token = m_source.getSubSequence(m_currTokenStartOffset, m_currTokenEndOffset);
    }
    return token;
  }


  private CharArrayReference nextDelimToken()
  {
    CharArrayReference token = null;
    m_currTokenStartOffset = m_currTokenEndOffset;
    //Scan thru delimiters
    while (m_sourceCurrOffset < m_sourceEndOffset &&
           CharacterClasses.isWhitespace(m_sourceArray[m_sourceCurrOffset]))
    {
      ++m_currTokenEndOffset;
      ++m_sourceCurrOffset;
    }
    // A whitespace run that reaches the end of the source yields null, not a token.
    if (m_sourceCurrOffset < m_sourceEndOffset)
      token = m_source.getSubSequence(m_currTokenStartOffset, m_currTokenEndOffset);
    return token;
  }


  /**
   * Return true only if this Tokenizer has at least one more
   * non-whitespace character in the supplied source.
   */
  public boolean hasMoreElements()
  {
    return hasMoreTokens();
  }


  /**
   * Return the next token.
   */
  public Object nextElement()
  {
    return nextToken();
  }


  /**
   * Token counting is not implemented; always returns 0.
   */
  public int countTokens()
  {
    int count = 0;

    return count;
  }
}
