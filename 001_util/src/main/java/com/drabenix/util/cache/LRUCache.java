package com.drabenix.util.cache;

import java.util.AbstractSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * This class implements a least recently used cache.
 */

public class LRUCache {

  /**
   * Maps each key to its Entry. The entries also form a doubly linked list from m_head, the least
   * recently used, to m_tail, the most recently used. Map and list must hold the same keys.
   */
  private HashMap m_cacheMap;
  private int m_maxSize;
  private int m_size;

  private Entry m_head;
  private Entry m_tail;

  /**
   * Initializes an empty cache.
   * 
   * @param maxSize
   *            the maximum number of elements that can be stored in the cache.
   **/
  public LRUCache(int maxSize) {
    assert (maxSize > 0) : "LRUCache::<init>: maxSize <= 0.";
    m_maxSize = maxSize;
    m_cacheMap = new HashMap();

    m_head = null;
    m_tail = null;
    m_size = 0;
  }

  /**
   * Gets an object from the cache.
   * 
   * @param key
   *            the key associated with the object
   **/
  public synchronized Object get(Object key) {
    Entry result = null;

    result = (Entry) m_cacheMap.get(key);
    if (result != null) {
      Entry next = result.m_next;
      // An entry with no next is already the tail, so a hit on it needs no relinking.
      if (next != null) {
        Entry previous = result.m_previous;
        if (previous == null) {
          m_head = next;
        } else
          previous.m_next = next;
        next.m_previous = previous;

        // The hit moves to the tail, so the next eviction takes a different entry.
        m_tail.m_next = result;
        result.m_previous = m_tail;
        m_tail = result;
        m_tail.m_next = null;
      }
    }
    return (result == null ? null : result.m_value);
  }

  /**
   * Inserts an object into the cache.
   * 
   * @param key
   *            the key associated with the object
   * @param value
   *            the object to be cached
   **/
  public synchronized Object put(Object key, Object value) {
    Entry entry;
    assert (m_size <= m_maxSize) : "LRUCache::put(): Current size greater than allowed size.";
    Entry existing = (Entry) m_cacheMap.get(key);
    // Unlinking lowers m_size but leaves the map entry in place; the m_cacheMap.put below replaces
    // it.
    if (existing != null) {
      // unlink the old entry so the key is not listed twice
      remove(existing);
    }
    // When full, the head entry is reused for the new key instead of allocating one. removeHead()
    // has already dropped its old key from the map.
    if (m_size == m_maxSize) {
      entry = removeHead();
      entry.m_key = key;
      entry.m_value = value;
    } else {

      entry = new Entry(key, value, m_tail, null);
      if (m_head == null) {
        m_head = entry;
      } else {
        m_tail.m_next = entry;
      }
      m_size += 1;
    }
    m_tail = entry;

    assert ((m_head == m_tail && m_head.m_next == null && m_tail.m_previous == null) || (m_head.m_next != null
        && m_head.m_next.m_previous == m_head && m_tail.m_previous != null && m_tail.m_previous.m_next == m_tail)) : "LRUCache::put(): Class contract violated.";

    // Returns the value previously mapped to this key, not an evicted one; add() is the method
    // that reports evictions.
    Entry add = (Entry) m_cacheMap.put(key, entry);
    if (add == null)
      return null;
    else
      return add.m_value;
  }

  /**
   * Inserts an object into the cache.
   * 
   * @param key
   *            the key associated with the object
   * @param value
   *            the object to be cached
   * @return the evicted object, or null if nothing was evicted
   **/
  public synchronized Object add(Object key, Object value) {
    if (m_cacheMap.containsKey(key)) {
      throw new IllegalArgumentException("Key already exists in map.");
    }

    // Unlike put(), the result is the value evicted to make room, or null when there was room.
    Object add = null;
    if (m_size == m_maxSize) {
      Entry entry = removeHead();
      add = entry.m_value;
      entry.m_key = key;
      entry.m_value = value;
      m_cacheMap.put(key, entry);
      m_tail = entry;
    } else {
      put(key, value);
    }

    return add;
  }

  /**
   * Remove an object from the cache.
   * 
   * @param key
   *            the key associated with the object
   * @return the removed object, or null if the key was not found
   **/
  public synchronized Object remove(Object key) {

    // Map first, then list. An unknown key changes neither.
    Entry entry = (Entry) m_cacheMap.remove(key);
    if (entry != null)
      remove(entry);

    return (entry == null ? null : entry.m_value);

  }

