package com.drabenix.util.io;

import java.io.IOException;
import java.io.InputStream;

public class UCS4Unusual3412Reader extends InputStreamReader {
    public UCS4Unusual3412Reader ( InputStream inputStream)
        { super(inputStream); }


    /**
     * Decodes four bytes per code point. Returns -1 once the stream has ended and nothing was read. Otherwise
     * it returns the chars stored, current minus offset; for example, offset 2 and length 5, all
     * filled, gives 5.
     */
    public int read ( char[] buffer, int offset, int length) throws IOException {
        // At the end of the stream, stream() leaves m_length one below m_overrun.
        if ( m_length < m_overrun )
            { return -1; }

        int current = offset;
        int total = offset + length;
        current = storeLowSurrogate(buffer, current, total);

        while ( current < total ) {

            // Calls stream when fewer than four bytes remain after m_offset; those bytes are kept
            // in front of the refill.
            if ( m_offset + 4 > m_length ) {
                stream(m_length - m_offset);
                if ( m_length < m_overrun )
                    { break; }
            }


            while ( m_offset + 4 <= m_length && current < total ) {
                // Bytes 00 41 00 00 give 0x41, 'A'. A code point above U+FFFF is
                // stored as its surrogate pair.
                int byte0 = m_buffer[m_offset] & 0xff;
                ++m_offset;
                int byte1 = m_buffer[m_offset] & 0xff;
                ++m_offset;
                int byte2 = m_buffer[m_offset] & 0xff;
                ++m_offset;
                int byte3 = m_buffer[m_offset] & 0xff;
                ++m_offset;

                // Bytes arrive in 3412 order
                current = store(buffer, current, total, byte2 << 24 | byte3 << 16 | byte0 << 8 | byte1);
            }
        }

        return ( current == offset && length > 0 ) ? -1 : length - (total - current);
    }
}
