/*
 * Discards every byte written to it; callers share the one instance from getInstance, since the
 * constructor is private.
 */
package com.drabenix.util.io;

import java.io.OutputStream;

public final class NullOutputStream extends OutputStream
{
    public final void write(int ignored)
    {
    }

    /**
     * Also serves write(byte[]), which OutputStream routes here.
     */
    public final void write(byte[] ignored, int offset, int length)
    {
    }

    public static final NullOutputStream getInstance()
    {
        return INSTANCE;
    }

    private NullOutputStream()
    {
    }

    private static final NullOutputStream INSTANCE = new NullOutputStream();
}
