package com.drabenix.util.io;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * This is a class to monitor  output stream written to the file.
 */
public class MonitorOutputStream extends OutputStream
{
    private static int m_filenameIndex;
    private FileOutputStream m_fileOutputStream;
    private final OutputStream m_transferStream;
    private boolean m_enabled;

    private static synchronized int nextFilenameIndex()
    {
        return m_filenameIndex++;
    }

    //-------------------------------------------------------------------------

    /**
     * Constructor
     *
     * @param  filename  --Name of the file to write to
     * @param  transferStream  --OutputStream to write to
     */
    public MonitorOutputStream
        (
        final String filename, final OutputStream transferStream,
        final boolean enabled )
    {
        if (enabled==true)
        {
            try
            {
                final File file = new File(filename);
                // A bare name has no parent, so the file goes in the working folder.
                final String indexedFilename =
            new File(file.getParentFile(), new StringBuffer()
                .append("output-").append(nextFilenameIndex())
                    .append("-").append(file.getName()).toString()).getPath();

                m_fileOutputStream = new FileOutputStream(indexedFilename);
                m_enabled = true;
            } //eof try
            catch (Exception e)
            {
                m_enabled = false;
                m_fileOutputStream = null;
            }// eof catch
        }//eof if
        else
        {
            m_fileOutputStream = null;
            m_enabled = false;
        }//eof else

        m_transferStream = transferStream;
    } //eof constructor

    //------------------------------------------------------------------------

    /**
     * This is a method to write data, and write it to a file as well
     *
     * @param  b  --int to write.
     */
    public final void write
        (final int b) throws IOException
    {
        if (m_enabled==true)
        {
            m_fileOutputStream.write(b);
        } //eof if

        m_transferStream.write(b);
    } //eof write

    //------------------------------------------------------------------------

    /**
     * This is a method to write data from array,to a file via this stream.
     *
     * @param  b  --Byte Array to write.
     */
    public final void write
        (final byte[] b) throws IOException
    {
        if (m_enabled==true)
        {
            m_fileOutputStream.write(b);
        } //eof if
        m_transferStream.write(b);
    } //eof write

    //------------------------------------------------------------------------

    /**
     * This is a method to write data from array,to a file via this stream.
     * Writing starts from a specified offset
     *
     * @param  b  --Byte Array to write.
     * @param  off  -- the offset.
     * @param  len  -- number of bytes.
     */
    public final void write
        (
        final byte[] b, int off, int len)
        throws IOException
    {
        if (m_enabled==true)
        {
            m_fileOutputStream.write(b, off, len);
        } //eof if

        m_transferStream.write(b, off, len);
    } //eof write

    //------------------------------------------------------------------------

    /**
     * This is a method to close streams
     */
    public final void close()
        throws IOException
    {
        //--- m_transferStream.close() must be called first
        //--- so as to allow m_transferStream to attempt a flush.
        //--- However, if m_transferStream throws an exception,
        //--- then we must take care to close m_fileOutputStream,
        //--- and to delay throwing the exception.

		IOException exception = null;
        try
        {
            m_transferStream.close();
        } //eof try

        catch (IOException exceptionMine)
        {
            exception = exceptionMine;
        } //eof catch

        try
        {
            if (m_enabled==true)
            {
                m_fileOutputStream.close();
            }// eof if
        } //eof try

        catch (Exception e)
        {
            e.printStackTrace();
        } //eof catch


		if ( exception != null )
		{
			throw exception;
		} //eof if
    } //eof close

    //-------------------------------------------------------------------------

    /**
     * This is a method to get  streams
     */
	public OutputStream getOutputStream()
	{
	    return m_transferStream;
	}

	public final void flush() throws IOException
	{
	    m_transferStream.flush();
	}
} //eof class MonitorOutputStream
