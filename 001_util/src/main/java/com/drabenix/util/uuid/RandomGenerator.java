/*
 * Fills a UUID with two longs from one shared SecureRandom, drawn under its lock so concurrent
 * calls do not interleave. It then writes 4 into bits 12-15 of the high word and binary 10 into
 * the top two bits of the low word.
 */
package com.drabenix.util.uuid;

import java.security.SecureRandom;

class RandomGenerator implements UUIDGenerator {

  public static final int VERSION = 4;

  private static final SecureRandom SECURE_RANDOM = new SecureRandom();

  public final int getVersion() {
    return VERSION;
  }

  public final boolean update(UUID uuid, Object context) {

    assert uuid != null;
    assert context == null;

    synchronized (SECURE_RANDOM) {

      uuid.m_high = SECURE_RANDOM.nextLong();
      uuid.m_low = SECURE_RANDOM.nextLong();

    }

    //Set the version to Random Based VERSION 4.
    uuid.m_high &= ~0xF000L;
    uuid.m_high |= 0x4000;
    //Set the variant.
    uuid.m_low &= 0x3FFFFFFFFFFFFFFFL;
    uuid.m_low |= 0x8000000000000000L;

    return true;
  }

}
