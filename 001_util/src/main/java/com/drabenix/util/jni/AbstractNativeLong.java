/*
 * Holds a 64-bit long and converts it to and from eight bytes in the running machine's byte order,
 * as given by IS_LITTLE_ENDIAN. getCanonicalForm() takes a new array from getCanonicalByte() and
 * hands it to the subclass's getCanonicalForm(byte[]) to fill. The static byteToLong, longToByte
 * and parseLong work on arrays and offsets the caller passes in. The constructors and setValue
 * overloads keep the primitive field and the optional Long in step.
 */
package com.drabenix.util.jni;

public abstract class AbstractNativeLong extends NativeType {

  public static int LENGTH_IN_BYTES = 8;
  public static int UNSIGNED_MAX_VALUE = 0xffffffff;
  public static int UNSIGNED_MIN_VALUE = 0;
  /**
   * Boxed copy of the value, set only when a Long is passed in.
   */
  private Long m_internalLong;
  protected long m_internalL;


  public AbstractNativeLong() {
    m_internalLong = null;
    m_internalL = 0;
  }


  public AbstractNativeLong(String argLongString) {
    m_internalLong = null;
    m_internalL = Long.parseLong(argLongString);
  }

  
  public AbstractNativeLong(long argLong) {
    m_internalLong = null;
    m_internalL = argLong;
  }


  public AbstractNativeLong(Long argLong) {
    m_internalLong = argLong;
    m_internalL = argLong.longValue();
  }


  public static long byteToLong(byte[] argLongBA) {
    return byteToLong(argLongBA, 0);
  }


  public static long byteToLong(byte[] argLongBA, int argOffsetI) {
    long toReturn = 0;
    // Returns 0 when the array is null or has fewer than eight bytes after the offset, so a 0
    // result alone cannot tell a short buffer from a stored zero.
    if (argLongBA != null && argLongBA.length >= (8 + argOffsetI)) {
      if (IS_LITTLE_ENDIAN) {
        // Each byte is masked with 0xff before the shift, so a negative byte such as 0x80 adds 128
        // instead of spreading sign bits upward; {1,0,0,0,0,0,0,0} decodes to 1 here.
        toReturn = (((long)(argLongBA[7 + argOffsetI] & 0xff) << 56) |
                    ((long)(argLongBA[6 + argOffsetI] & 0xff) << 48) |
                    ((long)(argLongBA[5 + argOffsetI] & 0xff) << 40) |
                    ((long)(argLongBA[4 + argOffsetI] & 0xff) << 32) |
                    ((long)(argLongBA[3 + argOffsetI] & 0xff) << 24) |
                    ((long)(argLongBA[2 + argOffsetI] & 0xff) << 16) |
                    ((long) (argLongBA[1 + argOffsetI] & 0xff) << 8) |
                    ((long)argLongBA[0 + argOffsetI] & 0xff));
      } else {
        // In big-endian order the same {1,0,0,0,0,0,0,0} decodes to 1L << 56.
        toReturn = (((long)(argLongBA[0 + argOffsetI] & 0xff) << 56) |
                    ((long)(argLongBA[1 + argOffsetI] & 0xff) << 48) |
                    ((long)(argLongBA[2 + argOffsetI] & 0xff) << 40) |
                    ((long)(argLongBA[3 + argOffsetI] & 0xff) << 32) |
                    ((long)(argLongBA[4 + argOffsetI] & 0xff) << 24) |
                    ((long)(argLongBA[5 + argOffsetI] & 0xff) << 16) |
                    ((long) (argLongBA[6 + argOffsetI] & 0xff) << 8) |
                    ((long)argLongBA[7 + argOffsetI] & 0xff));
      }
    }
    return toReturn;
  }


  protected byte[] getCanonicalByte() {
    return new byte[LENGTH_IN_BYTES];
  }


  public byte[] getCanonicalForm() {
    // Each call gets a new array, so the bytes returned belong to the caller.
    return getCanonicalForm(getCanonicalByte());
  }


  /**
   * Package-private, so only subclasses in this package can implement it.
   */
  abstract byte[] getCanonicalForm(byte[] argDataByteA);


  public long getLongValue() {
    return m_internalL;
  }

  public Long getLongObject() {
    // Returns only the stored box, which is null after the no-argument, String or long
    // constructors and after setValue(long).
    return m_internalLong;
  }

