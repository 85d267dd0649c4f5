/*
 * Stand-in for sun.io.CharToByteConverter, which the JDK no longer has: the
 * members com.drabenix.util.io.OutputStreamWriter calls, handed on to a
 * java.nio.charset.CharsetEncoder.
 */
package sun.io;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CoderResult;
import java.nio.charset.CodingErrorAction;

public class CharToByteConverter {

    private final CharsetEncoder encoder;
    /** Characters of the last input that the encoder kept back (a high surrogate). */
    private char[] pending = new char[0];
    private int nextCharIndex;
    private int nextByteIndex;

    private CharToByteConverter(Charset charset) {
        encoder = charset.newEncoder()
                .onMalformedInput(CodingErrorAction.REPLACE)
                .onUnmappableCharacter(CodingErrorAction.REPLACE);
    }

    public static CharToByteConverter getConverter(String encoding) throws UnsupportedEncodingException {
        try {
            return new CharToByteConverter(Charset.forName(encoding));
        } catch (IllegalArgumentException e) {
            throw new UnsupportedEncodingException(encoding);
        }
    }

    public static CharToByteConverter getDefault() {
        return new CharToByteConverter(Charset.defaultCharset());
    }

    public String getCharacterEncoding() {
        return encoder.charset().name();
    }

    /**
     * Converts input[inStart..inEnd) into output[outStart..outEnd) and returns
     * the number of bytes written; when the output fills, throws
     * ConversionBufferFullException with nextCharIndex() and nextByteIndex()
     * telling how far it got.
     */
    public int convertAny(char[] input, int inStart, int inEnd, byte[] output, int outStart, int outEnd)
            throws ConversionBufferFullException {
        CharBuffer in = CharBuffer.allocate(pending.length + inEnd - inStart);
        in.put(pending).put(input, inStart, inEnd - inStart).flip();
        ByteBuffer out = ByteBuffer.wrap(output, outStart, outEnd - outStart);
        CoderResult result = encoder.encode(in, out, false);
        nextCharIndex = inStart + Math.max(0, in.position() - pending.length);
        nextByteIndex = out.position();
        if (result.isOverflow()) {
            if (in.position() >= pending.length)
                pending = new char[0];
            throw new ConversionBufferFullException();
        }
        pending = new char[in.remaining()];
        in.get(pending);
        return out.position() - outStart;
    }

    /**
     * Writes whatever the converter still holds and resets it.
     */
    public int flushAny(byte[] output, int outStart, int outEnd) throws ConversionBufferFullException {
        ByteBuffer out = ByteBuffer.wrap(output, outStart, outEnd - outStart);
        CharBuffer in = CharBuffer.wrap(pending);
        if (encoder.encode(in, out, true).isOverflow() || encoder.flush(out).isOverflow()) {
            nextByteIndex = out.position();
            throw new ConversionBufferFullException();
        }
        pending = new char[0];
        encoder.reset();
        return out.position() - outStart;
    }

    public int nextCharIndex() {
        return nextCharIndex;
    }

    public int nextByteIndex() {
        return nextByteIndex;
    }
}
