package com.drabenix.util;

import java.util.AbstractList;

/**
 *
 * <p>Title: </p> CircularArrayList
 * <p>Description: </p> An implementation of the List interface that
 * uses a circular/ring array structure inside.  This type of data structure is
 * very useful when the list is implementing a FIFO queue (adding elements to
 * the tail and removing them from the head).
 * This class implements only the required abstract methods for AbstractList
 * plus a few others that would actually greatly improve performance of
 * this FIFO-like data structure (getLast, for instance, can be implemented
 * efficiently using the circular buffer).
 */
public class CircularArrayList extends AbstractList {

//==================================================================================
// Member Declarations
//==================================================================================
  /**
   * This variable holds an array of objects that will hold the object references
   * that are stored in the list.
   */
  private Object[] m_objectA;
  /** This holds the index in the object array where the first ("head") element
      in the list is found */
  private int m_headI;
  /** This holds the index in the object array where the last ("tail") element
      is found (or where the next element added to the tail will be placed */
  private int m_tailI;
  /** This holds the size of the list */
  private int m_sizeI;

  /** This variable holds the maximum size that the list can expand to before
      the ArrayList needs to expand */
  private int m_maxSizeI;

  /** This defined the default starting size of the ArrayList */
  private final static int DEFAULT_START_SIZE = 10;

//==================================================================================
// Constructors
//==================================================================================

  /**
   * Creates an CircularArrayList with the default initial size of 10.
   */
  public CircularArrayList() {
    // initialize the parent class.
    super();

    // allocate space for the member variables.
    allocateVariables(DEFAULT_START_SIZE);
  }

  /**
   * Create a list with an initial capacity.
   * @param startingSizeI The starting size that the list should be when
   * created.
   */
  public CircularArrayList(int startingSizeI) {
    // A size of 0 falls back to the default of 10. A negative size makes the array allocation
    // throw NegativeArraySizeException.
    super();

    // Allocate the variables based on the starting size.
    allocateVariables( (startingSizeI == 0) ? DEFAULT_START_SIZE : startingSizeI);
  }

//==================================================================================
// List Overrides
//==================================================================================

  /**
   * Add the element arg to the list.
   */
  public boolean add(Object arg) {
    // Ensure that the list can hold one more element.
    ensureCapacity(m_sizeI + 1);

    // Put the new object at the "tail" position, and increment the tail
    // index.
    m_objectA[m_tailI++] = arg;

    // If the tail index is now at the maximum size of the list, then
    // reset the tail index to zero, so that it now wraps around.
    if (m_tailI == m_maxSizeI) {
      // m_tailI is the slot for the next add. Wrapping here keeps it below the array length, so
      // the store above never indexes past the end.
      m_tailI = 0;
    }
    // The size grows only after the store. ensureCapacity(m_sizeI + 1) grows the array only when
    // the list is full, for example at the eleventh add with capacity 10.
    ++m_sizeI;

    // Per the API, return true.
    return true;
  }

  /**
   * Return the size of the elements in the list.
   */
  public int size() {
    return m_sizeI;
  }

  /**
   * Get the Object instance at position index in the list.
   * @param index The index in the list to retrieve the element
   * @return The element at index in the list.
   */
  public Object get(int index) {
    // Resolve the actual position that the object is stored at.
    int resolvedPosition = resolveActualPosition(index);

    // Return the object found in objectA.
    return m_objectA[resolvedPosition];
  }

