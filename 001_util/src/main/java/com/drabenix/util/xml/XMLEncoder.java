package com.drabenix.util.xml;

import com.drabenix.util.CharArrayReference;
import com.drabenix.util.UnsyncStringBuffer;

import java.io.IOException;
import java.io.Writer;

/**
 * This class is used to encode text for XML documents.
 */
public final class XMLEncoder
{
    /**
     * This private constructor is intended only to preclude people from making
     * new instances of this convenience class.
     */
    private XMLEncoder()
    {
    }

    /**
     * Writes the decimal reference of the character at index, or of the code point of the
     * surrogate pair that starts there, and returns the index past it.
     */
    private static int writeReference(Writer out, char[] array, int index, int end) throws IOException
    {
        final int code = Character.codePointAt(array, index, end);
        out.write(UNICODE_PREFIX, 0, UNICODE_PREFIX.length);
        out.write(Integer.toString(code));
        out.write(';');
        return index + Character.charCount(code);
    }

    /**
     * Characters strictly above this value are written as numeric references by the value
     * encoders.
     */
    public final static char ASCII_LIMIT = 0x0080;

    public final static char[] UNICODE_PREFIX = { '&', '#' };
    public final static char[] ENCODED_AMPERSAND = { '&', 'a', 'm', 'p', ';' };
    public final static char[] ENCODED_TAG_OPENER = { '&', 'l', 't', ';' };
    public final static char[] ENCODED_TAG_CLOSER = { '&', 'g', 't', ';' };
    /**
     * Only the final '>' of each terminator is replaced, so the text still reads the same once
     * decoded but no longer closes the section.
     */
    public final static char[] ENC_CDATA_TERM = { ']', ']', '&', 'g', 't', ';' };
    public final static char[] ENC_COMMENT_TERM = { '-', '-', '&', 'g', 't', ';' };
    public final static char[] ENC_PI_TERM = { '?', '&', 'g', 't', ';' };
    public final static char[] ENC_DOUBLE_QUOTE = { '&', 'q', 'u', 'o', 't', ';' };
    public final static char[] ENC_SINGLE_QUOTE = { '&', 'a', 'p', 'o', 's', ';' };

    /**
     * This method encodes special characters utilized within the content of an
     * XML document so that those characters do not interfere with the parsing
     * of the document. This method writes the specified segment into the
     * <CODE>Writer</CODE> with the following characters encoded:
     * <ul>
     * <li>Double quote is encoded as &amp;quot;
     * <li>Ampersand is encoded as &amp;amp;
     * <li>Less-than is encoded as &amp;lt;
     * <li>Greater-than is encoded as &amp;gt;
     * <li>Characters above U+0080 are encoded as numeric character references
     * </ul>
     * 
     * @param out
     *            the Writer into which encoded output shall be written.
     * @param ref
     *            the char array reference to be encoded.
     */
    public static void encodeXMLValue(Writer out, CharArrayReference ref) throws IOException
    {
        // An empty reference skips the loop. The final write then copies zero characters, so
        // nothing is emitted.
        final int start = ref.getOffset();
        final int end = start + ref.getLength();
        final char[] array = ref.getArray();

        // cur is the first index not yet written. Every pending plain run from cur up to i is
        // flushed before the encoded text, which keeps the output in input order.
        int cur = start;
        for (int i = start; i < end; i++) {
            char ch = array[i];
            // Exactly U+0080 matches neither branch, so it is copied as is. Only characters
            // strictly above it get a numeric reference.
            if (ch < ASCII_LIMIT) {
                char[] enc = null;
                switch (ch) {
                case '&':
                    enc = ENCODED_AMPERSAND;
                    break;
                case '<':
                    enc = ENCODED_TAG_OPENER;
                    break;
                case '>':
                    enc = ENCODED_TAG_CLOSER;
                    break;
                case '\"':
                    enc = ENC_DOUBLE_QUOTE;
                    break;
                default:
                    break;
                }

                if (enc != null) {
                    // This skips a zero-length write when two encoded characters are adjacent.
                    if (i > cur) {
                        out.write(array, cur, (i - cur));
                    }

                    // cur must move past the encoded character. Otherwise the final write would
                    // copy the raw character after its encoded form.
                    cur = i + 1;
                    out.write(enc, 0, enc.length);
                }
            } else if (ch > ASCII_LIMIT) {
                // Flushing here, before the reference is written, keeps the preceding plain text
                // ahead of it.
                if (i > cur) {
                    out.write(array, cur, (i - cur));
                }
                // The reference is decimal and built per character. For example, 'é' (U+00E9)
                // becomes "&#233;", and a surrogate pair one reference for its code point.
                cur = writeReference(out, array, i, end);
                i = cur - 1;
            }
        }

        /*
         * write the (normal text) that follows any encoded text, then return
         */
        out.write(array, cur, (end - cur));
    }

