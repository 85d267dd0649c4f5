package com.drabenix.util.xml;

import com.drabenix.util.CharArrayReference;
import com.drabenix.util.CharString;

import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

/**
 * This class implements a fast QName table.
 */
public class QNameTable implements Set {
  /** Contains all of the entrys. */
  private QNameEntry[] m_entries = new QNameEntry[128];
  /** The added entrys in the order they were added. */
  private QName[] m_indexed;
  /** The number of entries in the table. */
  private int m_count = 0;
  /** Contains the initial density to start the table.*/
  private int m_density = 96;
  /** The cor responding modulus. */
  private int m_modulus;
  /** The lock used when changing the unique id. */
  private final Object m_lock;
  /** The next unique id counter. */
  private int m_uniqueIdCounter;
  /** The default initial size of the table. */
  private static final int DEFAULT_INITIAL_SIZE = 128;
  /** The default load factor before the size of the table is doubled. */
  private static final float DEFAULT_LOAD_FACTOR = 0.75f;
  /**
   * The entry iterator.
   *
   */
  private final class EntryIterator implements Iterator {
    /** The current entry in the iterator. */
    private QNameEntry m_entry = null;
    /** The current entry index. */
    private int m_index = 0;
   
    /**
     * Returns true if the iteration has more elements. (In other
     * words, returns true if next would return an element rather
     * than throwing an exception.)
     *
     * @return true if the iterator has more elements.
     */
    public boolean hasNext() {
      // Skips empty buckets until a chain head is found. A non-null m_entry marks a pending
      // element, so repeated hasNext calls do not advance. On an empty table this scans every
      // bucket and returns false.
      while ((m_index < m_entries.length) && (m_entry == null)) {
        m_entry = m_entries[m_index];
        m_index++;
      } 
      return m_entry != null;
    }
    
    /**
     * Returns the next element in the iteration. Calling this method
     * repeatedly until the hasNext method returns false will return
     * each element in the underlying collection exactly once.
     *
     * @return the next element in the iteration.
     */
    public Object next() {
      // Same bucket scan as hasNext, so next works without a prior hasNext call.
      while ((m_index < m_entries.length) && (m_entry == null)) {
        m_entry = m_entries[m_index];
        m_index++;
      } 
  
      // Follow the chain first. When it ends, m_entry becomes null and the next call resumes the
      // bucket scan at m_index.
      QNameEntry entry = m_entry;
      m_entry = entry.m_next;
  
      return entry;
    }
  
    /**
     * The remove is not supported.
     *
     * @throws UnsupportedOperationException - remove operation is not
     * supported by this Iterator.
     */
    public void remove() {
      throw new UnsupportedOperationException("remove");
    } 
  }
  /**
   * Contructs a qname table.
   */
  public QNameTable() {
    // Derives the bucket mask from the initial size. For 128 the loop leaves power at 6, so
    // m_modulus is (2 << 6) - 1 = 127. This holds only while the size is a power of two equal to
    // the m_entries length.
    int size = DEFAULT_INITIAL_SIZE;
    int power = -2;
    while (size > 0) {
      size >>= 1;
      power++;
    } 

    m_modulus = (2 << power) - 1;
    m_lock = new Object();
    m_uniqueIdCounter = 0;
    // Slot 0 is never filled because ids start at 1, so get(0) returns null.
    m_indexed = new QName[DEFAULT_INITIAL_SIZE];
  } 
  
  /**
   * Returns the number of elements in this set (its cardinality).
   *
   * @return the number of elements in this set (its cardinality).
   */
  public final int size() {
    return m_count;
  } 
  
  /**
   * Returns <code>true</code> if this set contains no elements.
   *
   * @return <code>true</code> if this set contains no elements.
   */
  public final boolean isEmpty() {
    return m_count == 0;
  } 

  /**
   * Returns <code>true</code> if this set contains the specified element.
   *
   * @param o object whose presence in this set is to be tested.
   * @return <code>true</code> if this set contains the specified element.
   * @throws ClassCastException if the type of the specified element is
   * incompatible with this set.
   */
  public final boolean contains(Object o) {
    // With assertions off, a non-QName fails with ClassCastException at the cast below.
    assert (o instanceof QName) : "QNameTable::contains(): object is not a QName."; 
 
    QName qname = (QName)o;
    return find(qname.getNamespaceURI(), qname.getLocalName()) != null;
  } 
  
  /**
   * Returns an iterator over the elements in this set.  The elements
   * are returned in no particular order.
   *
   * @return an iterator over the elements in this set.
   */
  public final Iterator iterator() {
    return new EntryIterator();
  } 
  
  /**
   * Returns an array containing all of the elements in this set.
   *
   * @return an array containing all of the elements in this set.
   */
  public final Object [] toArray() {
    // QName[] can hold every element because each stored element is a QNameEntry, which is a
    // QName.
    Object [] array = new QName[m_count];
    return toArray(array);
  } 
  
