package com.drabenix.util.io;

/**
 * Note all the read methods have no initial validation as well as none of the sub-classes do
 * any validation of input arguments. There is no reason to pay for the overhead of doing any
 * sort of validation that will be handled correctly by the JVM if an invalid input occurred.
 *
 *
 */
public abstract class NativeReader
{
    /**
     * Returns the reader for the requested byte order, whatever the CPU order is. The static read
     * methods always use the CPU order instead.
     */
    public static NativeReader getInstance(boolean isLittleEndian)
    {
        return isLittleEndian ? LITTLE_READER : BIG_READER;
    }

    /**
     * Used to determine if the CPU architecture is little endian or big endian, based on
     * the value of the <code>sun.cpu.endian</code> property.
     */
    public static boolean isLittleEndian()
    {
        return IS_LITTLE_ENDIAN;
    }

    /**
     * Reads the low byte of the character, using the native byte order.
     *
     * @param character the character from which to read the byte.
     * @return the low byte of the character
     */
    public static byte readByteLow(char character)
    {
        return INSTANCE.implReadByteLow(character);
    }

    /**
     * Reads the high byte of the character, using the native byte order.
     *
     * @param character the character from which to read the byte.
     * @return the high byte of the character
     */
    public static byte readByteHigh(char character)
    {
        return INSTANCE.implReadByteHigh(character);
    }

    /**
     * Reads a short from the character at the specified begin index, using the native
     * byte order.
     *
     * @param characters the character array to read the short value from
     * @param beginIndex the index to start reading the short value from
     * @return the short value beginning at the specified index within the chracter array
     */
    public static short readShort(char[] characters, int beginIndex)
    {
        return INSTANCE.implReadShort(characters, beginIndex);
    }

    /**
     * Reads an unsigned short from the character at the specified begin index, using the
     * native byte order.
     *
     * @param characters the character array to read the short value from
     * @param beginIndex the index to start reading the short value from
     * @return the short value beginning at the specified index within the chracter array
     */
    public static int readUnsignedShort(char[] characters, int beginIndex)
    {
        return INSTANCE.implReadUnsignedShort(characters, beginIndex);
    }

    /**
     * Reads an int from two characters of the character array beginning at the specified
     * begin index, using the native byte order.
     *
     * @param characters the character array to read the int value from
     * @param beginIndex the index to start reading the int value from
     * @return the int value beginning at the specified index within the chracter array
     */
    public static int readInt(char[] characters, int beginIndex)
    {
        return INSTANCE.implReadInt(characters, beginIndex);
    }

    /**
     * Reads a short from two bytes of the byte array beginning at the specified begin index,
     * using the native byte order.
     *
     * @param bytes the byte array to read the short value from
     * @param beginIndex the index to start reading the short value from
     * @return the short value beginning at the specified index within the byte array
     */
    public static short readShort(byte[] bytes, int beginIndex)
    {
        return INSTANCE.implReadShort(bytes, beginIndex);
    }

    /**
     * Reads an unsigned short from two bytes of the byte array beginning at the specified
     * begin index, using the native byte order.
     *
     * @param bytes the byte array to read the short value from
     * @param beginIndex the index to start reading the short value from
     * @return the short value beginning at the specified index within the byte array
     */
    public static int readUnsignedShort(byte[] bytes, int beginIndex)
    {
        return INSTANCE.implReadUnsignedShort(bytes, beginIndex);
    }

    /**
     * Reads an int from four bytes of the byte array beginning at the specified begin index,
     * using the native byte order.
     *
     * @param bytes the byte array to read the int value from
     * @param beginIndex the index to start reading the int value from
     * @return the int value beginning at the specified index within the byte array
     */
    public static int readInt(byte[] bytes, int beginIndex)
    {
        return INSTANCE.implReadInt(bytes, beginIndex);
    }

    public abstract byte implReadByteLow(char character);

    public abstract byte implReadByteHigh(char character);

    public abstract short implReadShort(char[] characters, int beginIndex);

    public abstract int implReadUnsignedShort(char[] characters, int beginIndex);

    public abstract int implReadInt(char[] characters, int beginIndex);

    public abstract short implReadShort(byte[] bytes, int beginIndex);

    public abstract int implReadUnsignedShort(byte[] bytes, int beginIndex);

    public abstract int implReadInt(byte[] bytes, int beginIndex);

    private static final class LittleEndianNativeReader extends NativeReader
    {
        public final byte implReadByteLow(char character)
        {
            return (byte)(character >> 8);
        }

        public final byte implReadByteHigh(char character)
        {
            return (byte)(character & 0xFF);
        }

        public final short implReadShort(char[] characters, int beginIndex)
        {
            // The cast keeps all 16 bits, so chars from 0x8000 upward come out negative, e.g.
            // 0xFFFF gives -1.
            return (short)characters[beginIndex];
        }

