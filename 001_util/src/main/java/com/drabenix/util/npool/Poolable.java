package com.drabenix.util.npool;

import com.drabenix.error.PoolException;

/**
 * The wrapper a pool keeps around each pooled object.
 */
public interface Poolable {

  /** The pooled object. */
  public Object getContent();

  /** Milliseconds since the object was created or last checked in. */
  public long getIdleTime();

  public boolean isIdleTimeValid();

  public boolean isContentValid();

  public void invalidateContent();

  /** Prepares the object for another use. */
  public void reset() throws PoolException;

  /** Ends the object when it is no longer needed. */
  public void expire() throws PoolException;
}
