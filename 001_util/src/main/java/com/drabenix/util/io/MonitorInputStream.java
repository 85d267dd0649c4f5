package com.drabenix.util.io;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * This is a class to monitor an input stream by copying the data read to a file.
 */
public class MonitorInputStream extends InputStream
{
	private FileOutputStream m_fileOutputStream;
	private final InputStream m_transferStream;
	private static int m_filenameIndex;
	private boolean m_enabled;

	private static synchronized int nextFilenameIndex()
	{
		return m_filenameIndex ++;
	}

	//------------------------------------------------------------------------
	/**
	 * Constructor
	 * @param filename Name of the file to write to
	 * @param transferStream InputStream to read from
	 */
	public MonitorInputStream(	String filename, InputStream transferStream, boolean enabled )
	{
		if ( enabled )
		{
			try
			{
				final File file = new File(filename);
				// A bare name has no parent, so the file goes in the working folder.
				final String indexedFilename
				= new File(file.getParentFile(), new StringBuffer()
				.append("input-").append(nextFilenameIndex())
				.append("-").append(file.getName()).toString()).getPath();
				m_fileOutputStream = new FileOutputStream(indexedFilename);
				m_enabled = true;
			} // eof try
			catch( Exception e )
			{
				m_enabled = false;
				m_fileOutputStream = null;
			} // eof catch
		} // eof if
		else
		{
			m_fileOutputStream = null;
			m_enabled = false;
		} // eof else

		m_transferStream = transferStream;
	} // eof constructor

	//------------------------------------------------------------------------
	/**
     * This is a method to read data, and write it to a file
     *
     *
     * @exception  IOException
     */
	public final int read() throws IOException
	{
		final int readValue = m_transferStream.read();
		if ( m_enabled && readValue != -1 )
		{
			m_fileOutputStream.write( readValue ) ;
		} // eof if

		return readValue;
	} // eof read

	//------------------------------------------------------------------------
	/**
     * This is a method to read data into an array, and write it to a file.
     *
     *
     * @exception  IOException
     */
	public final int read( byte[] b ) throws IOException
	{
		final int readBytes = m_transferStream.read( b );
		if ( m_enabled && readBytes != -1 )
		{
			m_fileOutputStream.write( b, 0, readBytes );
		} // eof if

		return readBytes;
	} // eof read

	//------------------------------------------------------------------------
	/**
     * This is a method to read data into an array at an offset, and write it to a file.
     *
     *
     * @exception  IOException
     */
	public final int read( byte[] b , int off, int len ) throws IOException
	{
		final int readBytes = m_transferStream.read( b, off, len );
		if ( m_enabled && readBytes != -1 )
		{
			m_fileOutputStream.write( b, off, readBytes );
		} // eof if

		return readBytes;
	} // eof read

	//------------------------------------------------------------------------
	/**
     * This is a method to close streams
     *
     *
     * @exception  IOException
     */
	public final void close() throws IOException
	{
		IOException exception = null;
		try {
			m_transferStream.close();
		} catch (IOException e) {
			exception = e;
		}
		if (m_enabled)
		{
			try {
				m_fileOutputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		if ( exception != null )
		{
			throw exception;
		}
	} // eof close
}
