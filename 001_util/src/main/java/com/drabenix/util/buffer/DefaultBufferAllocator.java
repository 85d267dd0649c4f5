package com.drabenix.util.buffer;

import com.drabenix.util.CharArraySequence;

/** A simple buffer allocator. */
public class DefaultBufferAllocator implements BufferAllocator {

  /** Return a new buffer of the specified capacity. */
  public final Buffer acquire(final int preSize) {
    // Always a fresh array. Nothing is pooled, which is why both release methods do nothing.
    return new DefaultBuffer(preSize);
  }

  /** Do not invalidate this buffer. */
  public final void release(final Buffer buffer) {
  }

  /** Do not close this buffer allocator. */
  public final void release() {
  }

  /** A simple buffer based on the CharArraySequence class. */
  private static final class DefaultBuffer extends CharArraySequence implements Buffer {

    /** Create a new buffer of the specified capacity. */
    public DefaultBuffer(final int preSize) {
      super(new char[preSize]);
    }

    /** Do not invalidate this buffer. */
    public void release() {
    }

    /** Create an exact, standalone copy of this buffer. */
    public final Buffer copyBuffer() {
      // Sized to the used length only, so spare capacity in the source is not carried over.
      final DefaultBuffer buf = new DefaultBuffer(getLength());
      System.arraycopy(getArray(), getOffset(), buf.getArray(), buf.getOffset(), getLength());
      return buf;
    }

    /** Check if this buffer is in use (which it is by definition) */
    public final boolean isInUse() {
      // These are fixed answers. No use counting is kept, since release() never invalidates
      // anything.
      return true;
    }

    /** Return the number of users of this buffer (which is 2 by definition) */
    public final int getNumberOfUsers() {
      return 2;
    }

  }

}
