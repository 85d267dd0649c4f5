package com.drabenix.util.io;

import com.drabenix.util.ByteArrayReference;

/**
 * Decodes characters into bytes, in chunks: <code>decode</code> takes as
 * many characters as fit, <code>getEncodedCharacters</code> hands out and
 * empties what has been decoded, and <code>end</code> finishes the input.
 */
public interface Decoder
{
    /**
     * @return the number of characters taken, which may be less than
     *         <code>length</code> when the internal buffer is full.
     */
    public int decode (char[] chars, int offset, int length);

    public void end ();

    /**
     * @return the bytes decoded since the last call.
     */
    public ByteArrayReference getEncodedCharacters ();
}
