package com.drabenix.util;

/**
 * The <code>Strings</code> class contains utilities to manipulate strings.
 *
 */

public final class Strings
{
    /**
     * Compares two char subsequences.
     * The char subsequence starting at offset <code>start</code> and ending at
     * offset <code>end - 1</code> is compared against the specified
     * <code>CharSequence</code> instance. The lengths of both subsequences
     * must match.
     *
     * @param   primary     the char sequence to be subsequenced and compared.
     * @param   start       the starting index.
     * @param   end         the one past ending index. 
     * @param   secondary   the char sequence to compare against.
     * @return <code>true</code> if the subsequence matches.
     */

    public static boolean equalsSubsequence(CharSequence primary, int start,
        int end, CharSequence secondary)
    {
        boolean equals;

        int length = secondary.length();

        if (end - start == length)
            {
            equals = true;

            for (int i = start; i < end; i++)
                {
                if (primary.charAt(i) != secondary.charAt(i - start))
                    {
                    equals = false;
                    break;
                    }
                }
            }
        else
            equals = false;
        
        return equals;
    }


    /**
     * Compares two char subsequences ignoring case differences.
     * The char subsequence starting at offset <code>start</code> and ending at
     * offset <code>end - 1</code> is compared against the specified
     * <code>CharSequence</code> instance. The lengths of both subsequences
     * must match.
     *
     * @param   primary     the char sequence to be subsequenced and compared.
     * @param   start       the starting index.
     * @param   end         the one past ending index. 
     * @param   secondary   the char sequence to compare against.
     * @return <code>true</code> if the subsequence matches.
     */

    public static boolean equalsSubsequenceIgnoreCase(CharSequence primary, int start,
        int end, CharSequence secondary)
    {
        boolean equals;

        int length = secondary.length();

        if (end - start == length)
            {
            equals = true;

            for (int i = start; i < end; i++)
                {
                char primaryChar = primary.charAt(i);
                char secondaryChar = secondary.charAt(i - start);

                if (primaryChar != secondaryChar && Character.toLowerCase(primaryChar) !=
                    Character.toLowerCase(secondaryChar))
                    {
                    equals = false;
                    break;
                    }
                }
            }
        else
            equals = false;
        
        return equals;
    }

    /**
     * Compares two char subsequences.
     * The char subsequence starting at offset <code>start</code> and ending at
     * offset <code>end - 1</code> is compared against the specified
     * <code>char[]</code> array. The lengths of both subarrays
     * must match.
     *
     * @param   primary     the char array to be subsequenced and compared.
     * @param   start       the starting index.
     * @param   end         the one past ending index. 
     * @param   secondary   the char array to compare against.
     * @return <code>true</code> if the subarray matches.
     */

    public static boolean equalsSubsequence(char[] primary, int start, int end, char[] secondary)
    {
        boolean equals;

        int length = secondary.length;

        if (equals = end - start == length)
            {
            for (int i = start; i < end; i++)
                {
                if (primary[i] != secondary[i - start])
                    {
                    equals = false;
                    break;
                    }
                }
            }
        
        return equals;
    }

    /**
     * Returns the index of the first occurrence of the specified character
     * in the specified character array, or -1 if the specified character does
     * not exist in the array.
     *
     * @param array the character array to search.
     * @param val   the character to search for.
     * @return  the index of the character, or -1 if not found.
     * @see java.lang.String#indexOf(int)
     */

    public static int indexOf(char[] array, char val)
    {
        for (int i = 0; i < array.length; i++)
            {
            if (array[i] == val)
                return i;
            }
        
        return -1;
    }


    /**
     * Returns the index of the first occurrence of the specified character
     * in the specified character array, starting at the specified index,
     * or -1 if the specified character does
     * not exist in the array.
     *
     * @param array         the character array to search.
     * @param val           the character to search for.
     * @param fromIndex     the starting index of the search.
     * @return  the index of the character, or -1 if not found.
     * @see java.lang.String#indexOf(int, int)
     */

    public static int indexOf(char[] array, char val, int fromIndex)
    {
        for (int i = fromIndex; i < array.length; i++)
            {
            if (array[i] == val)
                return i;
            }
        
        return -1;
    }

    /**
     * Returns the index of the first occurrence of the specified character
     * in the specified character array and length, starting at the specified index,
     * or -1 if the specified character does
     * not exist in that subarray.
     *
     * @param array         the character array to search.
     * @param val           the character to search for.
     * @param fromIndex     the starting index of the search.
     * @param length        the length of the subarray.
     * @return  the index of the character, or -1 if not found.
     * @see java.lang.String#indexOf(int, int)
     */

    public static int indexOf(char[] array, char val, int fromIndex, int length)
    {
        length += fromIndex;
        
        for (int i = fromIndex; i < length; i++)
            {
            if (array[i] == val)
                return i;
            }
        
        return -1;
    }

