package com.drabenix.util.io;

import com.drabenix.util.ByteArrayReference;
import com.drabenix.util.ByteArraySequence;

/**
 * Implements a <code>Base64Decoder</code>.
 */
public class Base64Decoder implements Decoder
{
	
	// private members
	private byte[] m_workBuffer;
	/**
	 * Number of decoded bytes in m_workBuffer not yet handed out by getEncodedCharacters.
	 */
	private int m_offset;
	/**
	 * Holds up to three characters of an incomplete quartet carried over to the next decode call.
	 */
	private char[] m_overflow;
	private int m_overflowSize;

	// Size of the work buffer into which Base64 characters are decoded.
	private static final int WORK_BUFFER_SIZE = 1200;
	
	// Size of the overflow buffer.
	private static final int OVERFLOW_SIZE = 3;

	// Reverse lookup table used to quickly decode Base64 encoded characters.
	private static final byte[] REVERSE_LOOKUP;
	
	static
	{
		// Size 123 covers indices up to 'z' (122). Characters that are not Base64 map to -1.
		REVERSE_LOOKUP = new byte[123];

		for (int i = 0; i < REVERSE_LOOKUP.length; ++i)
		{
			REVERSE_LOOKUP[i] = -1;
		}
		
		// A-Z map to 0-25, a-z to 26-51, 0-9 to 52-61, '+' to 62 and '/' to 63.
		int offset = 0;
		
		for (char c = 'A'; c <= 'Z'; ++c) 
		{
			REVERSE_LOOKUP[c] = (byte) offset++;
		}
		
		for (char c = 'a'; c <= 'z'; ++c) 
		{
			REVERSE_LOOKUP[c] = (byte) offset++;
		}
		
		for (char c = '0'; c <= '9'; ++c) 
		{
			REVERSE_LOOKUP[c] = (byte) offset++;
		}

		REVERSE_LOOKUP['+'] = (byte) offset++;
		REVERSE_LOOKUP['/'] = (byte) offset++;
	}

	/**
	 * Constructor.
	 */
	public Base64Decoder()
	{
		m_workBuffer = new byte[WORK_BUFFER_SIZE];
		m_overflow = new char[OVERFLOW_SIZE];
		m_overflowSize = 0;
		m_offset = 0;
	}

