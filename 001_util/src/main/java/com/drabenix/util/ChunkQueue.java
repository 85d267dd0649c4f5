package com.drabenix.util;

import java.util.Iterator;

/**
 * This class defines a queue of objects.
 */
public class ChunkQueue
{
  /**
   * This is the offset of the buffer into which the entries are added.
   */
  protected Object[][] m_buffers;

  /**
   * This is the offset of the buffer into which the entries are added.
   */
  protected int m_endOffset;

  /**
   * This is the index in the buffer at which the entries are added.
   */
  protected int m_endIndex;

  /**
   * This is the offset of the buffer from which the entries are removed.
   */
  protected int m_startOffset;

  /**
   * This is the index of the array from which entries are removed.
   */
  protected int m_startIndex;

  /**
   * This is the number of the edge between the end and the beginning of the
   * buffers.
   */
  protected int m_edge;

  /**
   * This is the number of entries in the queue.
   */
  protected int m_count;

  /**
   * This is the default number of buffers.
   */
  protected static final int DEFAULT_SIZE = 8;

  /**
   * This is the number of enties per buffer.
   */
  protected static final int BUFFER_SIZE = 1024;

  /**
   * This is the bit-shift value for the buffer size.
   */
  protected static final int SHIFT = 10;

  /**
   * This is the bit mask for the buffer size.
   */
  protected static final int MASK = (BUFFER_SIZE - 1);

  /**
   * This is a class that provides an iterator of a sub-section of the queue.
   */
  private class SubSequenceIterator implements Iterator 
  {
    /**
     * This is the current index in the buffer.
     */
    protected int m_index;

    /**
     * This is the total number of entries remaining.
     */
    protected int m_total;

    /**
     * Constructor.
     */
    public SubSequenceIterator()
    {
      // The no-argument form covers the whole queue, from entry 0 up to the current size.
      this(0, ChunkQueue.this.m_count);
    }

    /**
     * @param start This is the first entry to extract from the queue.
     * @param end   This is the entry after the last one to extract from the queue.
     */
    public SubSequenceIterator(int start, int end)
    {
      // peek() takes indexes relative to the front of the queue.
      m_index  = start;
      m_total  = end - start;

      // The index starts one entry early because next() increments it before reading.
      --m_index;
    }

    /**
     * (Returns true if there are more entries to extract.)
     *
     * @return True if there are more entries to extract.
     */
    public boolean hasNext() 
    {
      return (m_total > 0);
    }

    /**
     * (Returns the next entry.)
     *
     * @return The next object. This may be null.
     */
    public Object next()
    {
      if (m_total > 0)
      {
        --m_total;
        return ChunkQueue.this.peek(++m_index);
      }
      // When the iterator is exhausted it returns null instead of throwing NoSuchElementException.
      return null;
    }

    /**
     * (Not supported.)
     */
    public void remove() 
    {
      throw new UnsupportedOperationException();
    }
  }

  /**
   * Constructor.
   */
  public ChunkQueue()
  {
    m_buffers = new Object[DEFAULT_SIZE][];
    // Storage is an array of 1024-slot buffers used as a ring. SHIFT and MASK must stay consistent
    // with BUFFER_SIZE, which is 1 << 10.
    allocate(m_endOffset = 0);
  }

  /**
   * Constructor.
   *
   * @param size This is the initial number of entries to make room for.
   */
  public ChunkQueue(int size)
  {
    assert (size > 0) : "ChunkQueue(): initialSize is less than or equal to zero.";
    // For example, a size of 3000 gives (3000 >> 10) + 1 = 3 buffer slots. The assert is checked
    // only when assertions are enabled with -ea.
    m_buffers = new Object[(size >> SHIFT)+1][];
    allocate(m_endOffset = 0);
  }

  /**
   * (Adds an object to the back of the queue.)
   *
   * @param data This is the object to add to the queue.
   */
  public void enqueue(Object data)
  {
    // A new buffer is chosen only once the current one is full. m_edge records the last buffer
    // used before the end wraps to slot 0.
    if (m_endIndex == BUFFER_SIZE)
    {
      if (m_startOffset <= m_endOffset)
      {
        if (++m_endOffset < m_buffers.length)
        {
          m_edge = m_endOffset;
          allocate(m_endOffset);
        }
        else
        {
          // If slot 0 has been drained, the end wraps to it and reuses its existing buffer.
          if (m_startOffset > 0)
          {
            m_edge      = m_endOffset;
            m_endOffset = 0;
          }
          else
          {
            // The array grows by DEFAULT_SIZE slots. Buffers are allocated only when they are
            // first used.
            Object buffers[][] = new Object[m_buffers.length+DEFAULT_SIZE][];
            System.arraycopy(m_buffers, 0, buffers, 0, m_buffers.length);
            m_buffers = buffers;

            allocate(m_endOffset);
            m_edge = m_endOffset;
          }
        }
      }
      else
      {
        // When the wrapped end catches up with the start, the array grows and the buffers are
        // moved so the front sits at slot 0. Writing then continues in the first new slot.
        if (++m_endOffset == m_startOffset)
        {
          Object buffers[][] = new Object[m_buffers.length+DEFAULT_SIZE][];
          System.arraycopy(m_buffers, m_startOffset, buffers, 0, m_buffers.length-m_startOffset);
          System.arraycopy(m_buffers, 0, buffers, m_buffers.length-m_startOffset, m_endOffset);

          m_endOffset = m_buffers.length;
          m_edge      = m_endOffset;
          m_startOffset = 0;
          m_buffers = buffers;
          allocate(m_edge);
        }
        else
        {
          m_edge = m_endOffset;
        }
      }
      m_endIndex = 0;
    }
    m_buffers[m_endOffset][m_endIndex] = data;
    ++m_endIndex;
    ++m_count;
  }

