/*
 * Concrete 64-bit type that writes its stored long at offset 0 of the given array with longToByte,
 * in machine byte order.
 */
package com.drabenix.util.jni;

public class NativeLong extends AbstractNativeLong {

	public NativeLong() {
		super();
	}
	

  public NativeLong(String argLongString) {
    super(argLongString);
  }
  

  public NativeLong(long argLong) {
    super(argLong);
  }


  public NativeLong(Long argLong) {
    super(argLong);
  }


  public byte[] getCanonicalForm(byte[] argDataByteA) {
    longToByte(m_internalL, argDataByteA, 0);
    return argDataByteA;
  }
  

}
