/*
 * Maps int keys to object values using a chained hash table whose length is always a power of two,
 * so a key's bucket is its low bits, key & (length - 1). put, get and remove each walk one
 * bucket's chain and compare keys. put adds new entries at the head of the chain and then calls
 * ensureCapacity, which doubles the table once the entry count reaches three quarters of its
 * length. toArray and the iterator both read values bucket by bucket, so their order follows the
 * table layout rather than insertion order.
 */
package com.drabenix.util;

import java.lang.reflect.Array;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
    Implementation of a map that stores (int, Object) pairs.
    Null values are allowed.
*/

public class IntObjectMap
{
    /**
     * Bucket heads. The length stays a power of two so the mask always selects a valid slot, even
     * for negative keys.
     */
    private Entry[] m_table;
    private int     m_size;
    /**
     * Entry count at which ensureCapacity doubles the table: 48 for the initial 64 buckets, then
     * 96 after the first doubling.
     */
    private int     m_threshold;
    
    private static final int INITIAL_CAPACITY = 64;
    private static final float LOAD_FACTOR = 0.75f;
    
    public IntObjectMap()
    {
        m_table = new Entry[INITIAL_CAPACITY];
        m_threshold = (int)(INITIAL_CAPACITY * LOAD_FACTOR);
    }
    
    public final int size()
    {
        return m_size;
    }
    
    /**
     * Returns the previous value when the key is already present, else null. Because null values
     * are allowed, a null result does not prove the key was absent.
     */
    public final Object put(int key, Object value)
    {
        int index = key & (m_table.length - 1);
    
        for (Entry e = m_table[index]; e != null; e = e.m_next)
        {
            if (e.m_key == key)
            {
                Object oldValue = e.m_value;
                e.m_value = value;
                return oldValue;
            }
        }
        
        // The new entry becomes the chain head. The size grows before ensureCapacity runs, so
        // adding the 48th distinct key triggers the first resize.
        m_table[index] = new Entry(key, value, m_table[index]);
        ++m_size;
        
        ensureCapacity();
        return null;
    }
    
    public final Object get(int key)
    {
        int index = key & (m_table.length - 1);
        for (Entry e = m_table[index]; e != null; e = e.m_next)
        {
            if (e.m_key == key)
            {
                return e.m_value;
            }
        }
        return null;
    }
    
    public final void clear()
    {
        for (int i = 0; i < m_table.length; ++i)
        {
            m_table[i] = null;
        }
        
        m_size = 0;
    }
    
    public final Object remove(int key)
    {
        int index = key & (m_table.length - 1);
        // prev starts equal to curr, so a match at the chain head is recognised by prev == curr
        // and is unlinked through the table slot instead.
        Entry prev = m_table[index];
        Entry curr = prev;
        
        while (curr != null)
        {
            if (curr.m_key == key)
            {
                --m_size;
                if (prev == curr)
                {
                    m_table[index] = curr.m_next;
                }
                else
                {
                    prev.m_next = curr.m_next;
                }
                return curr.m_value;
            }
            
            prev = curr;
            curr = curr.m_next;
        }
        
        return null;
    }
    
    public Object[] toArray()
    {
        return toArray(new Object[m_size]);
    }
    
    /**
     * Fills the given array if it can hold every value, else a new array of the same component
     * type and exact size. A longer array gets a null right after the last value.
     */
    public Object[] toArray(Object[] a)
    {
        if (a.length < m_size)
        {
            Class componentType = a.getClass().getComponentType();
            a = (Object[])Array.newInstance(componentType, m_size);
        }
        
        int index = 0;
        
        for (int i = 0; i < m_table.length; ++i)
        {
            for (Entry e = m_table[i]; e != null; e = e.m_next)
            {
                a[index++] = e.m_value;
            }
        }
        
        if (a.length > m_size)
        {
            a[m_size] = null;
        }    
        
        return a;
    }
    
    public Iterator iterator()
    {
        return new IntObjectMapIterator();
    }
        
    private void ensureCapacity()
    {
        if (m_size >= m_threshold)
        {
            /* double the capacity of the table by allocating a new and larger table 
                   and relocating the items from the existing table. */
    
            Entry oldTable[] = m_table;
            int oldCapacity = oldTable.length;
            int newCapacity = oldCapacity << 1;
            
            Entry newTable[] = new Entry[newCapacity];
            int modulo = newTable.length - 1;
            
            // Each entry is relinked under the larger mask without allocating a new entry, so one
            // old bucket i splits between new buckets i and i + oldCapacity.
            for (int i = 0; i < m_table.length; ++i)
            {
                Entry e = m_table[i];
                
                if (e != null)
                {
                    do
                    {
                        Entry next = e.m_next;
                        int index = e.m_key & modulo;
                        e.m_next = newTable[index];
                        newTable[index] = e;
                        e = next;
                    } while (e != null);
                }
            }
            
            m_table = newTable;
            m_threshold = (int)(newCapacity * LOAD_FACTOR);
        }
    }
    
    // Inner class
    class Entry
    {
        int    m_key;
        Object m_value;
        Entry  m_next;
        
        public Entry(int key, Object value, Entry next)
        {
            m_key = key;
            m_value = value;
            m_next = next;
        }    
    }
    
    class IntObjectMapIterator implements java.util.Iterator
    {
        /**
         * Counts values handed out and compares that count with the map's current size, so the map
         * must not change between calls.
         */
        private int   m_returned = 0;
        private int   m_index = 0;
        private Entry m_current;
        
        public IntObjectMapIterator()
        {
        }
        
        public boolean hasNext()
        {
            return (m_returned < m_size);
        }
        
        public Object next()
        {
            if (!hasNext())
            {
                throw new NoSuchElementException();
            }
            
            // The first call starts at bucket 0. Later calls step along the current chain, and the
            // loop below skips empty buckets forward.
            m_current = (m_current == null) ? m_table[m_index] : m_current.m_next;
            
            while (m_current == null)
            {
                m_current = m_table[++m_index];
            }
    
            ++m_returned;
            return m_current.m_value;
        }

        public void remove()
        {
            throw new UnsupportedOperationException();
        }        
    } // IntObjectMapIterator  
} // IntObjectMap
