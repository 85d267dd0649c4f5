/*
 * Turns a text name into a name-based UUID: update encodes each char as two big-endian bytes,
 * hashes them with the digest a subclass supplies, and packs the first 16 hash bytes into the
 * UUID's two longs after stamping the subclass's version nibble and the variant bits. The last
 * name is remembered, so passing the same text again returns false and leaves the UUID untouched.
 */
package com.drabenix.util.uuid;

import com.drabenix.util.UnsyncByteBuffer;

import java.security.MessageDigest;

public abstract class AbstractHashedNameGenerator implements UUIDGenerator {

  /**
   * getDigest runs while this base class is being constructed, before any subclass field is set,
   * so implementations must not depend on such fields.
   */
  private final MessageDigest m_messageDigest = getDigest();
  private final UnsyncByteBuffer m_byteBuffer = new UnsyncByteBuffer();

  private CharSequence m_name;

  protected AbstractHashedNameGenerator() {
  }

  public final boolean update(final UUID uuid, Object context) {

    assert uuid != null;
    assert context instanceof CharSequence;

    boolean result = false;

    if (m_name == null || !context.toString().equals(m_name)) {

      result = true;

      // The text is kept, not the caller's object, which may change afterwards.
      m_name = context.toString();

      int len = m_name.length();

      //Each char is written as two bytes, high byte first.
      m_byteBuffer.clear();
      for (int n = 0; n < len; n++) {
        char next = m_name.charAt(n);
        m_byteBuffer.append((byte)(next >> 8));
        m_byteBuffer.append((byte)(next & 0xFF));
      }

      m_messageDigest.update(m_byteBuffer.getArray(), m_byteBuffer.getOffset(), m_byteBuffer.getLength());

      // digest() also resets the MessageDigest, so each new name is hashed from a clean state.
      byte[] digest = m_messageDigest.digest();

      //We only want the first 16 bytes.
      //Set the version.
      digest[6]  &= 0x0f;
      // With mask 3 << 4 = 0x30, a byte 0xA7 becomes 0x07 and then 0x37.
      digest[6]  |= getVersionMask();

      //Set the variant.
      digest[8]  &= 0x3f;
      digest[8]  |= 0x80;

      uuid.m_high = 0L;
      uuid.m_low = 0L;

      uuid.m_high |= ((long)(digest[0] & 0xFF)) << 56;
      uuid.m_high |= ((long)(digest[1] & 0xFF)) << 48;
      uuid.m_high |= ((long)(digest[2] & 0xFF)) << 40;
      uuid.m_high |= ((long)(digest[3] & 0xFF)) << 32;
      uuid.m_high |= ((long)(digest[4] & 0xFF)) << 24;
      uuid.m_high |= ((long)(digest[5] & 0xFF)) << 16;
      uuid.m_high |= ((long)(digest[6] & 0xFF)) << 8;
      uuid.m_high |= ((long)(digest[7] & 0xFF));

      uuid.m_low |= ((long)(digest[8]  & 0xFF)) << 56;
      uuid.m_low |= ((long)(digest[9]  & 0xFF)) << 48;
      uuid.m_low |= ((long)(digest[10] & 0xFF)) << 40;
      uuid.m_low |= ((long)(digest[11] & 0xFF)) << 32;
      uuid.m_low |= ((long)(digest[12] & 0xFF)) << 24;
      uuid.m_low |= ((long)(digest[13] & 0xFF)) << 16;
      uuid.m_low |= ((long)(digest[14] & 0xFF)) << 8;
      uuid.m_low |= ((long)(digest[15] & 0xFF));

    }

    return result;

  }

  protected abstract MessageDigest getDigest();

  protected abstract int getVersionMask();

}
