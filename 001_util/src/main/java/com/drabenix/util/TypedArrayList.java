package com.drabenix.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * A {@link java.util.List} implementation using an array as backing store that is typed for the class type that it's constructed with.
 * Up to the version of JDK that doesn't support general type we can use this class to have safely run-time type checked list.
 */
public final class TypedArrayList
    extends ArrayList
{
    public static final int DEFAULT_INITIAL_CAPACITY = 10;

    /**
     * Constructor taking the type of element the list is storing.
     *
     * @param clazz the type of the elements to remember.
     */
    public TypedArrayList(final Class clazz)
    {
        super(DEFAULT_INITIAL_CAPACITY);
        // Not checked for null; a null type makes every add throw NullPointerException.
        m_typeOfElements = clazz;
    }

    /**
     * Constructor taking the initial capacity of the list and the type of the elements to remember.
     *
     * @param initialCapacity the initial capacity of the list.
     * @param clazz the type of the elements to remember.
     */
    public TypedArrayList(final int initialCapacity, final Class clazz)
    {
        super(initialCapacity);
        m_typeOfElements = clazz;
    }

    /**
     * Constructor taking a collection with the elements to put in the list and the type of the elements to remember.
     *
     * @param c collection with the elements for the list.
     * @param clazz the type of the elements to remember.
     */
    public TypedArrayList(final Collection c, final Class clazz)
    {
        this(clazz);
        // Chaining through this(clazz) sets the element type before addAll runs. Calling super(c)
        // instead would fill the list without any type check.
        addAll(c);
    }

    /**
     * Getter method for the type of elements in this list.
     *
     * @return the type of the elements.
     */
    public Class getTypeOfElements()
    {
        return m_typeOfElements;
    }

    /**
     * Overrided type safe method of the <code>ArrayList</code>
     * that checks that the type of the element we trying to add
     * matches the type of the elements already inside the list.
     */
    public boolean add(final Object o)
    {
        // Class.isInstance is false for null and for primitive types. Nulls are therefore always
        // rejected, and a list typed with a primitive class accepts nothing.
        if (!m_typeOfElements.isInstance(o))
        {
            throw new IllegalArgumentException("Element trying to add doesn't match the type of the rest of the list : " + m_typeOfElements);
        }

        return super.add(o);
    }

    /**
     * Overrided type safe method of the <code>ArrayList</code>
     * that checks that the type of the element we trying to add
     * matches the type of the elements already inside the list.
     */
    public void add(final int index, final Object element)
    {
        if (!m_typeOfElements.isInstance(element))
        {
            throw new IllegalArgumentException("Element trying to add doesn't match the type of the rest of the list : " + m_typeOfElements);
        }

        super.add(index, element);
    }

    /**
     * Overrided type safe method of the <code>ArrayList</code>
     * that checks that the type of the elements in <code>c</code> we trying to add
     * matches the type of the elements already inside the list.
     */
    public boolean addAll(final Collection c)
    {
        // Every element is checked before any is inserted, so a mismatch leaves the list
        // unchanged. c is iterated twice here and must yield the same elements both times.
        for (final Iterator iterator = c.iterator(); iterator.hasNext();)
        {
            final Object element = iterator.next();

            if (!m_typeOfElements.isInstance(element))
            {
                throw new IllegalArgumentException("Element trying to add doesn't match the type of the list : " + m_typeOfElements);
            }
        }

        return super.addAll(c);
    }

    /**
     * Overrided type safe method of the <code>ArrayList</code>
     * that checks that the type of the element we trying to add
     * matches the type of the elements already inside the list.
     */
    public boolean addAll(final int index, final Collection c)
    {
        // Same check-all-then-insert rule as addAll(Collection), so a rejected collection inserts
        // nothing at index.
        for (final Iterator iterator = c.iterator(); iterator.hasNext();)
        {
            final Object element = iterator.next();

            if (!m_typeOfElements.isInstance(element))
            {
                throw new IllegalArgumentException("Element trying to add doesn't match the type of the list : " + m_typeOfElements);
            }
        }

        return super.addAll(index, c);
    }

    /**
     * Overrided type safe method of the <code>ArrayList</code>
     * that checks that the type of the element we trying to add
     * matches the type of the elements already inside the list.
     */
    public Object set(final int index, final Object element)
    {
        // Replacing is checked like adding, so set cannot slip in an element of another type.
        if (!m_typeOfElements.isInstance(element))
        {
            throw new IllegalArgumentException("Element trying to add doesn't match the type of the rest of the list : " + m_typeOfElements);
        }

        return super.set(index, element);
    }

    /**
     * Variable to hold the type of the elements in the list.
     */
    private final Class m_typeOfElements;
}
