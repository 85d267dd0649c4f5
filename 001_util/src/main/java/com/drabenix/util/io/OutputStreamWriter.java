package com.drabenix.util.io;

import java.io.CharConversionException;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.io.Writer;

import sun.io.CharToByteConverter;
import sun.io.ConversionBufferFullException;

/**
 * Encodes characters through a CharToByteConverter into an 8192-byte buffer. The buffer reaches
 * the stream only when it fills, on flush or on close.
 */
public class OutputStreamWriter extends Writer
{
    /**
     * Constructs an OutputStreamWriter with the specified output stream and
     * encoding.
     *
     * @param outputStream     OutputStream to write to
     * @param encoding         The name of the encoding to be used
     *
     * @exception UnsupportedEncodingException
     *            The named encoding is not available.
     */
    public OutputStreamWriter(OutputStream outputStream, String encoding)
        throws UnsupportedEncodingException
    {
        this (outputStream, CharToByteConverter.getConverter (encoding));
    }

    public OutputStreamWriter(OutputStream outputStream)
    {
        this (outputStream, CharToByteConverter.getDefault ());
    }

    private OutputStreamWriter(OutputStream outputStream,
        CharToByteConverter charToByteConverter)
    {
        // The wrapped stream doubles as the lock object of this Writer.
        super (outputStream);
        m_outputStream   = outputStream;
        m_charToByteConverter = charToByteConverter;
        m_bytes          = new byte [DEFAULT_BUFFER_SIZE];
        m_nBytes         = DEFAULT_BUFFER_SIZE;
        m_size           = 0;
    }

    /**
     * Return the name of the character encoding being used by this stream.
     */
    public final String getEncoding()
    {
        return m_charToByteConverter.getCharacterEncoding ();
    }

    /**
     * Ensure that the output stream is open.
     *
     */
    private final void ensureOpen() throws IOException
    {
        if (m_outputStream == null)
        {
            throw new IOException ("Stream closed");
        }
    }

    /**
     * Flush the output buffer to the output stream, without flushing this
     * stream.
     */
    private void flushBuffer() throws IOException
    {
        ensureOpen ();

        // Repeats until a pass adds no bytes and the buffer is empty, so converter state larger
        // than the buffer drains over several writes.
        for (;;)
        {
            try
            {
                m_nextByte += m_charToByteConverter.flushAny (m_bytes, m_nextByte, m_nBytes);
            }

            catch (ConversionBufferFullException conversionBufferFullException)
            {
                // On a full buffer, nextByteIndex tells how far the converter got. Those bytes are
                // written below and the loop tries again.
                m_nextByte = m_charToByteConverter.nextByteIndex ();
            }

            if (m_nextByte == 0)
            {
                break;
            }

            if (m_nextByte > 0)
            {
                m_outputStream.write (m_bytes, 0, m_nextByte);
                m_nextByte = 0;
            }
        }
    }

    /**
     * Write a single character.
     */
    public final void write(int c) throws IOException
    {
        // The cast keeps only the low 16 bits of c.
        char cbuf[] = {
            ( char ) c
        };
        this.write (cbuf, 0, 1);
    }

    /**
     * Write a portion of an array of characters.
     *
     * @param  cbuf  Buffer of characters
     * @param  off   Offset from which to start writing characters
     * @param  len   Number of characters to write
     */
    public void write(char cbuf[], int off, int len) throws IOException
    {
        ensureOpen ();

        int  i             = off;
        int  end           = off + len;
        boolean flushed    = false;

        while (i < end)
        {
            boolean flushIt = false;

            try
            {
                // On success every remaining character is converted. The bytes stay buffered at
                // m_nextByte until the buffer fills or is flushed.
                m_nextByte += m_charToByteConverter.convertAny (cbuf, i, end, m_bytes, m_nextByte, m_nBytes);
                i = end;
            }

            catch (ConversionBufferFullException conversionBufferFullException)
            {
                int nextCharIndex = m_charToByteConverter.nextCharIndex ();

                // No progress after a flush in this call means one character does not fit even an
                // empty buffer. Throwing here stops an endless loop.
                if (nextCharIndex == i && flushed)
                {
                    throw new CharConversionException ("Output buffer too small.");
                }

                i          = nextCharIndex;
                flushIt    = true;
                m_nextByte = m_charToByteConverter.nextByteIndex ();
            }

            if (m_nextByte >= m_nBytes || flushIt)
            {
                m_outputStream.write (m_bytes, 0, m_nextByte);
                m_nextByte = 0;
                flushed    = true;
            }
        }
    }

    /**
     * Write a portion of a string.
     *
     * @param  str  A String
     * @param  off  Offset from which to start writing characters
     * @param  len  Number of characters to write
     */
    public void write(String str, int off, int len) throws IOException
    {
        char cbuf[] = new char [len];
        str.getChars (off, off + len, cbuf, 0);
        this.write (cbuf, 0, len);
        m_size += len;
    }

    /**
     * Flush the stream.
     */
    public void flush() throws IOException
    {
        flushBuffer ();
        m_outputStream.flush ();
    }

    /**
     * Flush and close the stream.
     */
    public void close() throws IOException
    {
        // A second close does nothing. After close, write and flush fail with "Stream closed".
        if (m_outputStream != null)
        {
            flush ();
            m_outputStream.close ();
            m_outputStream = null;
            m_bytes       = null;
            m_charToByteConverter = null;
        }
    }

    private static final int DEFAULT_BUFFER_SIZE = 8192;
    private CharToByteConverter m_charToByteConverter;
    private OutputStream m_outputStream;
    private byte[] m_bytes;
    private int m_nextByte = 0;
    private int m_nBytes;
    private int m_size;
}
