package com.drabenix.util.buffer;

/** An interface for buffer providing and freeing entities. */
public interface BufferAllocator {

  /**
   * Request a new buffer of the specified capacity.
   * 
   * Warning: The characters in the new buffer are not filled! You cannot make
   * any assumptions on the characters.
   */
  public Buffer acquire(int preSize);

  /**
   * Invalidate this buffer.
   * 
   * Warning: The characters in the buffer will not be modified!
   */
  public void release(Buffer bufArray);

  /**
   * Release or close this buffer allocator.
   */
  public void release();

}
