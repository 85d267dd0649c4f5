/*
 * Holds a 128-bit value as two longs and renders it on demand as 36 lowercase hex characters with
 * dashes, or as 16 big-endian bytes, each cached behind its own flag. Instances from the create
 * factories carry a generator: update has it rewrite m_high and m_low, then clears both caches and
 * may rebuild the text at once. Instances parsed from text or built from two longs have no
 * generator, so update leaves them unchanged. Equality, ordering and character access all work on
 * the text form.
 */
package com.drabenix.util.uuid;

import com.drabenix.util.ByteArrayReference;
import com.drabenix.util.ByteArraySequence;
import com.drabenix.util.CharArrayReference;
import com.drabenix.util.CharArraySequence;
import com.drabenix.util.CharString;
import com.drabenix.util.CharacterClasses;
import com.drabenix.util.Strings;

import java.io.UnsupportedEncodingException;

public final class UUID implements CharArrayReference {

  /**
   * Null for instances built from text or longs.
   */
  private final UUIDGenerator m_generator;

  /**
   * Generators in this package write these two fields directly; m_high is the first 64 bits, m_low
   * the last 64.
   */
  long m_high;
  long m_low;

  /**
   * Fixed 36-char buffer whose dashes at 8, 13, 18 and 23 are set once here; serialize fills only
   * the hex positions.
   */
  private final char[] m_string;
  private final byte[] m_bytes;

  /**
   * Each flag is true only while its buffer matches m_high and m_low; update clears both.
   */
  private boolean m_isString;
  private boolean m_isBinary;

  /**
   * Created on the first asByteArrayReference call and reused after that.
   */
  private ByteArrayReference m_byteArrayReference;

  private static final int LENGTH = 36;

  protected static final int UUID_VERSION = 8;
  /**
   * Lowercase digits, so text parsed in uppercase is written back in lowercase.
   */
  private static final char[] HEX_CHARACTERS = {
    '0', '1', '2', '3', '4', '5', '6', '7',
    '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
  };

  private UUID(UUIDGenerator generator) {

    m_generator = generator;
    m_string = new char[LENGTH];
    m_bytes = new byte[16]; // 128 bits or 2 longs

    m_string[8] = '-';
    m_string[13] = '-';
    m_string[18] = '-';
    m_string[23] = '-';

  }

  /**
   * Each hex digit gives four bits, filling m_high from the top nibble down and skipping the dash
   * positions; for example, "00000000-0000-1000-" puts '1' from index 14 at bit 12, so m_high =
   * 0x1000. Checks here are only asserts; create validates first.
   */
  public UUID(CharSequence string) {

    // The private constructor also puts the dashes in the text.
    this((UUIDGenerator) null);

    assert string != null;
    assert string.length() == LENGTH;
    assert string.charAt(8) == '-';
    assert string.charAt(13) == '-';
    assert string.charAt(18) == '-';
    assert string.charAt(23) == '-';

    m_high = (((long)Character.digit(string.charAt(0), 16) << 60) |
              ((long)Character.digit(string.charAt(1), 16) << 56) |
              ((long)Character.digit(string.charAt(2), 16) << 52) |
              ((long)Character.digit(string.charAt(3), 16) << 48) |
              ((long)Character.digit(string.charAt(4), 16) << 44) |
              ((long)Character.digit(string.charAt(5), 16) << 40) |
              ((long)Character.digit(string.charAt(6), 16) << 36) |
              ((long)Character.digit(string.charAt(7), 16) << 32) |
              ((long)Character.digit(string.charAt(9), 16) << 28) |
              ((long)Character.digit(string.charAt(10), 16) << 24) |
              ((long)Character.digit(string.charAt(11), 16) << 20) |
              ((long)Character.digit(string.charAt(12), 16) << 16) |
              ((long)Character.digit(string.charAt(14), 16) << 12) |
              ((long)Character.digit(string.charAt(15), 16) << 8) |
              ((long)Character.digit(string.charAt(16), 16) << 4) |
              ((long)Character.digit(string.charAt(17), 16)));

    // Indices 19-22 and 24-35 fill m_low the same way.
    m_low = (((long)Character.digit(string.charAt(19), 16) << 60) |
              ((long)Character.digit(string.charAt(20), 16) << 56) |
              ((long)Character.digit(string.charAt(21), 16) << 52) |
              ((long)Character.digit(string.charAt(22), 16) << 48) |
              ((long)Character.digit(string.charAt(24), 16) << 44) |
              ((long)Character.digit(string.charAt(25), 16) << 40) |
              ((long)Character.digit(string.charAt(26), 16) << 36) |
              ((long)Character.digit(string.charAt(27), 16) << 32) |
              ((long)Character.digit(string.charAt(28), 16) << 28) |
              ((long)Character.digit(string.charAt(29), 16) << 24) |
              ((long)Character.digit(string.charAt(30), 16) << 20) |
              ((long)Character.digit(string.charAt(31), 16) << 16) |
              ((long)Character.digit(string.charAt(32), 16) << 12) |
              ((long)Character.digit(string.charAt(33), 16) << 8) |
              ((long)Character.digit(string.charAt(34), 16) << 4) |
              ((long)Character.digit(string.charAt(35), 16)));

  }

