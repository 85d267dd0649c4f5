/*
 * Models a stream with no content: available reports 0 and every read overload returns -1 at once.
 */
package com.drabenix.util.io;

import java.io.InputStream;

/**
 * An <code>InputStream</code> implementation that always returns a
 * value indicating end-of-stream.  This class is a singleton. 
 */
public final class EmptyInputStream
    extends InputStream
{
    public final int available ()
    {
        return 0;
    }

    public final int read ()
    {
        return -1;
    }

    public final int read (
        final byte[] bytes
        )
    {
        return -1;
    }

    /**
     * Ignores bytes, offset and length, so a null array or bad range raises no exception.
     */
    public final int read (
        final byte[] bytes,
        final int    offset,
        final int    length
        )
    {
        return -1;
    }

    public static final EmptyInputStream getInstance ()
    {
        return INSTANCE;
    }

    /**
     * The one shared instance; the private constructor prevents others.
     */
    private static final EmptyInputStream INSTANCE = new EmptyInputStream();

    private EmptyInputStream ()
    {
        super();
    }
}
