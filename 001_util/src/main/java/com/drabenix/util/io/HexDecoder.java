package com.drabenix.util.io;

import com.drabenix.util.ByteArrayReference;
import com.drabenix.util.ByteArraySequence;

/**
 * An <code>Decoder</code> implementation for decoding bytes from
 * hexadecimal printable characters.  Each 8-bit byte is represented
 * by two hex characters, the most significant first.
 */
public class HexDecoder
    implements Decoder
{
    /**
     * m_overflow of 0 means no half-decoded byte is pending.
     */
    public HexDecoder ()
    {
        m_workBuffer = new byte[WORK_BUFFER_SIZE];
        m_offset = 0;
        m_overflow = 0x00;
    }

    /**
     * Decodes the specified characters and places the decoded bytes
     * in the internal work buffer.
     *
     * @param   chars the characters to be decoded.
     * @param   offset the offset in chars to start decoding.
     * @param   length the number of characters to decode
     * @returns the number of characters processed.  This may be less
     *          than <code>length</code> depending on how fast the
     *          internal buffer is emptied using the
     *          {@link #getEncodedCharacters()} method.
     */
    public int decode (
        char[]  chars,
        int     offset,
        int     length
        )
    {

        // These assertions only run with assertions enabled.
        assert (
            chars != null
            ) : "HexDecoder::decode(): chars is null.";

        assert (
            offset >= 0 && offset < chars.length
            && ( offset + length ) <= chars.length
            ) : "HexDecoder::decode(): offset out of range.";

        assert (
            length >= 0
            ) : "HexDecoder::decode(): length is negative.";

        // characters counts input chars to decode, even-rounded and capped by free buffer bytes.
        // Example: length 7 with nothing pending gives 3 bytes, 6 chars, and the 7th char is kept
        // as overflow. Length 7 with a pending char gives 4 bytes, 8 chars, minus the pending one
        // = 7 taken from chars.
        int processed = 0;

        // The length of characters to decode.  This value must be
        // even because two characters are used to represent each
        // 8-bit byte.  This value is also limited by the length of
        // the workBuffer.
        int characters = Math.min(
            length + ( m_overflow == 0x00 ? 0 : 1 ) >> 1,
            m_workBuffer.length - m_offset
            ) << 1;

        // Check for a byte that has already been half decoded.
        if ( processed < characters && m_overflow != 0x00 )
        {
            // The pending char is the high nibble, and the first new char is the low nibble.
            m_workBuffer[m_offset++] =
                (byte)(
                    (REVERSE_LOOKUP[m_overflow] << 4 )
                    | REVERSE_LOOKUP[chars[offset+(processed++)]] );
            m_overflow = 0x00;
            // The pending character was not taken from chars.
            characters--;
        }

        // Decode each character up to buffer.length or if the number of
        // characters in the input array was odd, until there is only
        // one character remaining.  A single character remaining is
        // indicitive of a single half-represented 8-bit byte.
        while ( processed < characters )
        {
            // Two chars per byte, high nibble first. Example: '4','F' gives 0x4F.
            m_workBuffer[m_offset++] =
                (byte)(
                    (REVERSE_LOOKUP[chars[offset+(processed++)]] << 4 )
                    |  REVERSE_LOOKUP[chars[offset+(processed++)]] );
        }

        // Check for odd length of input array indicating an
        // asyncronous stream.  If this is the case "push back" the
        // character to the buffer and return with an incomplete
        // decoding.
        if (
            length - processed == 1 && m_overflow == 0x00
            )
        {
            // Keep the trailing character for later decoding, unless one is still pending (the
            // work buffer was full), in which case it is left for the next call.
            m_overflow = chars[offset + processed];
            // The kept char counts as processed, so the caller does not resubmit it.
            processed++;
        }

        // This can be less than length when the work buffer fills. The caller drains it with
        // getEncodedCharacters() and passes the rest again.
        return processed;

    }

    /**
     * Requires that no half byte is pending at the end. This is checked only when assertions are
     * enabled.
     */
    public void end ()
    {
        assert (
            m_overflow == 0x00
            )
            : "HexDecoder::end(): asymmetric stream. Need an exception here.";
    }

    /**
     * Returns an array reference holding the decoded bytes.
     */
    public final ByteArrayReference getEncodedCharacters ()
    {
        final ByteArrayReference byteArrayReference =
            new ByteArraySequence(m_workBuffer,0,m_offset);
        // Resetting the offset makes the next decode write from index 0 again.
        m_offset = 0;
        return byteArrayReference;
    }

    /** the work buffer. */
    private final byte[] m_workBuffer;

    /** the offset into {@link #m_workBuffer} */
    private int m_offset;

    /** a pending high-order character of an incomplete byte. */
    private char m_overflow;

    /**
     * Holds at most 1024 bytes, which is 2048 input chars, between drains.
     */
    private static final int WORK_BUFFER_SIZE = 1024;

    /**
     * Size 103 is one past 'f'. Chars below 103 that are not hex digits map to 0. Chars from 103
     * up fall outside the table and throw ArrayIndexOutOfBoundsException.
     */
    private static final byte[] REVERSE_LOOKUP = new byte[103];

    static
    {
        REVERSE_LOOKUP['0'] =  0;
        REVERSE_LOOKUP['1'] =  1;
        REVERSE_LOOKUP['2'] =  2;
        REVERSE_LOOKUP['3'] =  3;
        REVERSE_LOOKUP['4'] =  4;
        REVERSE_LOOKUP['5'] =  5;
        REVERSE_LOOKUP['6'] =  6;
        REVERSE_LOOKUP['7'] =  7;
        REVERSE_LOOKUP['8'] =  8;
        REVERSE_LOOKUP['9'] =  9;
        REVERSE_LOOKUP['A'] = 10;
        REVERSE_LOOKUP['B'] = 11;
        REVERSE_LOOKUP['C'] = 12;
        REVERSE_LOOKUP['D'] = 13;
        REVERSE_LOOKUP['E'] = 14;
        REVERSE_LOOKUP['F'] = 15;
        REVERSE_LOOKUP['a'] = 10;
        REVERSE_LOOKUP['b'] = 11;
        REVERSE_LOOKUP['c'] = 12;
        REVERSE_LOOKUP['d'] = 13;
        REVERSE_LOOKUP['e'] = 14;
        REVERSE_LOOKUP['f'] = 15;
    }

}
