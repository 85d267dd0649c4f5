package com.drabenix.util;

import java.util.HashMap;
import java.util.Map;

/**
    Implementation of a map that uses long elements to store the key.
    Uses defails implementation of java.util.HashMap<Object>, with long to Object()
    mapping (it wraps the key in a Long() object).
*/

public class LongKeyedHashMap 
{
    /**
     * Keys are boxed as Long, so lookups match by value through Long.equals and hashCode.
     */
    HashMap m_elements;
    
    public LongKeyedHashMap(int initialCapacity, float loadFactor)
    {
        m_elements = new HashMap(initialCapacity, loadFactor);
    }
    
    public LongKeyedHashMap(int initialCapacity)
    {
        m_elements = new HashMap(initialCapacity);
    }
    
    public LongKeyedHashMap()
    {
        m_elements = new HashMap();
    }
    
    public LongKeyedHashMap(Map t)
    {
        // Entries are copied from t. Only Long keys can be reached through the long-keyed methods.
        m_elements = new HashMap(t);
    }
      
    public Object get(long key)
    {
        return m_elements.get(new Long(key));
    }
  
    public boolean containsKey(long key)
    {
        // Tells an absent key apart from one mapped to null, which get() cannot do.
        return m_elements.containsKey(new Long(key));
    }
 
    public Object put(long key, Object value)
    {
        return m_elements.put(new Long(key), value);
    }

    public Object remove(long key)
    {
        return m_elements.remove(new Long(key));
    }

    public int size()
    {
        return m_elements.size();
    }
}
