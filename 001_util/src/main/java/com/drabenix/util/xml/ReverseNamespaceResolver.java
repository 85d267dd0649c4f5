package com.drabenix.util.xml;

import com.drabenix.util.CharArrayReference;

/**
 * Maps a namespace URI back to a prefixed name, the reverse of prefix resolution. Callers must not
 * pass an empty URI; the default namespace is obtained through prefix resolution instead.
 */
public interface ReverseNamespaceResolver {
  /**
   * Resolves the given Namespace URI into a
   * qualified name.
   * Prefixes are shown in xml form, e.g. that means <prefix>:<urI>
   * and the prefix has no (xml) namespace resolution for the
   * prefix.
   *
   * @param urI The Namespace URI to resolve (should NOT be empty - use resolve(prefix) to retrieve the default namespace)
   * @param collapseDefaultNSPrefix If this is set to true, then the default namespace is used as the prefix when
   *        the namespace prefix is equal to the default namespace for the given scope.
   *
   *
   * @return The qname as a CharArrayReference.  The string returned would be of the form:
   *          prefix:urI
   *         If the prefix is empty or the <code>collapseDefaultNSPrefix</code> is true and
   *         the prefix is equal to the default namespace, then the string will be 
   *         in clark form.
   */
  public CharArrayReference resolveReverse(CharArrayReference urI,
                                           boolean collapseDefaultNSPrefix);

  
}
