package com.drabenix.util.io;

import java.io.IOException;
import java.io.OutputStream;

/**
 *  The Trace layer stream is a simple Output stream which copies all output to a debugging stream. While the
 *  exceptions thrown by the debugging stream are later reported, exceptions thrown by the target stream are
 *  reported first.
 *  <p>
 *  <b>Usage:</b>
 *  <code><pre>
 *      import com.drabenix.util.io.TraceOutputStream;
 *
 *      ...
 *
 *          OutputStream target;
 *          TraceOutputStream tOutputStream = null;
 *
 *          target = new FileOutputStream(&quot;MyFile.dat&quot;);
 *          tOutputStream = new TraceOutputStream(target, System.err);
 *
 *          inputStream  = connection.getInputStream();
 *
 *          int b;
 *          while ((b = inputStream.read()) != -1) {
 *              tOutputStream.write((byte)b);
 *          }
 *
 *          inputStream.close();
 *          tOutputStream.close();  // The debugging stream is also closed.
 *
 *      ...
 *
 *  </pre></code>
 */
public class TraceOutputStream extends OutputStream {
//-------------------------------------------------------------------------------------------------------------------

    private final OutputStream m_target;
    private final OutputStream m_debugger;



    /**
     *  Create the TraceOutputStream
     *  @param target       The target of the data
     *  @param  debugger    The debugging stream
     */
    public TraceOutputStream(OutputStream target, OutputStream debugger) {
        // Neither stream is checked for null here; both are used on every call.
        m_target    = target;
        m_debugger  = debugger;
    }



    /**
     *  @see     java.io.OutputStream#write(int)
     *  @param b    The byte of data to write to the stream
     */
    public void write(int b) throws IOException {
        // The debugging stream is written first. Its IOException is held back so the target still
        // receives the byte. If the target also throws, the target's exception propagates and the
        // held one is discarded.
        IOException toThrow = null;

        try {
            m_debugger.write(b);
        }
        catch (IOException ioe) {
            toThrow = ioe;
        }

        m_target.write(b);

        if (toThrow != null) {
            throw toThrow;
        }
    }



    /**
     *  @see     java.io.OutputStream#write(byte[])
     *  @param b    The bytes of data to write to the stream
     */
    public void write(byte[] b) throws IOException {
        // Same order as write(int): debugging stream first, target always attempted, the debugging
        // stream's exception rethrown last.
        IOException toThrow = null;

        try {
            m_debugger.write(b);
        }
        catch (IOException ioe) {
            toThrow = ioe;
        }

        m_target.write(b);

        if (toThrow != null) {
            throw toThrow;
        }
    }



    /**
     *  @see     java.io.OutputStream#write(byte[],int,int)
     *  @param b    The byte array from which to read data
     *  @param off  offset in the array of the first byte to write
     *  @param len  the number of bytes to write from the array
     */
    public void write(byte[] b, int off, int len) throws IOException {
        // The same off and len go to both streams; they are not checked here.
        IOException toThrow = null;

        try {
            m_debugger.write(b, off, len);
        }
        catch (IOException ioe) {
            toThrow = ioe;
        }

        m_target.write(b, off, len);

        if (toThrow != null) {
            throw toThrow;
        }
    }



    /**
     *  @see     java.io.OutputStream#flush()
     */
    public void flush() throws IOException {
        IOException toThrow = null;

        try {
            m_debugger.flush();
        }
        catch (IOException ioe) {
            toThrow = ioe;
        }

        // The target is flushed even if flushing the debugging stream failed.
        m_target.flush();

        if (toThrow != null) {
            throw toThrow;
        }
    }



    /**
     *  @see     java.io.OutputStream#close()
     */
    public void close() throws IOException {
        IOException toThrow = null;

        try {
            m_debugger.close();
        }
        catch (IOException ioe) {
            toThrow = ioe;
        }

        // The target is closed even when closing the debugging stream failed. That failure is
        // rethrown only after the target closed without error.
        m_target.close();

        if (toThrow != null) {
            throw toThrow;
        }
    }
}
