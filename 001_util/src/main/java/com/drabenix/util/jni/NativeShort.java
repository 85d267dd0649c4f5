package com.drabenix.util.jni;

/**
 * Signed 2-byte value. Its two scratch arrays belong to the instance and are reused by every
 * getCanonicalForm call.
 */
public class NativeShort extends NativeType {
  private short m_internalS;
  private Short m_internalShort;
  private final byte[] m_intCanonicalByteA;
  private final byte[] m_shortCanonicalByteA;
  public static int LENGTH_IN_BYTES = 2;
  /**
   * (2<<15)-1 = 65535, the largest 16-bit unsigned value.
   */
  public static int UNSIGNED_MAX_VALUE = (2<<15)-1;
  public static int UNSIGNED_MIN_VALUE = 0;

  public NativeShort() {
    m_internalS = 0;
    m_internalShort = null;
    m_intCanonicalByteA = new byte[NativeInteger.LENGTH_IN_BYTES];
    m_shortCanonicalByteA = new byte[LENGTH_IN_BYTES];
  }

  public NativeShort(String argShortString) {
    this();
    m_internalS = 0;
    m_internalShort = null;
    m_internalS = Short.parseShort(argShortString);
  }

  public NativeShort(short argShort) {
    this();
    m_internalS = argShort;
    m_internalShort = null;
  }

  public NativeShort(Short argShort) {
    this();
    m_internalS = argShort;
    m_internalShort = argShort;
  }

  public static short byteToShort(byte[] argShortBA) {
    return byteToShort(argShortBA, 0);
  }

  /**
   * Narrowing reinterprets the top bit: FF FF reads as 65535 unsigned but -1 as a short.
   */
  public static short byteToShort(byte[] argIntBA, int argOffsetI) {
    return (short)byteToUnsignedShort(argIntBA, argOffsetI);
  }

  /**
   * Returns 0..65535, or 0 when the array is null or shorter than offset + 2.
   */
  public static int byteToUnsignedShort(byte[] argIntBA, int argOffsetI) {
    int toReturn = 0;
    if ((argIntBA != null) && (argIntBA.length >= 2 + argOffsetI)) {
      if (IS_LITTLE_ENDIAN) {
        toReturn = (((argIntBA[1 + argOffsetI] & 0xff)<<8) | ((argIntBA[0 + argOffsetI] & 0xff)));
      } else {
        toReturn = (((argIntBA[0 + argOffsetI] & 0xff)<<8) | ((argIntBA[1 + argOffsetI] & 0xff)));
      }
    }
    return toReturn;
  }

  public byte[] getCanonicalForm() {
    // Returns the same internal array each time, and the next call overwrites it.
    return getCanonicalForm(m_shortCanonicalByteA);
  }

  public byte[] getCanonicalForm(byte[] argDataByteA) {
    // The short is sign-extended to an int first. For example, -2 becomes 0xFFFFFFFE, which gives
    // FE FF on little-endian and FF FE on big-endian.
    NativeInteger.intToByte(m_internalS, m_intCanonicalByteA, 0);
    // Take the two low-order bytes of the native int representation
    if (IS_LITTLE_ENDIAN) {
      System.arraycopy(m_intCanonicalByteA, 0, argDataByteA, 0, 2);
    } else {
      // On big-endian, the low-order bytes of the int sit at indexes 2 and 3.
      System.arraycopy(m_intCanonicalByteA, 2, argDataByteA, 0, 2);
    }

    return argDataByteA;

  }

  public java.lang.Short getShortObject() {
    if (m_internalShort == null) {
      m_internalShort = new Short(m_internalS);
    }
    return m_internalShort;
  }

  public short getShortValue() {
    return m_internalS;
  }

  /**
   * Parses the specified char array to obtain a short value. This
   * method doesn't create any object to perform the parsing like
   * <CODE>parseShort</CODE> in the <CODE>Short</CODE> class. The
   * <CODE>argLexicalCharA</CODE> must contain only an short number.
   * The code is some way like the one implemented in the <CODE>Short</CODE>
   * class except this one uses an already created array for the search.
   *
   * @param argLexicalShortCharA   Char array to obtain the short value
   * @param argOffsetI             Offset of the char array where the
   *                               method will start to search for the
   *                               short
   * @param argLengthI             Length of the char array that which
   *                               will search for the short
   * @return  Short parsed
   * @exception NumberFormatException Thrown if the short has not been
   *            parsed correctly
   */
  public static short parseShort(char[] argLexicalShortCharA, int argOffsetI, int argLengthI) {
    // Uses the same negative accumulation as parseInt, with Short bounds held in int.
    short result = 0;
    boolean negative = false;
    int i = 0;
    int len = argLengthI;
    int limit;
    int multmin;
    int radix = 10;
    int digit;

    if (len > 0) {
      if (argLexicalShortCharA[argOffsetI] == '-') {
          negative = true;
          limit = Short.MIN_VALUE;
          i++;
      } else {
          limit = -Short.MAX_VALUE;
      }
      // Example: multmin is -3276 for both signs. A result at or above it, multiplied by 10, is at
      // least -32760 and still fits in a short.
      multmin = limit / radix;
      if (i < len) {
          digit = argLexicalShortCharA[argOffsetI+i++] - '0';
          if (digit < 0 || digit > 9) {
            throw new NumberFormatException("Digit less than ZERO");
          } else {
            result = (short)-digit;
          }
      }
      while (i < len) {
          // Accumulating negatively avoids surprises near MAX_VALUE
          digit = argLexicalShortCharA[argOffsetI+i++] - '0';
          if (digit < 0 || digit > 9) {
            throw new NumberFormatException("Digit less than ZERO");
          }
          if (result < multmin) {
            throw new NumberFormatException("Digit less than minimum");
          }
          // The compound assignment narrows back to short. The multmin check above keeps this from
          // wrapping.
          result *= radix;
          if (result < limit + digit) {
            throw new NumberFormatException("Digit less than minimum");
          }
          result -= digit;
      }
      if (negative) {
          if (i > 1) {
            return result;
          } else {                        // Only got "-"
            throw new NumberFormatException("The number only consisted of a ZERO");
          }
      } else {
        // -result is an int, so it is cast back to short.
        return (short)-result;
      }
    }
    throw new NumberFormatException("Illegal maximum");
  }

  public void setValue(short argInteger) {
    m_internalS = argInteger;
    m_internalShort = null;
  }

  public void setValue(Short argInteger) {
    m_internalS = argInteger.shortValue();
    m_internalShort = argInteger;
  }

  /**
   * Only the low 16 bits of argShort are written. For example, 65536 gives 00 00.
   */
  public static byte[] shortToByte(int argShort) {
    byte[] toReturn = new byte[2];
    return shortToByte(argShort, toReturn, 0);
  }

  /**
   * There is no null or length check here. The array must hold offset + 2 bytes.
   */
  public static byte[] shortToByte(int argShort, byte[] argByteA, int argOffsetI) {

    int startPos = 0 + argOffsetI;
    if (IS_LITTLE_ENDIAN) {
      argByteA[startPos++] = (byte)(argShort & 0xff);
      argByteA[startPos++] = (byte)(argShort >> 8 & 0xff);
    } else {
      startPos = 1 + argOffsetI;
      argByteA[startPos--] = (byte)(argShort & 0xff);
      argByteA[startPos--] = (byte)(argShort >> 8 & 0xff);
    }
    return argByteA;
  }

 


}
