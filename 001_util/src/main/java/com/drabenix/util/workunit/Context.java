/*
 * Holds named values in one map that can be set, read and removed by name, and serializes with
 * that map.
 */
package com.drabenix.util.workunit;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public final class Context implements Serializable{
 
  static final long serialVersionUID = 6044459550495421882L;
  
  public final static String NAMESPACE = "namespace";

  private final Map m_map = new HashMap();

  public Object getContext( String name ){
      // Returns null both for a name that is absent and for a name mapped to null.
      return m_map.get(name);
  }

  public Map getContextAsMap(){
    // The clone is shallow, so changes to the returned map leave this context unchanged, but the
    // value objects are shared.
    return (Map)((HashMap)m_map).clone();
  }
  
  public void removeAll() {
    m_map.clear();
  }
  
  public Object removeContext(String name){
      return m_map.remove(name);
  }

  public void setContext( String name, Object value ){
    m_map.put( name, value );
  }

  public String toString(){
      return    getClass().getName() + "@" + hashCode() 
                + "||"
                + m_map.toString();
  }

}