  /**
   * Returns the number of objects currently in the cache.
   **/
  public synchronized int size() {
    return m_size;
  }

  /**
   * Return an iterator over cache values in the key order of the backing map.
   * When remove() is called on an iterator, the value that was previously
   * returned by next() is removed from cache.
   */
  public synchronized Iterator iterator() {
    return new ValueIterator();
  }

  /**
   * Return a set view of keys in the cache. The set is backed by the cache, it
   * will reflect changes to the cache.
   */
  public synchronized Set keySet() {
    return new AbstractSet() {
      public Iterator iterator() {
        final ValueIterator values = new ValueIterator();
        return new Iterator() {
          public boolean hasNext() {
            return values.hasNext();
          }

          public Object next() {
            values.next();
            return values.m_entry.m_key;
          }

          public void remove() {
            values.remove();
          }
        };
      }

      public int size() {
        return m_cacheMap.size();
      }

      public boolean contains(Object o) {
        return m_cacheMap.containsKey(o);
      }

      public boolean remove(Object o) {
        synchronized (LRUCache.this) {
          if (!m_cacheMap.containsKey(o))
            return false;
          LRUCache.this.remove(o);
          return true;
        }
      }
    };
  }

  private static class Entry {
    private Object m_key;
    private Object m_value;
    private Entry m_next;
    private Entry m_previous;

    Entry(Object key, Object value, Entry previous, Entry next) {
      m_key = key;
      m_value = value;
      m_next = next;
      m_previous = previous;
    }
  }

  /**
   * Looks up without moving the entry to the tail, so iterating does not change the eviction
   * order.
   */
  private synchronized Entry getEntry(Object key) {

    return (Entry) m_cacheMap.get(key);
  }

  /* Remove element from list. */
  private synchronized void remove(Entry entry) {

    // Remove from list.
    Entry previous = entry.m_previous;
    Entry next = entry.m_next;

    // Each neighbour must still point back at the entry; otherwise nothing is unlinked and the
    // exception is thrown.
    if ((previous != null && previous.m_next != entry) || (next != null && next.m_previous != entry))
      throw new RuntimeException("List modified prior to remove.");

    if (previous == null) {
      assert (entry == m_head);
      if (next != null)
        next.m_previous = null;
      m_head = next;
    } else
      previous.m_next = next;

    if (next == null) {
      assert (entry == m_tail);
      if (previous != null)
        previous.m_next = null;
      m_tail = previous;
    } else
      next.m_previous = previous;

    m_size -= 1;
  }

  // Moves the head entry to the tail and drops its key from the cache map,
  // so the caller can reuse the entry for a new key.
  private Entry removeHead() {
    // Only for a full cache. With maxSize 1 the head is also the tail and stays where it is.
    assert (m_size == m_maxSize);

    Entry head = m_head;
    if (head.m_next != null) {
      m_head = m_head.m_next;
      m_head.m_previous = null;

      m_tail.m_next = head;
      head.m_previous = m_tail;
      m_tail = head;
      m_tail.m_next = null;
    }

    // Must use the old key before the caller overwrites m_key; otherwise the stale mapping would
    // remain.
    m_cacheMap.remove(head.m_key);

    assert (m_head == m_tail && m_head.m_next == null && m_tail.m_previous == null)
        || (m_head.m_next != null && m_head.m_next.m_previous == m_head && m_tail.m_previous != null && m_tail.m_previous.m_next == m_tail) : "LRUCache::removeHead(): Class contract violated.";

    return head;
  }

  class ValueIterator implements Iterator {
    Iterator m_cacheMapIterator;
    Entry m_entry;

    ValueIterator() {
      // Order follows the HashMap's key order, not recency.
      m_cacheMapIterator = m_cacheMap.keySet().iterator();
    }

    public boolean hasNext() {
      return m_cacheMapIterator.hasNext();
    }

    public Object next() {
      Object key = m_cacheMapIterator.next();

      // Get Entry after calling Iterator.next() so the remove
      // method will throw a concurrent modification error, if its going
      // to happen.
      m_entry = getEntry(key);
      return m_entry.m_value;
    }

    public void remove() throws IllegalStateException {
      if (m_entry == null)
        throw new IllegalStateException();

      // Unlinks from the list first, then m_cacheMapIterator.remove() drops the key. Clearing
      // m_entry makes a second remove() throw IllegalStateException.
      LRUCache.this.remove(m_entry);
      m_cacheMapIterator.remove();
      m_entry = null;
    }
  }

}
