/*
 * Interns runs of characters: each get hashes the requested characters, searches a chained hash
 * table for an entry with equal length, equal stored hash and equal characters, and returns that
 * entry's CharArrayReference, or stores and returns a new CharString for the run. The table length
 * is a power of two and m_modulus is kept at length minus one, so a hash maps to a bucket with a
 * single mask. m_count counts stored entries, and m_density is the count at which the
 * CharArrayReference overloads double the table through ensureCapacity.
 */
package com.drabenix.util;

public class StringPool 
{

    private Entry[] m_entries;
    private int m_count;
    /**
     * Entry count at which the table is doubled; it doubles along with the table.
     */
    private int m_density;
    private int m_modulus;

    private static final int DEFAULT_INITIAL_SIZE = 128;
    private static final float DEFAULT_LOAD_FACTOR = 0.75f;

    public StringPool()
    {
        this( DEFAULT_INITIAL_SIZE, DEFAULT_LOAD_FACTOR );
    }

    public StringPool( int initialSize, float loadFactor )
    {
        // Round to the next highest power of two.
        int count = initialSize;
        int twoToThe = 1;
        // Each shift adds one to twoToThe, which starts at 1, so 128 takes eight shifts, giving
        // twoToThe 9, a table of 512 buckets and a mask of 511.
        while( count > 0 )
        {
            count >>= 1;
            twoToThe++;
        }
        count = 1 << twoToThe;
        m_modulus = ( count - 1 );

        m_entries = new Entry[ count ];
        m_count = 0;
        // With the defaults this is 128 * 0.75 = 96; the floor of 1 keeps a zero threshold from
        // triggering a resize on every call.
        m_density = Math.max( (int)( initialSize * loadFactor ), 1 );
    }

    public final CharArrayReference get( final char[] array )
    {
        return get( array, 0, array.length );
    }

    public final CharArrayReference get( final char[] array, final int offset, final int length )
    {
        // Uses the same formula as the CharSequence overload, so an array and a reference holding
        // the same characters land in the same bucket of the shared table.
        final int hashCode = hashCode( array, offset, offset + length );
        // The mask has no sign bit, so negative hashes also map to a valid bucket.
        final int index = ( hashCode & m_modulus );

        if ( m_entries[ index ] == null )
        {
            // This overload never calls ensureCapacity, so entries added through it do not grow
            // the table.
            final CharArrayReference string = new CharString( array, offset, length );
            m_entries[ index ] = new Entry( string, hashCode );
            m_count++;
            return string;
        }

        for ( Entry entry = m_entries[ index ]; entry != null; entry = entry.m_next )
        {
            final CharArrayReference string = entry.m_string;
            // Length and stored hash are compared first, so the character loop runs only on likely
            // matches.
            if ( string.length() == length && hashCode == entry.m_hashCode )
            {
                boolean match = true;
                for ( int i = 0; i < length; i++ )
                    if ( array[ i + offset ] != string.charAt( i ) )
                    {
                        match = false;
                        break;
                    }
                if ( match )
                    return string;
            }
        }

        final Entry entry = new Entry( new CharString( array, offset, length ), hashCode );
        entry.m_next = m_entries[ index ];

        m_entries[ index ] = entry;
        m_count++;

        return entry.m_string;
    }

    public final CharArrayReference get( final CharArrayReference sequence )
    {
        return get( sequence, 0, sequence.length() );
    }

