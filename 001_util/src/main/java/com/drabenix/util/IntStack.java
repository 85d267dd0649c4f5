package com.drabenix.util;

/**
    Implementation of a stack of native integer values.
*/

public class IntStack
{
    private int[] m_elements;
    private int   m_pointer;
    
    private static final int INITIAL_STACK_SIZE = 32;
    
    public IntStack()
    {
        this(INITIAL_STACK_SIZE);
    }
    
    public IntStack(int initialCapacity)
    {
        m_elements = new int[initialCapacity];
        m_pointer = 0;
    }
    
    /*
        Pushes an integer at the top of the stack.
        
        @param integer the integer to be pushed.
    */
    
    public final void push(int integer)
    {
        ensureCapacity(m_pointer + 1);
        m_elements[m_pointer] = integer;
        ++m_pointer;
    }
    
    /*
        Extracts the item at the top of the stack.
        
        @return the item at the top of the stack.
    */
    
    public final int pop()
    {
        // Precondition: the stack is not empty. Nothing here checks it.
        return m_elements[--m_pointer];
    }
    
    /*
        Pops a number of elements off the stack.
        
        @param count the number of elements to pop.
    */
    
    public final void pop(int count)
    {
        // count is not checked against getSize(), so the caller must keep it in range. Popped
        // values stay in the array above the pointer.
        m_pointer -= count;
    }    
    
    /*
        Tests if the stack is empty.
        
        @return true if the stack is empty, false otherwise.
    */
    
    public final boolean isEmpty()
    {
        return (m_pointer == 0);
    }
    
    /*
        Returns the size of this stack.
        
        @return the size of this stack.
    */
    
    public final int getSize()
    {
        return m_pointer;
    }
    
    /*
        Looks at the item at the top of the stack without removing it
        
        @return the item at the top of the stack or -1 if stack is empty.
    */
    
    public final int peek()
    {
        // -1 doubles as the empty result, so it cannot be told apart from a stored -1.
        return (m_pointer > 0) ? m_elements[m_pointer - 1] : -1;
    }
    
    /*
        Looks at the 'index'th item from the back of the list
        without popping it off.

        @return the 'index'th item from the back of the list without popping it off 
                or -1 if the stack is empty.
        
        @param index the index of the item from the back of the list.
    */
    
    public final int peek(int index) 
    {
        // index 0 is the top. An index at or past the size gives -1.
        return ((m_pointer - index - 1) >= 0) ? m_elements[(m_pointer - index - 1)] : -1;
    }
    
    /*
        Pops all elements off the stack.
    */
    
    public final void clear()
    {
        m_pointer = 0;
    }
    
    /*
        Makes a copy of the stack.
        
        @return the copy of the stack.
    */
    
    public final IntStack copy()
    {
        // Copies the whole backing array, including slots above the pointer, so the copy has the
        // same capacity.
        IntStack copy = new IntStack(m_elements.length);
        System.arraycopy(m_elements, 0, copy.m_elements, 0, m_elements.length);
        copy.m_pointer = m_pointer;
        return copy;
    }
    
    /**
        Replaces the 'index'th value from the top of the stack with 
        the supplied value.
        
        @param index the index in the stack.
        @param value the value to be inserted at the 'index'th position from the top of the stack.
    */
    public final void replace(int index, int value)
    {
        // index 0 is the top. The assert runs only when assertions are enabled.
        assert ((index >= 0) && ((m_pointer - index - 1) >= 0)) : "IntStack::replace(): index out of range.";
        
        m_elements[(m_pointer - index - 1)] = value;
    }

    /**
        Inserts the supplied value at the position after the 'index'th position from the top of the stack.
        
        @param index the index in the stack.
        @param value the value to be inserted.
    */
    public final void insertAfter(int index, int value)
    {
        // Example: with a, b, c (c on top), insertAfter(1, x) moves c up one slot and gives a, b,
        // x, c. Index 0 pushes on top, and index == getSize() puts the value at the bottom.
        assert ((index >= 0) && ((m_pointer - index) >= 0)) : "IntStack::insertAfter(): index out of range.";

        ensureCapacity(m_pointer + 1);

        if (index > 0)
        {
            System.arraycopy(m_elements, m_pointer - index, m_elements, m_pointer - index + 1, index);
            m_elements[m_pointer - index] = value;
        }
        else
        {
            m_elements[m_pointer] = value;
        }

        ++m_pointer;
    }

    private final void ensureCapacity(int capacity)
    {
        // Grows when the length is not greater than the requested capacity, so a push always finds
        // a free slot. The array is doubled once (a length of 0 grows to hold the capacity).
        if (m_elements.length <= capacity)
        {
            int[] previous = m_elements;
            m_elements = new int[Math.max(previous.length << 1, capacity + 1)];
            System.arraycopy(previous, 0, m_elements, 0, previous.length);
        }
    }
}
