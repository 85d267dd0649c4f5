/*
 * Stand-in for sun.io.ConversionBufferFullException, which the JDK no longer
 * has: thrown by CharToByteConverter when the output buffer is full.
 */
package sun.io;

import java.io.CharConversionException;

public class ConversionBufferFullException extends CharConversionException {

    public ConversionBufferFullException() {
    }
}
