package com.drabenix.util.xml;

import com.drabenix.util.CharArrayReference;
import com.drabenix.util.CharString;
import com.drabenix.util.UnsyncStringBuffer;

/**
 * CharReferenceDecoder decodes the predefined character entities and
 * numeric character references.
 */
public class CharReferenceDecoder
{
  /**
   * Returned by the code point getters when the digit string has more significant digits than a
   * char can hold.
   */
  public static final int INVALID_CODE_POINT = -1;

  //***************************************************************************
  // Methods
  //***************************************************************************
  /**
   * Convert character references to character literals.
   * @param s a char array reference.
   * @return a CharReference.
   */
  public static CharArrayReference convertRefsToLiterals(CharArrayReference s)
  {
    // Decodes the five predefined entities and decimal or hex numeric references into a new
    // CharString. When the input contains no '&', the same object s is returned.
    char        aChar;
    String      text = s.toString();
    char[]      charArray = text.toCharArray();
    int         originalLength = charArray.length;
    boolean     charReferenceFound = false;
    UnsyncStringBuffer newCharArray = new UnsyncStringBuffer();
    // Collects the digits of one numeric reference; it is emptied after each reference.
    UnsyncStringBuffer sb = new UnsyncStringBuffer();

    for (int i = 0; i < originalLength; i++)
    {
      aChar = charArray[i];

      if (aChar != '&')
      {
        newCharArray.append(aChar);
      }
      else
      {
        // Any '&' forces a new string to be built, even if no reference is decoded.
        charReferenceFound = true;

        //>------------------------------------------------------------------------
        /* The character is a "&"; check whether it starts one of the
         * predefined entity references */
        //>------------------------------------------------------------------------
        if (matchSubsequence(charArray, GT_LITERAL, i + 1))
        {
          newCharArray.append('>');
          // i is left on the ';' and the loop increment moves past it. For example, with "&gt;x"
          // and i = 0, i becomes 3 and then 4, which is 'x'.
          i += GT_LITERAL.length;
        }
        else if (matchSubsequence(charArray, LT_LITERAL, i + 1))
        {
          newCharArray.append('<');
          i += LT_LITERAL.length;
        }
        else if (matchSubsequence(charArray, AMP_LITERAL, i + 1))
        {
          newCharArray.append('&');
          i += AMP_LITERAL.length;
        }
        else if (matchSubsequence(charArray, QUOT_LITERAL, i + 1))
        {
          newCharArray.append('"');
          i += QUOT_LITERAL.length;
        }
        else if (matchSubsequence(charArray, APOS_LITERAL, i + 1))
        {
          newCharArray.append('\'');
          i += APOS_LITERAL.length;
        }
        //>------------------------------------------------------------------------
        /* At this point we are looking at a numeric character reference of the
         * form &#(d)dd; or &#xh+; one with no ';' after it is kept as text */
        //>------------------------------------------------------------------------
        else if (i + 1 < originalLength && charArray[i + 1] == '#' && text.indexOf(';', i + 2) > 0)
        {
          // i now points at '#'.
          i++;

          //>------------------------------------------------------------------------
          // The char is '#x' found a hex numeric character reference
          //>------------------------------------------------------------------------
          if (charArray[i + 1] == 'x')
          {
            // i now points at 'x'; the hex digits start at i + 1.
            i++;
            char   tempAChar = charArray[i + 1];

            // The reference must end in ';'. The loop leaves i on the last digit.
            while (tempAChar != ';')
            {
              sb.append(tempAChar);
              i++;
              tempAChar = charArray[i + 1];
            }

            // Hex digits become one character. For example, "41" gives 'A'.
            char[] hexLiteral = hexLiteralToChar(sb.toString());

            newCharArray.append(hexLiteral);
            // Emptied so that the next reference does not inherit these digits.
            sb.clear();
            i++;                                 // step over the ';' character
          }
          //>------------------------------------------------------------------------
          // The char is '#' found a decimal numeric character reference
          //>------------------------------------------------------------------------
          else
          {
            // The decimal digits start right after '#'.
            char tempAChar = charArray[i + 1];

            while (tempAChar != ';')
            {
              sb.append(tempAChar);
              i++;
              tempAChar = charArray[i + 1];
            }

            char[] intLiteral = intLiteralToChar(sb.toString());

            newCharArray.append(intLiteral);
            sb.clear();
            // Moves i onto the ';', which the loop increment then steps over.
            i++;
          }
        }
        else
        {
          newCharArray.append('&');
        }
      }
    }

    CharArrayReference newString = null;

    if (charReferenceFound)
    {
      newString = new CharString(newCharArray.toString());
    }
    else
    {
      //>------------------------------------------------------------------------
      //Revert back to the original string, no changes are required
      //>------------------------------------------------------------------------
      newString = s;
    }

    // The result has already been copied out by toString, so the buffer can be emptied.
    newCharArray.clear();

    return newString;
  }