  /**
   * Remove the element at index from the list and return it.  Removing the
   * head is cheapest; other elements are removed by shifting their
   * neighbours so that no hole is left in the list.
   */
  public Object remove(int index) {
    if (index >= m_sizeI) {
      throw new IndexOutOfBoundsException("Index: " + index + ", Size: " + m_sizeI);
    }
    // Removing index 0 only moves the head and costs O(1). Any other index shifts part of the
    // array by one slot.
    Object toReturn;
    // If the elemetn being removed is the head
    if (index == 0) {
      toReturn = m_objectA[m_headI];
      // clear out the element currently in the array at the head
      m_objectA[m_headI] = null;

      // The head is advanced first and then wrapped. With capacity 10 and head 9, the head becomes
      // 0.
      if ( (++m_headI) >= m_maxSizeI) {
        // If the head index is now at the array end, wrap it around
        // to zero.
        m_headI = 0;
      }
    } else {

      // resolve the actual position of the element to remove.
      int actualPosition = resolveActualPosition(index);

      // make sure the programmer isnt trying to trick us by
      // removing the first element.
      assert actualPosition != m_headI;

      // Grab the object to return
      toReturn = m_objectA[actualPosition];

      // The slot lies after the head without wrapping. The elements from the head up to the
      // removed slot move up by one, and the head moves forward. For example, head 2 and slot 5
      // copy slots 2..4 into 3..5. The head then becomes 3 and needs no wrap, because it stays at
      // or below the removed slot.
      if (actualPosition > m_headI) {
        // If the indexed position was *after* the head position, shift all the
        // elements in the list up one so that we dont have to leave a hole
        // there.
        System.arraycopy(m_objectA, m_headI, m_objectA, m_headI + 1, (actualPosition - m_headI));

        // Set the old head to force it to point to null.
        m_objectA[m_headI++] =
            null;
      } else {

        // The position wrapped around, so it lies between the start of the
        // array and the tail.
        assert actualPosition <= m_tailI;

        // The slot wrapped past the array end. Later slots before m_tailI move down by one. For
        // example, slot 1 and tail 4 copy slots 2..3 into 1..2.
        if (actualPosition < m_tailI - 1) {
          System.arraycopy(m_objectA, actualPosition + 1, m_objectA, actualPosition, (m_tailI - actualPosition - 1));
        }
        // This pulls the tail back by one and clears the slot vacated by the shift.
        m_objectA[--m_tailI] = null;

      }
    }

    // Both removal paths share this single decrement.
    --m_sizeI;

    return toReturn;
  }

  /**
   * Set the object at index to the Object arg
   * @param index The position in the list where the object should go
   * @param arg The object to store at position index in the list.
   * @return The object previously stored at index in the list.
   */
  public Object set(int index, Object arg) {
    // The list index is mapped to an array slot the same way get() does it. The previous value is
    // returned, as List.set requires.
    int actualPostion = resolveActualPosition(index);
    Object toReturn = m_objectA[actualPostion];

    m_objectA[actualPostion] = arg;

    return toReturn;
  }

  public void clear() {
    // Every slot is nulled, not only the occupied ones, so no stale references stay reachable. The
    // capacity is kept.
    for (int i = m_objectA.length - 1; i >= 0; i--) {
      m_objectA[i] =
          null;
    }
    m_headI = m_tailI = m_sizeI = 0;
  }

//==================================================================================
// Private Methods
//==================================================================================

  /**
   * This method is used whenever member variables are allocated.
   */
  private void allocateVariables(int startingSizeI) {
    // The capacity is set before the array is created because resolveActualPosition takes the
    // remainder by m_maxSizeI.
    m_maxSizeI = startingSizeI;
    m_objectA = new Object[m_maxSizeI];
    m_headI = m_tailI = m_sizeI = 0;
  }

  /**
   * <p> Ensure that the list is capable of holding newSizeI elements. If newSizeI
   * is already greater than the maximum, expand the size of the list to accomodate
   * the new size. </p>
   * @param newSizeI The size that the list (as modified by an add() statement) should be able to hold.
   */
  private void ensureCapacity(int newSizeI) {
    // If the new size is greater than the max size currently, then we need
    // to grow.
    if (newSizeI > m_maxSizeI) {
      // Double in size.
      m_maxSizeI *= 2;

      // Declare a new array of objects of the new size.
      Object[] newArray = new Object[m_maxSizeI];

      // Copy the elements from the old array to the new bigger array.
      System.arraycopy(m_objectA, m_headI, newArray, 0, (m_objectA.length - m_headI));

      // When the head is not at slot 0, the list wraps. The slots before the head hold the later
      // elements and go after the first run.
      if (m_headI != 0) {
        System.arraycopy(m_objectA, 0, newArray, (m_objectA.length - m_headI), m_tailI + 1);
      }

      // set the head position to the beginning of the array since we packed
      // all elements into it.
      m_headI = 0;
      // After packing, the elements sit in slots 0..size-1, so the next free slot equals the size.
      m_tailI = m_sizeI;

      // Make the new Object array the old array.
      m_objectA = newArray;
    }
  }

  private int resolveActualPosition(int argPositionToResolveI) {
    // The head offset is added and then wrapped by the capacity. For example, head 8, capacity 10
    // and index 3 give 11 % 10 = 1.
    int offsetPosition = argPositionToResolveI + m_headI;
    int actualPosition = offsetPosition % m_maxSizeI;
    return actualPosition;
  }
}