  /**
   * Stores all of the elements in this set into the specified array.
   *
   * @param array the array into which the elements of this set are to be
   * stored; it must be big enough to hold all of them.
   * @return the given array, holding the elements of this set.
   * @throws ArrayStoreException if the runtime type of the array is not a
   * supertype of the runtime type of every element in this set.
   */
  public Object [] toArray(Object [] array) {
    // Elements are written in bucket order, then chain order. The array needs at least m_count
    // slots or the stores run past its end.
    assert array != null : "QNameTable::toArray(): array is null.";
    assert array.length >= m_count : "QNameTable::toArray(): array is too small.";
    int arrayIndex = 0;
    for (int entryIDX = 0; entryIDX < m_entries.length; entryIDX++) {
      QNameEntry entry = m_entries[entryIDX];
      while (entry != null) {
        array[arrayIndex] = entry;
        arrayIndex++;
        entry = entry.m_next;
      } 
    } 
  
    return array;
  } 
  
  /**
   * Adds the specified element to this set if it is not already present.
   *
   * @param o element to be added to this set.
   * @return <tt>true</tt> if the element is in this set after the call.
   * @throws ClassCastException if the class of the specified element
   * prevents it from being added to this set.
   */
  public final boolean add(Object o) {
    assert (o instanceof QName) : "QNameTable::add(): object is not a QName."; 
 
    // The get call returns the existing or a new entry and never null, so this returns true even
    // when the name was already present.
    return add((QName)o) != null;
  } 
  
  /**
   * The remove is not supported.
   */
  public final boolean remove(Object o) {
    throw new UnsupportedOperationException("remove");
  } 
  
  /**
   * Returns true if all required elements are in the set.
   *
   * @param collection Collection of objects to test for containment in the set.
   * @return True if all objects are contained in the set.
   */
  public final boolean containsAll(Collection collection) {
    assert collection != null : "QNameTable::containsAll(): collection is null.";

    Iterator iter = collection.iterator();
    while (iter.hasNext()) {
      if (!contains(iter.next())) {
        return false;
      } 
    } 
  
    return true;
  } 
  
  /**
   * Adds all of the elements in the specified collection to this set if
   * they're not already present.
   *
   * @param collection elements to be added to this set.
   * @return always <tt>true</tt>.
   * @throws ClassCastException if the class of some element of the
   * specified collection prevents it from being added to this set.
   * @see   #add(Object)
   */
  public boolean addAll(Collection collection) {
    // Returns true even when every element was already present.
    assert collection != null : "QNameTable::containsAll(): collection is null.";
    Iterator iter = collection.iterator();
    while (iter.hasNext()) {
      add(iter.next());
    } 
  
    return true;
  } 
  
  /**
   * The retainAll is not supported.
   */
  public final boolean retainAll(Collection collection) {
    throw new UnsupportedOperationException("retainAll");
  } 
  
  /**
   * The removeAll is not supported.
   */
  public final boolean removeAll(Collection collection) {
    throw new UnsupportedOperationException("removeAll");
  } 
  
  /**
   * The clear is not supported.
   */
  public final void clear() {
    throw new UnsupportedOperationException("clear");
  } 
  
  /**
   * Converts the specified char array to a QName object.  A leading
   * <code>{namespaceURI}</code> is taken as the namespace URI (Clark Form).
   *
   * @param clarkForm The char array to convert to a QName.
   * @return The QName of the given data.
   */
  public QName get(CharArrayReference clarkForm) {
    assert clarkForm != null : "QNameTable::get(): clarkForm is null.";
    // If we have what looks like a clark form
    if ((clarkForm.length() > 0) && (clarkForm.charAt(0) == '{')) {
      int index = clarkForm.indexOf('}');
      return get(clarkForm.getSubSequence(1, index),
                 clarkForm.getSubSequence(index + 1, clarkForm.length()));
    } else {
      // It's not a clark form string.
      return get(null, clarkForm);
    } 
  } 
  
  /**
   * Returns the QName entry for the given unique ID.
   *
   * @param uniqueId The unique ID of the qname to get.
   * @return The QName of the given unique ID or null if the
   *         ID is invalid.
   */
  public QName get(int uniqueId) {
    // Ids are assigned from 1 upward. 0, negatives, ids past the array and ids not yet assigned
    // all give null.
    return (uniqueId >= 0) && (uniqueId < m_indexed.length) ?
      m_indexed[uniqueId] : null;
  } 
  
