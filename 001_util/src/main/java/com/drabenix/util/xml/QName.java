package com.drabenix.util.xml;

import com.drabenix.util.CharArrayReference;
import com.drabenix.util.CharString;
import com.drabenix.util.UnsyncStringBuffer;

/**
 * This class defines a qualified name of a data item (e.g. an Element or Attribute).
 *
 */
public class QName
{
  // Members
  protected CharArrayReference m_namespaceURI;
  protected CharArrayReference m_localName;
  /**
   * A cached hash, where -1 means not yet computed. The setters reset it.
   */
  private int m_hashCode = -1;

  private int m_uniqueId; // id fo an alias in context (may be negative)

  /**
   * The same sentinel marks both an unset unique id and an uncomputed hash.
   */
  private static final int UNINITIALIZED = -1;

  // Public constants
  public static final QName ANY   = new QName(new CharString("*"), new CharString("*"));
  public static final QName EMPTY = new QName();


  /**
   * Construct a QName with both namespace and local name set to null.
   */
  public QName()
  {
      m_uniqueId = UNINITIALIZED;
  }

  /**
   * Construct a QName with the specified namespace and localName.
   * @param namespaceURI The namespace, or null, if none specified.
   * @param localName The localName.
   */
  public QName(String namespaceURI, String localName)
  {
      // Null strings stay null and are not turned into empty CharStrings.
      this(namespaceURI != null ? new CharString(namespaceURI) : null,
           localName != null ? new CharString(localName) : null);
  }




  /**
   * Construct a QName with the specified namespace and localName.
   * @param namespaceURI The namespace, or null, if none specified.
   * @param localName The local name associated with this QName.
   */
  public QName(CharArrayReference namespaceURI, CharArrayReference localName)
  {
    m_namespaceURI = namespaceURI;
    m_localName = localName;
    m_uniqueId = UNINITIALIZED;
  }


  /**
   * Is this QName equivalent to the one specified.
   * @param ns Namespace URI.
   * @param localName Local Name.
   */
  public boolean equals(final CharSequence ns, final CharSequence localName)
  {
      // A null part matches only a null argument.
      return (m_localName != null ? m_localName.equals(localName) : localName == null) &&
             (m_namespaceURI != null ? m_namespaceURI.equals(ns) : ns == null);
  }

  /**
   * Get the namespace URI of this name, or null if it has none.
   * @return the name space URI of this name
   */
  public final CharArrayReference getNamespaceURI()
  {
    return m_namespaceURI;
  }

  /**
   * Return the local name part of this name.
   * @return local name of this node
   *      
   */
  public final CharArrayReference getLocalName()
  {
    return m_localName;
  }

  /**
   * Set the namespaceURI of this qname.
   * @param namespace namespace of this item
   */
  public final void setNamespace(CharArrayReference namespace)
  {
    m_namespaceURI = namespace;
    // The hash changes when the name changes, so a QName must not be modified while it is a key in
    // a hashed collection.
    m_hashCode = UNINITIALIZED;
  }

  /**
   * Set the local name of this qname.
   * @param localName local name of this item
   */
  public final void setLocalName(CharArrayReference localName)
  {
    m_localName = localName;
    m_hashCode = UNINITIALIZED;
  }

  /**
   * Return preinitialized unique identifier for this name in context.
   * (Note: This is not really the nice cleanest way to do this);
   */
  public final int getUniqueId()
  {
    return m_uniqueId;
  }

  /**
   * Set preinitialized unique identifier for this name in context.
   * (Note: This is not really the nice cleanest way to do this);
   */
  public final void setUniqueId(int uniqueId)
  {
    m_uniqueId = uniqueId;
  }


  /**
   * In the serialization format for the QName, the namespace uri must be
   * communicated as a prefix. The implemntation of the prefix determination
   * is provided via the prefixLookup parameter. This is an implementation of
   * the <code>ReverseNamespaceResolver</code> interface.
   */
  public final CharArrayReference getLexicalFormat(ReverseNamespaceResolver prefixLookup,
    boolean isAttribute)
  {
    // A new buffer is used on each call, and the buffer itself is returned.
    return getLexicalFormat(new UnsyncStringBuffer(), prefixLookup, isAttribute);
  }



  /**
   * Internal method allows caller to supply the buffer to be used in conversion.
   */
  public CharArrayReference getLexicalFormat(UnsyncStringBuffer unsyncStringBuffer,
    ReverseNamespaceResolver prefixLookup, boolean isAttribute)
  {
    // A "*" namespace is written as is and is not resolved to a prefix.
    CharArrayReference namespace = isAnyNamespace() ? // check for special namespace
         m_namespaceURI : prefixLookup.resolveReverse(m_namespaceURI, isAttribute);

    // A null or empty prefix gives just the local name, as in "foo"; otherwise the result is
    // "p:foo".
    if ((namespace != null) && (namespace.length() > 0))
    {
        unsyncStringBuffer.append(namespace);
        unsyncStringBuffer.append(':');
        unsyncStringBuffer.append(m_localName);
    }
    else
    {
        unsyncStringBuffer.append(m_localName);
    }

    // The caller's buffer is returned after the name is appended to whatever it already held.
    return unsyncStringBuffer;
  }



  /**
   * Is this QName for an any namespace.
   * @return True if this QName is an <b>ANY</b> namespace value.
   */
  public final boolean isAnyNamespace()
  {
    // Only the first character is checked. A null or empty namespace is never "any".
    return m_namespaceURI == null ? false : m_namespaceURI.length() > 0 && m_namespaceURI.charAt(0) == '*';
  }



  /**
   * Check for an Any Local Name, such as "x:*"
   * @return true If this qname is for an Any Local Name.
   */
  public final boolean isAnyLocalName()
  {
      return m_localName.length() > 0 && m_localName.charAt(0) == '*';
  }