  /**
   * (Removes an object from the front of the queue.)
   *
   * @return The object at the front of the queue, or null if the queue is empty.
   */
  public Object dequeue()
  {
    Object result = null;

    if (m_count > 0)
    {
      // The start moves to the next buffer lazily, on the first dequeue after its index reaches
      // BUFFER_SIZE.
      if (m_startIndex == BUFFER_SIZE)
      {
        ++m_startOffset;
        // The end only wraps to slot 0 from the last slot of the array, so the start wraps there too.
        if (m_startOffset == m_buffers.length)
        {
          m_startOffset = 0;
        }
        m_startIndex = 0;
      }
      assert ((m_startOffset >= 0) && (m_startOffset < m_buffers.length)) : "ChunkQueue::dequeue(): m_startOffset is out of range.";
      assert (m_buffers[m_startOffset] != null) : "ChunkQueue::dequeue(): m_startOffset does not point to a valid buffer.";

      result = m_buffers[m_startOffset][m_startIndex];
      ++m_startIndex;
      --m_count;
    }
    // An empty queue returns null, which cannot be told apart from a stored null.
    return result;
  }

  /**
   * (Returns the number of elements in the queue.)
   *
   * @return The number of objects in the queue.
   */
  final public int getSize()
  {
    return m_count;
  }

  /**
   * (Returns the object at the given offset. If the offset is not valid, then null is returned.
   *
   * @param index This is the index of the object to retrieve.
   *
   * @return The object at the requested offset. This is null if the offset is not valid.
   */
  final public Object peek(int index)
  {
    assert (index >= 0) : "ChunkQueue::peek(): index out of range.";

    Object result = null;

    if (index < m_count)
    {
      int offset = m_startOffset;
      index += m_startIndex;
      while (index >= BUFFER_SIZE)
      {
        ++offset;
        index -= BUFFER_SIZE;
      }
      // The walk takes one step per 1024 entries, so its cost grows with the index, and wraps
      // to slot 0 past the last slot as the ring does. Any index at or past the size returns null.
      result = m_buffers[offset % m_buffers.length][index];
    }
    return result;
  }

  /**
   * (Undoes the last enqueue() call.)
   */
  final public void undo()
  {
    undo(1);
  }

  /**
   * Undoes the given number of enqueue() calls.
   *
   * @param count This is the number of enqueue() calls to undo.
   */
  final public void undo(int count)
  {
    // The caller must not undo more than the size. This assert is checked only when assertions are
    // enabled with -ea.
    assert (count <= m_count) : "ChunkQueue::undo(): insufficient objects.";

    m_count -= count;
    // Whole buffers are stepped back first, wrapping to the last slot. For example, with an end
    // index of 10, undo(1030) moves back one buffer and the end index becomes 4.
    while (count >= BUFFER_SIZE)
    {
      count -= BUFFER_SIZE;
      --m_endOffset;
      if (m_endOffset < 0)
      {
        m_endOffset = m_buffers.length-1;
      }
    }
    m_endIndex -= count;
    if (m_endIndex < 0)
    {
      m_endIndex += BUFFER_SIZE;
      --m_endOffset;
      if (m_endOffset < 0)
      {
        m_endOffset = m_buffers.length-1;
      }
    }
  }

  /**
   * (Returns an iterator of all of the entries in the queue.)
   *
   * @return The requested iterator.
   */
  final public Iterator iterator()
  {
    return new SubSequenceIterator();
  }

  /**
   * Gets an iterator that iterates over a subsequence of the ChunkQueue.
   *
   * @param start The record index to start with. It must be greater than or equal to 0 and must be less than or equal to size.
   * @param end   The record index to end with. It must be less than or equal to size.
   */
  final public Iterator iterator(int start, int end)
  {
    return new SubSequenceIterator(start, end);
  }

  /**
   * (Allocates memory for the given array entry.)
   *
   * @param index The index of the array in which to create a new array for the elements.
   */
  final public void allocate(int index)
  {
    assert ((index >= 0) && (index < m_buffers.length)) : "ChunkQueue::allocate(): index out of range.";

    // An existing buffer is kept and reused, so its old references stay until they are
    // overwritten.
    if (m_buffers[index] == null)
    {
      m_buffers[index] = new Object[BUFFER_SIZE];
    }
  }
}
