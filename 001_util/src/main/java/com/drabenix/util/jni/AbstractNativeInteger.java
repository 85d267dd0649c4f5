package com.drabenix.util.jni;

/**
 * Base for 4-byte integer types. The value lives in m_internalI. m_internalInteger is a boxed copy
 * built on demand, and every int setter clears it.
 */
public abstract class AbstractNativeInteger extends NativeType {

  protected int m_internalI;
  private Integer m_internalInteger;

  public static final int LENGTH_IN_BYTES = 4;
  public static final int UNSIGNED_MIN_VALUE = 0;
  public static final int UNSIGNED_MAX_VALUE = 0xffffffff;

  public AbstractNativeInteger() {
    m_internalI = 0;
    m_internalInteger = null;
  }

  public AbstractNativeInteger(String argIntegerString) {
    // Throws NumberFormatException for any text Integer.parseInt rejects, including null.
    m_internalI = Integer.parseInt(argIntegerString);
    m_internalInteger = null;
  }

  public AbstractNativeInteger(int argValueI) {
    m_internalInteger = null;
    m_internalI = argValueI;
  }

  public static int byteToInt(byte[] argIntBA) {
    return byteToInt(argIntBA, 0);
  }

  /**
   * Reads 4 bytes from argOffsetI in the machine byte order. Returns 0 when the array is null or
   * shorter than offset + 4. Example: {01, 02, 03, 04} gives 0x04030201 on little-endian and
   * 0x01020304 on big-endian.
   */
  public static int byteToInt(byte[] argIntBA, int argOffsetI) {
    int toReturn = 0;
    if ((argIntBA != null) && (argIntBA.length >= LENGTH_IN_BYTES + argOffsetI)) {
      if (IS_LITTLE_ENDIAN) {
        // Each byte is masked with 0xff because Java bytes are signed. Without the mask, 0x80
        // would widen to 0xffffff80 and overwrite the higher bytes.
        toReturn =  (((argIntBA[3 + argOffsetI] & 0xff)<<24)
                   | ((argIntBA[2 + argOffsetI] & 0xff)<<16)
                   | ((argIntBA[1 + argOffsetI] & 0xff)<<8)
                   | ((argIntBA[0 + argOffsetI] & 0xff)));
      } else {
        toReturn =  (((argIntBA[0 + argOffsetI] & 0xff)<<24)
                   | ((argIntBA[1 + argOffsetI] & 0xff)<<16)
                   | ((argIntBA[2 + argOffsetI] & 0xff)<<8)
                   | ((argIntBA[3 + argOffsetI] & 0xff)));
      }
    }
    return toReturn;
  }

  public static byte[] intToByte(int argInt) {
    byte[] toReturn = new byte[LENGTH_IN_BYTES];
    return intToByte(argInt, toReturn, 0);
  }

  /**
   * Writes argInt as 4 bytes at argOffsetI. A null array, or one shorter than offset + 4, is
   * returned unchanged.
   */
  public static byte[] intToByte(int argInt, byte[] argByteA, int argOffsetI) {
    if ((argByteA != null) && (argByteA.length >= LENGTH_IN_BYTES + argOffsetI)) {
      int startPos = 0 + argOffsetI;
      if (IS_LITTLE_ENDIAN) {
        argByteA[startPos++] = (byte) (argInt & 0xff);
        argByteA[startPos++] = (byte) ((argInt >> 8 ) & 0xff);
        argByteA[startPos++] = (byte) ((argInt >> 16) & 0xff);
        argByteA[startPos++] = (byte) ((argInt >> 24) & 0xff);
      } else {
        // Big-endian fills backwards from offset + 3, so the low byte lands last.
        startPos = 3 + argOffsetI;
        argByteA[startPos--] = (byte) (argInt & 0xff);
        argByteA[startPos--] = (byte) ((argInt >> 8 )& 0xff);
        argByteA[startPos--] = (byte) ((argInt >> 16) & 0xff);
        argByteA[startPos--] = (byte) ((argInt >> 24) & 0xff);
      }
    }

    return argByteA;

  }

  /**
   * Each call fills a new array from getCanonicalByte, so callers may keep the result.
   */
  public byte[] getCanonicalForm() {
    return getCanonicalForm(getCanonicalByte());
  }

