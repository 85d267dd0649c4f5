package com.drabenix.util.buffer;

import com.drabenix.util.CharArrayReference;

/**
 * An interface for the functionality required of a buffer in the TL buffer
 * architecture.
 */
public interface Buffer extends CharArrayReference {

  /**
   * Content occupies getLength() chars of this array starting at getOffset(). This is the range
   * that copyBuffer() copies in DefaultBuffer.
   */
  public char[] getArray();

  public int getOffset();

  public int getLength();

  /** Create an exact, standalone copy of this buffer. */
  public Buffer copyBuffer();

  /** Check if this buffer is in use. */
  public boolean isInUse();

  /** Return the number of users of this buffer. */
  public int getNumberOfUsers();

  /** Invalidate this buffer. */
  public void release();

}
