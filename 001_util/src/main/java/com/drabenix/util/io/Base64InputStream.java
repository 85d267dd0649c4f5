package com.drabenix.util.io;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A Base64InputStream is an InputStream that obtains its data from the base64
 * encoding of an InputStream.
 */
public class Base64InputStream extends InputStream
{
	
	// private members
	private InputStream m_sourceInputStream;
	/**
	 * Encoded bytes of the current block. Null means the next read must encode another block
	 * first.
	 */
	private InputStream m_encodedSourceInputStream;
	/**
	 * Set once the source returns -1. No block is encoded after that.
	 */
	private boolean m_sourceStreamExhausted;
	private final byte[] m_localBuffer; 
	private ByteArrayOutputStream m_byteOutputStream;
	/**
	 * Minimum number of source bytes gathered into one block. The second constructor never sets it
	 * below 64.
	 */
	private final int m_blockSize;
	/**
	 * Writes Base64 text into m_byteOutputStream. It is closed once the source ends so that its
	 * final group is written out.
	 */
	private final com.oreilly.servlet.Base64Encoder m_encoderStream;
	private int m_blocksEncoded;

	/**
	 * Constructor.
	 * 
	 * @param inputStream The source <code>InputStream</code> whose data will be 
	 * encoded into base64.
	 */
	public Base64InputStream(InputStream inputStream)
	{
		// Initializes fields.
		m_blockSize = 512;
		m_blocksEncoded = 0;
		m_sourceInputStream = inputStream;
		m_localBuffer = new byte[m_blockSize];
		m_sourceStreamExhausted = false;

		// Creates buffer stream with the appropriate buffer size.
		int byteOutputStreamSize = (int) (m_blockSize * 1.37);
		m_byteOutputStream = new ByteArrayOutputStream(byteOutputStreamSize);

		// Creates the encoder stream.
		m_encoderStream = new com.oreilly.servlet.Base64Encoder(m_byteOutputStream);
	}

	/**
	 * Constructor.
	 * 
	 * @param inputStream The source <code>InputStream</code> whose data will be 
	 * encoded into base64.
	 * @param blockSize Size of memory allocated for encoding the base64 data.
	 */
	public Base64InputStream(InputStream inputStream, int blockSize)
	{
		// Initializes fields.
		m_blocksEncoded = 0;
		m_sourceInputStream = inputStream;

		// If the passed size is smaller than 64 bytes, raises it to 64 bytes.
		if (blockSize < 64)
		{
			m_blockSize = 64;
		}
		else
		{
			m_blockSize = blockSize;
		}

		m_localBuffer = new byte[m_blockSize];
		m_sourceStreamExhausted = false;
		
		// Creates buffer stream with the appropriate buffer size.
		m_byteOutputStream = new ByteArrayOutputStream(m_blockSize);
		m_encoderStream = new com.oreilly.servlet.Base64Encoder(m_byteOutputStream);
	}

	/**
	 * Reads the next byte of data from this input stream. The value byte is
	 * returned as an <code>int</code> in the range <code>0</code> to <code>
	 * 255</code>. If no byte is available because the end of the stream has
	 * been reached, the value <code>-1</code> is returned. This method blocks
	 * until input data is available, the end of the stream is detected, or an
	 * exception is thrown.
	 *
	 * @return the next byte of data, or <code>-1</code> if the end of the
	 * 		   stream is reached.
	 * @exception IOException Thrown if an I/O error occurs when accessing the
	 *                        stream.
	 */
	public int read() throws IOException
	{
		boolean doProcess = true;
		int readByte = 0;
		
		// Process the requested byte.
		while (doProcess)
		{
			doProcess = false;
			
			// If there is not an encoded stream yet, creates it.
			if (m_encodedSourceInputStream == null)
			{
				encodeNextBlock();
			}

			// Reads the next byte from the encoded stream.
			readByte = m_encodedSourceInputStream.read();

			// -1 reaches the caller only after the source is exhausted and every encoded byte has
			// been read.
			if (m_sourceStreamExhausted && readByte == -1)
			{
				// If this is the end of the source input stream, 
				// finalize the encoding process.
				m_encodedSourceInputStream.close();
			}
			else
			{
				// The current block is drained but the source has more data, so the loop encodes
				// the next block and reads again.
				if (readByte == -1)
				{
					// Else, if this is not the end of the source input stream,
					// but the encoded stream is exhausted, 
					// we must encode the next block.

					m_encodedSourceInputStream.close();
					m_encodedSourceInputStream = null;
					doProcess = true;
				}
			}
		}

		// Returns the byte read.
		return readByte;
	}