	/**
	 * Decode the specified character array into Base64 characters.
	 * Return the value indicating how many of the specified characters 
	 * were decoded.
	 *
	 * @param chars Character array that contains the characters to decode.
	 * @param offset Index, inclusive, of first character to decode.
	 * @param length The number of characters to decode.
	 * @return the number of characters decoded. This value can be less than 
	 * the length specified if the work buffer cannot take more Base64 characters.
	 * @see #getEncodedCharacters
	 */
	public int decode(char[] chars, int offset, int length)
	{
		assert (chars != null) : "Base64Decoder::decode(): chars is null.";
		assert ((offset >= 0) && (offset < chars.length) && ((offset + length) <= chars.length)) : "Base64Decoder::decode(): offset out of range.";
		assert (length >= 0) : "Base64Decoder::decode(): length is negative.";
		
		int processed = 0;
		boolean atEndOfStream = false;

		// The loop runs only while there is room for three output bytes and a full quartet is
		// available. The quartet is counted from the remaining input plus any carried-over
		// characters: remaining > 3 - m_overflowSize means remaining + m_overflowSize >= 4.
		while ((m_workBuffer.length - m_offset) >= 3 && 
			   ((length - processed) > (OVERFLOW_SIZE - m_overflowSize)))
		{
			assert (! atEndOfStream) : "Base64Decoder::decode(): Stream is complete.";
  			char c1, c2, c3, c4;
  			
			// Carried-over characters come first, so a quartet split across two calls is rebuilt
			// in order.
			if (m_overflowSize > 0)
			{
				if (m_overflowSize == 1)
				{
					c1 = m_overflow[ 0 ];
					c2 = chars[offset + processed++];
					c3 = chars[offset + processed++];
					c4 = chars[offset + processed++];
				}
				else if (m_overflowSize == 2)
				{
					c1 = m_overflow[ 0 ];
					c2 = m_overflow[ 1 ];
					c3 = chars[offset + processed++];
					c4 = chars[offset + processed++];
				}
				else
				{
					c1 = m_overflow[ 0 ];
					c2 = m_overflow[ 1 ];
					c3 = m_overflow[ 2 ];
					c4 = chars[offset + processed++];
				}
				
				m_overflowSize = 0;
			}
			else
			{
				c1 = chars[offset + processed++];
				c2 = chars[offset + processed++];
				c3 = chars[offset + processed++];
				c4 = chars[offset + processed++];
			}

			// Check for \r or \n characters that could
			// be in the buffer. Skip them if any.
			if (c1 == '\r' || c1 == '\n')
			{
				// Only the line break is dropped. c2 to c4, taken from chars or carried over, are
				// carried over to start the next quartet.
				m_overflow[0] = c2;
				m_overflow[1] = c3;
				m_overflow[2] = c4;
				m_overflowSize = 3;
				continue;
			}
			
			// Do the conversion, according to the state of the input stream.
			if (c4 == '=')
			{
				// "xx==" yields one byte and "xxx=" yields two bytes.
				if (c3 == '=')
				{
					byte b1 = REVERSE_LOOKUP[c1];
					byte b2 = REVERSE_LOOKUP[c2];
			
					// Takes six bits from b1 and the top two bits of b2. For "TQ==": T=19 and Q=16
					// give (19<<2) | (16&0x30)>>4 = 76 | 1 = 77.
					m_workBuffer[ m_offset++ ] = (byte) ((b1 <<2) | (b2 & 0x30) >>4);
				}
				else
				{
					byte b1 = REVERSE_LOOKUP[c1];
					byte b2 = REVERSE_LOOKUP[c2];
					byte b3 = REVERSE_LOOKUP[c3];
			
					m_workBuffer[ m_offset++ ] = (byte) ((b1 << 2) | (b2 & 0x30) >> 4);
					m_workBuffer[ m_offset++ ] = (byte) ((b2 & 0xf) << 4 | (b3 >> 2));
				}

				// Padding marks the end of the data. The assertion at the loop top fails if
				// another quartet follows in the same call.
				atEndOfStream = true;
			}
			else
			{
				byte b1 = REVERSE_LOOKUP[c1];
				byte b2 = REVERSE_LOOKUP[c2];
				byte b3 = REVERSE_LOOKUP[c3];
				byte b4 = REVERSE_LOOKUP[c4];
 
				m_workBuffer[ m_offset++ ] = (byte) ((b1 << 2) | ((b2 & 0x30) >> 4));
				m_workBuffer[ m_offset++ ] = (byte) (((b2 & 0xf) << 4) | (b3 >> 2));
				// The byte cast keeps only the low two bits of b3 here. For "TWFu" (19, 22, 5, 46)
				// the bytes are 77, 97 and (320 | 46) cast to byte = 110.
				m_workBuffer[ m_offset++ ] = (byte) ((b3 << 6) | b4);
			}
		}

		// A leftover that fits beside the characters already carried over (three at most) is
		// appended to m_overflow and counted as processed. A larger leftover, which happens when
		// the work buffer is full, stays unprocessed for the caller to pass again.
		int difference = length - processed;

		if (difference <= OVERFLOW_SIZE - m_overflowSize)
		{
			int index = m_overflowSize;
		
			for ( ; difference > 0; --difference)
			{
				m_overflow[index] = chars[offset + processed++];
				index++;
			}
			m_overflowSize = index;
		}

		return processed;
	}

	/**
	 * Called when the client knows that the Base64 stream is complete.
	 * <p>
	 * Asserts that no characters are left in the overflow buffer.
	 */
	public void end()
	{
		assert (m_overflowSize == 0) : "Base64Decoder::end(): truncated stream. Need an exception here.";	
	}

	/**
	 * Return a byte array reference containing the Base64 characters 
	 * decoded so far, as a byte array.
	 * <p>
	 * This array should be consumed quickly since the decoder will
	 * reuse the underlying buffer. 
	 *
	 * @return byte array reference containing the Base64 characters 
	 * decoded so far.
	 */
	 
	public final ByteArrayReference getEncodedCharacters()
	{
		// The reference shares m_workBuffer, so later decode calls overwrite its contents.
		ByteArrayReference byteArrayReference = new ByteArraySequence(m_workBuffer, 0, m_offset);
		m_offset = 0;
		return byteArrayReference;
	}

}
