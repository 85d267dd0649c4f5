package com.drabenix.util.io;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.Map;

/**
 *  MessageOutputStream is a classthat includes single-byte(integer) writes
 *  and multi-byte(byte-array) writes and serializes them.
 */

public class MessageOutputStream extends OutputStream
{
    private final ObjectOutputStream m_outputStream;
    private boolean m_header;
    private boolean m_closed;
    private Map m_metaData;

    //------------------------------------------------------------------------

    /**
     * Constructor
     *
     * @param  out  The output stream
     *
     * @exception  IOException
     */
    public MessageOutputStream(final OutputStream out) throws IOException
    {
		m_outputStream = new ObjectOutputStream( out );
    } //eof constructor

    //------------------------------------------------------------------------

    /**
     * Maintained for outputstream parity.
     *
     * @param  i  The int to write.
     *
     * @exception  IOException
     */
    public synchronized void write
        (
        int i) throws IOException
    {
        if (!m_header)
        {
            writeHeaderIfNeeded();
        }
        m_outputStream.write(i);
    } //eof write

    //------------------------------------------------------------------------

    /**
     * Writes a Message to the stream.
     *
     * @param  rsm  An Object to write.
     *
     * @exception  IOException
     */
    public synchronized void write
        (
        final Message rsm) throws IOException
    {
        if (!m_header)
        {
            writeHeaderIfNeeded();
        }
        m_outputStream.writeObject(rsm);
    } // eof write

    //------------------------------------------------------------------------

    /**
     * Closes the stream.  No further writes are allowed.
     *
     * @exception  IOException
     */
    public synchronized void close() throws IOException
    {
        // if (we're already closed)
        if (m_closed==true) return;

        // footer message
        Message rsm = new Message(Message.FOOTER, null);
        try
        {
            write( rsm );
        }
        finally
        {
            m_closed = true;
            m_outputStream.close();
        }
    } //eof close

    //------------------------------------------------------------------------

    /**
     * Sends what has been written so far.
     */
    public synchronized void flush() throws IOException
    {
        m_outputStream.flush();
    }
    //------------------------------------------------------------------------
    /**
     * Forwards call to the ObjectOutputStream.
     */
    public final synchronized void reset() throws IOException
    {
        m_outputStream.reset();
    } // eof reset

    //------------------------------------------------------------------------

    /**
     * Sets the MetaData to be written when the stream is first written to.
     *
     * @param  map
     */
    public final synchronized void setMetaData
        (final Map map)
    {
        m_metaData = map;
    } //eof setMetaData

    //------------------------------------------------------------------------

    /**
     * Writes a header if it was not already written.
     *
     * @exception  IOException
     */
    private final void writeHeaderIfNeeded() throws IOException
    {
        if (!m_header)
        {
            // header message
            Message rsm = new Message(Message.HEADER, null);
            rsm.setMetaData(m_metaData);
            m_outputStream.writeObject(rsm);
            m_outputStream.flush();
            m_header = true;
        }// eof if
    } //eof writeHeaderIfNeeded

} //eof class MessageOutputStream