	/**
	 * Reads up to <code>b.length</code> bytes of data from this input stream
	 * into an array of bytes.
	 *
	 *
	 * @param b the buffer into which the data is read.
	 * @return the total number of bytes read into the buffer, or
	 * 			<code>-1</code> if there is no more data because the end of
	 *		    the stream has been reached.
	 * @exception IOException If the first byte cannot be read for any reason
	 * 				          other than  the end of the file, if the input
	 * 				          stream has been closed, or if some other I/O error occurs.
	 */
	public int read(byte[] b) throws IOException
	{
		return read(b, 0, b.length);
	}

	/**
	 * Reads up to <code>len</code>  bytes of data into an array of bytes from
	 * this input stream.
	 *
	 * @param b the buffer into which the data is read.
	 * @param off the start offset of the data.
	 * @param len the maximum number of bytes read.
	 * @return the total number of bytes read into the buffer, or <code>
	 * 			-1</code> if there is no more data because the end of the
	 *		   stream has been reached.
	 * @exception IOException If the first byte cannot be read for any			reason
	 * 				          other than end of file, or if the input stream has been closed,
	 * 				          or if some other I/O error occurs.
	 */
	public int read(byte[] b, int off, int len) throws IOException
	{
		boolean doProcess = true;
		int readBytes = 0;

		// Process the requested byte.
		while (doProcess)
		{
			doProcess = false;
			
			// If there is no encoded stream yet, creates it.
			if (m_encodedSourceInputStream == null)
			{
				encodeNextBlock();
			}

			// Reads data.
			readBytes = m_encodedSourceInputStream.read(b, off, len);
			
			if (m_sourceStreamExhausted && readBytes == -1)
			{
				// If this is the end of the source input stream, 
				// finalize the encoding process.
				m_encodedSourceInputStream.close();
			}
			else if (readBytes == -1)
			{
				// Else, if this is not the end of the source input stream,
				// but the encoded stream is exhausted, 
				// we must encode the next block.
				m_encodedSourceInputStream.close();
				m_encodedSourceInputStream = null;
				doProcess = true;
			}
		}

		// Returns the number of bytes read.
		return readBytes;
	}

	/**
	 * Closes this input stream and releases any system resources associated
	 * with the stream.
	 *
	 * @exception IOException Thrown if an I/O error occurs when accessing the
	 * 				          stream.
	 */
	public void close() throws IOException
	{
		// When the source was exhausted, the encoder was already closed in encodeNextBlock. This
		// check keeps it from being closed twice.
		if (! m_sourceStreamExhausted)
		{
			m_encoderStream.close();
		}

		if (m_encodedSourceInputStream != null)
		{
			m_encodedSourceInputStream.close();
		}

		m_sourceInputStream.close();
	}
	
	/**
	 * Encodes a block.
	 */
	private final void encodeNextBlock() throws IOException
	{
		// Fills the local buffer.
		int sum,
			readBytes = 0;
		
		// Clears the buffer.
		m_byteOutputStream.reset();
		
		// For each block in the buffer, writes into the output stream
		// and encodes the data in it.
		for (sum = 0; sum < m_blockSize &&
					  (readBytes = m_sourceInputStream.read(m_localBuffer)) != -1; sum += readBytes)
		{
			// Encodes the block.
			m_encoderStream.write(m_localBuffer, 0, readBytes);
		}
		
		// readBytes is -1 only when the loop ended on the source's end, not when it stopped on
		// block size.
		if (readBytes == -1)
		{
			m_sourceStreamExhausted = true;

			// If we have reached the end of the input stream, 
			// we must call close() on the stream.
			m_encoderStream.close();
		}
		
		// Creates an InputStream to read from the encoded data.
		m_encodedSourceInputStream = new ByteArrayInputStream(m_byteOutputStream.toByteArray());
		++m_blocksEncoded;
	}

}
