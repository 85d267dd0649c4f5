/*
 * Discards all output: the inherited array writes pass each byte to this no-op write.
 */
package com.drabenix.util.io;

import java.io.IOException;
import java.io.OutputStream;

class EmptyOutputStream
    extends OutputStream
{

    // from OutputStream
    public void write (
        int b
        )
        throws IOException
    {
        // Do nothing.
    }

}