  public UUID(long high, long low) {

    // The private constructor also puts the dashes in the text.
    this((UUIDGenerator) null);

    m_high = high;
    m_low = low;

  }

  /**
   * Delegates to the text comparison, so two UUIDs with the same value are equal whatever
   * generator they carry.
   */
  public final boolean equals(Object object) {

    return (object instanceof UUID) && equals((CharSequence)object);

  }

  /**
   * A new String is built each call, so a later update does not change a String already returned.
   */
  public final String toString() {

    ensureString();

    return new String(m_string);

  }

  public final int length() {

    return LENGTH;

  }

  public final char charAt(int index) {

    ensureString();

    return m_string[index];

  }

  public final CharSequence subSequence(int start, int end) {

    return getSubSequence(start, end);

  }

  /**
   * Compares text character by character; when the shared prefix matches, a shorter argument gives
   * 1 and a longer one -1, so comparing to just the first 8 characters of this text returns 1.
   */
  public final int compareTo(Object object) {

    ensureString();

    CharSequence charSequence = (CharSequence)object;

    int len = Math.min(LENGTH, charSequence.length());

    for (int n = 0; n < len; n++) {

      char c0 = charAt(n);
      char c1 = charSequence.charAt(n);

      if (c0 < c1) {

        return -1;

      } else if (c0 > c1) {

        return 1;

      }

    }

    if (charSequence.length() < LENGTH) {

      return 1;

    } else if (charSequence.length() > LENGTH) {

      return -1;

    }

    return 0;

  }


  /**
   * Returns the internal buffer itself, which serialize later rewrites in place after an update.
   */
  public final char[] getArray() {

    ensureString();

    return m_string;
  }

  public final int getOffset() {

    return 0;

  }

  public final int getLength() {

    return LENGTH;

  }

  public final CharArrayReference copy(boolean fullCopy) {

    ensureString();

    return new CharString(m_string);

  }

  /**
   * Nothing is held that needs freeing.
   */
  public final void release() {

  }

  /**
   * Built over the shared text buffer, starting at start and running for end - start characters.
   */
  public final CharArrayReference getSubSequence(int start, int end) {

    ensureString();

    return new CharArraySequence(m_string, start, end - start);

  }

  public final int indexOf(char character) {

    return indexOf(character, 0);

  }

  /**
   * Characters that cannot appear in the text return -1 without rendering it; the search starts at
   * offset.
   */
  public final int indexOf(char character, int offset) {

    int result = -1;

    if (character == '-' || CharacterClasses.isHexidecimalCharacter(character)) {

      ensureString();

      for (int n = offset, length = LENGTH; n < length; n++) {
        if (m_string[n] == character) {
          result = n;
          break;
        }
      }

    }

    return result;
  }

  /**
   * Null or length other than 36 gives false; otherwise characters must match exactly, so an
   * uppercase spelling of the same value does not match the lowercase text.
   */
  public final boolean equals(CharSequence find) {

    boolean result = (find != null && LENGTH == find.length());

    if (result) {

      ensureString();

      int n = 0;

      while (result && n < LENGTH) {
        result = find.charAt(n) == m_string[n++];
      }

    }

    return result;
  }

  /**
   * Computed from this object read as a character sequence, the same text that equals compares.
   */
  public final int hashCode() {

    return Strings.hashCode(this);

  }

  /**
   * Validates before parsing; the exception message is the rejected text, or empty for null.
   */
  public static UUID create(CharSequence string) throws IllegalArgumentException {

    if (string == null ||
        string.length() != LENGTH || !validate(string)) {

      throw new IllegalArgumentException((string != null) ? string.toString() : "");

    }

    return new UUID(string);
  }

