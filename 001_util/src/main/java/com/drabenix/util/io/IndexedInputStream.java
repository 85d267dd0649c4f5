package com.drabenix.util.io;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the layout IndexingInputStream produces. Each header is a four-byte big-endian value
 * followed by one marker byte, and blocks of data follow their headers.
 */
public final class IndexedInputStream
    extends InputStream
{

    public IndexedInputStream (
        final InputStream inputStream
        )
    {
        super();
        m_streamIndex = 0;
        m_sourceInputStream = inputStream;
        // MAX_VALUE exceeds the initial size of 0, so the first read loads a block header.
        m_blockOffset = Integer.MAX_VALUE;
        m_initialized = false;
        m_blockSizeBuffer = new byte[INT_BYTE_COUNT];
        m_closed = false;
        m_endOfStream = false;
    }

    public int getReadStreamCount ()
    {
        // Counts streams finished through read(), since m_streamIndex only advances when a stream
        // ends.
        return m_streamIndex;
    }

    // from InputStream
    public final int read ()
        throws IOException
    {

        if ( m_closed )
        {
            throw new IOException( "Stream is closed." );
        }

        if ( ! m_initialized )
        {
            // The stream count has not been read yet, so read
            // it.  This will set the initialized flag.
            getStreamCount();
        }
        
        int readValue = END_OF_STREAM;

        boolean scanning = true;

        while( scanning )
        {
            if ( m_blockOffset > m_blockSize )
            {
                readBlockSize();
            }
  
            // The post-increment moves the offset to size+1 at a block's end, so the next pass
            // reads a new header. Example: size 3 gives bytes at offsets 0, 1, 2. At 3 the block
            // ends and the offset becomes 4.
            if ( m_blockOffset++ >= m_blockSize )
            {
                if (
                    m_lastBlockForStream
                    || m_endOfStream
                    )
                {
                    // The offset is already past the block, so the next read starts at the
                    // following header.
                    m_streamIndex++;
                    return -1;
                }
            }
            else
            {
                readValue = m_sourceInputStream.read();
                readValue &= UNSIGNED;
                scanning = false;
            }

        }

        return readValue;

    }

    // from InputStream: stops at the end of the current stream, as read() does
    public final int read (
        final byte[] buffer,
        final int offset,
        final int length
        )
        throws IOException
    {
        int count = 0;
        for ( int value; count < length && ( value = read() ) != END_OF_STREAM; count++ )
        {
            buffer[offset + count] = (byte) value;
        }

        if ( count > 0 && count < length )
        {
            // The end was met after some bytes: it is left for the next read to report.
            m_blockOffset--;
            m_streamIndex--;
        }

        return ( count == 0 && length > 0 ) ? END_OF_STREAM : count;
    }

    public final int getStreamCount ()
        throws IOException
    {
        if ( ! m_initialized )
        {
            final byte[] tempBuff = new byte[INT_BYTE_COUNT];
            
            for(
                int index = 0;
                index < INT_BYTE_COUNT;
                index++
                )
            {
                // read bytes
                tempBuff[index] = (byte) m_sourceInputStream.read();
            }
            // Skips the marker byte that follows the stream count.
            m_sourceInputStream.read();

            m_streamCount = getInt( tempBuff );

            m_initialized = true;
        }

        System.out.println(
            "stream count = " + m_streamCount
            );

        return m_streamCount;
    }

    public void close ()
        throws IOException
    {
        if ( m_closed )
        {
            return;
        }

        m_closed = true;
        m_sourceInputStream.close();
    }

    private final void readBlockSize ()
        throws IOException
    {
        for(
            int index = 0;
            index < INT_BYTE_COUNT;
            index++
            )
        {
            // read bytes
            m_blockSizeBuffer[index] =
                (byte) m_sourceInputStream.read();
        }
        // Marker 5 means this is the last block of the current stream. -1 means the source ended.
        final int endOfBlock = m_sourceInputStream.read();

        m_blockSize = getInt( m_blockSizeBuffer );

        m_lastBlockForStream = endOfBlock == 5;

        m_endOfStream = endOfBlock == END_OF_STREAM;

        System.out.println(
            "recieved block size   = " +
            m_blockSize
            );

        System.out.println(
            "last block for stream = " +
            m_lastBlockForStream
            );

        System.out.println(
            "end of stream         = " +
            m_endOfStream
            );

        m_blockOffset = 0;
    }

    /**
     * Big-endian: bytes[0] is the most significant byte. Example: {0,0,2,0} gives 512.
     */
    private final int getInt (
        final byte[] bytes
        )
    {
        return ( ( bytes[3] & UNSIGNED ) << 0  ) +
               ( ( bytes[2] & UNSIGNED ) << 8  ) +
               ( ( bytes[1] & UNSIGNED ) << 16 ) +
               ( ( bytes[0] & UNSIGNED ) << 24 );
    }

    private static final int UNSIGNED = 0xFF;

    private static final int END_OF_STREAM = -1;

    // the number of bytes in an integer value
    private static final int INT_BYTE_COUNT = 4;

    // the steam being read from
    private final InputStream m_sourceInputStream;

    // the size of the current block
    private int m_blockSize;

    // the read offset within the current block
    private int m_blockOffset;

    // the index of the current stream within the collection
    private int m_streamIndex;

    // set to true when read to the end of current stream 
    private boolean m_lastBlockForStream = false;

    // true once the stream count has been read
    private boolean m_initialized;

    // the buffer that represents a block size
    private final byte[] m_blockSizeBuffer;

    // is the stream closed, after closed is true read throws
    private boolean m_closed;

    // the number of streams being read
    private int m_streamCount;
    
    private boolean m_endOfStream;

}