  /**
   * Does this QName equal the compareTo QName based soley on the local name of this QName
   * and the compareTo. Local name is measure equal by (String)localName().equals().
   * @param compareTo The name to compare local name to.
   * @return boolean indication of whether this QName's local name and compareTo's local
   * name are equal.
   */
  public final boolean equalsLocalName(QName compareTo)
  {
    return m_localName.equals(compareTo.m_localName);
  }

  /**
   * Does this QName equal the compareTo QName based soley on the namespace URI of this QName
   * and the compareTo.
   * @param compareTo The name to compare namespace URI to.
   * @return boolean indication of whether this QName's namespace URI and compareTo's
   * namespace URI are equal.
   */
  public final boolean equalsNamespaceURI(QName compareTo)
  {
    return m_namespaceURI == null ? compareTo.m_namespaceURI == null :
           m_namespaceURI.equals(compareTo.m_namespaceURI);
  }

  /**
   * Static helper to compute the hashCode.  By placing this here, it can
   * be used by all QName implementations.
   * @param ns Namespace URI.
   * @param localName Local Name
   * @return The hash code of a QName with the given namespace and local name.
   */
  public static int hashCode(final CharSequence ns, final CharSequence localName)
  {
      if(ns!=null){
          // XORs the namespace hash with the inverted upper 16 bits of the local name hash. For
          // example, a namespace hash of 0 and a local name hash of 0x10000 give ~1, which is -2.
          return ns.hashCode() ^ ~(localName.hashCode() >> 16);
      }
      else{
          // With both parts null the result is -1, the UNINITIALIZED value, so such a name
          // recomputes its hash on every call.
          return localName!=null ? localName.hashCode():-1;
      }
  }

  /**
   * Compute the hash code.
   * @return hash code as an integer
   */
  public final int hashCode()
  {
    // Computed with the static helper, so it agrees with hashCode(ns, localName).
    if(m_hashCode == UNINITIALIZED){
      m_hashCode = hashCode(m_namespaceURI, m_localName);
    }
    return m_hashCode;
  }

  /**
   * Check if the specified object is equivalent to this object
   * based on URI and local name.
   * @param obj Object to compare for equivalence
   */
  public final boolean equals(Object obj)
  {
    return (obj instanceof QName) && equals((QName) obj);  
  }

  /**
   * Check if the specified QName is equivalent to this QName based
   * on URI and local name.
   * @param qname  to compare for equivalence
   * @return True if they are equivalent
   */
  public final boolean equals(QName qname)
  {
    boolean result = false;
    if(qname!=null){
      if(m_namespaceURI==null){
        // A null namespace equals only another null namespace.
        result = qname.m_namespaceURI == null && m_localName.equals(qname.m_localName);
      }else if(null != qname.m_namespaceURI){
        result = m_localName.equals(qname.m_localName) && qname.m_namespaceURI.equals(m_namespaceURI);
      }
    }
    return result;
  }

  public final String toString()
  {
    // The format is "namespace,local", with a comma; this is not Clark form.
    return
      (m_namespaceURI != null
        ?  m_namespaceURI.toString() + ','
        : "")
      + m_localName.toString();
  }

  /**
   * Get the CharString version of the name in Clark notation, EX: {NS}LocalName.
   */
  public CharArrayReference getClarkForm()
  {
    // For example, this gives "{urn:x}foo". Without a namespace, the local name object itself is
    // returned.
    if(m_namespaceURI != null)
    {
      UnsyncStringBuffer charString = new UnsyncStringBuffer();
      
      charString.append('{');
      charString.append(m_namespaceURI);
      charString.append('}');
      charString.append(m_localName);
      
      return charString;
    }
    return m_localName;
  }
  
  /**
   * Determine whether the given name matches this name, where '*' acts as a
   * wildcard for the namespace or the local name.
   * <p/>
   * Note that the match could be only partial.
   * For example, if this name is for a name pattern "*:foo"
   * and the given name is "my:foo", then the method returns
   * true.
   * 
   * @param allowee The name to test.
   * @return True if the other name possibly matches this name.
   */
  public boolean matches(QName allowee)
  {
    assert(allowee != null) : "QName::matches(): qName is null.";

    // Starts true so that a '*' local name in the wildcard-namespace branch leaves the match true.
    boolean result = true;

    // Equal non-negative ids match at once. Negative ids, including UNINITIALIZED, never take this
    // shortcut.
    if ((m_uniqueId >= 0) && (m_uniqueId == allowee.m_uniqueId))
    {
        result = true;
    }
    // Would be nice to fix equals() up to handle the following cases, not just for: "a:b" vs. "a:b"
    else if (equals(allowee))
    {
        result = true;
    }
    else if (isAnyNamespace() || allowee.isAnyNamespace())
    {
        // With a '*' namespace on either side, only the local names are compared. A '*' local name
        // on either side matches any local name, so "*:foo" matches "my:foo".
        if (!isAnyLocalName() && !allowee.isAnyLocalName())
        {
            result = m_localName.equals(allowee.m_localName);
        }
    }
    else
    {
        // Without wildcards the namespaces must agree exactly. "my:*" matches "my:bar" but not
        // "other:bar".
        if (m_namespaceURI == null)
        {
            result = allowee.m_namespaceURI == null;
        }
        else
        {
            result = (allowee.m_namespaceURI != null) && m_namespaceURI.equals(allowee.m_namespaceURI);
        }

        if (!isAnyLocalName() && !allowee.isAnyLocalName())
        {
            result = result && m_localName.equals(allowee.m_localName);
        }
    }

    return result;
  }
}
