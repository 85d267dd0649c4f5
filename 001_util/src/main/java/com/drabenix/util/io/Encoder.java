package com.drabenix.util.io;

import com.drabenix.util.CharArrayReference;

import java.io.IOException;

/**
 * Encodes bytes into characters, in chunks: <code>encode</code> takes as
 * many bytes as fit, <code>getEncodedBytes</code> hands out and empties what
 * has been encoded, and <code>end</code> finishes the input.
 */
public interface Encoder
{
    /**
     * @return the number of bytes taken, which may be less than
     *         <code>length</code> when the internal buffer is full.
     */
    public int encode (byte[] bytes, int offset, int length) throws IOException;

    public void end () throws IOException;

    /**
     * @return the characters encoded since the last call.
     */
    public CharArrayReference getEncodedBytes ();
}