    /**
     * Returns the index of the first occurrence of the specified character
     * in the specified <code>CharSequence</code>, or -1 if the specified
     * character does not exist in the specified <code>CharSequence</code>.
     *
     * @param charSequence  the <code>CharSequence</code> to search.
     * @param value         the character to search for.
     * @return  the index of the character, or -1 if not found.
     * @see java.lang.String#indexOf(int)
     */

    public static int indexOf(CharSequence charSequence, char value)
    {
        int length = charSequence.length();
        
        for (int i = 0; i < length; i++)
            {
            if (charSequence.charAt(i) == value)
                return i;
            }
        
        return -1;
    }


    /**
     * Returns the index of the first occurrence of the specified character
     * in the specified <code>CharSequence</code>, starting at the specified
     * index, or -1 if the specified character does
     * not exist in the <code>CharSequence</code> specified.
     *
     * @param charSequence  the <code>CharSequence</code> to search.
     * @param value         the character to search for.
     * @param start         the starting index of the search.
     * @return  the index of the character, or -1 if not found.
     * @see java.lang.String#indexOf(int, int)
     */

    public static int indexOf(CharSequence charSequence, char value, int start)
    {
        int length = charSequence.length();
        
        for (int i = start; i < length; i++)
            {
            if (charSequence.charAt(i) == value)
                return i;
            }
        
        return -1;
    }

    
    /*
     * Trims leading whitespace characters based on the string length.
     * Note that the original string is not modified; rather a new char array reference
     * is created to reference those subsequence.
     *
     * @param   value   the char sequence to be trimmed.
     * @return   the new char array reference with leading whitespace removed.
     */

    public static CharArrayReference trimLeading(CharArrayReference value)
    {
        char array[] = value.getArray();
        
        int offset = value.getOffset();
        int length = value.getLength();

        int begin = offset;
        int end = begin + length;
        
        while (begin < end && CharacterClasses.isWhitespace(array[begin]))
            begin++;

        // getSubSequence takes positions relative to the reference.
        return value.getSubSequence(begin - offset, length);
    }


    /**
     * Trims leading and trailing whitespace characters.
     * Note that the original string is not modified; rather a new char array reference
     * is created to reference those subsequence.
     *
     * @param   charArrayReference  the char sequence to be trimmed.
     * @return   the new char array reference with leading and trailing whitespace removed.
     */

    public static CharArrayReference trim(CharArrayReference charArrayReference)
    {
        int length = charArrayReference.length();
        
        int begin = 0;
        int end   = length - 1;
        
        while (begin < end && CharacterClasses.isWhitespace(charArrayReference.charAt(begin)))
            begin++;

        while (end >= begin && CharacterClasses.isWhitespace(charArrayReference.charAt(end)))
            end--;

        return charArrayReference.getSubSequence(begin, end + 1);
    }


    /**
     * Returns the index with respect to the source string 
     * of the first occurrence of the specified substring,
     * or -1 if the specified substring does not exist in the source.
     *
     * @param   source  the string to search.
     * @param   target  the substring to search for.
     * @return  the index of the substring, or -1 if not found.
     * @see java.lang.String#indexOf(java.lang.String)
     */
    
    public static int indexOf(CharSequence source, CharSequence target)
    {
        int sourceLength   = source.length();
        int targetLength   = target.length();
        char firstTargetChar;
        int matchLength;
        int i;

        int result = -1;
        
        if (targetLength != 0)
            {
            matchLength     = 0;
            firstTargetChar = target.charAt(0);
            
            for (i = 0; i < sourceLength; i++)
                {
                if (source.charAt(i) == firstTargetChar)
                    {
                    if (++matchLength == targetLength)
                        {
                        result = i - targetLength + 1;
                        break;
                        }
                    
                    firstTargetChar = target.charAt(matchLength);
                    }
                else
                    {
                    if (matchLength != 0)
                        {
                        /** Restart one past the start of the failed partial match */
                        i -= matchLength;
                        firstTargetChar = target.charAt(0);
                        }
                    
                    matchLength = 0;
                    }
                }
            }
        else
            result = 0;

        return result;
    }



    /**
     * Normalizes a string by removing leading and trailing whitespace,
     * replacing tabs and carriage returns with spaces, and collapsing
     * successive spaces into single spaces.
     * Note that if newlines or tabs are encountered, you cannot simply
     * collapse them into a single space. This is because while interior
     * newlines and tabs are changed to spaces, adjacent spaces are
     * collapsed. Consider the following string, where '\r' and '\n' mean
     * carriage return and new line, respectively:
     *
     *     a \rb\r\r \r   \r
     *
     * If we simply replace whitespace, we get:
     *
     *     a  b      
     *
     * Collapsing these would produce:
     *
     *      a b 
     *
     * However, this is not what would be expected if the above string were
     * entered as:
     *
     *      a b 
     *
     * Therefore, two steps must be taken.
     * First, simply replace whitespace by spaces:
     *
     *     a  b      
     *
     * Then determine space ownership. Ownership is defined to be the first
     * one in a series of spaces, so all other spaces belong to that owner,
     * e.g,
     * 
     *      a  b      
     *                 ^
     *     a  b      
     *         ^^^      
     *
     * Now remove all spaces that are not marked with ^. Leading and trailing
     * characters are then easily removed.
     *            
     * @param   charArrayReference  the sequence of characters.
     * @return  the normalized sequence.
     */
    
