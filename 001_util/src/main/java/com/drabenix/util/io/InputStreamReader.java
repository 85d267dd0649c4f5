package com.drabenix.util.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

public abstract class InputStreamReader
    extends Reader
{

  protected InputStreamReader (
    InputStream inputStream
    )
  {
    // Room for the three bytes of a partial four-byte unit in front of each refill.
    this(inputStream,DEFAULT_BUFFER_SIZE,3);
  }

  protected InputStreamReader (
    InputStream inputStream,
    int         bufferSize
    )
  {
    this(inputStream,bufferSize,0);
  }

  /**
   * The first overrun bytes of m_buffer sit before each refill, so a subclass can keep up to
   * overrun leftover bytes in front of new data.
   */
  protected InputStreamReader (
    InputStream inputStream,
    int         bufferSize,
    int         overrun
    )
  {
    super();
    m_inputStream = inputStream;
    m_buffer = new byte[bufferSize + overrun];
    m_length = overrun;
    m_offset = overrun;
    m_overrun = overrun;
  }

  public void reset ()
    throws IOException
  {
    m_inputStream.reset();
    m_offset = m_overrun;
    m_length = m_overrun;
    m_lowSurrogate = 0;
  }

  public boolean markSupported ()
    {
        return m_inputStream.markSupported();
    }

  public void mark (
    int readAheadLimit
    )
    throws IOException
    {
      m_inputStream.mark(readAheadLimit);
    }

  public void close ()
    throws IOException
  {
    m_inputStream.close();
    // Nulled after closing, so later use of the reader throws NullPointerException.
    m_inputStream = null;
  }

  protected void stream (
    int saved
    )
    throws IOException
    {
    // The saved leftover bytes, the last ones before m_length, move to just before m_overrun.
    // Example: overrun 4, saved 2 gives offset 2. At end of stream the read returns -1, so
    // m_length becomes m_overrun - 1.
    System.arraycopy(m_buffer, m_length - saved, m_buffer, m_overrun - saved, saved);
    m_offset = m_overrun - saved;
    m_length = m_inputStream.read(m_buffer,m_overrun,m_buffer.length - m_overrun)+m_overrun;
  }

  /**
   * Stores the code point at buffer[current] and returns the index after it. A code point above
   * U+FFFF becomes its surrogate pair; where only one char fits, the low surrogate waits for the
   * next read.
   */
  protected int store (
    char[] buffer,
    int    current,
    int    total,
    int    code
    )
    {
    if (code <= 0xFFFF)
      {
      buffer[current] = (char) code;
      return current + 1;
      }
    buffer[current] = Character.highSurrogate(code);
    m_lowSurrogate = Character.lowSurrogate(code);
    return storeLowSurrogate(buffer, current + 1, total);
    }

  /**
   * Stores the low surrogate that is waiting, if any and if there is room, and returns the next
   * index.
   */
  protected int storeLowSurrogate (
    char[] buffer,
    int    current,
    int    total
    )
    {
    if (m_lowSurrogate == 0 || current >= total)
      { return current; }
    buffer[current] = m_lowSurrogate;
    m_lowSurrogate = 0;
    return current + 1;
    }

  public static final int END_OF_STREAM = -1;

  protected byte[] m_buffer;

  protected int   m_offset;

  protected int   m_length;

  protected int   m_overrun;

  /** The low surrogate of a pair that did not fit in the last read, or 0. */
  private char    m_lowSurrogate;

  private InputStream m_inputStream;

  private static final int DEFAULT_BUFFER_SIZE = 8192;

}