    /**
     * Encodes a segment for a double-quoted attribute value, writing '&', '<' and the double quote
     * as entities, and characters above U+0080 as decimal references.
     */
    public static void encodeDoubleQuote(Writer out, CharArrayReference ref) throws IOException
    {
        final int START = ref.getOffset();
        final int END = START + ref.getLength();
        final char[] ARRAY = ref.getArray();

        char ch;
        char[] enc;

        int cur = START;
        for (int i = START; i < END; i++) {
            ch = ARRAY[i];
            // Only characters up to '<' (U+003C) reach the switch, so '>' and everything from
            // U+003D to U+0080 is written unchanged. This is enough for a double-quoted attribute
            // value, where '>' needs no escaping.
            if (ch <= '<') {
                enc = null;
                switch (ch) {
                case '&':
                    enc = ENCODED_AMPERSAND;
                    break;
                case '<':
                    enc = ENCODED_TAG_OPENER;
                    break;
                case '\"':
                    enc = ENC_DOUBLE_QUOTE;
                    break;
                default:
                    break;
                }

                if (enc != null) {
                    if (i > cur) {
                        out.write(ARRAY, cur, (i - cur));
                    }

                    cur = i + 1;
                    out.write(enc, 0, enc.length);
                }
            } else if (ch > ASCII_LIMIT) {
                if (i > cur) {
                    out.write(ARRAY, cur, (i - cur));
                }
                cur = writeReference(out, ARRAY, i, END);
                i = cur - 1;
            }
        }

        /*
         * write the (normal text) that follows any encoded text, then return
         */
        out.write(ARRAY, cur, (END - cur));
    }

    /**
     * Encodes a segment for a single-quoted attribute value, writing '&', '<' and the apostrophe
     * as entities, and characters above U+0080 as decimal references.
     */
    public static void encodeSingleQuote(Writer out, CharArrayReference ref) throws IOException
    {
        final int START = ref.getOffset();
        final int END = START + ref.getLength();
        final char[] ARRAY = ref.getArray();

        char ch;
        char[] enc;

        int cur = START;
        for (int i = START; i < END; i++) {
            ch = ARRAY[i];
            // Same filter as encodeDoubleQuote: '&', '<' and the apostrophe all fall below '<',
            // while '>' and the double quote pass through unchanged.
            if (ch <= '<') {
                enc = null;
                switch (ch) {
                case '&':
                    enc = ENCODED_AMPERSAND;
                    break;
                case '<':
                    enc = ENCODED_TAG_OPENER;
                    break;
                case '\'':
                    enc = ENC_SINGLE_QUOTE;
                    break;
                default:
                    break;
                }

                if (enc != null) {
                    if (i > cur) {
                        out.write(ARRAY, cur, (i - cur));
                    }

                    cur = i + 1;
                    out.write(enc, 0, enc.length);
                }
            } else if (ch > ASCII_LIMIT) {
                if (i > cur) {
                    out.write(ARRAY, cur, (i - cur));
                }
                cur = writeReference(out, ARRAY, i, END);
                i = cur - 1;
            }
        }

        /*
         * write the (normal text) that follows any encoded text, then return
         */
        out.write(ARRAY, cur, (END - cur));
    }