  /**
   * This method is used to check for the Java version of the code point number in
   * Unicode. The formatted input paramer must not be all zeroes in order to be
   * Unicode valid.
   *
   * @return  <code>int</code> indicates the Java Unicode code point. The
   *          special value INVALID_CODE_POINT is used to indicate invalid code point.
   */
  public static int getCodePointForHex(CharArrayReference codePoint)
  {
    // Four hex digits reach FFFF, the largest Java char value.
    int maxCodePointLengthInHex = 4;

    int toReturn;
    int startingIndex;
    int adjustedLength;

    // A longer string is accepted only when its leading zeros bring the significant length down to
    // four. "00041" has 2 significant digits and gives 65, while "012345" has 5 and gives
    // INVALID_CODE_POINT.
    if (codePoint.length() > maxCodePointLengthInHex)
    {
      toReturn = INVALID_CODE_POINT;

      // Check to see if the string begins with 0.
      if (codePoint.charAt(0) == '0')
      {
        startingIndex   = 1;
        adjustedLength  = codePoint.length() - 1; // Subtract the 1st character.

        boolean foundZeroAtStartingIndex = true;

        while (foundZeroAtStartingIndex && startingIndex < codePoint.length())
        {
          if (codePoint.charAt(startingIndex) == '0')
          {
            // Still in leading zeros and they are not significant in determining the magnitude of the number.
            --adjustedLength;
          }
          else
          {
            foundZeroAtStartingIndex = false;
          }

          ++startingIndex;
        }

        if (adjustedLength > 0 && adjustedLength <= maxCodePointLengthInHex)
        {
          // The whole string, zeros included, is parsed; leading zeros do not change the value.
          toReturn = Integer.parseInt(codePoint.toString(), 16);
        }
      }
    }
    else
    {
      // Non-hex characters make Integer.parseInt throw NumberFormatException.
      toReturn = Integer.parseInt(codePoint.toString(), 16);
    }

    return(toReturn);
  }



  /**
   * This method is used to check for the Java version of the code point number in
   * Unicode. The formatted input paramer must not be all zeroes in order to be
   * Unicode valid.
   *
   * @return  <code>int</code> indicates the Java Unicode code point. The
   *          special value INVALID_CODE_POINT is used to indicate invalid code point.
   */
  public static int getCodePointForDecimal(CharArrayReference codePoint)
  {
    // "65535" has 5 characters, so up to 5 decimal digits pass without the zero check.
    int maxCodePointLengthInDecimal = Integer.toString(65535).length();

    int toReturn;
    int startingIndex;
    int adjustedLength;

    // Leading zeros are discounted as in the hex case. For example, "0065535" counts as 5 digits
    // and gives 65535.
    if (codePoint.length() > maxCodePointLengthInDecimal)
    {
      toReturn = INVALID_CODE_POINT;

      // Check to see if the string begins with 0.
      if (codePoint.charAt(0) == '0')
      {
        startingIndex   = 1;
        adjustedLength  = codePoint.length() - 1; // Subtract the 1st character.

        boolean foundZeroAtStartingIndex = true;

        while (foundZeroAtStartingIndex && startingIndex < codePoint.length())
        {
          if (codePoint.charAt(startingIndex) == '0')
          {
            // Still in leading zeros and they are not significant in determining the magnitude of the number.
            --adjustedLength;
          }
          else
          {
            foundZeroAtStartingIndex = false;
          }

          ++startingIndex;
        }

        if (adjustedLength > 0 && adjustedLength <= maxCodePointLengthInDecimal)
        {
          toReturn = Integer.parseInt(codePoint.toString());
        }
      }
    }
    else
    {
      toReturn = Integer.parseInt(codePoint.toString());
    }

    return(toReturn);
  }



