package com.drabenix.util.io;

import com.drabenix.util.CharArrayReference;
import com.drabenix.util.UnsyncStringBuffer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.UnsupportedCharsetException;

/**
 * Class which implements a <code>Encoder</code>.
 * <p>
 * This encoder turns bytes in its character encoding into characters,
 * leaving out a leading Byte Order Mark.
 */

public class CharSetEncoder implements Encoder
{
	
	protected final Charset m_encoding;
	private final CharsetDecoder m_decoder;
	protected final char[] m_workBuffer;
	/**
	 * Bytes carried between calls. New input is appended after them so decoding can continue
	 * across calls.
	 */
	protected final byte[] m_saved;
	protected int m_savedCount;
	/**
	 * m_buffer collects decoded characters. getEncodedBytes swaps it with m_buffer2.
	 */
	protected UnsyncStringBuffer m_buffer;
	protected UnsyncStringBuffer m_buffer2;
	// true once the first decoded character has been checked for a Byte Order Mark (BOM),
	// 0xFEFF or 0xFFFE.
	protected boolean m_byteOrderMarkDetected;

	private static final int WORK_BUFFER_SIZE = 1024;
	private static final char LE_BOM = '\uFEFF';
	
	// Byte Order Mark(BOM) big-endian
	private static final char BE_BOM = '\uFFFE';

	/**
	 * Constructor
	 *
	 * @param encoding -- name of character encoding used by this encoder
	 * @exception UnsupportedCharsetException thrown if <code>encoding</code> is not supported by the implementation
	 */
	
	public CharSetEncoder(String encoding) throws UnsupportedCharsetException
	{
		assert (encoding != null) : "CharSetEncoder(): encoding is null.";
		m_encoding = Charset.forName(encoding);
		m_decoder = m_encoding.newDecoder().onMalformedInput(CodingErrorAction.REPLACE).onUnmappableCharacter(CodingErrorAction.REPLACE);
		m_workBuffer = new char[WORK_BUFFER_SIZE];
		m_saved = new byte[WORK_BUFFER_SIZE];
		m_savedCount = 0;
		m_buffer = new UnsyncStringBuffer();
		m_buffer2 = new UnsyncStringBuffer();
	}

	/** 
	 * Decode the passed bytes using the character encoding of this encoder and return the number of bytes processed
	 *
	 * @param bytes byte array containing the <code>length</code> bytes starting at position
	 * <code>offset</code>
	 * @param offset position of first byte in <code>bytes</code> to be processed
	 * @param length number of bytes in <code>bytes</code> to process starting at position <code>offset</code>
	 *
	 * @return number of bytes processed
	 */
	
	public int encode(byte[] bytes, int offset, int length) throws IOException
	{
		int processed = 0;
		
		// Attempt at most to encode <code>length</code> bytes into the character encoding; 
		// continue if more than <code>length</code> encoded bytes were decoded into a character
		// array because the last character/byte(s) represent multiple characters

		while (processed < length)
		{
			byte[] data;
			int newOffset;
			int newLength;

			// Saved bytes are completed by copying new input directly after them in m_saved.
			if (m_savedCount > 0)
			{
				// use the saved bytes (if any) from the last call
				
				data = m_saved;
				newOffset = 0;
				
				// use at most as many more bytes as fit after the saved ones
				newLength = Math.min(length - processed, WORK_BUFFER_SIZE - m_savedCount);

				System.arraycopy( bytes , offset + processed , m_saved, m_savedCount, newLength );
				processed += newLength;
				newLength += m_savedCount;
			}
			else
			{
				// no previously saved bytes, use the next set
				
				data = bytes;
				newOffset = offset + processed;
				newLength = length - processed;
				// Without saved bytes, the rest of the input is counted as processed in one pass.
				processed = length;
			}

			ByteBuffer input = ByteBuffer.wrap(data, newOffset, newLength);

			// read the decoded characters; bytes that end inside a character are kept back
			for (int read = decode(input); read > 0; read = decode(input))
			{
				int index = 0;

				if (!m_byteOrderMarkDetected)
				{ 
					// If the first character is the Byte
					// Order Mark(BOM), then we can flag the decoder
					// that there is no need to check for it
					// anymore.
					
					char first = m_workBuffer[0];

					// Only the first decoded character after construction or after end() is
					// checked. A mark later in the stream is kept.
					if (first == LE_BOM || first == BE_BOM)
					{
						++index;
					}

					m_byteOrderMarkDetected = true;
				}

				// append the chars starting from m_workBuffer[index],
				// leaving out the BOM char 
				// if it was actually there, ie index = 1.

				m_buffer.append(m_workBuffer, index, read - index);
			}

			// save (if any) remaining bytes which could not be fully decoded into characters, or the last byte(s)
			// of a multiple character pairs

			m_savedCount = input.remaining();
			System.arraycopy( data , input.position() , m_saved, 0, m_savedCount );
		}

		return processed;
	}

	/**
	 * Decodes as much of input as forms whole characters into m_workBuffer.
	 *
	 * @return the number of characters decoded
	 */
	private int decode(ByteBuffer input)
	{
		CharBuffer output = CharBuffer.wrap(m_workBuffer);
		m_decoder.decode(input, output, false);
		return output.position();
	}

	/** 
	 * End of character encoding of this encoder.  
	 */

	public void end() throws IOException
	{
		// reset for start, whether or not bytes were saved.
		
		m_byteOrderMarkDetected = false;
		m_decoder.reset();

		if (m_savedCount > 0)
		{
			ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(m_saved, 0, m_savedCount);
			java.io.InputStreamReader inputStreamReader = new java.io.InputStreamReader(byteArrayInputStream, m_encoding);
			
			int read = inputStreamReader.read(m_workBuffer);
			
			while (read >= 0)
			{
				m_buffer.append(m_workBuffer, 0, read);
				read = inputStreamReader.read(m_workBuffer);
			}
			m_savedCount = 0;

			// Bytes that are still undecodable at the end raise IOException.
			if (byteArrayInputStream.read(m_saved) > 0)
			{ 
				// If we still have bytes in the saved
				// array, and we couldn't decode them
				// we have truncation problems.
				
				throw new IOException();
			}
		}
	}
	
	/** 
	 * Return a character array reference containing the decoded characters
	 *
	 * @return character array reference containing the decoded characters
	 */

	public CharArrayReference getEncodedBytes()
	{
		UnsyncStringBuffer buffer = m_buffer;
		m_buffer = m_buffer2;
		// Clears the buffer handed out by the previous call. A returned buffer therefore stays
		// valid until the next getEncodedBytes call.
		m_buffer2.clear();
		m_buffer2 = buffer;
		return buffer;
	}
}
