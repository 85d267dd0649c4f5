package com.drabenix.util.io;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * This is a class that multiplexes input streams
 */

public final class MultiplexingInputStream extends InputStream
{
    private final InputStream [] m_inputStreams;
    private int m_inputStreamIndex;
    private byte [] m_readBuffer;
    private int m_readBufferOffset;
    private int m_readBufferLength;
    private boolean m_inputStreamsConsumed;
    private boolean m_initialized;
    private final ByteArrayOutputStream m_accumulator;
    private final byte [] m_accumulatorBuffer;
    private int m_blockCounter;
    private static final short DEFAULT_BLOCK_SIZE = (short) 4 * 1024;
    private static final short MAXIMUM_STREAM_LENGTH = Short.MAX_VALUE;

    //-------------------------------------------------------------------------

    /**
     * constructor for no streams
     */
    public MultiplexingInputStream()
    {
        this((InputStream[]) null);
    } //eof constructor

    //-------------------------------------------------------------------------

    /**
     * constructor for a single stream
     *
     * @param  inputStream  -- input stream
     */
    public MultiplexingInputStream
        (final InputStream inputStream)
    {
        this(new InputStream [] { inputStream }, DEFAULT_BLOCK_SIZE);
    } //eof constructor

    //-------------------------------------------------------------------------

    /**
     * constructor for multipe streams
     *
     * @param  inputStreams  -- array of streams
     */
    public MultiplexingInputStream
        (final InputStream [] inputStreams)
    {
        this(inputStreams, DEFAULT_BLOCK_SIZE);
    } //eof constructor

	//-------------------------------------------------------------------------

    /**
     * constructor for a stream and a blocksize
     *
     * @param  inputStream  -- input stream
     * @param blockSize  -- stream's blocksize
     */
    public MultiplexingInputStream
        (
        final InputStream inputStream,
        final short blockSize)
    {
        this(new InputStream [] { inputStream }, blockSize);
    } //eof constructor

    //-------------------------------------------------------------------------

    /**
     * constructor for multiple streams and a blocksize
     *
     * @param  inputStreams  -- input streams
     * @param blockSize  -- streams' blocksize
     */
    public MultiplexingInputStream
        (
        final InputStream [] inputStreams,
        final short blockSize)
    {
        if (inputStreams==null)
        {
            // @todo: investigate if NULL input streams are acceptable
            m_inputStreams = null;
        } //eof if

        else
        {
            if (inputStreams.length>MAXIMUM_STREAM_LENGTH)
            {
                throw new IllegalArgumentException(
                    "Error: The number of streams cannot exceed "
                        + MAXIMUM_STREAM_LENGTH);
            } //eof if

            m_inputStreams = inputStreams;
        } //eof else

        m_inputStreamIndex = 0;
        m_blockCounter    = 0;
        m_readBufferLength = 0;
        m_readBufferOffset = 0;
        m_readBuffer = null;
        m_inputStreamsConsumed = false;
        m_initialized = false;

        m_accumulator = new ByteArrayOutputStream((int) blockSize + 64);
        m_accumulatorBuffer = new byte [blockSize];
        m_blockCounter = 0;
    } //eof constructor

    //-------------------------------------------------------------------------

    /**
     * This is a method to read a signle byte from the stream
     *
     * @return  A byte read
     *
     * @exception  IOException
     */
    public final int read() throws IOException
    {
        if ((!m_initialized) || (m_readBufferOffset>=m_readBufferLength))
        {
            fillReadBuffer();
            if (m_inputStreamsConsumed) { return -1; }
        } //eof if
        int readValue = m_readBuffer[m_readBufferOffset++] & 0x000000FF;

        return readValue;
    } //eof read

    //-------------------------------------------------------------------------

    /**
     * This is a method to fill the read buffer with data
     *
     *
     * @exception  IOException
     */
    private void fillReadBuffer() throws IOException
    {
        // @todo: investigate if NULL input streams are acceptable
        if ((m_inputStreams==null) && (m_initialized==true))
        {
            // we already added a count of 0, so we're done
            m_inputStreamsConsumed = true;
        } //eof if

        else
        {
            if (!m_inputStreamsConsumed)
            {
                // @todo: investigate if NULL input streams are acceptable
                if (m_inputStreams==null)
                {
                    m_accumulator.write(intToBytes(0));
                    m_initialized = true;
                } //eof if

                else
                {
                    m_accumulator.reset();
                    if (!m_initialized)
                    {
                        m_accumulator.write(intToBytes(m_inputStreams.length));
                        m_initialized = true;
                    } //eof if

                    boolean repeat = true;
                    while (repeat)
                    {
                        int bytesRead = m_inputStreams[m_inputStreamIndex].read(
                            m_accumulatorBuffer);
                        if ((bytesRead == -1) && (m_blockCounter != 0))
                        {
                            // The current stream is consumed.
                            // Time to test the next one.
                            ++m_inputStreamIndex;
                            if (m_inputStreamIndex >= m_inputStreams.length)
                            {
                                m_inputStreamsConsumed = true;
                            } //eof if
                            else if (m_blockCounter>0)
                            {
                                m_blockCounter = 0;
                            } //eof else if
                        } //eof if

                        else
                        {
                            if ((m_blockCounter == 0) && (bytesRead == -1))
                            {
                                // There is no data left in this stream.
                                // We want to push this stream into the accumulator
                                // so that future operations, like fill, and read,
                                // will be able to process this state.
                                m_accumulator.write(intToBytes(0));
                                m_accumulator.write(intToBytes(m_inputStreamIndex));
                            } //eof if

                            else
                            {
                                m_accumulator.write(intToBytes(bytesRead));
                                m_accumulator.write(intToBytes(m_inputStreamIndex));
                                m_accumulator.write(m_accumulatorBuffer, 0, bytesRead);
                            } //eof else

                            ++m_blockCounter;
                        } //eof else

                        // NOTE: The only state where, we're done reading, and there is
                        // no data to be flushed is the state where, we've consumed
                        // all the input streams.
                        if ((m_accumulator.size()==0) && (!m_inputStreamsConsumed))
                        {
                            // Time to read another block, this is an
                            // abnormal condition -- it means that we've
                            // consumed the current stream, and gone on
                            // to the next stream.
                            // We have no data, but there are input streams
                            // left. Let's go get block data.
                            repeat = true;
                        } //eof if
                        else
                        {
                            // We either have some data in the accumulator
                            // or we've consumed all the input streams.
                            repeat = false;
                        } //eof else
                    } //eof while
                } //eof else

                // Accumulator should have data in it
                // If not, then all streams are processed and the while
                // loop will exit.

                m_readBuffer = m_accumulator.toByteArray();
                m_readBufferOffset = 0;
                m_readBufferLength = m_readBuffer.length;
            } //eof if
        } //eof else
    } //eof fillReadBuffer

    //-------------------------------------------------------------------------

    /**
     * This is a method to convert an integer to a byte array
     * holding its two low-order bytes, lowest first
     *
     * @param  value  --Value to convert to a byte array.
     */
    private static final byte [] intToBytes
        (final int value)
    {
        byte [] shortAsBytes = new byte []
            {
            (byte) (value>>>0),
			(byte) (value>>>8) };
        return shortAsBytes;
    } //eof intToBytes
} //eof class MultiplexingInputStream