  /**
   * Returns the QName entry for the given Strings.  The strings
   * are copied, thus you may reuse them after this method call.
   *
   * @param namespaceURI The namespace URI.
   * @param localName The local name.
   *
   * @return The QName entry for the given strings.
   */
  public synchronized QName get(String namespaceURI, 
                                String localName) 
  {
    // The hash is taken once. The bucket index is recomputed after ensureCapacity because the mask
    // may have doubled.
    int hashcode = QName.hashCode(namespaceURI, localName);
    int index = hashcode & m_modulus;
    QNameEntry entry = m_entries[index];
    while (entry != null) {
      if (entry.equals(namespaceURI, localName)) {
        return entry;
      } 
      entry = entry.getNext();
    } 
    // On a miss the strings are copied into CharString. A null namespace stays null and matches
    // only other null-namespace lookups.
    entry = createEntry(namespaceURI != null ? new CharString(namespaceURI) : null,
                        new CharString(localName));
    // The id counter is changed only while holding m_lock.
    synchronized (m_lock) {
      entry.setUniqueId(++m_uniqueIdCounter);
    }
    // Must run after the id is assigned and before the entry is linked. It sizes m_indexed for id
    // m_count + 1, which equals the new id as long as every id assignment is followed by
    // m_count++.
    ensureCapacity();
    // Uses the mask a resize may have just doubled. The old index could name the wrong bucket.
    index = hashcode & m_modulus;
    // New entries go to the head of their chain.
    entry.setNext(m_entries[index]);
    m_entries[index] = entry;
    m_count++;
    // Indexed by id so get(int) finds the entry without a hash lookup.
    m_indexed[entry.getUniqueId()] = entry;
  
    return entry;
  } 
  
  /**
   * Returns the QName entry for the given references.  A new entry
   * stores copies of the references.
   *
   * @param namespaceURI The namespace URI.
   * @param localName The local name.
   *
   * @return The QName entry for the given strings.
   */
  public synchronized QName get(CharArrayReference namespaceURI, 
                                CharArrayReference localName) 
  {
    // Same steps as get(String, String). A new entry stores copies made with copy(true), not the
    // caller's references.
    int hashcode = QName.hashCode(namespaceURI, localName);
    int index = hashcode & m_modulus;
    QNameEntry entry = m_entries[index];
    while (entry != null) {
      if (entry.equals(namespaceURI, localName)) {
        return entry;
      } 
      entry = entry.getNext();
    } 
    entry = createEntry(namespaceURI != null ?
                        namespaceURI.copy(true) : null, 
                        localName != null ? localName.copy(true) : null);
    synchronized (m_lock) {
      entry.setUniqueId(++m_uniqueIdCounter);
    }
    ensureCapacity();
    index = hashcode & m_modulus;
    entry.setNext(m_entries[index]);
    m_entries[index] = entry;
    m_count++;
    m_indexed[entry.getUniqueId()] = entry;
  
    return entry;
  } 
  
  /**
   * Returns the QName entry for the given namespace URI and local name,
   * creating it if it doesn't exist.  A new entry stores a copy of the
   * namespace URI.
   *
   * @param namespaceURI The namespace URI CharArrayReference.
   * @param localName The local name.
   *
   * @return The QName entry for the given namespace URI and local name.
   */
  public synchronized QName getName(CharArrayReference namespaceURI, 
                                String localName) 
  {
    // Same steps as the other get methods, with the namespace copied and the local name wrapped in
    // a new CharString.
    int hashcode = QName.hashCode(namespaceURI, localName);
    int index = hashcode & m_modulus;
    QNameEntry entry = m_entries[index];
    while (entry != null) {
      if (entry.equals(namespaceURI, localName)) {
        return entry;
      } 
      entry = entry.getNext();
    } 
    entry = createEntry(namespaceURI != null ?
                        namespaceURI.copy(true) : null, 
                        new CharString(localName));
    synchronized (m_lock) {
      entry.setUniqueId(++m_uniqueIdCounter);
    }
    ensureCapacity();
    index = hashcode & m_modulus;
    entry.setNext(m_entries[index]);
    m_entries[index] = entry;
    m_count++;
    m_indexed[entry.getUniqueId()] = entry;
  
    return entry;
  } 
  
  /**
   * Returns the QName entry, if it exists, for the given references.
   *
   * @param namespaceURI The namespace URI.
   * @param localName The local name.
   *
   * @return The QName entry for the given array references or null if
   *         it doesn't exist.
   */
  public synchronized QName find(CharArrayReference namespaceURI, 
                    CharArrayReference localName) 
  {
    // Lookup only: it never creates an entry or assigns an id, and returns null when the name is
    // absent.
    int hashcode = QName.hashCode(namespaceURI, localName);
    int index = hashcode & m_modulus;
    QNameEntry entry = m_entries[index];
    while (entry != null) {
      if (entry.equals(namespaceURI, localName)) {
        return entry;
      } 
      entry = entry.getNext();
    } 
  
    return null;
  } 
  