  /**
   * Requires length 36, dashes at 8, 13, 18 and 23 and hex characters elsewhere, stopping at the
   * first failure.
   */
  public static boolean validate(CharSequence string) {

    boolean isValid = ((string != null) && string.length() == LENGTH);

    int n = 0;

    while (isValid && n < LENGTH) {

      char ch = string.charAt(n);
      switch (n) {
        case 8:
        case 13:
        case 18:
        case 23: {
          isValid = (ch == '-');
          break;
        }
        default: {
          isValid = (CharacterClasses.isHexidecimalCharacter(ch));
        }
      }

      ++n;

    }

    return isValid;
  }

  public final ByteArrayReference asByteArrayReference() {

    if (m_byteArrayReference == null) {

      m_byteArrayReference = new ByteView();

    }

    return m_byteArrayReference;

  }

  /**
   * All time-based UUIDs share one generator instance, while each other factory makes a new
   * generator. A fresh UUID is all zeros until update is called.
   */
  public static UUID createTimeBased() {
    return new UUID(TimeBasedGenerator.getInstance());
  }

  public static UUID createMD5Based() {
    return new UUID(new MD5NameGenerator());
  }

  public static UUID createRandom() {
    return new UUID(new RandomGenerator());
  }

  public static UUID createSHA1Based() {
    return new UUID(new SHA1NameGenerator());
  }

  /**
   * Caches are cleared only when the generator reports a change, so a name-based UUID given the
   * same name again keeps its buffers. When serialize is true it always reaches serialize(true),
   * so only the text is rebuilt here and the bytes wait until they are read. Returns this for
   * chaining.
   */
  public final UUID update(Object context, boolean serialize) {

    if (m_generator != null && m_generator.update(this, context)) {

      //Invalidate the generated values
      //m_string set in serialize
      m_isString = false;
      //m_bytes set in serialize
      m_isBinary = false;

      if (serialize) {

        serialize(serialize);

      }

    }

    return this;

  }

  public final long getHigh() {

    return m_high;

  }

  public final long getLow() {

    return m_low;

  }

  /**
   * Renders the text only if it is stale.
   */
  private void ensureString() {

    if (!m_isString) {

      serialize(true);

    }

  }

  private void ensureBinary() {

    if (!m_isBinary) {

      serialize(false);

    }

  }

