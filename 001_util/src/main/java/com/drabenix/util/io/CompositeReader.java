/*
 * Presents a list of Readers as one stream, reading each to its end before moving on. m_offset
 * indexes the current reader in m_readers, and m_current holds that reader, or null once all have
 * ended. Every read and skip method advances both when the current reader reports its end, and
 * append may add readers even after the rest are used up.
 */
package com.drabenix.util.io;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;

/**
 * The CompositeReader is responsible for chaining Readers together.
 */
public class CompositeReader extends Reader
{
	public static final int END_OF_FILE = -1;
	private static final int ALLOCATION_SIZE = 16;
	private ArrayList m_readers;
	private Reader m_current;
	private int m_offset;

	  public CompositeReader()
	  {
	    this(ALLOCATION_SIZE, 0);
	  }

	public CompositeReader(int bufferSize)
	{
		this(bufferSize, 0);
	}

	public CompositeReader(Reader firstReader, Reader secondReader)
	{
		this(new Reader[] {firstReader, secondReader});
	}

	public CompositeReader(Reader[] readers)
	{
		this(ALLOCATION_SIZE, readers.length);

		for (int i = 0; i < readers.length; ++i)
		{
			m_readers.add(readers[i]);
		}

		m_current = (m_readers.size() != 0) ? (Reader)m_readers.get(0) : null;
	}

	private CompositeReader(int bufferSize, int readerCount)
	{
		// bufferSize is only the list's initial capacity. The list is empty here, so m_current
		// starts null until readers are added.
		m_readers = new ArrayList(bufferSize);
		m_offset = 0;
		m_current = (m_readers.size() != 0) ? (Reader)m_readers.get(0) : null;
	}

	/**
	 * Close the stream.
	 */
	public void close() throws IOException
	{
		int readersLength = m_readers.size();
		
		for (int i = 0; i < readersLength; ++i)
		{
			Reader reader = (Reader)m_readers.get(i);
			if (reader != null) reader.close();
		}

		m_readers.clear();
	}

	public final void mark(int readAheadLimit) throws IOException
	{
		throw new IOException("Mark not supported.");
	}

	public final boolean markSupported()
	{
		return false;
	}

	public int read() throws IOException
	{
		if (m_current == null)
		{
		  return END_OF_FILE;
		}

		int next = m_current.read();
		
		if (next == END_OF_FILE)
		{
			m_offset++;

			m_current = (m_offset < m_readers.size()) ?
					(Reader) m_readers.get(m_offset) : null;

			// Retries on the next reader, so readers "ab", "" and "c" yield a, b, c. Each ended
			// reader in a row adds one level of recursion.
			return read();
		}
		else
		{
			return next;
		}
	}

	public int read(char[] buffer) throws IOException
	{
		if (m_current == null)
		{
		  return END_OF_FILE;
		}

		int length = buffer.length,
			count  = 0,
			amount = 0;

		// The loop ends only when the buffer is full or no reader is left, so a short count means
		// all readers have ended.
		while (count < length)
		{
			if (m_current == null)
			{
			  break;
			}

			amount = m_current.read(buffer, count, length - count);
					  
			if (amount == END_OF_FILE)
			{
				++m_offset;
				m_current = (m_readers.size() > m_offset) ? (Reader) m_readers.get(m_offset) : null;
			}
			else
			{
				// Only the end of the current reader moves on to the next one.
				count += amount;
			}
		}

		// Returns END_OF_FILE when every remaining reader was at its end, as the Reader contract asks.
		return (count == 0 && length > 0) ? END_OF_FILE : count;
	}

	public int read(char[] buffer, int offset, int desiredLength) throws IOException
	{
		if (m_current == null)
		{
			return END_OF_FILE;
		}

		int length = desiredLength,
			count  = 0,
			amount = 0;

		while (count < length)
		{
			if (m_current == null)
			{
			break;
			}

			// A short read stays on the same reader and the loop reads from it again.
			amount = m_current.read(buffer, offset + count, desiredLength - count);

			if (amount == END_OF_FILE)
			{
			    ++m_offset;
			    m_current = (m_readers.size() > m_offset) ? (Reader) m_readers.get(m_offset) : null;
			}
			else
			{
			    count += amount;
			}
		}

		// With readers of 3 and 5 characters and desiredLength 6, the first gives 3 and its end
		// moves on. The second then gives 3 more, so 6 is returned.
		return (count == 0 && length > 0) ? END_OF_FILE : count;
	}

	public long skip(long n) throws IOException
	{
		if (m_current == null)
		{
			return 0L;
		}

		int count = 0;
		long skipped;

		while (count < n)
		{
			if (m_current == null)
			{
				break;
			}

			// Asks for the rest still to skip. With n 10 and readers of 4 and 20 characters, 4 are
			// skipped; the first then skips 0 and is left, and the second skips 6.
			skipped = m_current.skip(n - count);
			
			// A Reader skips nothing only at its end; a shorter skip stays on the same reader.
			if (skipped <= 0)
			{
				++m_offset;
				m_current = (m_readers.size() > m_offset) ? (Reader) m_readers.get(m_offset) : null;
			}
			else
			{
				count += skipped;
			}
		}

		return count;
	}

	public boolean ready() throws IOException
	{
		return m_current != null ? m_current.ready() : false;
	}

	public final void reset() throws IOException
	{
		throw new IOException("Reset not supported.");
	}

	public void append(Reader reader)
	{
	    m_readers.add(reader);
	    // If every reader had ended, m_offset already equals the new reader's index. Reading then
	    // resumes with that reader, and advancing past it stays in step.
	    if (m_current == null) m_current = reader;
	}
}