    public final CharArrayReference get( final CharArrayReference sequence, final int offset,
                               final int length )
    {
        // Grows before the bucket is worked out, so a new entry lands in the table it is looked up in.
        ensureCapacity();
        final int hashCode = hashCode( sequence, offset, offset + length );
        final int index = ( hashCode & m_modulus );

        if ( m_entries[ index ] == null )
        {
            final CharArrayReference string = copy( sequence, offset, length );
            m_entries[ index ] = new Entry( string, hashCode );
            m_count++;
            return string;
        }

        for ( Entry entry = m_entries[ index ]; entry != null; entry = entry.m_next )
        {
            final CharArrayReference string = entry.m_string;
            if ( string.length() == length && hashCode == entry.m_hashCode )
            {
                boolean match = true;
                for ( int i = 0; i < length; i++ )
                    if ( sequence.charAt( i + offset ) != string.charAt( i ) )
                    {
                        match = false;
                        break;
                    }
                if ( match )
                    return string;
            }
        }

        final Entry entry = new Entry( copy( sequence, offset, length ), hashCode );
        entry.m_next = m_entries[ index ];

        m_entries[ index ] = entry;
        m_count++;

        return entry.m_string;
    }

    public final int getCount()
    {
        return m_count;
    }

    private static int hashCode( char[] sequence, int start, int end )
    {
        // Samples about 32 characters across the run: for length 100 the step is 3, reading
        // indices 0, 3, ..., 99, so runs that differ only between sampled positions share a hash
        // and are told apart by the character comparison.
        int delta = Math.max( ( end - start ) >> 5, 1 );

        int result = 0;
        // (result << 5) - result is result * 31, and overflow simply wraps.
        for ( int i = start; i < end; i += delta )
            result = ( result << 5 ) - result + (int) sequence[ i ];

        return result;
    }

    private static int hashCode( CharSequence sequence, int start, int end )
    {
        int delta = Math.max( ( end - start ) >> 5, 1 );

        int result = 0;
        for ( int i = start; i < end; i += delta )
            result = ( result << 5 ) - result + (int) sequence.charAt( i );

        return result;
    }

    private void ensureCapacity()
    {
        if ( m_count >= m_density )
        {
            m_density <<= 1;
            // The mask is widened before rehashing so each bucket is computed for the doubled
            // table; 511 becomes 1023.
            m_modulus = ( ( ( m_modulus + 1 ) << 1 ) - 1 );
            final Entry[] entries = new Entry[ m_entries.length << 1 ];
            for ( int i = 0; i < m_entries.length; i++ )
                for ( Entry entry = m_entries[ i ]; entry != null; )
                {
                    // The stored hash is reused, so resizing reads no characters.
                    final int index = ( entry.m_hashCode & m_modulus );
                    Entry next;
                    if ( entries[ index ] != null )
                    {
                        for ( next = entries[ index ]; next.m_next != null; next = next.m_next )
                        {
                            // Advance 'next' to the last non-null entry.
                            ;
                        }
                        // Appending at the tail keeps entries that land in the same new bucket in
                        // their old chain order.
                        next.m_next = entry;
                    } 
                    else
                    {
                        entries[ index ] = entry;
                    }
                    // The old chain link is read before it is cleared, since clearing it first
                    // would lose the rest of that chain.
                    next = entry.m_next;
                    entry.m_next = null;
                    entry = next;
                }
            m_entries = entries;
        }
    }

    private CharArrayReference copy( final CharArrayReference charArrayReference, final int offset,
            final int length )
    {
        assert charArrayReference != null : "StringPool::copy(): charArrayReference is null.";

        // The offset argument is relative to the reference, so it is added to the reference's own
        // offset into its backing array.
        final char[] array = charArrayReference.getArray();
        final int actualOffset = charArrayReference.getOffset();
        assert array != null : "StringPool::copy(): array is null.";

        assert length <= charArrayReference.length() : "StringPool::copy(): length too large.";

        return ( new CharString( array, actualOffset + offset, length ) );
    }

    private final static class Entry
    {

        private final CharArrayReference m_string;
        /**
         * Cached so lookups can reject entries cheaply and resizing never recomputes hashes.
         */
        private final int m_hashCode;
        private Entry m_next;

        public Entry( CharArrayReference string, int hashCode )
        {
            m_string = string;
            m_hashCode = hashCode;
            m_next = null;
        }

    }
}
