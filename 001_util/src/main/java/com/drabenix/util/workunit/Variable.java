package com.drabenix.util.workunit;

import com.drabenix.util.UnsyncStringBuffer;

import java.io.Serializable;

/**
 * Defines a data scheme for any variable used by
 * the tigris command interpreters and services.
 * This object also contains serialization support so
 * that it may be persisted.
 */
public class Variable implements Serializable {

  private String m_name; // The property name
  private String m_type; // The property type
  private String m_value;     // The property value

  /**
   * This class stores a "variable"; it is inserted into a "bound variable"
   * map in order to handle a variable without adding an explicit member.
   * Note that the session id variable is always called "tig:session-id".
   */
  Variable(String name, String type, String value) {
    // No null check on name here, unlike setName. hashCode on a null name throws
    // NullPointerException.
    m_name  = name;  m_type = type;   m_value     = value;
  }

  /**
   * Return the type of a variable
   */
  public String getType() {
    return m_type;
  }

  /**
   * Return the name of a variable
   */
  public String getName() {
    return m_name;
  }

  /** Return the value for a variable as a string
   */
  public String getValue() {
    return m_value;
  }

  /** Sets the data type, such as "xs:string".
   */
  public void setType(String type) {
    m_type = type;
  }

  /** This method sets the name of the variable; we do not check if the entry exists
   */
  public void setName(String name) {
    // Keeps the name non-null, since hashCode and equals depend on it.
    if  (name == null) throw new IllegalArgumentException("Name can't be a null value ");
    m_name = name;
  }

  /** This method sets the value for a property
    */
  public void setValue(String value) {
    m_value =  value;
  }

  /** This method returns a string representation of the variable
    */
    public String toString() {

      UnsyncStringBuffer description = new UnsyncStringBuffer();

      description.append(" [ ");
      description.append(Variable.class.getName());
      description.append(" Name: ");
      description.append(m_name);
      description.append(" Type: ");
      description.append(m_type);
      description.append(" Value: ");
      description.append(m_value);
      description.append(" ] ");

      return description.toString();
    }

  /** This method returns the  name hashcode
    */
  public int hashCode() {
    // Matches equals: both use only the name, so Variables with the same name and different values
    // collide in sets and as map keys.
    return m_name.hashCode();
  }

  /** This method checks for variables equality, based on their names
    */
  public final boolean equals(Object variable) {
    boolean returnValue = false;
    // A null argument, a non-Variable, or an argument with a null name throws inside the try and
    // yields false. Type and value are ignored.
    try { returnValue = ((Variable)variable).getName().equals(getName()); } catch (Exception e) { }
    return returnValue;
  }

}