  /**
   * This abstract method will be implemented in the sub classes. It
   * writes the value into the given byte array.
   *
   * @see AbstractNativeInteger#getCanonicalByte()
   *
   * @param argCanonicalByteA  Byte array to write the value into
   * @return  The byte array passed as parameter
   */
  protected abstract byte[] getCanonicalForm(byte[] argCanonicalByteA);

  public int getIntValue() {
    return m_internalI;
  }

  /**
   * Boxed once, then reused until a setter replaces the value.
   */
  public java.lang.Integer getIntObject() {
    if (m_internalInteger == null) {
      m_internalInteger = new Integer(m_internalI);
    }
    return m_internalInteger;
  }

  /**
   * Parses the specified char array to obtain an integer value. This
   * method doesn't create any object to perform the parsing like
   * <CODE>parseInt</CODE> in the <CODE>Integer</CODE> class. The
   * <CODE>argLexicalCharA</CODE> must contain only an integer number.
   * The code is like the one implemented in the <CODE>Integer</CODE>
   * class except this one uses an already created array for the search.
   *
   * @param argLexicalCharA   Char array to obtain the integer value
   * @param argOffsetI        Offset of the char array where the method
   *                          will start to search for the integer
   * @param argLengthI        Length of the char array that will search
   *                          for the integer
   * @return  Integer parsed
   * @exception NumberFormatException Thrown if the integer has not been
   *            parsed correctly
   */
  public static int parseInt(char[] argLexicalCharA, int argOffsetI, int argLengthI) {
    // The value is accumulated as a negative number because Integer.MIN_VALUE has no positive
    // counterpart. The sign is flipped at the end for positive input.
    int result = 0;
    boolean negative = false;
    int i = 0;
    int len = argLengthI;
    int limit;
    int multmin;
    int radix = 10;
    int digit;

    // Zero length throws. A leading '-' makes MIN_VALUE the bound; otherwise the bound is
    // -MAX_VALUE.
    if (len > 0) {
      if (argLexicalCharA[argOffsetI] == '-') {
          negative = true;
          limit = Integer.MIN_VALUE;
          i++;
      } else {
          limit = -Integer.MAX_VALUE;
      }
      // Example: for positive input, limit is -2147483647 and multmin is -214748364. Any result
      // below multmin would overflow when multiplied by 10.
      multmin = limit / radix;
      if (i < len) {
          digit = argLexicalCharA[argOffsetI+i++] - '0';
          if (digit < 0 || digit > 9) {
            throw new NumberFormatException("Digit less than ZERO");
          } else {
            result = -digit;
          }
      }
      while (i < len) {
          // Accumulating negatively avoids surprises near MAX_VALUE
          digit = argLexicalCharA[argOffsetI+i++] - '0';
          if (digit < 0 || digit > 9) {
            throw new NumberFormatException("Digit less than ZERO");
          }
          if (result < multmin) {
            throw new NumberFormatException("Digit less than minimum");
          }
          result *= radix;
          // Checked before subtracting the digit so result never wraps. "-2147483648" ends exactly
          // at MIN_VALUE.
          if (result < limit + digit) {
            throw new NumberFormatException("Digit less than minimum");
          }
          result -= digit;
      }
      if (negative) {
          // i > 1 means at least one digit followed the '-'.
          if (i > 1) {
            return result;
          } else {                        // Only got "-"
            throw new NumberFormatException("The number only consisted of a ZERO");
          }
      } else {
        return -result;
      }
    }
    throw new NumberFormatException("Illegal maximum");
  }

  public void setValue(int argInteger) {
    // Clears the cached box so getIntObject rebuilds it from the new value.
    m_internalI = argInteger;
    m_internalInteger = null;
  }

  public void setValue(Integer argInteger) {
    m_internalI = argInteger.intValue();
    m_internalInteger = argInteger;
  }

  /**
   * This method is implemented on the abstract class and is implemented
   * differently in the subclasses. It must return a new instance and it
   * will be used in the <CODE>getCanonicalForm()</CODE> method. It exists
   * to separate the byte array creation from the main functionality of
   * the method.
   *
   * @see AbstractNativeInteger#getCanonicalForm()
   *
   * @return  New byte array to use in the <CODE>getCanonicalForm()</CODE>
   *          method
   */
  protected byte[] getCanonicalByte() {
    return new byte[LENGTH_IN_BYTES];
  }
}