  /**
   * Finds the given QName.
   *
   * @param qname The QName to find.
   *
   * @return The QName (actually it's a QNameEntry, so you can
   *         cast it to get the unique ID) in the table, or
   *         null if it doesn't exist.
   */
  public QName find(QName qname) {
    // qname must not be null; it is dereferenced directly.
    return find(qname.getNamespaceURI(), qname.getLocalName());
  } 
  
  /**
   * Returns the number of items in the table.
   *
   * @return The number of items in the table.
   */
  public final int getSize() {
    return m_count;
  } 
  
  /**
   * Adds the given QName to the table.
   *
   * @param qname The QName to be added.
   *
   * @return The QName (actually it's a QNameEntry, so you can
   *         cast it to get the unique ID) in the table.
   */
  public QName add(QName qname) {
    assert qname != null : "QNameTable::add(): name is null."; 
    // Adding an equal name returns the existing entry, so each name has one entry and one id.
    return get(qname.getNamespaceURI(), qname.getLocalName());
  } 
  
  /**
   * Creates an entry - this allows extending qname
   * tables to change the kind of entry they store.
   *
   * @param namespaceURI The namespace URI CharArrayReference
   * @param localName The name
   *
   * @return An entry for the strings
   */
  protected QNameEntry createEntry(CharArrayReference namespaceURI, 
                                   CharArrayReference localName) 
  {
    // Override point. Whatever entry is returned here is given the next id and linked into the
    // table by the get methods.
    return new QNameEntry(namespaceURI, localName);
  } 
  
  /**
   * Check the capacity of the table and
   * expand if necissary.
   */
  private void ensureCapacity() {
    // Grows when m_count reaches m_density, keeping the load at 0.75: 96 of 128 buckets, then 192
    // of 256. The mask doubles with the table: ((127 + 1) << 1) - 1 = 255.
    if (m_count >= m_density) {
      m_density <<= 1;
      m_modulus = ((m_modulus + 1) << 1) - 1;
      QNameEntry [] newTable = new QNameEntry[m_entries.length << 1];
      for (int entryIndex = 0; entryIndex < m_entries.length; entryIndex++) {
        QNameEntry entry = m_entries[entryIndex];
        while (entry != null) {
          // Relies on entry.hashCode() matching QName.hashCode(namespaceURI, localName) used on
          // insert. Otherwise entries land in buckets that lookups never search.
          int index = entry.hashCode() & m_modulus;
          QNameEntry newEntry = newTable[index];
          // Appended at the tail so entries keep their relative order within each new bucket.
          if (newEntry != null) {
            while (newEntry.getNext() != null) {
              newEntry = newEntry.getNext();
            } 
            newEntry.setNext(entry);
          } else {
            newTable[index] = entry;
          } 
          // Read the old successor before clearing it. Clearing stops the moved entry from
          // dragging the rest of its old chain into the new bucket.
          QNameEntry next = entry.getNext();
          entry.setNext(null);
          entry = next;
        } 
      } 
  
      m_entries = newTable;
    } 
    // With 128 slots and m_count 127 the new id is 128, so the array grows to 255 slots before
    // m_indexed[128] is written. The copy takes m_count + 1 slots: slot 0 plus ids 1 to m_count.
    if ((m_count + 1) >= m_indexed.length) {
      QName[] newIndexed = new QName[m_count + DEFAULT_INITIAL_SIZE];
      System.arraycopy(m_indexed, 0, newIndexed, 0, m_count + 1);
      m_indexed = newIndexed;
    } 
  } 
  
  /**
   * A QName table entry.
   */
  protected static class QNameEntry extends QName {
    /** The next entry. */
    protected QNameEntry m_next = null;
    /**
     * Constructs a QNameEntry.
     *
     * @param namespaceURI The namespace URI.
     * @param localName The local name.
     */
    public QNameEntry(CharArrayReference namespaceURI, CharArrayReference localName) {
      super(namespaceURI, localName);
    } 
  
    /**
     * This method can be used to compare the entrys with new data very quickly.
     *
     * @param namespaceURI The namespace URI.
     * @param localName The local name.
     *
     * @return True if the data matches this data.
     */
    public final boolean equals(CharString namespaceURI, CharString localName) {
      // A null namespace matches only an entry whose namespace is also null. localName is
      // dereferenced, so it must not be null.
      if (namespaceURI == null) {
        return (namespaceURI == m_namespaceURI) && localName.equals(m_localName);
      } else {
        return namespaceURI.equals(m_namespaceURI) && 
               localName.equals(m_localName);
      } 
    } 
    
    /**
     * Returns the next entry.
     *
     * @return The next entry.
     */
    private final QNameEntry getNext() {
      return m_next;
    } 
    
    /**
     * Sets the next entry.
     *
     * @param next The new next entry.
     */
    private final void setNext(QNameEntry next) {
      m_next = next;
    } 
  }
}