    public static CharArrayReference normalize(CharArrayReference charArrayReference)
    {
        assert (charArrayReference != null) : "Strings::normalize(): charArrayReference is null.";

        int end   = charArrayReference.length();
        int begin = 0;

        while (begin < end && CharacterClasses.isWhitespace(charArrayReference.charAt(begin)))
            begin++;

        while (end > begin && CharacterClasses.isWhitespace(charArrayReference.charAt(end - 1)))
            end--;

        UnsyncStringBuffer string = null;
        int first = begin;
        int space = 0;
        boolean nonSpace = false;
        
        for (int i = first; i < end; i++)
            {
            char currentChar = charArrayReference.charAt(i);
            
            if (CharacterClasses.isWhitespace(currentChar))
                {
                if (currentChar != ' ')
                    nonSpace = true;
                        
                space++;
                }
            else if (space > 0)
                {
                if (nonSpace || space > 1)
                    {
                    if (string == null)
                        string = new UnsyncStringBuffer(end - begin);

                    string.append(charArrayReference, first, i - first - space);
                    string.append_2('\u0020');
                    
                    first = i;
                    nonSpace = false;
                    }
                    
                space = 0;
                }
            }

        if (first != end && string != null)
            string.append(charArrayReference, first, end - first);

        return string != null ? string : charArrayReference.getSubSequence(begin, end);
    }

    /**

     * Caclulates a hashcode for a <code>CharSequence</code>.  The hashing
     * function is the exact function followed by the <code>String</code>
     * class in the Java API.
     *
     * @param charSequence  the <code>CharSequence</code> to hash.
     * @return  the hash code for the specified <code>CharSequence</code>.
     * @see java.lang.CharSequence
     */
    
    public static int hashCode(CharSequence charSequence)
    {
        assert charSequence != null : "Strings::hashCode(): charSequence is null.";

        int result = 0;
        int length = charSequence.length();
        
        for (int i = 0; i < length; i++)
            result = (result << 5) - result + charSequence.charAt(i);

        return result;
    }


    /**
     * Tests equality of two character sequences (<code>CharSequence</code> instances),
     * ignoring case differences.
     *
     * @param   left    left char sequence to test.
     * @param   right   right char sequence to test.
     * @return  <code>true</code> if they are the same (disregarding case). 
     */

    public static boolean equalsIgnoreCase(final CharSequence left, final CharSequence right)
    {
        assert left != null : "Strings::equalsIgnoreCase(): left is null.";
        assert right != null : "Strings::equalsIgnoreCase(): right is null.";

        final int length = left.length();
        boolean equals = length == right.length();
        int i = 0;
        
        while (equals && i < length)
            {
            equals = Character.toLowerCase(left.charAt(i)) == Character.toLowerCase(right.charAt(i));
            i++;
            }

        return equals;
    }

    /**
     * Tests if a character sequence ends with the specified character sequence.
     *
     * @param   test    the character sequence to test.
     * @param   match   the character sequence to search for.
     * @return  <code>true</code> if test ends with match.
     * @see java.lang.String#endsWith(String)
     */

    public static boolean endsWith(CharSequence test, CharSequence match)
    {
        assert test != null : "Strings::endsWith(): test is null.";
        assert match != null : "Strings::endsWith(): match is null.";

        boolean result = false;

        int testLength  = test.length();
        int matchLength = match.length();

        if (testLength >= matchLength)
            {
            result = true;
            
            for (int i = 0, offset = testLength - matchLength; i < matchLength; i++)
                {
                if (test.charAt(offset + i) != match.charAt(i))
                    {
                    result = false;
                    break;
                    }
                }
            }
        
        return result;
    }


    /**
     * Escapes spaces by the %20 escape sequence. Essentially, spaces
     * are converted into the %20 representation. If there are no spaces,
     * a new string is <em>not</em> created (i.e. the input source object is
     * returned back directly to the caller). If there are spaces in the
     * input string, a new character array reference is created and returned.
     * The performance penalty should not cause much harm in the particular
     * use of this method.
     *
     * @param   source  the <code>CharArrayReference to be escaped</code>.
     * @return  the result string with escaped spaces.
     */

    public static CharArrayReference escapeSpaces(CharArrayReference source)
    {
        assert source != null : "Strings::escapeURI(): source is null.";
        
        UnsyncStringBuffer string = null;
        int i = 0, previous = 0, length = source.length();

        final String escapeSequence = "%20";

        for ( ; i < length; i++)
            {
            if (source.charAt(i) == ' ')
                {
                if (string == null)
                    string = new UnsyncStringBuffer(length + 10);

                string.append(source, previous, i - previous);
                string.append(escapeSequence);

                previous = i + 1;
                }
            }

        if (string != null)
            {
            string.append(source, previous, length - previous);
            return string;
            }

        return source;
    }
}
