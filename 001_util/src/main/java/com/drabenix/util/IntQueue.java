package com.drabenix.util;

/**
 * A FIFO of ints in a power-of-two ring, where m_modulo = length - 1 wraps positions. In save-all
 * mode, dequeued values stay in place so reset() can replay them from the save point.
 */
public class IntQueue
{
    protected int[] m_queue;
    protected int   m_current;
    protected int   m_count;
    protected int   m_modulo;
    private boolean m_saveAll;
    private int     m_savePoint;
    
    private static final int DEFAULT_QUEUE_SIZE = 64;
    
    public IntQueue(boolean saveAll)
    {
        m_count = 0;

        m_queue = new int[DEFAULT_QUEUE_SIZE];
        m_current = 0;
        m_modulo = DEFAULT_QUEUE_SIZE - 1;
        m_saveAll = saveAll;
    }
    
    public IntQueue()
    {
        this(false);
    }
    
    /**
        Adds the specified integer at the last position of the queue.
        
        @param  integer the integer to be added.
    */
    public void enqueue(int integer)
    {
        ensureCapacity();
        // Normal mode writes at head + count. Save-all mode writes at count, because m_count then
        // counts every value enqueued and m_current is only a read cursor.
        m_queue[(m_count + ((m_saveAll) ? 0 : m_current)) & m_modulo] = integer;
        ++m_count;
    }
    
    public int dequeue()
    {
        int result = -1;
        
        // -1 doubles as the empty result. In save-all mode the queue reads as drained once the
        // cursor reaches m_count, and m_count is not decremented.
        if ((m_count != 0) && (!m_saveAll || (m_count != m_current)))
        {
            result = m_queue[m_current & m_modulo];
            ++m_current;
            
            if (!m_saveAll)
            {
                --m_count;
            }
        }
        
        return result;
    }
    
    public void reset()
    {
        m_current = m_savePoint;
    }
    
    public final int peek()
    {
        if ((m_count == 0) || (m_saveAll && (m_count == m_current)))
        {
            return -1;
        }
        
        return m_queue[m_current & m_modulo];
    }
     
     /** Returns the value of the integer offset by 'skip'.
         Specifically, this method returns:
         <br>
         <ul>
           <li> 'integer' associated with index skip, or
           <li> -1 if no integer is available at that offset.
         </ul>
      @return 'integer' associated with index skip, or
                  -1 if no integer is available at that offset.
      @see #size()
      @see #reset()
     */
     
    public final int peek(int skip)
    {
        // skip counts from the current head, so skip 0 gives the same value as peek().
        if ((m_count <= skip) || (m_saveAll && (m_count <= (m_current + skip))))
        {
            return -1;
        }
        
        return m_queue[(skip + m_current) & m_modulo];        
    }

    /** Returns the number of elements within the queue.
      
        @return number of elements.
    */
    public final int size()
    {
        return m_count;
    }
    
    /** Removes all elements from the queue.
    */
    public final void clear()
    {
        m_count = 0;
        m_current = 0;
    }
    
    /*
        Keep every node in the queue until it is explicitly flushed.
    */
    public final void saveAll()
    { 
        if (!m_saveAll)
        {
            // Save-all mode counts from index 0, so move the remaining values to the start.
            int head = (m_current & m_modulo);
            int first = Math.min(m_count, m_queue.length - head);
            int newQueue[] = new int[m_queue.length];
            System.arraycopy(m_queue, head, newQueue, 0, first);
            System.arraycopy(m_queue, 0, newQueue, first, m_count - first);
            m_queue = newQueue;
            m_current = 0;
        }
        m_saveAll = true;
        m_savePoint = m_current;
    }
    
    protected void ensureCapacity()
    {
        if (m_count == m_queue.length)
        {
            int newSize = m_count << 1;
            
            // Unwraps the ring so the head lands at index 0. With 64 slots and head 60, slots
            // 60..63 go to 0..3 and slots 0..59 go to 4..63.
            int head = (m_current & m_modulo);
            int newQueue[] = new int[newSize];
    
            if (!m_saveAll)
            {
                System.arraycopy(m_queue, head, newQueue, 0, m_count - head);
                System.arraycopy(m_queue, 0, newQueue, m_count - head, head);
                m_current = 0;
                m_savePoint = 0;
            }
            else
            {
                System.arraycopy(m_queue, 0, newQueue, 0, m_count);
            }
            
            m_queue = newQueue;
            m_modulo = newSize - 1;
        }
    }
}
