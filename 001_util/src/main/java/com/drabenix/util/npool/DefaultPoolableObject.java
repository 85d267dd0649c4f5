package com.drabenix.util.npool;

import com.drabenix.error.PoolException;
import com.drabenix.util.UnsyncStringBuffer;

/**
 * Wraps a single content object. Equality and hash follow the content, so wrappers of equal
 * contents are equal.
 */
public final class DefaultPoolableObject implements Poolable {

  private static final String m_className = DefaultPoolableObject.class.getName();

  private final BaseObjectPool m_parentPool;

  private final Object m_content;

  /**
   * Starts true and only invalidateContent() clears it. Nothing sets it back, so an invalidated
   * wrapper fails isContentValid() from then on.
   */
  private boolean m_isValid;

  private long m_timeStamp = 0;

  /**
   * Constructs a wrapper around the specified pooled object.
   *
   * @param parentPool       parent pool
   * @param pooledObject     the object to be pooled
   */
  DefaultPoolableObject(BaseObjectPool parentPool, Object pooledObject) {
    m_parentPool = parentPool;
    m_content = pooledObject;
    m_isValid = true;
    // The timestamp is set here and again by each reset(), which checkin() calls. Idle time
    // therefore counts from creation or the last checkin.
    initTimeStamp();
  }

  /**
   * Initializes the timestamp and sets the current milliseconds since "midnight, January 1, 1970 UTC"
   * using <code>System.currentTimeMillis()</code>.
   */
  private final void initTimeStamp() {
    m_timeStamp = System.currentTimeMillis();
  }

  /**
   * The pool class which this wrapper is contained in.
   */
  public final Pool getParentPool() {
    return m_parentPool;
  }

  /**
   * Retrieves the pooled object contained in the wrapper.
   */
  public final Object getContent() {
    return m_content;
  }

  /**
   * Retrieves the milliseconds elapsed since the time stamp was last set.
   */
  public final long getIdleTime() {
    long currentTime = System.currentTimeMillis();
    // Example: a stamp of 1000 and a current time of 4500 give 3500 ms idle.
    return currentTime - m_timeStamp;
  }

  /**
   * Gets the milliseconds since "midnight, January 1, 1970 UTC".
   *
   * @return  time stamp of the last alive action - milliseconds since 1970
   * @see     System#currentTimeMillis()
   */
  public final long getTimeStamp() {
    return m_timeStamp;
  }

  /**
   * Tests if the object has been idle for no longer than the max time set in
   * the parent pool.
   *
   * @return the decision to be made
   * @see    #getTimeStamp()
   */
  public final boolean isIdleTimeValid() {
    return m_parentPool.isContentIdleTimeValid(this);
  }

  public final boolean isContentValid() {
    // When the flag is false, validateContent() is not called.
    return m_isValid && m_parentPool.validateContent(m_content);
  }

  public final void invalidateContent() {
    m_isValid = false;
  }

  /**
   * Used to prepare an object for another use, takes the parent object back to
   * a default state.  The default implementation of this method will set the timestamp
   * of this object and then call its parent's <code>resetContent(Object)</code> method.
   *
   * @see    BaseObjectPool#resetContent(Object)
   */
  public final void reset()
      throws PoolException {
    initTimeStamp();
    m_parentPool.resetContent(m_content);
  }

  /**
   * Used to expire an object when it is no longer needed.
   */
  public final void expire()
      throws PoolException {
    m_parentPool.expireContent(m_content);
  }

  /**
   * Checks to see if the send in object is equal to contained object.
   */
  public final boolean equals(Object object) {
    boolean retVal;
    try {
      // A null or non-Poolable argument throws inside the try, and the method returns false.
      Object pooledObject = ((Poolable) object).getContent();
      retVal = m_content.equals(pooledObject);
    }
    catch (Exception e) {
      retVal = false;
    }
    return retVal;
  }

  /**
   * Ensures the underlying hash and equals routines of the underlying object
   * are used.
   */
  public final int hashCode() {
    return m_content.hashCode();
  }

  public final String toString() {
    UnsyncStringBuffer desc = new UnsyncStringBuffer();
    desc.append(new StringBuffer(m_className).append("[Id: ").append(this.hashCode()).toString());
    desc.append(new StringBuffer(" TimeStamp: ").append(getTimeStamp()).toString());
    desc.append(new StringBuffer(" IdleTime: ").append(getIdleTime()).toString());
    desc.append("]");
    return desc.toString();
  }

}
