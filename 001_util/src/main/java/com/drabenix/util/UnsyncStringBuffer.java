package com.drabenix.util;

import java.io.Serializable;
import java.io.Writer;
import java.util.Arrays;

/**
 * Implement non-synchronized String manipulation operations. Methods in this
 * class should not be relied on.
 *
 * <p>
 *
 * Use this implementation wisely.  Changing a string changes the
 * actual object pointed to, so be careful to only use <code>String</code>
 * classes to pass a fixed set of text around.
 * </p>
 *
 * <p>
 *
 * Benchmarking of your systems needs to take place to understand the
 * bottlenecks.  Do not use this implementation if you can at all avoid it.
 * </p>
 */

public class UnsyncStringBuffer
    extends Writer
    implements CharArrayReference, CharSequence, Serializable
{
    public static final int DEFAULT_INITIAL_SIZE = 32;

    /**
     * setLength writes this value into positions it exposes when growing the length.
     */
    private static final char FILL_CHARACTER = '\0';

    /**
     * Raw value maintained to hold characters related to the string or characters
     * created from the sequence.
     */
    private char [] m_value;

    /**
     * Number of entries that are used for the string buffer.  This number is
     * used to determine how far into the array that the actual data goes.
     * The length of the characters that m_value holds is the size from [0..m_count).
     */
    private int m_count;

    /**
     * Creates an empty unsynchronized string implementation with the default
     * capacity.
     */
    public UnsyncStringBuffer()
    {
        this( DEFAULT_INITIAL_SIZE );
    }

    /**
     * Creates an unsynchronized string implementation given the number of
     * characters it can contain.
     *
     * @param length Number of characters we need.
     */
    public UnsyncStringBuffer( int length )
    {
        // A negative length throws NegativeArraySizeException. Zero is allowed: the first append
        // grows to 2 or to the requested size, whichever is larger.
        m_value = new char [ length ];
    }

    /**
     * Creates an unsynchronized string implementation holding the given
     * characters.
     *
     * @param str The contents of the string -- the capacity will be its
     *        length + DEFAULT_INITIAL_SIZE.
     */
    public UnsyncStringBuffer( String str )
    {
        // Capacity is the string length plus 32, so "abc" starts with 35. A null str throws
        // NullPointerException.
        this( str.length() + DEFAULT_INITIAL_SIZE );

        append( str );
    }

    /**
     * Creates an unsynchronized string implementation holding the given
     * characters.
     *
     * @param str The contents of the string -- the capacity will be its
     *        length + DEFAULT_INITIAL_SIZE.
     */
    public UnsyncStringBuffer( char [] str )
    {
        // Same sizing as the String constructor: array length plus 32.
        this( str.length + DEFAULT_INITIAL_SIZE );

        append( str );
    }

    /**
     * Returns <code>true</code> if this <code>String</code> is equal to the
     * object passed to this method.
     *
     * <p>
     *
     * The equality of the strings depends on case sensitivity.  Use the
     * other method for seeing if it matches.
     * </p>
     */
    public boolean equals( Object object )
    {
        boolean isEqual;

        // Any CharSequence with the same characters counts as equal, including a String. The
        // comparison is case-sensitive.
        if ( object instanceof CharSequence )
            isEqual = equals( ( CharSequence )object );
        else
            isEqual = false;

        return( isEqual );
    }

    public int hashCode()
    {
        int h = 0;

        for ( int loop = 0; loop < m_count; loop++ )
        {
            // This computes h * 31 + c as (h << 5) - h, giving the same value as String.hashCode
            // for the same characters, e.g. "ab" gives 97 * 31 + 98 = 3105. Only [0, m_count) is
            // hashed, so spare capacity never affects it.
            h = ( h << 5 ) - h + m_value[ loop ];
        }

        return h;
    }

    // ************************************************************************
    //                              public methods
    // ************************************************************************

    public final char[] getArray()
    {
        // Returns the internal array itself; only [0, getLength()) is data. Growth replaces the
        // array, so a reference kept from earlier no longer tracks appends.
        return( m_value );
    }

    /**
     * Returns 0 because the internal representation does not use any magic
     * for state.
     */

    public final int getOffset()
    {
        return( 0 );
    }

    public final int getLength()
    {
        return( m_count );
    }

    public final CharArrayReference copy( boolean deep )
    {
        // The deep flag is not consulted; both cases pass m_value with the current count.
        return( new CharString( m_value, 0, m_count ) );
    }

    public final void release()
    {
        // Java will kill it on it's own.
    }

    // ************************************************************************
    //                              interface methods
    // ************************************************************************

    /**
     * Gets the index of the first instance of <code>character</code>.
     *
     * @param character The character to use for the search.
     * @return A value from -1 if it was not found, or between 0 and the
     *         length past where <code>length - 1</code> is the last character
     *         of the array being represented.
     */

    public final int indexOf( char character )
    {
        int offsetFound = -1;

        for ( int loop = 0; loop < m_count; loop++ )
        {
            if ( m_value[ loop ] == character )
            {
                offsetFound = loop;
                break;
            }
        }

        return( offsetFound );
    }

    /**
     * Finds the required character starting from a given offset relative
     * to the offset being represented.
     *
     * @param character The character to search for.
     * @param index The offset starting point for starting the search.
     */

    public final int indexOf( char character, int index )
    {
        int offsetFound = -1;

        // index is not clamped, so it must be non-negative. indexOf(char[], int) treats a negative
        // start as 0 instead.
        for ( int loop = index; loop < m_count; loop++ )
        {
            if ( m_value[ loop ] == character )
            {
                offsetFound = loop;
                break;
            }
        }

        return( offsetFound );
    }

    public final int indexOf( char [] a_toFind, int a_index )
    {
        return(
            indexOf(
                m_value,
                0,
                m_count,
                a_toFind,
                0,
                a_toFind.length,
                a_index
            )
        );
    }

    public final int indexOf( char [] a_toFind )
    {
        return(
            indexOf( m_value, 0, m_count, a_toFind, 0, a_toFind.length, 0 )
        );
    }

    private int indexOf(
        char[] source,
        int sourceOffset,
        int sourceCount,
        char [] target,
        int targetOffset,
        int targetCount,
        int fromIndex)
    {
        // Starting past the end, an empty target matches at sourceCount and any other target
        // fails.
        if (fromIndex >= sourceCount) {
            return (targetCount == 0 ? sourceCount : -1);
        }
        // A negative start is clamped to 0 rather than rejected.
        if (fromIndex < 0) {
            fromIndex = 0;
        }
        // An empty target matches at the starting index.
        if (targetCount == 0) {
            return fromIndex;
        }

        char first  = target[targetOffset];
        int i = sourceOffset + fromIndex;
        // This is the last index where the target can still fit. With 5 chars and a 2-char target,
        // a match can start at most at 3.
        int max = sourceOffset + (sourceCount - targetCount);

        startSearchForFirstChar:
        while (true) {
            /* Look for first character. */
            while (i <= max && source[i] != first) {
                i++;
            }
            if (i > max) {
                return -1;
            }

            /* Found first character, now look at the rest of the target */
            int j = i + 1;
            // end is one past the last source char to compare; the char at i already matched the
            // first target char.
            int end = j + targetCount - 1;
            int k = targetOffset + 1;
            while (j < end) {
                if (source[j++] != target[k++]) {
                    // On a mismatch the scan resumes one past the current start, so overlapping
                    // candidates are still tried.
                    i++;
                    /* Look for the target's first char again. */
                    continue startSearchForFirstChar;
                }
            }
            // The result is relative to sourceOffset. Callers here pass 0, so it is an index into
            // m_value.
            return i - sourceOffset;  // Found whole string.
        }
    }

    /**
     * Based on the size of this string, tests if the characters being represented
     * by this matches that represented by the char array-based
     * <code>CharSequence</code>.
     *
     * @param charSequence The sequence of characters to use.
     */
    public boolean equals( CharSequence charSequence )
    {
        boolean same = true;

        // Early exit first.

        if ( charSequence == null ||
             m_count != charSequence.length() )
        {
            same = false;
        }
        else
        {
            for ( int loop = 0; loop < m_count; loop++ )
            {
                if ( m_value[ loop ] != charSequence.charAt( loop ) )
                {
                    same = false;
                    break;
                }
            }
        }

        return( same );
    }

    public final CharSequence subSequence( int start, int end )
    {
        // No bounds check is done here; start, the computed length and m_value itself go to
        // CharArraySequence as given.
        return( new CharArraySequence( m_value, start, end - start ) );
    }


    // ************************************************************************
    //                            Comparable interface
    // ************************************************************************

    /**
     * Compares, ignoring case, the character sequence <code>o</code> with
     * the characters that this class is representing.
     *<p>
     *
     * 1. If it is greater, it is a positive value.<br>
     * 2. If it is less, it is a negative value.<br>
     * 3. If it is equal, it is zero.<br>
     *</p>
     *
     * @param o The object to use for comparison.
     */

    public int compareTo(Object o)
    {
        // A non-CharSequence argument throws ClassCastException, and null throws
        // NullPointerException.
        CharSequence seq = ( CharSequence )o;
        int length = seq.length();
        int min = m_count < length ? m_count : length;

        for ( int loop = 0; loop < min; loop++ )
        {
            char c1 = m_value[ loop ];
            char c2 = seq.charAt( loop );

            // Chars are equal if they match after upper- then lower-casing. The result uses the
            // folded forms, not the raw chars: 'a' against 'B' gives 97 - 98 = -1.
            final char f1 = Character.toLowerCase(Character.toUpperCase(c1));
            final char f2 = Character.toLowerCase(Character.toUpperCase(c2));
            if (f1 != f2) {
                return f1 - f2;
            }
        }

        // When one sequence is a prefix of the other, ignoring case, the shorter one sorts first:
        // "ab" against "abc" gives -1.
        return( m_count - length );
    }

    // ************************************************************************
    //                              Writer interface
    // ************************************************************************

    public final void close()
    {
        // release does nothing, so the buffer stays usable after close. flush has nothing to push
        // because writes land in the array directly.
        release();
    }

    public final void flush()
    {
    }

    public void write( char [] characters )
    {
        append( characters );
    }

    public void write( char [] characters, int offset, int length )
    {
        append( characters, offset, length );
    }

    public void write( int character )
    {
        // append_2 appends the char itself. append(int) would append its decimal digits instead,
        // so 65 would add "65" rather than "A". The cast keeps the low 16 bits of the int.
        append_2( ( char )character );
    }

    public void write( String string )
    {
        append( string );
    }

    public void write( String string, int offset, int length )
    {
        append( string, offset, length );
    }

    // ************************************************************************
    //                              CharSequence interface
    // ************************************************************************

    /**
     * Creates a sub sequence of the characters that this sequence contains.
     *
     * @param start Location where to begin the operation.
     * @param end Location where the end point.  This is non-inclusive.
     *
     */

    public final CharArrayReference getSubSequence( int start, int end )
    {
        // Same as subSequence: no bounds check, and m_value is passed as is.
        return( new CharArraySequence( m_value, start, end - start ) );
    }

    /**
     * Where can the user traverse to in this list?
     *
     * @return Returns the length of the available elements in the list.
     */

    public final int length()
    {
        return( m_count );
    }

    // ************************************************************************
    //                              StringBuffer interface
    // ************************************************************************

    /**
     * What is the capacity of the buffer?  This indicates how many more
     * elements we should have before we need to expand to a larger size.
     * The length can be set independent of the capacity to ensure that
     * we can deal with the perspective of what the buffer distribution
     * should be for the buffer.
     */

    public final int capacity()
    {
        // Counts unused slots too, so it is always at least length().
        return( m_value.length );
    }

    /**
     * Ensures that the buffer will hold a minimum number of characters.
     * This method will change if needed.
     * <p>
     * Also set the buffer such that the capacity always will be held.
     */

    public final void ensureCapacity( int minimumCapacity )
    {
        // Takes the total capacity wanted, not extra room. Growth follows expandCapacity, so the
        // result can exceed minimumCapacity.
        if(minimumCapacity>m_value.length)
            expandCapacity(minimumCapacity);
    }

    /**
     * Set the length of this character sequence.  The length of the character
     * sequence changes to the specified new length.  If the new length is
     * less than the current length, the sequence is truncated to be of the
     * specified length.  Otherwise, null characters ( <code>&#92;u0000</code> ) are
     * appended to the sequence until the total number of characters in the
     * sequence is equal to the specified length.
     *
     * @param   newLength   The new length of the sequence.
     * @throws  IndexOutOfBoundsException   If the <code>newLength</code> argument
     *          is negative.
     */
    public void setLength(int newLength) {
        if (newLength < 0) {
            throw new StringIndexOutOfBoundsException(newLength);
        }

        // Capacity comes first so the fill below stays within the array.
        if (newLength > m_value.length) {
            expandCapacity(newLength);
        }

        if (m_count < newLength) {
            // Growing the length fills the new tail with FILL_CHARACTER. This is needed because
            // chars left from an earlier shrink or clear may still sit there.
            Arrays.fill(m_value, m_count, newLength, FILL_CHARACTER);
            m_count = newLength;
        } else {
            // Shrinking only lowers the count; the dropped chars stay in the array until
            // overwritten.
            m_count = newLength;
        }
    }


    /**
     * The specified character of the sequence currently represented by
     * the string buffer, as indicated by the <code>index</code> argument,
     * is returned.  The first character of a string buffer is at index
     * 0, the next at index 1, and so on, for array indexing.
     *<p>
     * The index argument must be greater than or equal to
     * 0, and less than the length of this string buffer.
     *
     * @param      index   the index of the desired character.
     * @return     the character at the specified index of this string.
     * @exception  IndexOutOfBoundsException  if <code>index</code> is
     *             less than <code>0</code> or greater than the length of this
     *             string buffer.
     */
    public final char charAt(int index) {
        // Only the array bound is enforced, so callers must keep index below length(). Slots
        // between length() and capacity() hold stale or fill chars.
        return m_value[index];
    }

    /**
     * Characters are copied from this string buffer into the destination
     * character array <code>chars</code>.  The first character to be copied is
     * at index <code>srcBegin</code>; the last character to be copied is at
     * index <code>srcEnd-1</code>. The total number of characters to be copied
     * is <code>srcEnd-srcBegin</code>. The characters are copied into the
     * subarray of <code>dst</code> starting at index <code>dstBegin</code>
     * and ending at index:
     * <p><blockquote><pre>
     *     dstBegin + (srcEnd-srcBegin) - 1
     * </pre></blockquote>
     *
     * @param      srcBegin   start copying at this offset in the string buffer.
     * @param      srcEnd     stop copying at this offset in the string buffer.
     * @param      dst        the array to copy the data into.
     * @param      dstBegin   offset into <code>dst</code>.
     * @exception  IndexOutOfBoundsException  if any of the following is true:
     *             <ul>
     *             <li><code>srcBegin</code> is negative.
     *             <li><code>dstBegin</code> is negative
     *             <li>the <code>srcBegin</code> argument is greater than
     *             the <code>srcEnd</code> argument.
     *             <li><code>srcEnd</code> is greater than
     *             the length of this object.
     *             </ul>
     */
    public final void getChars(int srcBegin, int srcEnd, char[] dst, int dstBegin)
    {
        // The range is checked only by System.arraycopy against the array, not against length().
        System.arraycopy(m_value, srcBegin, dst, dstBegin, srcEnd - srcBegin);
    }

    /**
     * The character at the specified index of this string buffer is set
     * to <code>ch</code>.
     * <p>
     * The index argument must be greater than or equal to
     * 0, and less than the length of this string buffer.
     *
     * @param      index   the index of the character modify.
     * @param      ch      the new character.
     * @exception  IndexOutOfBoundsException  if <code>index</code> is
     *             less than <code>0</code> or greater than the length of this
     *             string buffer.
     */
    public final void setCharAt(int index, char ch) {
        // Same bound rule as charAt; writing past length() does not extend the sequence.
        m_value[index] = ch;
    }

    /**
     * The argument is converted to a string as if by the method
     * <code>String.valueOf</code>, and the characters of that
     * string are then appended to this string buffer.
     *
     * @param   object   an object.
     * @return  a reference to this object.
     */
    public final UnsyncStringBuffer append(Object object)
    {
        return append(String.valueOf(object));
    }

    public final UnsyncStringBuffer append( UnsyncStringBuffer a_slowString )
    {
        // The other buffer's array and count are read before any growth, so appending a buffer to
        // itself copies its old contents once.
        return( append( a_slowString.m_value, 0, a_slowString.m_count ) );
    }

    /**
     * Appends the string to this string buffer.
     * <p>
     * The characters of the <code>String</code> argument are appended,
     * in order, to the contents of this string buffer, increasing the
     * length of this string buffer by the length of the argument.
     * <p>
     * If <code>str</code> is <code>null</code>, nothing is appended.
     *
     * @param   str   a string.
     * @return  a reference to this object.
     */
    public UnsyncStringBuffer append(String str)
    {
        // A null String appends nothing here, while append(Object) turns null into "null" through
        // String.valueOf.
        if (str != null)
        {
            int len = str.length();
            int newcount = m_count + len;

            // Grow before getChars, which writes straight into m_value starting at m_count.
            if (newcount > m_value.length)
                expandCapacity(newcount);

            str.getChars(0, len, m_value, m_count);
            m_count = newcount;
        }

        return this;
    }

    public UnsyncStringBuffer append(String str, int offset, int len)
    {
        // Null appends nothing. An invalid offset or len throws from getChars before m_count
        // changes, though capacity may already have grown.
        if (str == null) return this;

        int newcount = m_count + len;

        if (newcount > m_value.length)
            expandCapacity(newcount);

        str.getChars(offset, offset+len, m_value, m_count);
        m_count = newcount;

        return this;
    }

    public UnsyncStringBuffer append( char[] str )
    {
        int len = str.length;
        int newcount = m_count + len;

        if (newcount > m_value.length)
            expandCapacity(newcount);

        System.arraycopy(str, 0, m_value, m_count, len);
        m_count = newcount;

        return this;
    }

    public UnsyncStringBuffer append( char[] str, int offset, int len )
    {
        int newcount = m_count + len;

        if (newcount > m_value.length)
            expandCapacity(newcount);

        // An invalid offset or len throws from System.arraycopy before m_count is updated.
        System.arraycopy(str, offset, m_value, m_count, len);
        m_count = newcount;

        return this;
    }

    /**
     * Appends the string representation of the <code>boolean</code>
     * argument to this string buffer.
     * <p>
     * The argument is converted to a string as if {@link String.valueOf( boolean
     * b )}, and the characters of that string are then appended
     * to this string buffer.
     *
     * @param   bool   a boolean.
     * @return  a reference to this object.
     */

    public final UnsyncStringBuffer append(boolean bool)
    {
        return append(String.valueOf(bool));
    }

    public final UnsyncStringBuffer append_2(char ch)
    {
        int newcount = m_count + 1;
        if (newcount > m_value.length)
            expandCapacity(newcount);
        m_value[m_count] = ch;
        m_count = newcount;
        return this;
    }

    public final UnsyncStringBuffer append(char ch)
    {
        return append_2(ch);
    }

    public final UnsyncStringBuffer append(int i)
    {
        return append(String.valueOf(i));
    }

    /**
     * Appends the string representation of the <code>long</code>
     * argument to this string buffer.
     * <p>
     * The argument is converted to a string as if {@link String.valueOf( long
     * lng )}, and the characters of that string are then appended
     * to this string buffer.
     *
     * @param   l   a <code>long</code>.
     * @return  a reference to this object.
     */

    public final UnsyncStringBuffer append(long l)
    {
        return append(String.valueOf(l));
    }

    /**
     * Appends the string representation of the <code>float</code>
     * argument to this string buffer.
     * <p>
     * The argument is converted to a string as if {@link String.valueOf( float
     * f )}, and the characters of that string are then appended
     * to this string buffer.
     *
     * @param   f   a <code>float</code>.
     * @return  a reference to this object.
     */

    public final UnsyncStringBuffer append(float f)
    {
        return append(String.valueOf(f));
    }

    /**
     * Appends the string representation of the <code>double</code>
     * argument to this string buffer.
     * <p>
     * The argument is converted to a string as if {@link String.valueOf( double
     * d )}, and the characters of that string are then appended
     * to this string buffer.
     *
     * @param   d   a <code>double</code>.
     * @return  a reference to this object.
     */

    public final UnsyncStringBuffer append(double d)
    {
        return append(String.valueOf(d));
    }

    /**
     * Appends a <code>CharArrayReference</code> object to this string buffer.
     * </p>
     * @param a_charArrayReference The sequence of characters to append.
     *
     * @return a reference to this object.
     */

    public UnsyncStringBuffer append( CharArrayReference a_charArrayReference )
    {
        // Capacity is sized from length() while the copy and the count use getLength(), so both
        // must report the same value. This ensureCapacity takes a total, not an increment as in
        // UnsyncByteBuffer.
        ensureCapacity( m_count + a_charArrayReference.length() );
        System.arraycopy( a_charArrayReference.getArray(),
                          a_charArrayReference.getOffset(),
                          m_value,
                          m_count,
                          a_charArrayReference.getLength() );
        m_count += a_charArrayReference.getLength();
        return this;
    }

    /**
     * Appends a <code>CharArrayReference</code> object to this string buffer.
     * </p>
     * @param a_charArrayReference The sequence of characters to append.
     * @param a_start              Index where start copy the characters into this buffer.
     * @param a_length             Number of characters that will be append.
     *
     * @return a reference to this object.
     */

    public UnsyncStringBuffer append( CharArrayReference a_charArrayReference, int a_start, int a_length )
    {
        // a_start is relative to the reference's own offset. A reference at offset 4 with a_start
        // 2 copies from index 6 of its array.
        ensureCapacity( m_count + a_length );
        System.arraycopy( a_charArrayReference.getArray(),
                          a_charArrayReference.getOffset() + a_start,
                          m_value,
                          m_count,
                          a_length );
        m_count += a_length;
        return this;
    }

    /**
     * Removes the characters in a substring of this sequence. The
     * substring begins at the specified <code>start</code> and extends to
     * the character at index <code>end - 1</code> or to the end of the
     * sequence if no such character exists. If
     * <code>start</code> is equal to <code>end</code>, no changes are made.
     *
     * @param      start  The beginning index, inclusive.
     * @param      end    The ending index, exclusive.
     * @return     This object.
     * @exception  StringIndexOutOfBoundsException  if <code>start</code>
     *             is negative, greater than <code>length()</code>, or
     *             greater than <code>end</code>.
     */
    public UnsyncStringBuffer delete(int start, int end) {
        if (start < 0) {
            throw new StringIndexOutOfBoundsException(start);
        }
        // An end past the length is clamped, so delete(start, Integer.MAX_VALUE) removes the whole
        // tail.
        if (end > m_count) {
            end = m_count;
        }
        if (start > end) {
            throw new StringIndexOutOfBoundsException();
        }
        int len = end - start;
        if (len > 0) {
            // The tail after end shifts left over the removed range: "abcdef" with delete(1, 3)
            // copies "def" to index 1, giving "adef".
            System.arraycopy(m_value, start+len, m_value, start, m_count-end);
            m_count -= len;
        }
        return this;
    }

    public final void deleteLast(int aLen)
    {
        // Asking for more than the length empties the sequence instead of throwing.
        if(aLen<=m_count)
            m_count -= aLen;
        else
            m_count = 0;
    }

    /**
     * Removes the <code>char</code> at the specified position in this
     * sequence. This sequence is shortened by one <code>char</code>.
     *
     * @param      index  Index of <code>char</code> to remove
     * @return     This object.
     * @exception  StringIndexOutOfBoundsException  if the <code>index</code>
     *             is negative or greater than or equal to
     *             <code>length()</code>.
     */
    public UnsyncStringBuffer deleteCharAt(int index) {
        if ((index < 0) || (index >= m_count)) {
            throw new StringIndexOutOfBoundsException();
        }
        // Everything after index shifts left by one. The last slot keeps its old char but falls
        // outside the count.
        System.arraycopy(m_value, index+1, m_value, index, m_count-index-1);
        m_count--;
        return this;
    }

    public final UnsyncStringBuffer deleteLastChar()
    {
        // An empty sequence is left as is.
        if(m_count!=0)
        {
            m_count--;
        }

        return this;
    }

    /**
     * Replaces the characters in a substring of this sequence
     * with characters in the specified <code>String</code>. The substring
     * begins at the specified <code>start</code> and extends to the character
     * at index <code>end - 1</code> or to the end of the
     * sequence if no such character exists. First the
     * characters in the substring are removed and then the specified
     * <code>String</code> is inserted at <code>start</code>. (This
     * sequence will be lengthened to accommodate the
     * specified String if necessary.)
     *
     * @param      start    The beginning index, inclusive.
     * @param      end      The ending index, exclusive.
     * @param      str   String that will replace previous contents.
     * @return     This object.
     * @exception  StringIndexOutOfBoundsException  if <code>start</code>
     *             is negative, greater than <code>length()</code>, or
     *             greater than <code>end</code>.
     */
    public UnsyncStringBuffer replace(int start, int end, String str) {
        if (start < 0) {
            throw new StringIndexOutOfBoundsException(start);
        }
        if (end > m_count) {
            end = m_count;
        }
        if (start > end) {
            throw new StringIndexOutOfBoundsException();
        }

        // A null str throws NullPointerException here, before anything changes.
        int len = str.length();
        // The new count adds the replacement and subtracts the removed range: "abcdef".replace(1,
        // 3, "XYZ") gives 6 + 3 - 2 = 7.
        int newCount = m_count + len - (end - start);
        if (newCount > m_value.length) {
            expandCapacity(newCount);
        }

        // The tail moves before str is written so it is not overwritten, and arraycopy handles the
        // overlap within one array. In the example, "def" moves from 3 to 4, then "XYZ" fills 1 to
        // 3, giving "aXYZdef".
        System.arraycopy(m_value, end, m_value, start + len, m_count-end);
        str.getChars(0, len, m_value, start);
        m_count = newCount;
        return this;
    }

    /**
     * Returns a new <code>String</code> that contains a subsequence of
     * characters currently contained in this string buffer. The
     * substring begins at the specified index and extends to the end of the
     * string buffer.
     * <p>
     * The starting index must be greater than or equal to
     * <code>0</code>, and less than the length of this string buffer.
     *
     * @param      start   The beginning index, inclusive.
     * @return     The new string.
     * @exception  IndexOutOfBoundsException  if <code>start</code> is
     *             less than <code>0</code> or greater than the length of this
     *             string buffer.
     */
    public final String substring(int start)
    {
        return substring(start, m_count);
    }

    /**
     * Returns a new <code>String</code> that contains a subsequence of
     * characters currently contained in this string buffer. The
     * substring begins at the specified <code>start</code> and
     * extends to the character at index <code>end - 1</code>.
     * <p>
     * The starting index must be nonnegative, and no greater than
     * <code>end</code>.
     * The <code>end</code> argument must be greater than or equal to
     * <code>start</code>, and less than or equal to the length of the
     * <code>String</code> argument.
     *
     * @param      start   The beginning index, inclusive.
     * @param      end     The ending index, exclusive.
     * @return     The new string.
     * @exception  StringIndexOutOfBoundsException  if <code>start</code> or
     *             <code>end</code> are negative or greater than <code>length()</code>,
     *             or <code>start</code> is greater than <code>end</code>.
     */
    public final String substring(int start, int end)
    {
        // Unlike charAt, substring checks end against length(), so spare capacity never reaches
        // the result.
        if (start < 0)
            throw new StringIndexOutOfBoundsException(start);
        if (end > m_count)
            throw new StringIndexOutOfBoundsException(end);
        if (start > end)
            throw new StringIndexOutOfBoundsException(end - start);

        return new String(m_value, start, end - start);
    }

    /**
     * Inserts <code>lenStr</code> characters of the array <code>str</code>,
     * starting at <code>offsetStr</code>, into this string buffer at the
     * position indicated by <code>index</code>.
     *
     * @param      index       the position at which to insert.
     * @param      str         the characters to insert.
     * @param      offsetStr   the index of the first character to insert.
     * @param      lenStr      the number of characters to insert.
     * @return     a reference to this object.
     * @exception  StringIndexOutOfBoundsException  if the index, offset or
     *             length is invalid.
     */

    public UnsyncStringBuffer insert( int index, char[] str, int offsetStr, int lenStr )
    {
        if ((index < 0) || (index > m_count)) {
            throw new StringIndexOutOfBoundsException();
        }
        // The offsetStr + lenStr < 0 test catches a sum that overflowed, or a negative lenStr
        // larger than offsetStr. Other negative lengths are caught just below.
        if ((offsetStr < 0) || (offsetStr + lenStr < 0) || (offsetStr + lenStr > str.length)) {
            throw new StringIndexOutOfBoundsException(offsetStr);
        }
        if (lenStr < 0)
            throw new StringIndexOutOfBoundsException(lenStr);
        int newcount = m_count + lenStr;
        if (newcount > m_value.length)
            expandCapacity(newcount);
        // This opens a gap of lenStr chars at index by shifting the tail right; the next copy
        // fills it from str.
        System.arraycopy(m_value, index, m_value, index + lenStr, m_count-index);
        System.arraycopy(str, offsetStr, m_value, index, lenStr);
        m_count = newcount;
        return this;
    }

    /**
     * Inserts the string representation of the <code>Object</code>
     * argument into this string buffer at the position indicated by
     * <code>index</code>. The length of this string buffer increases
     * by the length of the string representation of the <code>Object</code>
     * argument.
     * <p>
     * The argument is converted to a string as if
     * {@link String.valueOf( Object )}, and the string is inserted into
     * this string buffer at the position indicated by <code>index</code>,
     * as if by the {@link insert( int, String)}} method.
     *
     * @param      index   the offset position.
     * @param      obj   an <code>Object</code>.
     * @return     a reference to this object.
     * @exception  IndexOutOfBoundsException  if the specified <code>index</code>
     *             is negative or greater than the size of this
     *             string buffer.
     * @see        java.lang.String#valueOf(java.lang.Object)
     * @see        java.lang.StringBuffer#insert(int, java.lang.String)
     * @see        java.lang.StringBuffer#length()
     */

    public final UnsyncStringBuffer insert( int index, Object obj )
    {
        // A null obj inserts "null", while insert(int, String) with null inserts nothing.
        return insert( index, String.valueOf( obj ) );
    }


    /**
     * Inserts the string into this string buffer.
     * <p>
     * The characters of the <code>String</code> argument are inserted, in
     * order, into this string buffer at the indicated offset, moving up any
     * characters originally above that position and increasing the length
     * of this string buffer by the length of the argument. If
     * <code>str</code> is <code>null</code>, nothing is inserted.
     *
     * @param      offset   the offset.
     * @param      str      a string.
     * @return     a reference to this object.
     * @exception  IndexOutOfBoundsException  if the offset is invalid.
     */
    public UnsyncStringBuffer insert(int offset, String str)
    {
        // The offset is checked even when str is null, so an out-of-range offset throws either
        // way.
        if ((offset < 0) || (offset > m_count)) {
            throw new StringIndexOutOfBoundsException();
        }
        if (str != null)
        {
            int len = str.length();
            int newcount = m_count + len;
            if (newcount > m_value.length)
                expandCapacity(newcount);
            System.arraycopy(m_value, offset, m_value, offset + len, m_count - offset);
            str.getChars(0, len, m_value, offset);
            m_count = newcount;
        }

        return this;
    }

    /**
     * Inserts the string into this string buffer.
     * <p>
     * The characters of the <code>String</code> argument are inserted, in
     * order, into this string buffer at the indicated offset, moving up any
     * characters originally above that position and increasing the length
     * of this string buffer by the length of the argument.
     *
     * @param      index    the offset.
     * @param      string   a string.
     * @return     a reference to this object.
     * @exception  StringIndexOutOfBoundsException  if the offset is invalid.
     */

    public UnsyncStringBuffer insert( int index, char[] string )
    {
        if ((index < 0) || (index > m_count))
        {
            throw new StringIndexOutOfBoundsException();
        }
        int len = string.length;
        int newcount = m_count + len;

        if (newcount > m_value.length)
            expandCapacity(newcount);

        System.arraycopy(m_value, index, m_value, index + len, m_count - index);
        System.arraycopy(string, 0, m_value, index, len);
        m_count = newcount;

        return this;
    }

    /**
     * Inserts the string representation of the <code>boolean</code>
     * argument into this string buffer at the position indicated by
     * <code>index</code>. The length of this string buffer increases
     * by the length of the string representation of the <code>boolean</code>
     * argument.
     * <p>
     * The argument is converted to a string as if
     * {@link String.valueOf( boolean b )}, and the string is inserted into
     * this string buffer at the position indicated by <code>index</code>,
     * as if by the {@link insert( int, String )} method.
     *
     * @param      index   the offset position.
     * @param      b       a <code>boolean</code>.
     * @return     a reference to this object.
     * @exception  IndexOutOfBoundsException  if the specified <code>index</code>
     *             is negative or greater than the size of this
     *             string buffer.
     */

    public final UnsyncStringBuffer insert( int index, boolean b )
    {
        return( insert( index, String.valueOf( b ) ) );
    }

    /**
     * Inserts the <code>char</code> argument into this string buffer at the
     * position indicated by <code>index</code>. The length of this string
     * buffer increases by one.
     *
     * @param      index   the offset position.
     * @param      c       a <code>char</code>.
     * @return     a reference to this object.
     * @exception  IndexOutOfBoundsException  if the specified <code>index</code>
     *             is negative or greater than the size of this
     *             string buffer.
     */

    public UnsyncStringBuffer insert( int index, char c )
    {
        // index is not checked up front. Out-of-range values throw from System.arraycopy, after
        // capacity may already have grown.
        int newcount = m_count + 1;

        if (newcount > m_value.length)
            expandCapacity(newcount);

        System.arraycopy( m_value, index, m_value, index + 1, m_count - index );
        m_value[index] = c;

        m_count = newcount;

        return this;
    }

    /**
     * Inserts the string representation of the <code>int</code>
     * argument into this string buffer at the position indicated by
     * <code>index</code>. The length of this string buffer increases
     * by the length of the string representation of the <code>int</code>
     * argument.
     * <p>
     * The argument is converted to a string as if
     * {@link String.valueOf( int i )}, and the string is inserted into
     * this string buffer at the position indicated by <code>index</code>,
     * as if by the {@link insert( int, String )} method.
     *
     * @param      index   the offset position.
     * @param      i       a <code>int</code>.
     * @return     a reference to this object.
     * @exception  IndexOutOfBoundsException  if the specified <code>index</code>
     *             is negative or greater than the size of this
     *             string buffer.
     */

    public final UnsyncStringBuffer insert( int index, int i )
    {
        return( insert( index, String.valueOf( i ) ) );
    }

    /**
     * Inserts the string representation of the <code>long</code>
     * argument into this string buffer at the position indicated by
     * <code>index</code>. The length of this string buffer increases
     * by the length of the string representation of the <code>long</code>
     * argument.
     * <p>
     * The argument is converted to a string as if
     * {@link String.valueOf( long l )}, and the string is inserted into
     * this string buffer at the position indicated by <code>index</code>,
     * as if by the {@link insert( int, String )} method.
     *
     * @param      index   the offset position.
     * @param      l       a <code>long</code>.
     * @return     a reference to this object.
     * @exception  IndexOutOfBoundsException  if the specified <code>index</code>
     *             is negative or greater than the size of this
     *             string buffer.
     */

    public final UnsyncStringBuffer insert( int index, long l )
    {
        return( insert( index, String.valueOf( l ) ) );
    }

    /**
     * Inserts the string representation of the <code>float</code>
     * argument into this string buffer at the position indicated by
     * <code>index</code>. The length of this string buffer increases
     * by the length of the string representation of the <code>float</code>
     * argument.
     * <p>
     * The argument is converted to a string as if
     * {@link String.valueOf( float f )}, and the string is inserted into
     * this string buffer at the position indicated by <code>index</code>,
     * as if by the {@link insert( int, String )} method.
     *
     * @param      index   the offset position.
     * @param      f       a <code>float</code>.
     * @return     a reference to this object.
     * @exception  IndexOutOfBoundsException  if the specified <code>index</code>
     *             is negative or greater than the size of this
     *             string buffer.
     */

    public final UnsyncStringBuffer insert( int index, float f )
    {
        return( insert( index, String.valueOf( f ) ) );
    }

    /**
     * Inserts the string representation of the <code>double</code>
     * argument into this string buffer at the position indicated by
     * <code>index</code>. The length of this string buffer increases
     * by the length of the string representation of the <code>double</code>
     * argument.
     * <p>
     * The argument is converted to a string as if
     * {@link String.valueOf( double d )}, and the string is inserted into
     * this string buffer at the position indicated by <code>index</code>,
     * as if by the {@link insert( int, String )} method.
     *
     * @param      index   the offset position.
     * @param      d       a <code>double</code>.
     * @return     a reference to this object.
     * @exception  IndexOutOfBoundsException  if the specified <code>index</code>
     *             is negative or greater than the size of this
     *             string buffer.
     */

    public final UnsyncStringBuffer insert( int index, double d )
    {
        return( insert( index, String.valueOf( d ) ) );
    }

    /**
     * Causes this character sequence to be replaced by the reverse of
     * the sequence.
     *
     * @return     a reference to this object.
     */
    public UnsyncStringBuffer reverse() {
        // n is the last index, and j walks down from the end of the first half, swapping j with n
        // - j. For length 5, n = 4 and j starts at 1, swapping 1 with 3 and then 0 with 4 while
        // the middle stays. Length 0 or 1 gives j = -1, so nothing is swapped.
        int n = m_count - 1;
        for (int j = (n-1) >> 1; j >= 0; j--) {
            char temp = m_value[j];
            m_value[j] = m_value[n - j];
            m_value[n - j] = temp;
        }
        return this;
    }

    /**
     * Converts to a string representing the data in this sequence.
     * A new <code>String</code> object is allocated and initialized to
     * contain the character sequence currently represented by this
     * object. This <code>String</code> is then returned. Subsequent
     * changes to this sequence do not affect the contents of the
     * <code>String</code>.
     *
     * @return  a string representation of this sequence of characters.
     */
    public final String toString()
    {
        return new String(m_value, 0, m_count);
    }

    /**
     * Clears the current sequence. Simply set a new length for the sequence. Doesn't
     * free the internal buffer.
     */
    public final void clear()
    {
        // Capacity and old chars are kept; only the count resets.
        m_count = 0;
    }

    // ******************************************************************************
    //                           For compatibility reason with String
    // ******************************************************************************

    /**
     * Returns <code>true</code> if this <code>String</code> is equal to the
     * object passed to this method.
     *
     * <p>
     *
     * The equality of the strings depends on case sensitivity.  Use the
     * other method for seeing if it matches.
     * </p>
     */

    public boolean equals( String string )
    {
        boolean isEqual = true;
        int loop;

        if ( string == null )
            isEqual = false;
        else
        {
            // Case-sensitive. This overload is chosen when the argument's static type is String; a
            // String typed as Object goes through equals(Object) with the same result.
            if ( m_count == string.length() )
            {
                for ( loop = 0; loop < m_count; loop++ )
                {
                    if ( m_value[ loop ] != string.charAt( loop ) )
                    {
                        isEqual = false;
                        break;
                    }
                }
            }
            else
                isEqual = false;
        }

        return( isEqual );
    }

    /**
     * Compares against the whole array, using arr.length as its length.
     */
    public boolean equals( char[] arr )
    {
        boolean isEqual = true;
        int loop;

        if ( arr == null )
            isEqual = false;
        else
        {
            if ( m_count == arr.length )
            {
                for ( loop = 0; loop < m_count; loop++ )
                {
                    if ( m_value[ loop ] != arr[loop] )
                    {
                        isEqual = false;
                        break;
                    }
                }
            }
            else
                isEqual = false;
        }

        return( isEqual );
    }

    /**
     * Simple startsWith method.
     *
     */

    public boolean startsWith( CharSequence cs )
    {
        boolean startsWith = false;
        int length;

        // An empty cs always matches, and a null cs throws NullPointerException.
        if ( ( length = cs.length() ) <= m_count )
        {
            startsWith = true;

            for ( int loop = 0; loop < length; loop++ )
            {
                if ( m_value[ loop ] != cs.charAt( loop ) )
                {
                    startsWith = false;
                    break;
                }
            }
        }

        return( startsWith );
    }

    private void expandCapacity(int minimumCapacity)
    {
        // Capacity becomes (old + 1) * 2, or minimumCapacity if that is larger. For example, 32
        // grows to 66, an empty array grows to 2, and a request for 100 from 32 gets exactly 100.
        int newCapacity = ((m_value.length + 1) << 1);
        if (newCapacity < minimumCapacity)
            newCapacity = minimumCapacity;
        char[] newArray = new char[newCapacity];
        // Only the used range [0, m_count) is copied; the rest of the new array starts as '\0'.
        System.arraycopy(m_value, 0, newArray, 0, m_count);
        m_value = newArray;
    }
}
