package com.drabenix.util.workunit;

/**
 * Holds a long as a primitive and, when built or set from a Long, also as that object. Subclasses
 * define the canonical byte form.
 */
public abstract class AbstractLong
{

    /* Number of byte needed when a long is held as bit.
     * Can be used when converting a long into byte array. */
    public static int LENGTH_IN_BYTES = 8  ; // 8*8 = 64

    // Maximum value for unsigned byte
    public static int UNSIGNED_MAX_VALUE = -1 ;

    // Minimum value for unsigned byte
    public static int UNSIGNED_MIN_VALUE = 0;

    // Contains internal value as Long
    private Long m_internalLong = null;

    // Contains internal value as primitive
    protected long m_internalL = 0;

    /**
     * Constructor.
     */
    public AbstractLong() {
        // nothing to do
    }


    /**
     * Constructor.
     *
     * @param argLongString     a String
     *
     * @throws NumberFormatException if an exception occurs
     */
    public AbstractLong(String argLongString) {
        super();

        // Long.parseLong throws NumberFormatException for null or non-numeric text. On success
        // m_internalLong stays null, so getLongObject returns null.
        m_internalL = Long.parseLong(argLongString );
    }

    /**
     * Constructor.
     *
     * @param argLong a long value
     */
    public AbstractLong(long argLong) {
        super();

        m_internalL = argLong;
    }

    /**
     * Constructor.
     *
     * @param argLong       a Long value
     */
    public AbstractLong(Long argLong) {
        super();

        m_internalLong = argLong;
        // Unboxing a null argument throws NullPointerException here.
        m_internalL = m_internalLong.longValue();
    }

    /**
     * Construct and initialise a Long value of the bytes in
     * offset, offset +7
     * @param argLongBA a byte array holding long order
     * @return long value
     */
    public static long byteToLong(byte [] argLongBA){
        return byteToLong(argLongBA, 0);
    }

    /**
     * Construct and initialise a Long value of the bytes in
     * offset, offset +7
     * @param argLongBA a byte array holding long order
     * @param argOffsetI the first byte to read
     * @return long value
     */
    public static long byteToLong(byte [] argLongBA, int argOffsetI){

        /* if byte is not null...*/
        long toReturn = 0;
        // Returns 0 instead of throwing when the array is null or has fewer than offset + 8
        // entries, so a 0 result can also mean no input.
        if (argLongBA == null||
            argLongBA.length < 8 + argOffsetI)
          return toReturn;

        /* Big-endian: the byte at the offset is the most significant one. */
        toReturn = ((long) ((argLongBA[0+argOffsetI]) & 0xff)) << 56 |
                      ((long) ((argLongBA[1+argOffsetI]) & 0xff)) << 48 |
                      ((long) ((argLongBA[2+argOffsetI]) & 0xff)) << 40 |
                      ((long) ((argLongBA[3+argOffsetI]) & 0xff)) << 32 |
                      ((long) ((argLongBA[4+argOffsetI]) & 0xff)) << 24 |
                      ((long) ((argLongBA[5+argOffsetI]) & 0xff)) << 16 |
                      ((long) ((argLongBA[6+argOffsetI]) & 0xff)) << 8 |
                      ((long) ((argLongBA[7+argOffsetI]) & 0xff));

        // Big-endian example: bytes 00 00 00 00 00 00 01 02 give 0x0102 = 258. The & 0xff stops
        // sign extension, so byte 0xFF adds 255, not -1.
        return toReturn;
    }

    /**
     * Returns this value as a canonical byte array
     * @return a byte [LENGTH_IN_BYTES]
     */
    protected byte[] getCanonicalByte(){
        // The array is all zeros, and its length is whatever LENGTH_IN_BYTES holds at call time.
        // getCanonicalForm fills it.
        byte [] returnBA = new byte[LENGTH_IN_BYTES];
        return returnBA;
    }

    /**
     * @return Returns a byte array holding the canonical
     *         representation of this value.
     */
    public byte [] getCanonicalForm(){
        return getCanonicalForm( getCanonicalByte() );
    }

    /**
     * @return Returns a byte array holding the canonical
     *         representation of this value. Requires that
     *         byte array be passed in to hold the results.
     */
    abstract byte [] getCanonicalForm(byte [] argDataByteA);

    /**
     * @return the internal primitive value
     */
    public long getLongValue(){
        return m_internalL;
    }

    public java.lang.Long getLongObject(){
      // Null unless the value came from the Long constructor or setValue(Long).
      return m_internalLong;
    }


    /**
     * Deconstruct a <code>long</code>, storing it into
     * bytes.  This can be used by: <code>Socket</code>
     * objects, <code>InputStream</code> and
     * <code>OutputStream</code> objects etc. so the value
     * sent is rebuilt on the other machine.
     * @param argLong a long primitive
     * @return an array of bytes containing the value sent in
     */
    public static byte [] longToByte(long argLong) {
        byte [] toReturn = new byte[8];
        return longToByte(argLong , toReturn, 0);
    }

