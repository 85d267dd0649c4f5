package com.drabenix.util.io;

import com.drabenix.util.CharArrayReference;
import com.drabenix.util.CharArraySequence;

/**
 * An <code>Encoder</code> implementation for encoding bytes to
 * printable hexadecimal characters.  Each 8-bit byte is represented by
 * two hex characters, the most significant first.
 */
public class HexEncoder
    implements Encoder
{
    public HexEncoder ()
    {
        super();
        m_workBuffer = new char[WORK_BUFFER_SIZE];
        m_offset     = 0;
    }

    /**
     * Capacity is counted in bytes, at two chars each. Example: offset 1000 of 1024 lets 12 bytes
     * fit. Returns the bytes consumed, so the caller drains with getEncodedBytes() and resubmits
     * the rest.
     */
    public int encode (
        byte[]  bytes,
        int     offset,
        int     length
        )
    {
        // Determine how many bytes can be stored in the internal
        // buffer.
        final int capacity = ( m_workBuffer.length - m_offset ) >> 1;

        // If the number of bytes will fit then convert the entire
        // array.  Otherwise, convert only as many as fit in the
        // internal buffer.
        final int toBeProcessed = capacity < length ? capacity : length;

        // Perform the conversion.
        for (
            int i = 0;
            i < toBeProcessed;
            i++
            )
        {
            // Masking keeps negative bytes in 0..255. Example: (byte)0xAB gives 171, then 'A','B'.
            final int next = bytes[offset+i] & INT_MASK;
            m_workBuffer[m_offset++] = HEX_LOOKUP[next >>> 4];
            m_workBuffer[m_offset++] = HEX_LOOKUP[next & 0x0F];
        }

        return toBeProcessed;
    }

    /**
     * Nothing is carried between calls, so there is nothing to flush.
     */
    public void end ()
    {

    }

    /**
     * Returns an array reference holding the encoded characters.
     */
    public CharArrayReference getEncodedBytes ()
    {
        final CharArrayReference charArrayReference =
            new CharArraySequence(
                m_workBuffer,
                0,
                m_offset
                );
        // Resetting the offset lets the next encode write from index 0.
        m_offset = 0;
        return charArrayReference;
    }

    /** The work buffer. */
    private char[] m_workBuffer;

    /** The offset of the next character into {@link #m_workBuffer}. */
    private int m_offset;

    /** Lookup table for converting bytes to hex characters. */
    private static final char[] HEX_LOOKUP =
    {
        '0','1','2','3','4','5','6','7',
        '8','9','A','B','C','D','E','F'
    };

    /** The size of the internal work buffer. */
    private static final int WORK_BUFFER_SIZE = 1024;

    /** Mask for treating a byte as an unsigned <code>int</code>. */
    private static final int INT_MASK = 0x000000FF;

}
