package com.drabenix.util.uuid;

import com.drabenix.util.system.ClockTimer;

import java.security.SecureRandom;

/**
 * A single shared instance; its timestamp, ticks and clocks are read and changed only under LOCK.
 */
class TimeBasedGenerator implements UUIDGenerator {

  public static final int VERSION = 1;


  private long m_timestamp;
  private long m_clocks = ClockTimer.getClocks();
  private int m_ticks;
  private long m_nodeId;

  private static final TimeBasedGenerator INSTANCE = new TimeBasedGenerator();
  private static final Object LOCK = new Object();

  /**
   * Allows up to 320 UUIDs per millisecond before waiting for the clock to move.
   */
  private static final int UUIDS_PER_TICK = 320;
  private static final long TIMESTAMP_OFFSET = 12219292800000L;

  private TimeBasedGenerator() {
    // Random 48-bit node id, chosen once for the process, with the multicast bit set as random
    // node ids have it.
    m_nodeId = new SecureRandom().nextLong() & 0x0000FFFFFFFFFFFFL;
    m_nodeId |= 0x0000010000000000L;
  }

  public final int getVersion() {
    return VERSION;
  }

  public final boolean update(UUID uuid, Object context) {

    assert uuid != null;
    assert context == null;

    long timestamp;
    long clocks;

    synchronized (LOCK) {

      updateTimestamps();

      // Millis scaled by 320 plus the tick, e.g. timestamp 1000 and tick 5 give 320005.
      timestamp = m_timestamp * UUIDS_PER_TICK + m_ticks;
      clocks = m_clocks;

    }

    // Bits 12 and up of the timestamp move up 4 to leave bits 12-15 to the version.
    uuid.m_high = timestamp << 4;
    //Clear the low 16 bits
    uuid.m_high &= ~0xFFFFL;
    //Set the version.
    uuid.m_high |= 0x00001000;
    // Bits 0-11 of the timestamp go back in below the version nibble.
    uuid.m_high |= (timestamp & 0xFFFL);
    
    uuid.m_low = 0L;
    //Set the variant.
    uuid.m_low |= 0x8000000000000000L;
    // 14 clock bits go into bits 48-61 of m_low, and the node id fills the low 48.
    uuid.m_low |= (clocks & 0x3FFF) << 48;
    uuid.m_low |= m_nodeId;

    return true;

  }

  public static TimeBasedGenerator getInstance() {
    return INSTANCE;
  }

  /**
   * Same millisecond: bump the tick, or spin once all 320 are used. A new reading, earlier or
   * later, resets the tick to 0.
   */
  private void updateTimestamps() {

    long timestamp = timestamp();

    if (timestamp == m_timestamp) {
      do {
        if (m_ticks < UUIDS_PER_TICK - 1) {
          m_ticks++;
          return;
        } else {
          timestamp = timestamp();
        }
      } while (timestamp == m_timestamp);

      m_ticks = 0;
      m_timestamp = timestamp;

    } else {

      m_ticks = 0;
      m_timestamp = timestamp;
    }

  }

  private long timestamp() {
    return System.currentTimeMillis() + TIMESTAMP_OFFSET;
  }
}
