/*
 * Wraps a float and turns its IEEE 754 bit pattern into four bytes in machine byte order, through
 * Float.floatToIntBits and NativeInteger.intToByte. The primitive holds the value; the Float box
 * is created on first request and dropped when a primitive is set.
 */
package com.drabenix.util.jni;

public class NativeFloat  {

  public static int LENGTH_IN_BYTES = 4;
  private Float m_internalFloat;
  private float m_internalF = 0f;
  private final byte[] m_floatCanonicalByteA;

  public NativeFloat() {
    super();
    m_internalFloat = null;
    m_internalF = 0f;
    m_floatCanonicalByteA = new byte[LENGTH_IN_BYTES];
  }

  public NativeFloat(String argFloatString) {
    this();
    m_internalFloat = null;
    m_internalF = Float.parseFloat(argFloatString);
  }

  public NativeFloat(float argFloat) {
    this();
    m_internalFloat = null;
    m_internalF = argFloat;
  }

  public NativeFloat(Float argFloat) {
    this();
    m_internalFloat = argFloat;
    m_internalF = argFloat.floatValue();
  }

  public byte[] getCanonicalForm() {
    // Returns the same internal array each time, so a later call overwrites earlier results.
    return getCanonicalForm(m_floatCanonicalByteA);
  }

  public byte[] getCanonicalForm(byte[] argDataByteA) {
    int intBits = Float.floatToIntBits(m_internalF);
    // 1.0f gives 0x3F800000, and intToByte leaves an array shorter than four bytes untouched.
    NativeInteger.intToByte(intBits, argDataByteA, 0);
    return argDataByteA;
  }

  public Float getFloatObject() {
    if (m_internalFloat == null) {
      m_internalFloat = new Float(m_internalF);
    }
    return m_internalFloat;
  }

  public float getFloatValue() {
    return m_internalF;
  }

  public void setValue(float argFloat) {
    m_internalFloat = null;
    m_internalF = argFloat;
  }

  public void setValue(Float argFloat) {
    m_internalFloat = argFloat;
    m_internalF = argFloat.floatValue();
  }






}
