/*
 * Walks an Object array from index 0 upward, handing out one element per next() call until the
 * index reaches a bound. The bound is either the array's length or a length given by the caller.
 * The array is held, not copied, so writes to it show through, and remove() is refused.
 */
package com.drabenix.util;

import java.util.Iterator;

/**
 * Iterator over an array.
 */
public class ArrayIterator implements Iterator
{
   //---------------------------------------------------------------------------
   // Iterator Implementation
   //---------------------------------------------------------------------------
   
   public ArrayIterator(Object[] array)
   {
      m_array = array;
      m_length = array.length;
      m_index = 0;
   }
   
   /**
    * Only the first length slots are ever visited.
    */
   public ArrayIterator(Object[] array, int length)
   {
      m_array = array;
      m_length = length;
      m_index = 0;
   }

   public boolean hasNext()
   {
      return m_index < m_length;
   }

   public Object next()
   {
      // Past the bound this returns null rather than an element.
      return (m_index < m_length) ? m_array[m_index++] : null;
   }

   public void remove()
   {
      throw new UnsupportedOperationException("remove");
   }

   //---------------------------------------------------------------------------
   // Member Data
   //---------------------------------------------------------------------------
   
   private Object[] m_array;
   private int m_length;
   private int m_index;
   
}
