package com.drabenix.util;

import java.util.AbstractList;

/**
 *
 * <p>Title: </p> HeadRemoveArrayList
 * <p>Description: </p> An implementation of the List interface that
 * uses a circular/ring array structure inside.  This type of data structure is
 * very useful when the list is implementing a FIFO queue (adding elements to
 * the tail and removing them from the head).
 * This class implements only the required abstract methods for AbstractList
 * plus a few others that would actually greatly improve performance of
 * this FIFO-like data structure.
 */
public class HeadRemoveArrayList extends AbstractList {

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
   * Creates an HeadRemoveArrayList with the default initial size of 10.
   */
  public HeadRemoveArrayList() {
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
  public HeadRemoveArrayList(int startingSizeI) {
    // The size is used as given, with no default for 0. A negative value makes the array
    // allocation throw.
    super();

    // Allocate the variables based on the starting size.
    allocateVariables(startingSizeI);
  }

//==================================================================================
// List Overrides
//==================================================================================

  /**
   * Add the element arg to the list.
   */
  public boolean add(Object arg) {
    // Ensure that the list can hold one more element.
    ensureCapacity(m_sizeI);

    // resolve the actual position that the object is stored at.
    int actualPosition = resolveActualPosition(m_sizeI);

    // Put the new object at the "tail" position, and increment the tail
    // index.
    m_objectA[actualPosition] = arg;

    // Increase the actual size of the array list.
    ++m_sizeI;

    // If the tail index is now at the maximum size of the list, then
    // reset the tail index to zero, so that it now wraps around.
    if (++m_tailI >= m_objectA.length) {
      // The tail advances in step with the size. add() stores at head + size, so the tail is used
      // only by ensureCapacity.
      m_tailI = 0;
    }

    // Per the API, return true.
    return true;
  }

  /**
   * This method is used whenever member variables are allocated.
   */
  private void allocateVariables(int startingSizeI) {
    // The capacity is set before the array because resolveActualPosition takes the remainder by
    // m_maxSizeI.
    m_maxSizeI = startingSizeI;
    m_objectA = new Object[m_maxSizeI];
    m_headI = m_tailI = m_sizeI = 0;
  }

  /**
   * <p> Ensure that the list is capable of holding one element more than newSizeI.
   * If newSizeI is already greater than or equal to the maximum, expand the size
   * of the list to accomodate the new size. </p>
   * @param newSizeI The size of the list before an add() statement.
   */
  private void ensureCapacity(int newSizeI) {
    // If the new size reaches the max size currently, then we need
    // to grow.
    if (newSizeI >= m_maxSizeI) {
      // Double in size (a capacity of 0 grows to hold the new element).
      m_maxSizeI = Math.max(m_maxSizeI << 1, newSizeI + 1);

      // Declare a new array of objects of the new size.
      Object[] newArray = new Object[m_maxSizeI];

      // Copy the elements from the old array to the new bigger array.
      System.arraycopy(m_objectA, m_headI, newArray, 0, (m_objectA.length - m_headI));

      // If the head position was not set to zero, we need to copy in two
      // pieces.
      if (m_headI != 0) {
        // When the head is not at slot 0, the list wraps. The slots before the head are appended
        // after the run copied from the head.
        System.arraycopy(m_objectA, 0, newArray, (m_objectA.length - m_headI), m_tailI + 1);
      }

      // set the head position to the beginning of the array since we packed
      // all elements into it.
      m_headI = 0;
      // The elements are now packed into slots 0..size-1, so the tail is set to the size.
      m_tailI = m_sizeI;

      // Make the new Object array the old array.
      m_objectA = newArray;
    }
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
   * This method should remove the element in the list and return it.  This
   * implementaion, however, will only allow for elements to be removed from
   * the head of the list.
   */
  public Object remove(int index) {
    // Removal is allowed only at the head, so every stored element stays contiguous from the head.
    Object toReturn;
    // If the elemetn being removed is not the head, throw an exception.
    if (index != 0) {
      // Any other index throws IllegalArgumentException. This includes removals that AbstractList
      // makes through its iterator or removeRange.
      throw new IllegalArgumentException(
          "The HeadRemoveArrayList only allows elements to be removed from the head (index 0)");
    }
    if (m_sizeI == 0) {
      throw new IndexOutOfBoundsException("Index: 0, Size: 0");
    }
    toReturn = m_objectA[m_headI];
    // clear out the element currently in the array at the head
    m_objectA[m_headI] = null;
    // The size and head updates are independent, so their order does not matter here.
    --m_sizeI;

    // The head is advanced first and then wrapped. With capacity 10 and head 9, it becomes 0.
    if ( (++m_headI) >= m_maxSizeI) {
      // If the head index is now at the array end, wrap it around
      // to zero.
      m_headI = 0;
    }

    return toReturn;
  }

  /**
   * Set the object at index to the Object arg
   * @param index The position in the list where the object should go
   * @param arg The object to store at position index in the list.
   * @return The object previously stored at index in the list.
   */
  public Object set(int index, Object arg) {
    // The list index is mapped to an array slot the same way get() does it. The old value is
    // returned, as List.set requires.
    int actualPostion = resolveActualPosition(index);
    Object toReturn = m_objectA[actualPostion];

    m_objectA[actualPostion] = arg;

    return toReturn;
  }

//==================================================================================
// Private Methods
//==================================================================================

  private int resolveActualPosition(int argPositionToResolveI) {
    // The head offset is added and then wrapped by the capacity. For example, head 7, capacity 10
    // and index 5 give 12 % 10 = 2.
    int offsetPosition = argPositionToResolveI + m_headI;
    int actualPosition = offsetPosition % m_maxSizeI;
    return actualPosition;
  }

  /**
   * Return the size of the elements in the list.
   */
  public int size() {
    return m_sizeI;
  }

  public void clear() {
    // Every slot is nulled, not only the occupied ones, so no references are left behind. The
    // capacity is unchanged.
    for (int i = m_objectA.length - 1; i >= 0; i--) {
      m_objectA[i] =
          null;
    }
    m_headI = m_tailI = m_sizeI = 0;
  }
}
