/*
 * Array-backed last-in-first-out stack of objects whose backing array grows by doubling on push.
 * Indexing follows two conventions: peek(int), replace and delete count from the top, where 0 is
 * the most recently pushed element, while set and elementAt use the absolute array index counted
 * from the bottom. m_pointer is both the element count and the slot the next push writes to, and
 * the iterator walks from the top down.
 */
package com.drabenix.util;

import java.util.Iterator;

public class Stack 
{

    private static final int INITIAL_STACK_SIZE = 32;

    private Object[] m_elements;
    private int m_pointer;

    public Stack()
    {
        this( INITIAL_STACK_SIZE );
    }

    public Stack( int initialCapacity )
    {
        m_elements = new Object[ initialCapacity ];
        m_pointer = 0;
    }

    public final void push( Object object )
    {
        // ensureCapacity grows as soon as the array length is at most m_pointer + 1, so with 32
        // slots and 31 elements this push already grows the array to 64.
        ensureCapacity( m_pointer + 1 );
        m_elements[ m_pointer++ ] = object;
    }

    public final Object pop()
    {
        if ( m_pointer > 0 )
        {
            final int retObject = --m_pointer;
            final Object object = m_elements[ retObject ];
            // Clearing the popped slot drops the stack's reference to the returned object.
            m_elements[ m_pointer ] = null;
            return object;
        } 
        else
        {
            // An empty stack throws here, while peek returns null instead.
            throw new ArrayIndexOutOfBoundsException( -1 );
        }
    }

    public final boolean isEmpty()
    {
        return ( m_pointer == 0 );
    }

    public final int getSize()
    {
        return m_pointer;
    }

    public final Object peek()
    {
        return ( ( m_pointer - 1 ) >= 0 ) ? m_elements[ m_pointer - 1 ] : null;
    }

    public final Object peek( int index )
    {
        // With 3 elements, peek(0) reads slot 2, peek(2) reads slot 0, and peek(3) gives null
        // rather than throwing.
        return ( ( m_pointer - index - 1 ) >= 0 )
                ? m_elements[ m_pointer - index - 1 ]
                : null;
    }

    public final void clear()
    {
        // Nulls every slot of the backing array, not only the first m_pointer, and keeps the
        // current capacity.
        for ( int i = 0; i < m_elements.length; ++i )
        {
            m_elements[ i ] = null;
        }
        m_pointer = 0;
    }

    public Object set( int index, Object element )
    {
        if ( index < m_pointer && index >= 0 )
        {
            Object oldValue = m_elements[ index ];
            m_elements[ index ] = element;
            return oldValue;
        } 
        else
        {
            throw new ArrayIndexOutOfBoundsException( index );
        }
    }

    public synchronized Object elementAt( int index )
    {
        if ( index < m_pointer && index >= 0 )
        {
            return m_elements[ index ];
        } 
        else
        {
            throw new ArrayIndexOutOfBoundsException( index );
        }
    }

    public void delete( int index )
    {
        if ( index < m_pointer && index >= 0 )
        {
            // index counts down from the top of the stack
            m_pointer--;
            if ( index == 0 )
            {
                m_elements[ m_pointer ] = null;
            } 
            else
            {
                System.arraycopy( m_elements, m_pointer - index + 1,
                        m_elements, m_pointer - index, index );
            }
        } 
        else
        {
            throw new ArrayIndexOutOfBoundsException( index );
        }
    }

    public final Iterator iterator()
    {
        return new StackIterator();
    }

    public final void replace( int index, Object value )
    {
        // Bounds are checked only by this assertion; with assertions disabled the computed slot
        // goes straight into the array access.
        assert index >= 0 && m_pointer - index - 1 >= 0 : "IntStack::replace(): index out of range.";

        m_elements[ m_pointer - index - 1 ] = value;
    }

    private final void ensureCapacity( int capacity )
    {
        if ( m_elements.length <= capacity )
        {
            final Object[] oldElements = m_elements;
            // Takes twice the old length, or capacity + 1 if that is larger, and copies every old
            // slot, used or not.
            m_elements = new Object[ Math.max( oldElements.length << 1, capacity + 1 ) ];
            System.arraycopy( oldElements, 0, m_elements, 0,
                    oldElements.length );
        }
    }

    public class StackIterator implements Iterator
    {
        private int m_position;

        public StackIterator()
        {
            // The starting slot is fixed here, so pushes and pops made after the iterator is built
            // do not change where it begins.
            m_position = m_pointer - 1;
        }

        public boolean hasNext()
        {
            return ( m_position >= 0 );
        }

        public Object next()
        {
            // Past the bottom it returns null instead of throwing.
            return ( ( m_position >= 0 ) ? m_elements[ m_position-- ] : null );
        }

        public void remove()
        {
            throw new UnsupportedOperationException( "StackIterator::remove" );
        }
    }
}
