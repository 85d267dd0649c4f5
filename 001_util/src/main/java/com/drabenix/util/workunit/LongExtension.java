package com.drabenix.util.workunit;

  /**
   * The canonical form is the 8-byte big-endian encoding of the primitive value.
   */
  public class LongExtension extends AbstractLong{

    /**
     * Constructor.
     */
    public LongExtension(){
        super();
    }

    /**
     * Constructor.
     *
     * @param argLongString     a String
     *
     * @throws NumberFormatException if an exception occurs
     */
    public LongExtension(String argLongString) {
        super(argLongString);
    }

    /**
     * Constructor.
     *
     * @param argLong a long value
     */
    public LongExtension(long argLong) {
        super(argLong);
    }

    /**
     * Constructor.
     *
     * @param argLong a Long value
     */
    public LongExtension(Long argLong) {
        super(argLong);
    }

  /**
     * This implementation puts the long into the byte array
     *
     * @param argDataByteA a byte array to set the canonical form into
     * @return Returns a byte array holding the canonical
     *         representation of this value. Requires that
     *         byte array be passed in to hold the results.
     */
    public byte[] getCanonicalForm(byte[] argDataByteA){
        // Writes at offset 0 of the caller's array, which needs at least 8 entries, and returns
        // that same array. The Long object form plays no part.
        return longToByte(m_internalL , argDataByteA, 0);
    }

}