    /**
     * This method encodes special characters utilized within the content of an
     * XML document so that those characters do not interfere with the parsing
     * of the document. This method returns a CharArrayReference with the
     * following characters encoded:
     * <ul>
     * <li>Double quote is encoded as &amp;quot;
     * <li>Ampersand is encoded as &amp;amp;
     * <li>Less-than is encoded as &amp;lt;
     * <li>Greater-than is encoded as &amp;gt;
     * <li>Characters above U+0080 are encoded as numeric character references
     * </ul>
     * If nothing needs encoding, the given reference itself is returned.
     * 
     * @param ref
     *            the buffer where text is contained to be encoded.
     */
    public static CharArrayReference encodeXMLValue(CharArrayReference ref)
    {
        final int START = ref.getOffset();
        final int END = START + ref.getLength();
        final char[] ARRAY = ref.getArray();

        // The capacity is offset plus length, not just length. Encoded output may still grow past
        // it.
        UnsyncStringBuffer buf = new UnsyncStringBuffer(END);

        int cur = START;
        for (int i = START; i < END; i++) {
            char ch = ARRAY[i];
            if (ch < ASCII_LIMIT) {
                char[] enc = null;
                switch (ch) {
                case '&':
                    enc = ENCODED_AMPERSAND;
                    break;
                case '<':
                    enc = ENCODED_TAG_OPENER;
                    break;
                case '>':
                    enc = ENCODED_TAG_CLOSER;
                    break;
                case '\"':
                    enc = ENC_DOUBLE_QUOTE;
                    break;
                default:
                    break;
                }

                if (enc != null) {
                    if (i > cur) {
                        buf.write(ARRAY, cur, (i - cur));
                    }

                    cur = i + 1;
                    buf.write(enc, 0, enc.length);
                }
            } else if (ch > ASCII_LIMIT) {
                if (i > cur) {
                    buf.write(ARRAY, cur, (i - cur));
                }
                try {
                    cur = writeReference(buf, ARRAY, i, END);
                } catch (IOException e) {
                    // An UnsyncStringBuffer writes to memory and never throws.
                }
                i = cur - 1;
            }
        }

        // cur moves past START as soon as anything is encoded, so this holds only when no
        // character needed encoding. The caller then gets the very same reference object, and the
        // buffer is dropped.
        if (cur == START) {
            return (ref);
        }

        /*
         * write the (normal text) that follows any encoded text, then return
         */
        buf.append(ARRAY, cur, (END - cur));

        // The buffer is returned in place of a new reference. The returned object is therefore the
        // buffer itself, not a copy of the input.
        return (buf);
    }

    /**
     * This method adds encoding to special characters required to be contained
     * within a parsed CDATA section. The only string that needs to be
     * transformed in this way is <CODE>]]&gt;</CODE>. This method writes the
     * specified segment into the <CODE>Writer</CODE> with the following
     * character encoded:
     * <ul>
     * <li>&gt; is encoded as &amp;gt;
     * </ul>
     * 
     * @param out
     *            the Writer into which encoded output shall be written.
     * @param ref
     *            the char array reference to be encoded.
     */
    public static void encodeCDATASection(Writer out, CharArrayReference ref) throws IOException
    {
        final int START = ref.getOffset();
        final int END = START + ref.getLength();
        final char[] ARRAY = ref.getArray();

        int cur = START;
        for (int i = START; i < END; i++) {
            // The bounds checks come before each array read, so a trailing "]" or "]]" at the end
            // of the segment is never compared against characters beyond it, even when the array
            // is longer.
            if ((ARRAY[i] == ']') && ((i + 1) < END) && (ARRAY[i + 1] == ']') && ((i + 2) < END)
                    && (ARRAY[i + 2] == '>')) {
                if (i > cur) {
                    out.write(ARRAY, cur, (i - cur));
                }

                cur = i + 3;
                // Together with the loop increment, this skips all three matched characters. For
                // example, "a]]>b" becomes "a]]&gt;b", and "]]]>" matches at the second ']' to
                // give "]]]&gt;".
                i += 2;
                out.write(ENC_CDATA_TERM, 0, ENC_CDATA_TERM.length);
            }
        }

        /*
         * write the (normal text) that follows any encoded text, then return
         */
        out.write(ARRAY, cur, (END - cur));
    }

