/*
 * Wraps a double and turns its IEEE 754 bit pattern into eight bytes in machine byte order, by
 * passing Double.doubleToLongBits to NativeLong.longToByte. A Double box is created on first
 * request and dropped by the primitive setter.
 */
package com.drabenix.util.jni;

public class NativeDouble {

  private double m_valueD;
  private Double m_objectValueDouble;
  private final byte[] m_ieee754ByteA;

  public final static int LENGTH_IN_BYTES = 8;

  public NativeDouble() {
    m_valueD = 0D;
    m_objectValueDouble = null;
    m_ieee754ByteA = new byte[LENGTH_IN_BYTES];
  }

  public NativeDouble(double argDouble) {
    this();
    m_valueD = argDouble;
  }

  public NativeDouble(Double argDouble) {
    this();
    m_valueD = argDouble.doubleValue();
    m_objectValueDouble = argDouble;
  }

  public NativeDouble(String argDoubleString) {
    this(Double.parseDouble(argDoubleString));
  }

  public byte[] getCanonicalForm() {
    // Reuses one internal array, so each call overwrites the bytes that the last call returned.
    return getCanonicalForm(m_ieee754ByteA);
  }
  
  public byte[] getCanonicalForm(byte[] argDataByteA) {
    // For 1.0 the bits are 0x3FF0000000000000.
    long iee754 = Double.doubleToLongBits(m_valueD);
    NativeLong.longToByte(iee754, argDataByteA, 0);
    return argDataByteA;
  }

  public double getDoubleValue() {
    return m_valueD;
  }

  public Double getDoubleObject() {
    if (m_objectValueDouble == null) {
      m_objectValueDouble = new Double(m_valueD);
    }
    return m_objectValueDouble;
  }

  public void setValue(double argDouble) {
    m_valueD = argDouble;
    m_objectValueDouble = null;
  }

  public void setValue(Double argDouble) {
    m_objectValueDouble = argDouble;
    m_valueD = argDouble.doubleValue();
  }
}