        public final int implReadUnsignedShort(char[] characters, int beginIndex)
        {
            // Range 0 to 65535.
            return characters[beginIndex] & 0xFFFF;
        }

        public final int implReadInt(char[] characters, int beginIndex)
        {
            // The second char supplies the high 16 bits. Chars widen without sign extension, so no
            // mask is needed: {0x5678, 0x1234} gives 0x12345678.
            return (characters[beginIndex + 1] << 16) | characters[beginIndex];
        }

        public final short implReadShort(byte[] bytes, int beginIndex)
        {
            // Each byte is masked with 0xFF so a negative byte adds no sign bits: {0x34, 0x12}
            // gives 0x1234. The cast makes 0x8000 and above negative.
            return (short)(((bytes[beginIndex + 1] & 0xFF) << 8) | (bytes[beginIndex] & 0xFF));
        }

        public final int implReadUnsignedShort(byte[] bytes, int beginIndex)
        {
            // Same bytes as implReadShort but unsigned: {0xFF, 0xFF} gives 65535 rather than -1.
            return ((bytes[beginIndex + 1] & 0xFF) << 8) | (bytes[beginIndex] & 0xFF);
        }

        public final int implReadInt(byte[] bytes, int beginIndex)
        {
            // The top byte needs no mask because shifting it by 24 pushes its sign-extension bits
            // out: {0x78, 0x56, 0x34, 0x12} gives 0x12345678.
            return (bytes[beginIndex] & 0xFF) |
                ((bytes[beginIndex + 1] & 0xFF) << 8)  |
                ((bytes[beginIndex + 2] & 0xFF) << 16) |
                (bytes[beginIndex + 3] << 24);
        }
    }

    private static final class BigEndianNativeReader extends NativeReader
    {
        public final byte implReadByteLow(char character)
        {
            return (byte)(character & 0xFF);
        }

        public final byte implReadByteHigh(char character)
        {
            return (byte)(character >> 8);
        }

        public final short implReadShort(char[] characters, int beginIndex)
        {
            // Splits the char into its bytes and puts them back in place: 0x1234 gives 0x1234.
            return (short)(((characters[beginIndex] >> 8) << 8) | (characters[beginIndex] & 0xFF));
        }

        public final int implReadUnsignedShort(char[] characters, int beginIndex)
        {
            return (((characters[beginIndex] >> 8) << 8) | (characters[beginIndex] & 0xFF));
        }

        public final int implReadInt(char[] characters, int beginIndex)
        {
            // The first char supplies the high 16 bits, each split into its bytes and put back in
            // place: {0x1234, 0x5678} gives 0x12345678.
            return (((characters[beginIndex] >> 8) << 24) |
                    ((characters[beginIndex] & 0xFF) << 16) |
                    ((characters[beginIndex + 1] >> 8) << 8) |
                    (characters[beginIndex + 1] & 0xFF));
        }

        public final short implReadShort(byte[] bytes, int beginIndex)
        {
            // The first byte is most significant: {0x12, 0x34} gives 0x1234.
            return (short)(((bytes[beginIndex] & 0xFF) << 8) | (bytes[beginIndex + 1] & 0xFF));
        }

        public final int implReadUnsignedShort(byte[] bytes, int beginIndex)
        {
            return ((bytes[beginIndex] & 0xFF) << 8) | (bytes[beginIndex + 1] & 0xFF);
        }

        public final int implReadInt(byte[] bytes, int beginIndex)
        {
            // {0x12, 0x34, 0x56, 0x78} gives 0x12345678. Masking every byte keeps a lower byte
            // from sign-extending over the higher ones.
            return ((bytes[beginIndex] & 0xFF) << 24) |
                   ((bytes[beginIndex + 1] & 0xFF) << 16) |
                   ((bytes[beginIndex + 2] & 0xFF) << 8) |
                   (bytes[beginIndex + 3] & 0xFF);
        }
    }

    /**
     * The static block below reads these two, so they must stay declared above it. Static
     * initialization runs in text order.
     */
    private static final NativeReader LITTLE_READER = new LittleEndianNativeReader();
    private static final NativeReader BIG_READER = new BigEndianNativeReader();

    private static final String CPU_ENDIAN = "sun.cpu.endian";
    private static final String LITTLE = "little";
    private static final boolean IS_LITTLE_ENDIAN;

    private static final NativeReader INSTANCE;

    static
    {
        // The property must be present. getProperty returns null when it is unset, and the
        // equalsIgnoreCase call then fails class initialization. Any value other than "little", in
        // any case, selects big-endian.
        IS_LITTLE_ENDIAN = System.getProperties().getProperty(CPU_ENDIAN).equalsIgnoreCase(LITTLE);

        // INSTANCE backs all the static read methods, so they follow the CPU order and ignore
        // getInstance.
        INSTANCE = IS_LITTLE_ENDIAN ? LITTLE_READER : BIG_READER;
    }
}
