/*
 * Collects characters in a fixed array and passes them to the wrapped Writer in chunks. A write at
 * least as long as the array first flushes what is held, then goes straight through. Flush and
 * close also empty the array before acting on the wrapped Writer, so held characters reach it
 * first.
 */
package com.drabenix.util.io;

import java.io.IOException;
import java.io.Writer;

/**
 * BufferedWriter provides an implementation for writing data.
 */
public class BufferedWriter extends Writer
{
	private static final int DEFAULT_BUFFER_SIZE = 8192;
	private final Writer m_writer;
	private final char[] m_characters;
	private int m_offset;

	public BufferedWriter(Writer writer)
	{
		this(writer, DEFAULT_BUFFER_SIZE);
	}

	public BufferedWriter(Writer writer, int size)
	{
		// The wrapped Writer also serves as this Writer's lock object.
		super(writer);
		m_writer = writer;
		m_characters = new char[size];
		m_offset = 0;
	}
	
	public void write(int character) throws IOException
	{
		// Flushing happens before storing, so a full array stays held until the next write, flush
		// or close.
		if (m_offset >= m_characters.length)
		{
			flushBuffer();
		}
		
		m_characters[m_offset] = (char) character;
		++m_offset;
	}
	
	public void write(char[] characters, int offset, int length) throws IOException
	{
		if (length >= m_characters.length)
		{
			flushBuffer();
			m_writer.write(characters, offset, length);
		}
		else if (m_offset + length >= m_characters.length)
		{
			// Fills the array to its end, flushes it, and puts the rest at the start. With 8
			// slots, m_offset 5 and length 4, three characters complete the array and one starts
			// the next. The rest is shorter than the array, so it always fits.
			int difference = m_characters.length - m_offset;
			System.arraycopy(characters, offset, m_characters, m_offset, difference);
			m_offset += difference;
			flushBuffer();
			m_offset = length - difference;
			System.arraycopy(characters, offset + difference, m_characters, 0, m_offset);
		}
		else
		{
			System.arraycopy(characters, offset, m_characters, m_offset, length);
			m_offset += length;
		}
	}
	
	public void write(String string) throws IOException
	{
		int stringLength = string.length();
		
		if (stringLength >= m_characters.length)
		{
			flushBuffer();
			m_writer.write(string);
		}
		else if (stringLength + m_offset >= m_characters.length)
		{
			int difference = m_characters.length - m_offset;
			string.getChars(0, difference, m_characters, m_offset);
			m_offset += difference;
			flushBuffer();
			m_offset = stringLength - difference;
			string.getChars(difference, stringLength, m_characters, 0);
		}
		else
		{
			string.getChars(0, stringLength, m_characters, m_offset);
			m_offset += stringLength;
		}
	}

	public void write(String string, int offset, int length) throws IOException
	{
		if (length >= m_characters.length)
		{
			flushBuffer();
			m_writer.write(string, offset, length);
		}
		else if (m_offset + length >= m_characters.length)
		{
			int difference = m_characters.length - m_offset;
			string.getChars(offset, offset + difference, m_characters, m_offset);
			m_offset += difference;
			flushBuffer();
			m_offset = length - difference;
			string.getChars(offset + difference, offset + length, m_characters, 0);
		}
		else
		{
			string.getChars(offset, offset + length, m_characters, m_offset);
			m_offset += length;
		}
	}

	public final void flush() throws IOException
	{
		flushBuffer();
		m_writer.flush();
	}

	public final void close() throws IOException
	{
		flushBuffer();
		m_writer.close();
	}

	void flushBuffer() throws IOException
	{
		// m_offset counts the held characters; when it is zero, nothing is written to the wrapped
		// Writer.
		if (m_offset != 0)
		{
			m_writer.write(m_characters, 0, m_offset);
			m_offset = 0;
		}
	}
}