    /**
     * This method adds encoding to special characters required to be contained
     * within a parsed CDATA section. The only string that needs to be
     * transformed in this way is <CODE>]]&gt;</CODE>. This method returns a
     * CharArrayReference with the following character encoded:
     * <ul>
     * <li>&gt; is encoded as &amp;gt;
     * </ul>
     * 
     * @param ref
     *            the buffer where text is contained to be encoded.
     */
    public static CharArrayReference encodeCDATASection(CharArrayReference ref)
    {
        final int START = ref.getOffset();
        final int END = START + ref.getLength();
        final char[] ARRAY = ref.getArray();

        // As in encodeXMLValue, the buffer is sized to the end index and discarded when no
        // terminator is found.
        UnsyncStringBuffer buf = new UnsyncStringBuffer(END);

        int cur = START;
        for (int i = START; i < END; i++) {
            if ((ARRAY[i] == ']') && ((i + 1) < END) && (ARRAY[i + 1] == ']') && ((i + 2) < END)
                    && (ARRAY[i + 2] == '>')) {
                if (i > cur) {
                    buf.append(ARRAY, cur, (i - cur));
                }

                cur = i + 3;
                i += 2;
                buf.append(ENC_CDATA_TERM, 0, ENC_CDATA_TERM.length);
            }
        }

        // This is true only when no "]]>" occurred, since any match moves cur to at least START +
        // 3.
        if (cur == START) {
            return (ref);
        }

        /*
         * write the (normal text) that follows any encoded text, then return
         */
        buf.append(ARRAY, cur, (END - cur));

        return (buf);
    }

    /**
     * This method adds encoding to special characters required to be contained
     * within a parsed comment section. The only string that needs to be
     * transformed in this way is <CODE>--&gt;</CODE>. This method writes the
     * specified segment into the <CODE>Writer</CODE> with the following
     * character encoded:
     * <ul>
     * <li>&gt; is encoded as &amp;gt;
     * </ul>
     * 
     * @param out
     *            the Writer into which encoded output shall be written.
     * @param ref
     *            the char array reference to be encoded.
     */
    public static void encodeComment(Writer out, CharArrayReference ref) throws IOException
    {
        final int START = ref.getOffset();
        final int END = START + ref.getLength();
        final char[] ARRAY = ref.getArray();

        int cur = START;
        for (int i = START; i < END; i++) {
            // Matching is left to right without overlap. For example, "--->" matches starting at
            // the second '-', giving "---&gt;".
            if ((ARRAY[i] == '-') && ((i + 1) < END) && (ARRAY[i + 1] == '-') && ((i + 2) < END)
                    && (ARRAY[i + 2] == '>')) {
                if (i > cur) {
                    out.write(ARRAY, cur, (i - cur));
                }

                cur = i + 3;
                i += 2;
                out.write(ENC_COMMENT_TERM, 0, ENC_COMMENT_TERM.length);
            }
        }

        /*
         * write the (normal text) that follows any encoded text, then return
         */
        out.write(ARRAY, cur, (END - cur));
    }

