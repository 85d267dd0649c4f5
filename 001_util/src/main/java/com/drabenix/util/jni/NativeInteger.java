/*
 * Concrete 32-bit type whose canonical form is the stored int, written at offset 0 by intToByte.
 */
package com.drabenix.util.jni;

public class NativeInteger extends AbstractNativeInteger {


  public NativeInteger() {
    super();
  }

  public NativeInteger(String argIntegerString) {
    super(argIntegerString);
  }

  public NativeInteger(int argValueI) {
    super(argValueI);
  }

  public byte[] getCanonicalForm(byte[] argDataByteA) {
    intToByte(m_internalI, argDataByteA, 0);
    return argDataByteA;
  }

}
