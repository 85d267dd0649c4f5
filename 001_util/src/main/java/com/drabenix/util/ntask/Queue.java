/*
 * Holds pending work first in, first out; every method locks the queue itself, the same monitor
 * that callers use for wait and notify, so the emptiness check and the removal happen as one step.
 */
package com.drabenix.util.ntask;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * A simple FIFO queue holding the work waiting to be executed by idle worker threads.
 */
class Queue
{
    private final List m_list;


    public Queue()
    {
      m_list = Collections.synchronizedList( new LinkedList() );
    }

    public synchronized void queue( Object object )
    {
    	assert object != null : "null objects can't be added to the queue";
    	
        m_list.add( object );
    }
    
    /**
     * Returns null when empty instead of blocking, so a caller that gets null waits on this queue
     * itself.
     */
    public synchronized Object dequeue()
    {
        return isEmpty() ? null : m_list.remove(0);
    }

    public synchronized Object peek()
    {
        if ( isEmpty() )
        {
            return null;
        }

        return m_list.get( 0 );
    }

    public synchronized boolean isEmpty()
    {
        return m_list.isEmpty();
    }

    public synchronized void clear()
    {
       m_list.clear();
    }
    
    public synchronized int size()
    {
    	return m_list.size();
    }
}