  /**
   * Each hex character takes one nibble, most significant first; masking with 0xF after the shift
   * drops the sign bits that >> copies in, so m_high = 0xA000000000000000L gives 'a' at index 0,
   * not a negative index. The binary branch writes bytes big-endian, m_high first.
   */
  private void serialize(boolean isString) {

    if (isString) {

      m_isString = true;
      m_string[0] =  HEX_CHARACTERS[(int)((m_high >> 60) & 0xF)];
      m_string[1] =  HEX_CHARACTERS[(int)((m_high >> 56) & 0xF)];
      m_string[2] =  HEX_CHARACTERS[(int)((m_high >> 52) & 0xF)];
      m_string[3] =  HEX_CHARACTERS[(int)((m_high >> 48) & 0xF)];
      m_string[4] =  HEX_CHARACTERS[(int)((m_high >> 44) & 0xF)];
      m_string[5] =  HEX_CHARACTERS[(int)((m_high >> 40) & 0xF)];
      m_string[6] =  HEX_CHARACTERS[(int)((m_high >> 36) & 0xF)];
      m_string[7] =  HEX_CHARACTERS[(int)((m_high >> 32) & 0xF)];
      m_string[9] =  HEX_CHARACTERS[(int)((m_high >> 28) & 0xF)];
      m_string[10] =  HEX_CHARACTERS[(int)((m_high >> 24) & 0xF)];
      m_string[11] =  HEX_CHARACTERS[(int)((m_high >> 20) & 0xF)];
      m_string[12] =  HEX_CHARACTERS[(int)((m_high >> 16) & 0xF)];
      m_string[14] =  HEX_CHARACTERS[(int)((m_high >> 12) & 0xF)];
      m_string[15] =  HEX_CHARACTERS[(int)((m_high >> 8) & 0xF)];
      m_string[16] =  HEX_CHARACTERS[(int)((m_high >> 4) & 0xF)];
      m_string[17] =  HEX_CHARACTERS[(int)(m_high & 0xF)];
      m_string[19] =  HEX_CHARACTERS[(int)((m_low >> 60) & 0xF)];
      m_string[20] =  HEX_CHARACTERS[(int)((m_low >> 56) & 0xF)];
      m_string[21] =  HEX_CHARACTERS[(int)((m_low >> 52) & 0xF)];
      m_string[22] =  HEX_CHARACTERS[(int)((m_low >> 48) & 0xF)];
      m_string[24] =  HEX_CHARACTERS[(int)((m_low >> 44) & 0xF)];
      m_string[25] =  HEX_CHARACTERS[(int)((m_low >> 40) & 0xF)];
      m_string[26] =  HEX_CHARACTERS[(int)((m_low >> 36) & 0xF)];
      m_string[27] =  HEX_CHARACTERS[(int)((m_low >> 32) & 0xF)];
      m_string[28] =  HEX_CHARACTERS[(int)((m_low >> 28) & 0xF)];
      m_string[29] =  HEX_CHARACTERS[(int)((m_low >> 24) & 0xF)];
      m_string[30] =  HEX_CHARACTERS[(int)((m_low >> 20) & 0xF)];
      m_string[31] =  HEX_CHARACTERS[(int)((m_low >> 16) & 0xF)];
      m_string[32] =  HEX_CHARACTERS[(int)((m_low >> 12) & 0xF)];
      m_string[33] =  HEX_CHARACTERS[(int)((m_low >> 8) & 0xF)];
      m_string[34] =  HEX_CHARACTERS[(int)((m_low >> 4) & 0xF)];
      m_string[35] =  HEX_CHARACTERS[(int)(m_low & 0xF)];

    } else {

      m_isBinary = true;
      m_bytes[0] =  (byte)((m_high >> 56) & 0xFF);
      m_bytes[1] =  (byte)((m_high >> 48) & 0xFF);
      m_bytes[2] =  (byte)((m_high >> 40) & 0xFF);
      m_bytes[3] =  (byte)((m_high >> 32) & 0xFF);
      m_bytes[4] =  (byte)((m_high >> 24) & 0xFF);
      m_bytes[5] =  (byte)((m_high >> 16) & 0xFF);
      m_bytes[6] =  (byte)((m_high >> 8) & 0xFF);
      m_bytes[7] =  (byte)(m_high & 0xFF);
      m_bytes[8] =  (byte)((m_low >> 56) & 0xFF);
      m_bytes[9] =  (byte)((m_low >> 48) & 0xFF);
      m_bytes[10] =  (byte)((m_low >> 40) & 0xFF);
      m_bytes[11] =  (byte)((m_low >> 32) & 0xFF);
      m_bytes[12] =  (byte)((m_low >> 24) & 0xFF);
      m_bytes[13] =  (byte)((m_low >> 16) & 0xFF);
      m_bytes[14] =  (byte)((m_low >> 8) & 0xFF);
      m_bytes[15] =  (byte)(m_low & 0xFF);

    }

  }

  /**
   * Byte view over the owning UUID's 16-byte buffer, rendering it from the longs whenever it is
   * stale.
   */
  private class ByteView implements ByteArrayReference {

    public final int getLength() {
      return 16;
    }

    public final int getOffset() {
      return 0;
    }

    public final byte[] getArray() {

      ensureBinary();

      return m_bytes;

    }

    public final byte byteAt(int index) {

      ensureBinary();

      return m_bytes[index];

    }

    /**
     * With fullCopy the result has its own 16 bytes; without it, it wraps the live buffer that
     * later updates overwrite.
     */
    public final ByteArrayReference copy(boolean fullCopy) {

      ensureBinary();

      return new ByteArraySequence((fullCopy) ? copyBytes() : m_bytes);

    }

    public final byte[] copyBytes() {

      ensureBinary();

      byte[] copy = new byte[16];

      System.arraycopy(m_bytes, 0, copy, 0, 16);

      return copy;

    }

    public final ByteArrayReference getSubSequence(int start, int end) {

      ensureBinary();

      return new ByteArraySequence(m_bytes, start, end - start);

    }

    /**
     * Marks the bytes stale, so the next read renders them again from the longs.
     */
    public final void release() {
      m_isBinary = false;
    }

    /**
     * Decodes the raw 16 value bytes as text in the given charset; it is not the hex form.
     */
    public final String toString(String charset) throws UnsupportedEncodingException {

      ensureBinary();

      return new String(m_bytes, charset);

    }

  }

}
