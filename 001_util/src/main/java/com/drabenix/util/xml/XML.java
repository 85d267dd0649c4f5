package com.drabenix.util.xml;

import com.drabenix.util.CharString;

/**
 * Provides global access to commonly used XML constants.
 */
public interface XML {
    /** Start of XML element.  This should not generally be used
     * as it forces the use of non-canonical string representations.
     * Should usually be used for making comparisons.
     **/
    char ELEMENT_START = '<';
    /** End of XML element (Empty elements).  This should not generally
     * be used as it forces the use of non-canonical string representations.
     * Should usually be used for making comparisons.
     **/
    CharString EMPTY_ELEMENT_END = new CharString("/>");
    /** End of XML element at end tag or attribute name, etc.  This should
     * not generally be used as it forces the use of non-canonical string
     * representations.  Should usually be used for making comparisons.
     **/
    char ELEMENT_END = '>';
    /**
     * Interface fields are implicitly public, static and final. Each CharString here is created
     * once when XML initializes and shared by every user.
     */
    CharString ELEMENT_CLOSER = new CharString("</");
    CharString CDATA_OPENER = new CharString("<![CDATA[");
    CharString CDATA_CLOSER = new CharString("]]>");
    CharString COMMENT_OPENER = new CharString("<!--");
    CharString COMMENT_CLOSER = new CharString("-->");
    CharString PI_OPENER = new CharString("<?");
    CharString PI_CLOSER = new CharString("?>");
    /**
     * Attribute name or prefix that declares a namespace.
     */
    CharString XMLNS = new CharString("xmlns");
    /**
     * Namespace bound to the reserved xml prefix.
     */
    CharString XML_URI = new CharString("http://www.w3.org/XML/1998/namespace");
}