  public static byte[] longToByte(long argLong) {
    byte[] toReturn = new byte[8];
    return longToByte(argLong, toReturn, 0);
  }
  
  
  public static byte[] longToByte(long argLong, byte[] argByteA, int argOffsetI) {
    // There is no length check: a null array throws NullPointerException, and too few slots after
    // the offset throw ArrayIndexOutOfBoundsException.
    int startPos = 0 + argOffsetI;
    if (IS_LITTLE_ENDIAN) {
      // Least significant byte first, so 0x0102 gives 02 01 00 00 00 00 00 00.
      argByteA[startPos++] = (byte)(argLong & 0xff);
      argByteA[startPos++] = (byte)(argLong >> 8 & 0xff);
      argByteA[startPos++] = (byte)(argLong >> 16 & 0xff);
      argByteA[startPos++] = (byte)(argLong >> 24 & 0xff);
      argByteA[startPos++] = (byte)(argLong >> 32 & 0xff);
      argByteA[startPos++] = (byte)(argLong >> 40 & 0xff);
      argByteA[startPos++] = (byte)(argLong >> 48 & 0xff);
      argByteA[startPos++] = (byte)(argLong >> 56 & 0xff);
    } else {
      // Fills from the last slot backward, so 0x0102 gives 00 00 00 00 00 00 01 02.
      startPos = 7 + argOffsetI;
      argByteA[startPos--] = (byte)(argLong & 0xff);
      argByteA[startPos--] = (byte)(argLong >> 8 & 0xff);
      argByteA[startPos--] = (byte)(argLong >> 16 & 0xff);
      argByteA[startPos--] = (byte)(argLong >> 24 & 0xff);
      argByteA[startPos--] = (byte)(argLong >> 32 & 0xff);
      argByteA[startPos--] = (byte)(argLong >> 40 & 0xff);
      argByteA[startPos--] = (byte)(argLong >> 48 & 0xff);
      argByteA[startPos--] = (byte)(argLong >> 56 & 0xff);
    }
    return argByteA;
  }
  
  

  /**
   * Parses the specified char array to obtain an long value. This
   * method doesn't create any object to perform the parsing like
   * <CODE>parseLong</CODE> in the <CODE>Long</CODE> class. The
   * <CODE>argLexicalLongCharA</CODE> must contain only an long number.
   * The code is some way like the one implemented in the <CODE>Long</CODE>
   * class except this one uses an already created array for the search.
   *
   * @param argLexicalLongCharA   Char array to obtain the long value
   * @param argOffsetI            Offset of the char array where the 
   *                              method will start to search for the 
   *                              long
   * @param argLengthI            Length of the char array that which
   *                              will search for the long
   * @return  Long parsed
   * @exception NumberFormatException Thrown if the long has not been
   *            parsed correctly
   */
  public static long parseLong(char[] argLexicalLongCharA, int argOffsetI, int argLengthI) {
    long result = 0;
    boolean negative = false;
    int i = 0;
    int len = argLengthI;
    long limit;
    long multmin;
    int digit;

    // A zero or negative length skips parsing and reaches the final throw.
    if (len > 0) {
      // Only a minus sign is recognised; a plus sign fails the digit check.
      if (argLexicalLongCharA[argOffsetI] == '-') {
          negative = true;
          limit = Long.MIN_VALUE;
          i++;
      } else {
          limit = -Long.MAX_VALUE;
      }
      multmin = limit / (long)10;
      if (i < len) {
          digit = argLexicalLongCharA[argOffsetI+i++] - '0';
          if (digit < 0 || digit > 9) {
            throw new NumberFormatException("Non well formed long " + new String(argLexicalLongCharA, argOffsetI, argLengthI));
          } else {
            // Digits build up as a negative number, so "123" goes -1, -12, -123 and is negated on
            // return.
            result = -digit;
          }
      }
      while (i < len) {
          // Accumulating negatively avoids surprises near MAX_VALUE
          digit = argLexicalLongCharA[argOffsetI+i++] - '0';
          if (digit < 0 || digit > 9) {
            throw new NumberFormatException("Non well formed long " + new String(argLexicalLongCharA, argOffsetI, argLengthI));
          }
          // Stops a value that the multiply by 10 would push past limit.
          if (result < multmin) {
            throw new NumberFormatException("Non well formed long " + new String(argLexicalLongCharA, argOffsetI, argLengthI));
          }
          result *= 10;
          // "9223372036854775808" fails here, but the same digits after a minus reach
          // Long.MIN_VALUE.
          if (result < limit + digit) {
            throw new NumberFormatException("Non well formed long " + new String(argLexicalLongCharA, argOffsetI, argLengthI));
          }
          result -= digit;
      }
      if (negative) {
          // i > 1 means at least one digit followed the minus sign.
          if (i > 1) {
            return result;
          } else {                        // Only got "-"
            throw new NumberFormatException("Non well formed long " + new String(argLexicalLongCharA, argOffsetI, argLengthI));
          }
      } else {
        // Negation cannot overflow because limit kept the value at or above -Long.MAX_VALUE.
        return -result;
      }
    }
    throw new NumberFormatException("Non well formed long " + new String(argLexicalLongCharA, argOffsetI, argLengthI));
  }



  public void setValue(long argLong) {
    // Clearing the box stops getLongObject from returning the old value.
    m_internalLong = null;
    m_internalL = argLong;
  }


  public void setValue(Long argLong) {
    m_internalLong = argLong;
    m_internalL = argLong.longValue();
  }

}
