/*
 * A growable array of longs with a separate live count, m_size. Appends go through ensureSize,
 * which grows the backing array. Deletions shift later values left, preserving order. Slots beyond
 * m_size may hold stale values that are never read.
 */
package com.drabenix.util;

// A vector type to hold longs.

public class LongVector
{
    private long[] m_array;
    private int m_size;
    
    private static final int DEFAULT_INITIAL_SIZE = 16;
    
    public LongVector()
    {
        this(DEFAULT_INITIAL_SIZE);
    }
    
    public LongVector(int initialSize)
    {
        m_array = new long[initialSize];
        m_size = 0;
    }
    
    public LongVector(long[] array)
    {
        // Allocates at least 16 slots even when the input array is shorter.
        m_array = new long[Math.max(DEFAULT_INITIAL_SIZE, array.length)];
        System.arraycopy(array, 0, m_array, 0, array.length);
        m_size = array.length;
    }

    public void add(long value)
    {
        ensureSize(m_size + 1);
        m_array[m_size++] = value;
    }
    
    public void add(long[] values)
    {
        // Ensures room for the whole batch in one step before copying.
        ensureSize(m_size + values.length);
        for (int i = 0; i < values.length; i++)
        {
            m_array[m_size++] = values[i];
        }
    }
    
    public long longAt(int offset)
    {
        // Only the upper bound is tested; a negative offset fails at the array access.
        if (offset >= m_size)
        {
            throw new IndexOutOfBoundsException();
        }
        return m_array[offset];
    }
    
    public long deleteAt(int offset)
    {
        if (offset >= m_size)
        {
            throw new IndexOutOfBoundsException();
        }
        long deleteAt = m_array[offset];
        // The size is decremented first, then the tail is shifted left by one. With size 5 and
        // offset 1, the size becomes 4 and the values at 2..4 move to 1..3.
        System.arraycopy(m_array, offset + 1, m_array, offset, --m_size - offset);
        return deleteAt;
    }    
    
    public boolean contains(long value)
    {
        for (int i = 0; i < m_size; i++)
        {
            if (m_array[i] == value)
            {
                return true;
            }
        }

        return false;
    }
    
    /**
     * Deletes only the first occurrence and returns whether one existed.
     */
    public boolean delete(long value)
    {
        int i = 0;
        while ((i < m_size) && (m_array[i] != value))
        {
            ++i;
        }

        boolean delete = (i < m_size);

        if (delete)
        {
            deleteAt(i);
        }
        
        return delete;
    }
    
    public void setArray(long[] array)
    {
        // Small optimzation.
        
        if (m_array == null)
        {
            m_array = new long[Math.max(DEFAULT_INITIAL_SIZE, array.length)];
        }
        else if (m_array.length < array.length)
        {
            m_array = new long[array.length];
        }
        
        System.arraycopy(array, 0, m_array, 0, array.length);
        m_size = array.length;
    }
    
     /** Set the size of this vector, to be used when extracting the
         data to an array.
       @param size the new size of the vector.
     */
    
    public void setSize(int size)
    {
        // Only shrinks the vector. Values past the new size remain in the array but are no longer
        // reachable.
        if (size > m_size)
        {
            throw new IndexOutOfBoundsException();
        }
        
        m_size = size;
    }
    
    public int getSize()
    {
        return m_size;
    }
    
    private void ensureSize(int size)
    {
        // For example, at length 16, adding 1 value to 16 gives 32, while adding 40 values to 16
        // gives 56.
        if (size > m_array.length)
        {
            // Doubles the length, or more when that is still too short, and copies only the
            // live values.
            long[] tmp = new long[Math.max(2 * m_array.length, size)];
            System.arraycopy(m_array, 0, tmp, 0, m_size);
            m_array = tmp;
        }
    }
}