  //***************************************************************************
  // Private member functions
  //***************************************************************************
  /**
   * This method checks to see whether a rightArray (a predefined
   * character reference) is contained within the leftArray (a string).
   *
   * @param  leftArray       <code>char[]</code> the left array to compare.
   * @param  rightArray      <code>char[]</code> the right array to compare.
   * @param  leftArrayIdx    <code>int</code> the starting position in the
   *                         left array.
   * @return <code>boolean</code> whether rightArray was found in leftArray or not.
   */
  private static boolean matchSubsequence(char[] leftArray, char[] rightArray,
    int leftArrayIdx)
  {
    //>------------------------------------------------------------------------
    /* Start at the first (next) character in the potential sub-array, compare it
     * to the first char in the candidate. If there are not enought characters
     * left in leftArray for there to be a match, then exit with false */
    //>------------------------------------------------------------------------
    if ((rightArray.length + leftArrayIdx) > leftArray.length)
    {
      // This bounds check comes first so that the loop below never indexes past the end of
      // leftArray. For example, with a length of 5, an index of 3 and "gt;", the sum is 6, which
      // is greater than 5, so the result is false.
      return false;
    }

    //>------------------------------------------------------------------------
    /* Now compare each of the characters in "rightArray" with the next chars in
     * "leftArray" (starting with "leftArrayIdx"), through the end of rightArray.*/
    //>------------------------------------------------------------------------
    int rlen = rightArray.length;

    for (int i = leftArrayIdx, j = 0; j < rlen; i++, j++)
    {
      if (leftArray[i] != rightArray[j])
      {
        return false;
      }
    }

    return true;
  }



  //>------------------------------------------------------------------------
  /** Converts a decimal Unicode character string, e.g. "8261", to its
   * character equivalent.
   * @param  intMatch  <code>String</code> is the integer string to be converted
   *                   e.g. "8261"
   * @return           <code>char[]</code> the character of <code>intMatch</code>,
   *                   a surrogate pair above U+FFFF.
   */
  private static char[] intLiteralToChar(String intMatch)
  {
    // An empty or non-numeric string makes Integer.parseInt throw NumberFormatException.
    int i = Integer.parseInt(intMatch);

    return Character.toChars(i);                 // return the numeric character
  }



  //>------------------------------------------------------------------------
  /** Returns a char corresponding to a hex Unicode character string. Converts
   * (hex) Unicode character strings, e.g. "AD9A", to a printable chars.
   * @param    hexMatch        <code>String</code> hex character string input
   * @return   <code>char[]</code> equivalent printable character for given char,
   *           a surrogate pair above U+FFFF
   */
  private static char[] hexLiteralToChar(String hexMatch)
  {
    // An empty or non-hex string makes Integer.parseInt throw NumberFormatException.
    int i = Integer.parseInt(hexMatch, 16);

    return Character.toChars(i);                 // return the character
  }

  // a constants array with the character literals followed by ';'
  private static final char GT_LITERAL[] =
  {
    'g', 't', ';'
  };
  /**
   * Each literal omits the '&' because matching starts just after it. The trailing ';' means
   * "&gtx" does not match.
   */
  private static final char LT_LITERAL[] =
  {
    'l', 't', ';'
  };
  private static final char AMP_LITERAL[] =
  {
    'a', 'm', 'p', ';'
  };
  private static final char QUOT_LITERAL[] =
  {
    'q', 'u', 'o', 't', ';'
  };
  private static final char APOS_LITERAL[] =
  {
    'a', 'p', 'o', 's', ';'
  };
}
