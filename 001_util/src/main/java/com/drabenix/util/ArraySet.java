/*
 * Presents a caller's Object array as a read-only Set: size, iteration and toArray work on the
 * array as held, lookups scan it in order, and every mutator throws UnsupportedOperationException.
 * contains() treats the first null slot as the end, while size() and iterator() count and visit
 * every slot, nulls included.
 */
package com.drabenix.util;

import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

/**
 * Set implementation for Java arrays.
 */
public class ArraySet implements Set
{
   //---------------------------------------------------------------------------
   // Set Implementation
   //---------------------------------------------------------------------------
   
   public ArraySet(Object[] array)
   {
      assert array != null : "ArraySet(): array is null.";
      // The array is kept as given, so later writes by its owner change what the set reports.
      m_array = array;
   }

   public final int size()
   {
      return m_array.length;
   }

   public final boolean isEmpty()
   {
      return m_array.length == 0;
   }

   public final boolean contains(Object object)
   {
      assert object != null : "ArraySet::contains(): object is null.";
      // The scan ends at the first null slot, so with {a, null, b} a lookup of b returns false.
      for(int i = 0; (i < m_array.length) && (m_array[i] != null); ++i)
      {
         if(object.equals(m_array[i]))
         {
            return true;
         }
      }
      return false;
   }

   public final Iterator iterator()
   {
      return new ArrayIterator(m_array);
   }

   public final Object[] toArray()
   {
      // The held array itself is returned, so a caller writing into it changes this set.
      return m_array;
   }

   public final Object[] toArray(Object[] array)
   {
      assert array != null : "ArraySet::toArray(): array is null.";
      assert array.length >= m_array.length : "ArraySet::toArray(): array is too small.";
      // Only the first m_array.length slots are written; any extra slots in the given array keep
      // their old values.
      System.arraycopy(m_array, 0, array, 0, m_array.length);
      return array;
   }

   public final boolean add(Object object)
   {
      throw new UnsupportedOperationException("add");
   }

   public final boolean remove(Object object)
   {
      throw new UnsupportedOperationException("add");
   }

   public final boolean containsAll(Collection collection)
   {
      assert collection != null : "ArraySet::containsAll(): collection is null.";
      Iterator iterator = collection.iterator();
      while(iterator.hasNext())
      {
         // Each element goes through contains(), so a null element in the collection trips its
         // assertion, or with assertions off throws NullPointerException at equals().
         if(!contains(iterator.next()))
         {
            return false;
         }
      }
      return true;
   }

   public final boolean addAll(Collection collection)
   {
      throw new UnsupportedOperationException("addAll");
   }

   public final boolean retainAll(Collection collection)
   {
      throw new UnsupportedOperationException("retainAll");
   }

   public final boolean removeAll(Collection collection)
   {
      throw new UnsupportedOperationException("removeAll");
   }

   public final void clear()
   {
      throw new UnsupportedOperationException("clear");
   }
   
   public boolean equals(Object object)
   {
      // Matches only a raw Object[] of the same length, slot by slot in order, with null matching
      // only null; another Set, even one with the same elements, gives false.
      if(object instanceof Object[])
      {
         Object[] objects = (Object[])object;
         if(objects.length == m_array.length)
         {
            for(int i = 0; i < objects.length; ++i)
            {
               if(objects[i] == null)
               {
                  if(m_array[i] != null)
                  {
                     return false;
                  }
               }
               else if(!objects[i].equals(m_array[i]))
               {
                  return false;
               }
            }
            return true;
         }
      }
      return false;
   }

   public int hashCode()
   {
      // Hashes the array's identity, not its contents.
      return m_array.hashCode();
   }

   //---------------------------------------------------------------------------
   // Member Data
   //---------------------------------------------------------------------------
   
   private final Object[] m_array;
}
