package com.drabenix.util;

import com.drabenix.error.PoolException;
import com.drabenix.util.npool.BaseObjectPool;

import java.lang.reflect.Array;

/**
 * Object pool implementation that maintains Java arrays.
 * <p>
 * This object pool must be initialized explicitly with the <code>initialize()</code>
 * method before the pool is put into use.
 */
public class ArrayPool extends BaseObjectPool
{
   //---------------------------------------------------------------------------
   // ArrayPool Implementation
   //---------------------------------------------------------------------------
   
   /**
    * Initialize the pool.
    * Re-initializing with the same configuration is allowed; a different
    * configuration is rejected.
    * @param a_arrayClass The array element class.
    * @param a_size The array size. Must not be negative.
    */
   public synchronized void initialize(Class a_arrayClass, int a_size)
   {
      // check inputs
      assert a_arrayClass != null;
      assert a_size >= 0;
         
      // A repeat call with the same class and size does nothing, so several users may each call
      // initialize(). Any mismatch throws rather than changing the arrays the pool hands out.
      if(m_isInitialized)
      {
         if(!m_arrayClass.equals(a_arrayClass) || (m_arraySize != a_size))
         {
            throw new RuntimeException("Attempt to re-initialize an ArrayPool with a different configuration.");
         }
      }
      else
      {
         m_isInitialized = true;
         m_arrayClass = a_arrayClass;
         m_arraySize = a_size;
      }
   }

   /**
    * Every pool callback refuses to run before initialize() has been called.
    */
   protected Object createContent() throws PoolException
   {
      if(!m_isInitialized)
      {
         throw new RuntimeException("Attempt to use uninitialized ArrayPool.");
      }
      // The class is the element type: Integer.class with size 4 yields an Integer[4], and a size
      // of 0 yields an empty array.
      return Array.newInstance(m_arrayClass, m_arraySize);
   }

   protected boolean validateContent(Object content)
   {
      if(!m_isInitialized)
      {
         throw new RuntimeException("Attempt to use uninitialized ArrayPool.");
      }
      // Any non-null array is accepted back. Nothing clears it, so elements written by a previous
      // borrower stay in place.
      return content != null;
   }

   protected void resetContent(Object content) throws PoolException
   {
      if(!m_isInitialized)
      {
         throw new RuntimeException("Attempt to use uninitialized ArrayPool.");
      }
      // no-op.
   }

   protected void expireContent(Object content) throws PoolException
   {
      if(!m_isInitialized)
      {
         throw new RuntimeException("Attempt to use uninitialized ArrayPool.");
      }
      // no-op
   }
   
   //---------------------------------------------------------------------------
   // Member Data
   //---------------------------------------------------------------------------
   
   /** The Java array element class. */
   private Class m_arrayClass;
   /** The Java array size. */
   private int m_arraySize;
   /** <code>true</code> means the pool has been initialized. */
   private boolean m_isInitialized = false;
}
