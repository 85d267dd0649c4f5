/*
 * Holds an unsigned 16-bit value in the inherited int field and writes out only its low two bytes,
 * in machine byte order. Because getCanonicalByte gives a two-byte array, the inherited
 * getCanonicalForm() returns two bytes.
 */
package com.drabenix.util.jni;

public class NativeUnsignedShort extends NativeInteger {
	
	public static final int LENGTH_IN_BYTES = 2;

	public NativeUnsignedShort() {
		super();
	}

	public NativeUnsignedShort(int argValueI) {
		super(argValueI);
	}

  public byte[] getCanonicalForm(byte[] argDataByteA) {
    // Bits above the low 16 are dropped, so 65535 gives ff ff and 65536 gives 00 00.
    return unsignedShortToByte(getIntValue(), argDataByteA, 0);
  }
  
  
  public static int byteToUnsignedShort(byte[] argIntBA, int argOffsetI) {
    // The masks keep the result within 0..65535, and a null or too-short array yields 0.
    int toReturn = 0;
    if ((argIntBA != null) && (argIntBA.length >= NativeShort.LENGTH_IN_BYTES + argOffsetI)) {
      if (IS_LITTLE_ENDIAN) {
        toReturn = (((argIntBA[1 + argOffsetI] & 0xff)<<8) | ((argIntBA[0 + argOffsetI] & 0xff)));
      } else {
        toReturn = (((argIntBA[0 + argOffsetI] & 0xff)<<8) | ((argIntBA[1 + argOffsetI] & 0xff)));
      }
    }
    return toReturn;
  }
  
  
  public static int parseUnsignedShort(char[] argLexicalCharA, int argOffsetI, int argLengthI) {
    // Returns any int that parseInt accepts, negative values included.
    return parseInt(argLexicalCharA, argOffsetI, argLengthI);
  }
  

  public static byte[] unsignedShortToByte(int argInt, byte[] argByteArray, int argOffsetI) {
    int startPos = 0 + argOffsetI;
    if (IS_LITTLE_ENDIAN) {
      argByteArray[startPos++] = (byte)(argInt & 0xff);
      argByteArray[startPos++] = (byte)(argInt >> 8 & 0xff);
    } else {
      startPos = 1 + argOffsetI;
      argByteArray[startPos--] = (byte)(argInt & 0xff);
      argByteArray[startPos--] = (byte)(argInt >> 8 & 0xff);
    }
    return argByteArray;
  }
  

  protected byte[] getCanonicalByte() {
    return new byte[NativeUnsignedShort.LENGTH_IN_BYTES];
  }
	
}