    /**
     * Deconstruct a <code>long</code>, storing it into
     * bytes.  This can be used by: <code>Socket</code>
     * objects, <code>InputStream</code> and
     * <code>OutputStream</code> objects etc. so the value
     * sent is rebuilt on the other machine.
     * @param argLong a long primitive
     * @param argByteA a byte array to be filled 
     * @param argOffsetI the first byte to fill
     * @return argByteA the value passed in
     */
    public static byte [] longToByte(long argLong, byte [] argByteA, int argOffsetI) {

        // Writes positions offset to offset + 7. The array must have at least offset + 8 entries,
        // or an ArrayIndexOutOfBoundsException is thrown. This is the inverse of byteToLong: 258
        // ends in 01 02 at offset + 6 and offset + 7.
        int startPos = 7 + argOffsetI;

        /* Fill from the least significant byte (last position) backwards. */
        argByteA[startPos --] = (byte)(argLong & 0xFF);
        argByteA[startPos --] = (byte)((argLong >> 8) & 0xFF);
        argByteA[startPos --] = (byte)((argLong >> 16) & 0xFF);
        argByteA[startPos --] = (byte)((argLong >> 24) & 0xFF);
        argByteA[startPos --] = (byte)((argLong >> 32) & 0xFF);
        argByteA[startPos --] = (byte)((argLong >> 40) & 0xFF);
        argByteA[startPos --] = (byte)((argLong >> 48) & 0xFF);
        argByteA[startPos] = (byte)((argLong >> 56) & 0xFF);

        return argByteA;
    }


  /**
   * Builds the value as a negative number so Long.MIN_VALUE parses without overflow. The limit is
   * Long.MIN_VALUE after '-' and -Long.MAX_VALUE otherwise. A zero length, a leading '+', or a
   * lone '-' throws NumberFormatException.
   */
  public static long parseLong(char [] argLexicalLongCharA, int argOffsetI, int argLengthI) {
    long result = 0;
    boolean negative = false;
    int i = 0;
    int digit;
    if (argLengthI > 0) {
      long limit;
      if (argLexicalLongCharA[argOffsetI] == '-') {
        negative = true;
        limit = Long.MIN_VALUE; i++;
      } else
        limit = -Long.MAX_VALUE;
      // If result is below multmin, multiplying by 10 would pass the limit. For positive input,
      // multmin = -922337203685477580.
      long multmin = limit / 10;
      if (i < argLengthI) {
        digit = argLexicalLongCharA[argOffsetI + i++] - '0';
        if (digit < 0 || digit > 9)
          throw new NumberFormatException(("Non well formed long "+ new String(argLexicalLongCharA, argOffsetI, argLengthI)));
        else
          result = -digit;
        }
        while (i < argLengthI) {
          digit = argLexicalLongCharA[argOffsetI + i++] - '0';
          if (digit < 0 || digit > 9)
            throw new NumberFormatException(("Non well formed long "+ new String(argLexicalLongCharA, argOffsetI, argLengthI)));
          if (result < multmin)
            throw new NumberFormatException(("Non well formed long "+ new String(argLexicalLongCharA, argOffsetI, argLengthI)));
            result = result * 10;
          // Checks that result - digit stays at or above the limit before subtracting.
          if (result < limit + digit)
            throw new NumberFormatException(("Non well formed long "+ new String(argLexicalLongCharA, argOffsetI, argLengthI)));
          result -= digit;
        }
      if (negative) {
        // i > 1 means at least one digit followed the '-'.
        if (i > 1)
          return result;
        else
          throw new NumberFormatException(("Non well formed long "+ new String(argLexicalLongCharA, argOffsetI, argLengthI)));
      } else
        return -result;
    } else
        throw new NumberFormatException(("Non well formed long "+ new String(argLexicalLongCharA, argOffsetI, argLengthI)));
  }


    /**
     * @param argLong long to be set as this values primitive
     *                internal value.
     *                After a call to this method
     *                <code>
     *                <blockquote>
     *                ( ( AbstractLong ) this  ) .getLongValue() == longValue
     *                </blockquote>
     *                </code>
     */
    public void setValue(long argLong){
        // Clears the object form so getLongObject cannot return a value older than the primitive.
        m_internalLong = null;
        m_internalL = argLong;
    }

    /**
     * @param argLong Long to be set as this values object
     *                internal value.
     *                After a call to this method
     *                <code>
     *                <blockquote>
     *                ( ( AbstractLong ) this ) .getLongObject() == longObjectValue
     *                </blockquote>
     *                </code>
     */
    public void setValue(Long argLong){
        m_internalLong = argLong;
        // A null argument throws NullPointerException here.
        m_internalL = m_internalLong.longValue();
    }

}
