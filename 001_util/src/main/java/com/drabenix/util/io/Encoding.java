package com.drabenix.util.io;

/**
 * This interface defines a series of <code>String</code>s representing
 * the names of supported encodings.
 */

public interface Encoding
{
    /**
     * UCS4-LE (ISO, 31-bit).  This encoding is often erroneously
     * referenced as UTF-32LE in literature.
     */
    public static final String UCS4_LE = "UCS-4LE";

    /**
     * UCS4-BE (ISO, 31-bit).  This encoding is often erroneously
     * referenced as UTF-32BE in literature.
     */
    public static final String UCS4_BE = "UCS4-BE";

    /**
     * UCS4-2143 (ISO, 31-bit). This encoding is also known as
     * UCS-4-LE-BS, a legal version of UCS-4.
     *
     * byte order 2-1-4-3, swap even with odd byte-position bytes,
     * reverse all bytes
     */
    public static final String UCS4_2143 = "UCS4-2143";

    /**
     * UCS4-3412 (ISO, 31-bit). This encoding is also known as
     * UCS-4-BIG-BS, a legal version of UCS-4
     *
     * byte order 3-4-1-2, swap even with odd byte-position bytes,
     * preserve in byte pair
     */
    public static final String UCS4_3412 = "UCS4-3412";

    /**
     * UTF-8.
     */
    public static final String UTF8 = "UTF-8";

    /**
     * Big-endian unicode encoding.
     */
    public static final String UTF16 = "UTF-16";

    /**
     * Little-endian unicode encoding.
     */
    public static final String UTF16_LE = "UTF-16LE";

    /**
     * Big-endian unicode encoding.
     */
    public static final String UTF16_BE = "UTF-16BE";

    /**
     * Little-endian unicode with byte order marker.
     */
    public static final String UNICODE_LE = "UnicodeLittle";

    /**
     * Little-endian unicode without byte order marker.
     */
    public static final String UNICODE_LE_UNMARKED =
    "UnicodeLittleUnmarked";

    /**
     * Big-endian unicode with byte order marker.
     */
    public static final String UNICODE_BE = "UnicodeBig";

    /**
     * Big-endian unicode without byte order marker.
     */
    public static final String UNICODE_BE_UNMARKED =
    "UnicodeBigUnmarked";

    /**
     * 7-bit ASCII.
     */
    public static final String ASCII = "ASCII";

    /**
     * 8-bit EBCDIC.
     */
    public static final String EBCDIC = "EBCDIC";

    /**
     * ISO 8859-1.
     */
    public static final String ISO_8859_1 = "ISO-8859-1";

    /**
     * US-ASCII.
     */
    public static final String US_ASCII = "US-ASCII";

    /**
     * Big-endian byte order marker.
     */
    public static final byte[] BIG_ENDIAN_BYTE_ORDER_MARK =
    {(byte)0xFE,(byte)0xFF};

    /**
     * Little-endian byte order marker.
     */
    public static final byte[] LITTLE_ENDIAN_BYTE_ORDER_MARK =
    {(byte)0xFF,(byte)0xFE};
}
