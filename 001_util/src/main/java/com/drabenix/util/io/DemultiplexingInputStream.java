package com.drabenix.util.io;

import java.io.IOException;
import java.io.InputStream;

/**
 * An <code>InputStream</code> filter for reading from a multiplexed
 * byte stream. A multiplexing <code>OutputStream</code> transmits
 * block headers, which are automatically removed by the
 * <code>DemultiplexingInputStream</code> when it reads bytes from its
 * source input stream.
 * <p>
 * Block headers are assumed to be present at the source stream.  If a
 * block header is not found at the source stream the client will
 * receive an I/O exception when one of the <code>read</code> methods
 * is used.
 */
public final class DemultiplexingInputStream
    extends InputStream
{

    /**
     * Starts with the stream count unread (-1) and an empty block (size 0, offset 0), so the first
     * read finds offset >= size and reads a block header.
     */
    public DemultiplexingInputStream (
        InputStream sourceStream
        )
    {

        m_sourceStream  = sourceStream;
        // -1 marks the count as not yet read. read() and getStreamCount() both test it, so
        // whichever runs first consumes the count from the source and the other skips it.
        m_streamCount   = -1;
        m_initialized   = false;

        m_streamConsumed = false;
        m_streamIndex    = 0;
        m_blockSize      = 0;
        m_blockOffset    = 0;

    }

    /// <code>InputStream</code> implementation.
    ///////////////////////////////////////////////////////////////////////////

    public final int read () throws IOException
    {
        int value;

        // Single-byte read. Once m_streamConsumed is set, every later call returns -1 without
        // touching the source.
        if ( m_streamConsumed )
        {
            // This stream has been closed by a previous read,
            // so just return the end-of-stream value.
            return -1;
        }
        else if ( m_endOfStream )
        {
            // The endOfStream flag is cleared so that the next call
            // to this method will try reading the next stream.
            m_endOfStream = false;
            return -1;
        }
        else
        {
            if ( ! m_initialized )
            {
                // Initialize this layer of input.  When this variable
                // is true this method will not check for a stream
                // count in the source stream.
                m_initialized = true;

                // Read stream count if it has not been read.
                if ( m_streamCount == -1 )
                {
                    // The stream count is the first two-byte value in the source and comes before
                    // any block header.
                    m_streamCount = readInt();
                    if ( m_streamCount == -1 )
                    {
                        throw new IOException(
                            "Stream corrupted; premature end of stream." );
                    }
                }
            }

            // If this is the first read attempt on this stream, or we
            // have just finished reading a block then read a block
            // header.
            if ( m_blockOffset >= m_blockSize )
            {
                // A block header is two two-byte little-endian values: the block size, then the
                // stream index. Sizes range over 0..65535.
                m_blockSize = readInt();

                if ( m_blockSize == -1 )
                {
                    // There were no more blocks.
                    m_streamConsumed = true;
                    m_streamIndex    = -1;
                    value = -1;
                }
                else
                {
                    m_blockOffset = 0;

                    // Read the stream index.
                    final int streamIndex = readInt();

                    if ( streamIndex == -1 )
                    {
                        m_streamIndex = -1;
                        throw new IOException(
                            "Stream corrupted; premature end of stream." );
                    }
                    else if ( streamIndex > m_streamIndex )
                    {
                        // The current block is part of the next stream
                        // so we return end-of-stream.
                        m_streamIndex = streamIndex;
                        // Returns -1 without setting m_streamConsumed. m_blockOffset is 0 and
                        // m_blockSize holds the new block's size, so the next call reads that
                        // block's data instead of another header.
                        return -1;
                    }
                    else
                    {
                        // Detect provisional end of stream, in which
                        // case a zero length block is sent, the
                        // stream index of which is the same as the
                        // last previous block for the stream.
                        if ( m_blockSize == 0 )
                        {
                            // A zero-length block ends its stream, an empty one included; the
                            // next read starts the following stream.
                            m_streamIndex = streamIndex + 1;
                            return -1;
                        }
                        else
                        {
                            m_streamIndex = streamIndex;
                            // This is the first data byte of the block. It is counted in
                            // m_blockOffset below.
                            value = m_sourceStream.read();
                        }

                    }
                }
            }
            else
            {
                value = m_sourceStream.read();
            }
        }

        // -1 here ends reading: no blocks left, or the source ending inside a block.
        if ( value == -1 )
        {
            // A value of -1 indicates that the last byte has been
            // read.
            m_streamConsumed = true;
            m_streamIndex    = -1;
        }
        else
        {
            m_blockOffset++;
            value = value & 0xFF;
        }

        return value;

    }

    /**
     * Reads up to buffer.length bytes of data from the input stream
     * into an array of bytes. 
     * <p>
     * An attempt is made to read as many as buffer.length bytes, but a
     * smaller number may be read.  The number actually read is
     * returned as an integer.
     * <p>
     * At most the bytes remaining in the current block are read.
     * Because it is possible to detect the end of stream value (-1)
     * with less than <code>buffer.length</code> bytes having been
     * written to the buffer, clients of this method may need to check
     * to see how many bytes have been written before using the
     * contents of the buffer array.
     *
     * @param      buffer   the buffer into which the data is read.
     * @return the total number of bytes read into the buffer, or
     * <code>-1</code> if there is no more data because the end of the
     * stream has been reached.
     * @throws     NullPointerException if <code>buffer</code>
     * <code>null</code>
     * @throws     IOException if a multiplexing error occurs.
     */
    public final int read (
        byte[] buffer
        )
        throws IOException
    {
        return read(buffer, 0, buffer.length);
    }

    /**
     * Reads up to len bytes of data from the input stream into an
     * array of bytes. 
     * <p>
     * An attempt is made to read as many as len bytes, but a smaller
     * number may be read.  The number actually read is returned as an
     * integer.  At most the bytes remaining in the current block are
     * read.
     * <p>
     * Because it is possible to detect the end of stream value (-1)
     * with less than <code>length</code> bytes having been written to
     * the buffer, clients of this method may need to check to see how
     * many bytes have been written before using the contents of the
     * buffer array.
     *
     * @param      buffer   the buffer into which the data is read.
     * @param      offset   The start offset in array
     * <code>buffer</code> at which the data is written.
     * @param      length  the maximum number of bytes to read.
     * @return the total number of bytes read into the buffer, or
     * <code>-1</code> if there is no more data because the end of the
     * stream has been reached.
     * @throws     NullPointerException if <code>buffer</code>
     * <code>null</code>
     * @throws     IndexOutOfBoundsException if <code>offset</code>
     * plus <code>length</code> is greater than the size of array
     * <code>buffer</code>
     * @throws     IOException if a multiplexing error occurs.
     */
    public int read (
        byte[]  buffer,
        int     offset,
        int     length
        )
        throws IOException
    {
 
        // Starts at 0 so the test below can tell whether a header already produced end-of-stream.
        int value = 0;

        if ( m_streamConsumed )
        {
            // This stream has been closed by a previous read,
            // so just return the end-of-stream value.
            value = -1;
        }
        else
        {
            if ( m_endOfStream )
            {
                // Ignore end of stream markers and read to the end of
                // the demultiplexing stream.
                m_endOfStream = false;
            }

            if ( ! m_initialized )
            {
                // Initialize this layer of input.  When this variable
                // is true this method will not check for a stream
                // count in the source stream.
                m_initialized = true;

                // Read stream count if it has not been read.
                if ( m_streamCount == -1 )
                {
                    m_streamCount = readInt();
                    if ( m_streamCount == -1 )
                    {
                        throw new IOException(
                            "Stream corrupted; premature end of stream." );
                    }
                }
            }

            if (
                offset + length > buffer.length
                )
            {
                throw new IndexOutOfBoundsException(
                    "Offset plus length is greater than buffer size." );
            }

            // If this is the first read attempt on this stream, or we
            // have just finished reading a block then read a block
            // header.
            if ( m_blockOffset >= m_blockSize )
            {
                m_blockSize = readInt();
                if ( m_blockSize == -1 )
                {
                    // There were no more blocks.
                    m_streamConsumed = true;
                    m_streamIndex    = -1;
                    value = -1;
                }
                else
                {
                    m_blockOffset = 0;

                    // Read the stream index.
                    final int streamIndex = readInt();

                    if ( streamIndex == -1 )
                    {
                        m_streamIndex = -1;
                        throw new IOException(
                            "Stream corrupted; premature end of stream." );
                    }
                    else if ( streamIndex > m_streamIndex )
                    {
                        // The current block is part of the next stream
                        // so we return end-of-stream.
                        m_streamIndex = streamIndex;
                        // As in read(), the header is consumed and the index advanced. The next
                        // call continues with this block's data.
                        value = -1;
                    }
                    else if ( m_blockSize == 0 )
                    {
                        // A zero-length block ends its stream, an empty one included, as in read().
                        m_streamIndex = streamIndex + 1;
                        value = -1;
                    }
                    else
                    {
                        m_streamIndex = streamIndex;
                    }
                }
            }

            if ( value != -1 )
            {
                // Fill the buffer with bytes from the source stream.

                // Find out how many bytes are left in the stream.
                final int available = m_blockSize - m_blockOffset;

                // If length is less than available bytes then read
                // length bytes, otherwise read available bytes.
                final int desired = length < available ? length : available;

                // desired never exceeds the bytes left in the block, so one call never reads past
                // a block header. Example: block size 100, offset 40, length 512 gives at most 60
                // bytes.
                value = m_sourceStream.read(buffer, offset, desired);

                if ( value == -1 )
                {
                    m_streamConsumed = true;
                    m_streamIndex    = -1;
                }
                else
                {
                    m_blockOffset += value;
                }
            }
        }

        return value;

    }

    /**
     * Gets the number of streams being demultiplexed.
     */
    public final int getStreamCount ()
        throws IOException
    {
        // Calling this before any read consumes the count here. The later first read then skips it
        // because m_streamCount is no longer -1.
        if ( m_streamCount == -1 )
        {
            // The stream count has not been read yet, so read it
            // from the input stream.
            m_streamCount = readInt();
            if ( m_streamCount == -1 )
            {
                throw new IOException(
                    "Stream corrupted; premature end of stream." );
            }
        }

        return m_streamCount;
    }

    /**
     * Gets the index of the current stream being demultiplexed.
     */
    public final int getCurrentStreamIndex ()
        throws IOException
    {
        // Becomes -1 once the stream is consumed or a header's index is missing.
        return m_streamIndex;
    }

    /**
     * Closes the demultiplexing stream.
     */
    public final void close ()
        throws IOException
    {
        // Only the source is closed. The read state flags stay as they are.
        if ( m_sourceStream != null )
        {
            m_sourceStream.close();
        }
    }

    /// Helper methods.
    ///////////////////////////////////////////////////////////////////////////

    // Reads a two-byte little-endian value, or -1 at end of stream.
    private final int readInt ()
        throws IOException
    {
        // Both bytes are read even if the first is -1. Example: 0x34 then 0x12 gives 0x1234 =
        // 4660. Results lie in 0..65535, so -1 only means end of stream.
        final int first = m_sourceStream.read();
        final int second = m_sourceStream.read();
        final int value;
        if ( first == -1 || second == -1 )
        {
            value = -1;
        }
        else
        {
            value = bytesToInt( new byte[] { (byte) first, (byte) second, 0, 0 } );
        }
        return value;
    }

    /**
     * Little-endian: bytes[0] is the least significant byte.
     */
    private final static int bytesToInt (
        byte[] bytes
        )
    {
        return ((bytes[3]&0xff)<<24)
             + ((bytes[2]&0xff)<<16)
             + ((bytes[1]&0xff)<<8)
             + ((bytes[0]&0xff)<<0);
    }

    /// The source stream from which blocks are demultiplexed.
    private final InputStream m_sourceStream;

    /**
     * Index of the stream whose blocks are being delivered. -1 after consumption.
     */
    private int m_streamIndex;

    private int m_streamCount;

    private boolean m_initialized;

    /**
     * Size from the last block header. While m_blockOffset < m_blockSize, reads come straight from
     * the source.
     */
    private int m_blockSize;

    private int m_blockOffset;

    private boolean m_endOfStream;

    private boolean m_streamConsumed;

    private static final String STREAM_CORRUPTED =
        "Stream corrupted; premature end of stream.";

}
