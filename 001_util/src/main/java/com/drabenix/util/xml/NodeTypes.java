/*
 * Gives each kind of node an integer code and a display name, and converts between the two. Each
 * code is the position of its name in NAMES, and the static block builds both lookup maps from
 * that position. Adding a type means adding its constant and its name at the same index.
 */
package com.drabenix.util.xml;

import java.util.HashMap;

/**
 * This class defines the node type identifiers and their names.
 *
 */
public final class NodeTypes
{
  public static final int XML_DECLARATION = 0;
  public static final int ELEMENT         = 1;
  public static final int ATTRIBUTE        = 2;
  public static final int TEXT            = 3;
  public static final int CDATA           = 4;
  public static final int ENTITY_REFERENCE = 5;
  public static final int ENTITY          = 6;
  public static final int PROCESSING_INSTRUCTION = 7;
  public static final int COMMENT         = 8;
  public static final int DOCUMENT        = 9;
  public static final int DOCUMENT_TYPE   = 10;
  public static final int DOCUMENT_FRAGMENT = 11;
  public static final int NOTATION        = 12;

  // Types invented for XQUery
  public static final int NAMESPACE_ATTRIBUTE = 13;
  public static final int ELEMENT_TEXT = 14;
  
  public static final int ITEM    = 15;
  public static final int ATOMIC_VALUE    = 16;
  public static final int NODE    = 17;

  public static final int BINARY  = 18;

  public static final int WHITESPACE     = 19;

  public static final int CONCRETE_EXPRESSION  = 20;


  /**
   * Each entry's index must equal its type's constant. Two names use a space instead of an
   * underscore ("XML DECLARATION", "ATOMIC VALUE"), and getIdByName matches only that exact
   * spelling.
   */
  public static final String[] NAMES =
    {
      "XML DECLARATION",
      "ELEMENT",
      "ATTRIBUTE",
      "TEXT",
      "CDATA",
      "ENTITY_REFERENCE",
      "ENTITY",
      "PROCESSING_INSTRUCTION",
      "COMMENT",
      "DOCUMENT",
      "DOCUMENT_TYPE",
      "DOCUMENT_FRAGMENT",
      "NOTATION",
      "NAMESPACE_ATTRIBUTE",
      "ELEMENT_TEXT",
      "ITEM",
      "ATOMIC VALUE",
      "NODE",
      "BINARY",
      "WHITESPACE",
      "CONCRETE_EXPRESSION"
    };

  private static final HashMap MAP_NAMES_TO_INT = new HashMap(NAMES.length);
  private static final HashMap MAP_INT_TO_NAMES = new HashMap(NAMES.length);

  static
  {
    // The array index becomes the id, so "CDATA" at index 4 maps to 4, matching CDATA = 4.
    for(int i = 0; i < NAMES.length; i++)
    {
      MAP_NAMES_TO_INT.put(NAMES[i], new Integer(i));
    }

    for(int i = 0; i < NAMES.length; i++)
    {
      MAP_INT_TO_NAMES.put(new Integer(i), NAMES[i]);
    }
  }


  /**
   * Namespace attributes count as attributes, so callers that test for attributes also accept type
   * 13.
   */
  public static final boolean isAttributeType(int nodeType)
  {
    return ((nodeType == ATTRIBUTE) || (nodeType == NAMESPACE_ATTRIBUTE));
  }



  /**
   * Returns -1 for any name not in NAMES, including null.
   */
  public static final int getIdByName(String name)
  {
    int id = -1;

    Integer   value = (Integer)MAP_NAMES_TO_INT.get(name);

    if(value != null)
    {
      id = value.intValue();
    }

    return id;
  }



  /**
   * Returns null for any id outside 0 to 20.
   */
  public static final String getNameById(int id)
  {
    String name = null;

    String   value = (String)MAP_INT_TO_NAMES.get(new Integer(id));

    if(value != null)
    {
      name = value;
    }

     return name;
  }

}