    /**
     * This method adds encoding to special characters required to be contained
     * within a parsed comment section. The only string that needs to be
     * transformed in this way is <CODE>--&gt;</CODE>. This method returns a
     * CharArrayReference with the following character encoded:
     * <ul>
     * <li>&gt; is encoded as &amp;gt;
     * </ul>
     * 
     * @param ref
     *            the buffer where text is contained to be encoded.
     */
    public static CharArrayReference encodeComment(CharArrayReference ref)
    {
        final int START = ref.getOffset();
        final int END = START + ref.getLength();
        final char[] ARRAY = ref.getArray();

        UnsyncStringBuffer buf = new UnsyncStringBuffer(END);

        int cur = START;
        for (int i = START; i < END; i++) {
            if ((ARRAY[i] == '-') && ((i + 1) < END) && (ARRAY[i + 1] == '-') && ((i + 2) < END)
                    && (ARRAY[i + 2] == '>')) {
                if (i > cur) {
                    buf.append(ARRAY, cur, (i - cur));
                }

                cur = i + 3;
                i += 2;
                buf.append(ENC_COMMENT_TERM, 0, ENC_COMMENT_TERM.length);
            }
        }

        // This is true only when no "-->" occurred, so the input reference is returned unchanged.
        if (cur == START) {
            return (ref);
        }

        /*
         * write the (normal text) that follows any encoded text, then return
         */
        buf.append(ARRAY, cur, (END - cur));

        return (buf);
    }

    /**
     * This method adds encoding to special characters required to be contained
     * within a parsed processing instruction section. The only string that
     * needs to be transformed in this way is <CODE>?&gt;</CODE>. This method
     * writes the specified segment into the <CODE>Writer</CODE> with the
     * following character encoded:
     * <ul>
     * <li>&gt; is encoded as &amp;gt;
     * </ul>
     * 
     * @param out
     *            the Writer into which encoded output shall be written.
     * @param ref
     *            the char array reference to be encoded.
     */
    public static void encodeProcessingInstruction(Writer out, CharArrayReference ref) throws IOException
    {
        final int START = ref.getOffset();
        final int END = START + ref.getLength();
        final char[] ARRAY = ref.getArray();

        int cur = START;
        for (int i = START; i < END; i++) {
            // Only the two-character sequence "?>" is rewritten. For example, "a?>b" becomes
            // "a?&gt;b", and a lone trailing '?' is copied as is.
            if ((ARRAY[i] == '?') && ((i + 1) < END) && (ARRAY[i + 1] == '>')) {
                if (i > cur) {
                    out.write(ARRAY, cur, (i - cur));
                }

                cur = i + 2;
                // Together with the loop increment, this skips both '?' and '>', so cur and i stay
                // in step.
                i++;
                out.write(ENC_PI_TERM, 0, ENC_PI_TERM.length);
            }
        }

        /*
         * write the (normal text) that follows any encoded text, then return
         */
        out.write(ARRAY, cur, (END - cur));
    }

    /**
     * This method adds encoding to special characters required to be contained
     * within a parsed processing instruction section. The only string that
     * needs to be transformed in this way is <CODE>?&gt;</CODE>. This method
     * returns a CharArrayReference with the following character encoded:
     * <ul>
     * <li>&gt; is encoded as &amp;gt;
     * </ul>
     * 
     * @param ref
     *            the buffer where text is contained to be encoded.
     */
    public static CharArrayReference encodeProcessingInstruction(CharArrayReference ref)
    {
        final int START = ref.getOffset();
        final int END = START + ref.getLength();
        final char[] ARRAY = ref.getArray();

        UnsyncStringBuffer buf = new UnsyncStringBuffer(END);

        int cur = START;
        for (int i = START; i < END; i++) {
            if ((ARRAY[i] == '?') && ((i + 1) < END) && (ARRAY[i + 1] == '>')) {
                if (i > cur) {
                    buf.append(ARRAY, cur, (i - cur));
                }

                cur = i + 2;
                i++;
                buf.append(ENC_PI_TERM, 0, ENC_PI_TERM.length);
            }
        }

        // This is true only when no "?>" occurred, since any match moves cur to at least START +
        // 2.
        if (cur == START) {
            return (ref);
        }

        /*
         * write the (normal text) that follows any encoded text, then return
         */
        buf.append(ARRAY, cur, (END - cur));

        return (buf);
    }
}
