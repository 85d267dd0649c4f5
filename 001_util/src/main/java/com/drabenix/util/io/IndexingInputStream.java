package com.drabenix.util.io;

import java.io.IOException;
import java.io.InputStream;

/**
 * Combines one or more source streams into a single stream of
 * blocks, each preceded by a block header.
 */
public class IndexingInputStream
    extends InputStream
{

    public IndexingInputStream (
        final InputStream inputStream
        )
    {
        // A single source uses the default block size of 512.
        this(new InputStream[]{inputStream},DEFAULT_BLOCK_SIZE);
    }

    public IndexingInputStream (
        final InputStream[] inputStreams
        )
    {
        this(inputStreams,DEFAULT_BLOCK_SIZE);
    }

    public IndexingInputStream (
        final InputStream[] inputStreams,
        final int           blockSize
        )
    {

        if (
            inputStreams == null
            || inputStreams.length == 0
            )
        {
            throw new IllegalArgumentException(
                "No input stream specified."
                );
        }

        m_sourceInputStreams = inputStreams;

        m_streamIndex =  0;

        m_streamCount = inputStreams.length;
        // Block sizes below 512 are raised to 512.
        m_maximumBlockSize = Math.max(blockSize,DEFAULT_BLOCK_SIZE);
        m_buffer = new byte[m_maximumBlockSize];
        // 5 extra bytes make room for the four-byte size and marker byte in front of the data.
        m_readBuffer = new byte[5 + m_maximumBlockSize];

        m_peekValue     = NO_PEEK_VALUE;
        // Offset past the size of 0 makes the first read call fillBuffer().
        m_bufferOffset  = m_maximumBlockSize;
        m_bufferSize    = 0;
        m_blockCounter  = 0;
        m_closed        = false;

        m_init = false;

        m_endOfStream = false;

    }

    // from InputStream
    public final int read ()
        throws IOException
    {

        if ( m_closed )
        {
            throw new IOException( "Stream has been closed." );
        }

        if ( m_endOfStream )
        {
            return END_OF_STREAM;
        }

        if ( m_bufferOffset >= m_bufferSize )
        {
            fillBuffer();
        }

        final int readValue = readBuffer();

        return readValue;

    }

    // from InputStream
    public void close ()
        throws IOException
    {
        if ( m_closed )
        {
            return;
        }

        m_closed = true;

        // Try to close ALL source streams.
        for (
            int i = 0;
            i < m_streamCount;
            i++
            )
        {
            // Each source is closed separately, so one failure does not stop the rest from
            // closing.
            try
            {
                m_sourceInputStreams[i].close();
            }
            catch (
                Exception exception
                )
            {
                // Exceptions when closing the source streams are
                // suppressed.
            }
        }

    }

    /**
     * Reads the next value, returning <code>Integer.MIN_VALUE</code>
     * instead of end-of-stream once all source streams have been
     * consumed.
     */
    final int readRaw ()
        throws IOException
    {
        final int readValue = read();
        if (
            readValue == END_OF_STREAM
            &&
            areSourceStreamsConsumed()
            )
        {
            return Integer.MIN_VALUE;
        }
        else
        {
            return readValue;
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Helper methods
    ///////////////////////////////////////////////////////////////////////////

    private final int readBuffer ()
    {
        final int readValue = m_readBuffer[m_bufferOffset++] & 0x000000FF;
        return readValue;
    }

    private final void fillBuffer ()
        throws IOException
    {
        // After the last source, one 0xFF byte is delivered and m_endOfStream is set, so later
        // reads return -1.
        if ( areSourceStreamsConsumed() )
        {
            // Set the buffer to return a value indicitive of the end
            // of all the pending streams.
            m_bufferSize = 1;
            m_bufferOffset = 0;
            m_readBuffer[0] = (byte)END_OF_STREAM;
            m_endOfStream = true;
            return;
        }

        int bufferSize  = 0;
        boolean emptyStream = false;
        boolean lastBlock = false;

        // on the first call initialize the the stream counter
        if ( ! m_init )
        {
            // The first block is header only: the stream count with marker 127 and no data.
            // Example: 3 streams gives 00 00 00 03 7F.
            putIntToBuffer(m_streamCount,false);
            m_bufferSize = INT_BYTE_COUNT + 1;
            m_bufferOffset = 0;
            m_init = true;
            return;
        }

        final int bytesRead = readSourceStream(m_buffer);

        // update the block, count bytes until end of stream is read
        if ( bytesRead == -1 )
        {
            lastBlock = true;

            // no bytes were read
            if ( m_blockCounter == 0 )
            {
                // A source that ended before any block still gets a size-0 header with marker 5.
                emptyStream = true;
            }
            else
            {
                // reset block counter for next index
                m_blockCounter = 0;
            }

            nextSourceStream();
        }
        else
        {
            bufferSize = bytesRead;
            // Reads ahead one byte. If the source is not at its end, the byte is kept in
            // m_peekValue and placed first in the next block.
            if ( isEndOfStream() )
            {
                lastBlock = true;
                m_blockCounter = 0;
                nextSourceStream();
            }
            else
            {
                m_blockCounter++;
            }
        }

        // buffer size assignment
        if ( emptyStream )
        {
            m_bufferSize = INT_BYTE_COUNT + 1;
        }
        else
        {
            // Example: 512 data bytes gives 517, which is the data plus the 5-byte header.
            m_bufferSize = bufferSize + INT_BYTE_COUNT + 1;
        }

        System.out.println(
            "buffer size " + m_bufferSize
            );

        // write buffer size to head of block buffer, and buffered data
        if ( lastBlock )
        {
            putIntToBuffer(bufferSize,true);
        }
        else
        {
            putIntToBuffer(bufferSize,false);
        }

        System.arraycopy(
            m_buffer,
            0,
            m_readBuffer,
            INT_BYTE_COUNT + 1,
            bufferSize
            );

        m_bufferOffset = 0;

    }

    // Read a block from the current source stream.
    private final int readSourceStream (
        final byte[] buffer
        )
        throws IOException
    {
        int readBytes;
        // A peeked byte must go first. Only m_maximumBlockSize - 1 more are read, so the block
        // stays within the maximum.
        if ( m_peekValue > NO_PEEK_VALUE )
        {
            buffer[0] = (byte)m_peekValue;
            readBytes =
                m_sourceInputStreams[m_streamIndex].read(
                    buffer,
                    1,
                    m_maximumBlockSize - 1
                    );
            // Increase the number of bytes read by a single byte to
            // take into account the peek value stored at the start
            // of the buffer.
            if ( readBytes == END_OF_STREAM )
            {
                readBytes = 1;
            }
            else
            {
                readBytes++;
            }

            m_peekValue = NO_PEEK_VALUE;
        }
        else if ( m_streamIndex >= m_streamCount )
        {
            readBytes = END_OF_STREAM;
        }
        else
        {
            readBytes = m_sourceInputStreams[m_streamIndex].read(buffer);
        }
        return readBytes;
    }

    /**
     * Advances only when the current source is at its end. Otherwise it throws rather than skip
     * data.
     */
    private final void nextSourceStream ()
        throws IOException
    {
        if ( isEndOfStream() )
        {
            m_streamIndex++;
        }
        else
        {
            throw new IOException(
                "Stream "
                + m_streamIndex
                + " of "
                + m_streamCount
                + " has not been consumed."
                );
        }
    }

    /**
     * The size goes big-endian into bytes 0-3. Byte 4 holds 5 for a last block and 127 otherwise.
     * Example: 512 gives 00 00 02 00.
     */
    private final void putIntToBuffer(
        final int value,
        final boolean endOfBlock
        )
    {
        m_readBuffer[0] = (byte) (value >>> 24);
        m_readBuffer[1] = (byte) (value >>> 16);
        m_readBuffer[2] = (byte) (value >>> 8);
        m_readBuffer[3] = (byte) (value >>> 0);
        if ( endOfBlock )
        {
            m_readBuffer[INT_BYTE_COUNT] = (byte)5;
        }
        else
        {
            m_readBuffer[INT_BYTE_COUNT] = (byte)127;
        }
    }

    /**
     * Consumes one byte from the source into m_peekValue, which readSourceStream() must deliver
     * next. Past the last source it returns true without reading.
     */
    private final boolean isEndOfStream ()
        throws IOException
    {
        if ( m_streamIndex >= m_streamCount )
        {
            return true;
        }
        m_peekValue = m_sourceInputStreams[m_streamIndex].read();
        return m_peekValue == END_OF_STREAM;
    }

    /**
     * True only when every source has been passed, the last peek hit the end, and the current
     * block has been fully read out.
     */
    private final boolean areSourceStreamsConsumed ()
    {
        if ( m_streamIndex == m_streamCount )
        {
            final boolean consumed =
                m_peekValue == END_OF_STREAM
                && m_bufferOffset >= m_bufferSize;
            if (
                consumed
                )
            {
                return true;
            }
            else
            {
                return false;
            }
        }
        else
        {
            return false;
        }
    }

    /** The default block size if not specified at construction time. */
    public static final int DEFAULT_BLOCK_SIZE = 512;

    /** The maximum block size to be used when encoding. */
    private int m_maximumBlockSize;

    /** The number of valid bytes in the read buffer. */
    private int m_bufferSize;

    private int m_bufferOffset;

    private final byte[] m_buffer;

    private final byte[] m_readBuffer;

    /**
     * Blocks sent so far for the current source. 0 at its end means the source was empty.
     */
    private int m_blockCounter;

    private final InputStream[] m_sourceInputStreams;

    private boolean m_init;

    // The index of current stream being read out.
    private int m_streamIndex;

    // The number of source streams.
    private int m_streamCount;

    // True if this InputStream has been closed.
    private boolean m_closed;

    // Used to hold a value from each stream when determining of the
    // end of a stream has been reached.
    private int m_peekValue;

    // Used to indicate that the contents of m_peekValue are not valid.
    private static final int NO_PEEK_VALUE = -1;

    // True once all source streams have been read out.
    private boolean m_endOfStream;

    private static final int UNSIGNED = 0xFF;

    private static final int END_OF_STREAM = -1;

    // the number of bytes in an integer value
    private static final int INT_BYTE_COUNT = 4;

    /**
     * Same value as the last-block marker written by putIntToBuffer() and tested by
     * IndexedInputStream.
     */
    static final int END_OF_BLOCK = 5;

}
