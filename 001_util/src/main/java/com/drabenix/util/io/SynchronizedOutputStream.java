/*
 * Forwards each write, flush and close to a wrapped stream while holding this wrapper's monitor,
 * so calls made through the wrapper from several threads run one at a time.
 */
package com.drabenix.util.io;

import java.io.IOException;
import java.io.OutputStream;

public class SynchronizedOutputStream
    extends OutputStream
{

    public SynchronizedOutputStream(OutputStream outputStream)
    {
        m_outputStream = outputStream;
    }

    public synchronized void write(int b)
        throws IOException
    {
        m_outputStream.write(b);
    }

    /**
     * Hands the whole array to the wrapped stream's own write(byte[]) rather than the inherited
     * route through write(b, 0, length).
     */
    public synchronized void write(byte[] b)
        throws IOException
    {
        m_outputStream.write(b);
    }

    public synchronized void write(byte[] b, int off, int len)
        throws IOException
    {
        m_outputStream.write(b, off, len);
    }

    public synchronized void flush()
        throws IOException
    {
        m_outputStream.flush();
    }

    public synchronized void close()
        throws IOException
    {
        m_outputStream.close();
    }

    private final OutputStream m_outputStream;

}
