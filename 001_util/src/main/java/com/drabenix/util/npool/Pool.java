package com.drabenix.util.npool;

import com.drabenix.error.PoolException;
import com.drabenix.error.pool.DuplicateContentException;
import com.drabenix.error.pool.UnknownContentException;
import com.drabenix.util.event.EventNotifier;

/**
 * Pool is a generic interface to a queue of pooled Objects.
 * <p/>
 * <p/>
 * The pool is only initialized when consumers are available; i.e., when the methods
 * are called.  This way all pool management stays completely inside the pool.
 * <p/>
 * <p/>
 * The basic idea of this interface is to offer some additional features and function
 * without constraining the methods of initialize or invalidating objects
 * to any particular behavior.
 * <p/>
 * <p/>
 * Callers that checkout first are served first; later callers may have
 * to wait until an object is checked in.
 *
 */
public interface Pool extends EventNotifier
{

  /**
   * Sets the factory of which this instance constitutes a member.
   * <p/>
   * This method is usually called during object registration in the <code>PoolFactory</code>
   * instance.
   *
   * @param parentFactory the factory creator
   * @throws com.drabenix.error.PoolException  thrown when the factory has already been set
   * @see                 #getPoolFactory()
   */
  void setPoolFactory(PoolFactory parentFactory)
      throws PoolException;

  /**
   * Retrieves the factory of which this instance constitutes a member.
   *
   * @return  parent Factory class, null if not yet set
   * @see #setPoolFactory(PoolFactory)
   */
  PoolFactory getPoolFactory();

  /**
   * Sets the key constant of which this class is referenced in the <code>PoolFactory</code> instance.
   *
   * @param poolKey defines this instance within the factory.
   * @throws PoolException when the key has already been set.
   * @see #getPoolKey()
   */
  void setPoolKey(Object poolKey)
      throws PoolException;

  /**
   * Retrieves the key constant of which this class is referenced in the <code>PoolFactory</code> instance.
   *
   * @return the pool key.
   */
  Object getPoolKey();

  /**
   * Determines whether the pool is currently closed.
   *
   * @return <code>true</code> if it is closed; <code>false</code> otherwise.
   */
  boolean isClosed();

  /**
   * Checks out a pooled object.  Gets the next pool object from the queue of available
   * objects and "checks out" the object with the caller.  Once the caller is
   * finished with the object it should be returned to the pool by calling
   * checkin().  This way the object can be reused.
   * <p/>
   * An object checked out without a subsequent checkin() stays counted as checked out
   * and is never reused by the pool.
   *
   * @return the object
   * @throws PoolException  when an exception occurs while checking out the object, or the
   *                   pool has been closed.
   */
  Object checkout()
      throws PoolException;

  /**
   * Checks the provided object into the pool.  The object must have been checked out of the
   * pool or this will throw an exception.  The availability may be negatively affected by
   * failure to do this.  Prior to being checked back in, the object is reset
   * to set it up for the pool again.
   *
   * @param object  the object to be checked in
   * @exception PoolException                 thrown when the checkin fails for any reason
   */
  void checkin(Object object)
      throws PoolException, DuplicateContentException, UnknownContentException;

  /**
   * A method to determine the total number of current objects in the pool,
   * both checked out and checked in.
   *
   * @return total  the number of objects
   */
  int getTotalCount();

  /**
   * A method to determine the number of current checked in objects in the pool.
   *
   * @return total  the number of objects checked in
   */
  int getCheckedInCount();

  /**
   * A method to determine the number of current checked out objects in the pool.
   *
   * @return total  the number of objects checked out
   */
  int getCheckedOutCount();

  /**
   * A method to determine if any objects are currently available in the pool.
   *
   * @return available <code>true</code> if anything in queue; <code>false</code> otherwise
   */
  boolean isObjectAvailable();

  /**
   * Retrieves the minimum amount of objects which this pool guarantees to have available
   * for checkout.
   *
   * @return the minimum guaranteed pool objects.
   * @see #setMinimumCapacity(int)
   */
  int getMinimumCapacity();

  /**
   * Determines whether this pool has reached its minimum guaranteed pool objects.
   *
   * @return <code>true</code> if the pool has reached it minimum; <code>false</code> otherwise
   */
  boolean isAtMinimumCapacity();

  /**
   * Sets this pool's minimum guaranteed pool objects.
   *
   * @param minimumCapacity the new minimum capacity.
   * @see #getMinimumCapacity()
   */
  void setMinimumCapacity(int minimumCapacity);

  /**
   * Retrieves the maximum allowable number of objects this pool can expand to.
   * This parameter does NOT apply for static pools.
   *
   * @return the maximum capacity allowed.
   * @see #setMaximumCapacity(int)
   */
  int getMaximumCapacity();

  /**
   * Determines whether this pool has reached its maximum allowable pool objects.
   *
   * @return <code>true</code> if the pool has reached it maximum; <code>false</code> otherwise
   */
  boolean isAtMaximumCapacity();

  /**
   * Sets the maximum pool capacity for dynamic pools only.  Calling this method for static pools
   * will have no effect.  This method can be called to safely change the pool capacity at a
   * risk of performance degradation.  If the pool currently exceeds this value, it will not
   * expand anymore until the pool shrinks back within the specified threshold.  If the maximum
   * capacity is less than the minimum, the minimum capacity will be reset to match this value.
   *
   * @param maximumCapacity  the maximum capacity allowed in the pool.
   * @see                    com.drabenix.util.npool.PoolConstants#NO_MAXIMUM
   */
  void setMaximumCapacity(int maximumCapacity);

  /**
   * Sets the amount of time a thread will wait for an object to be checked in before expiring.
   * A thread using this wait time on a static pool or a pool at its maximum capacity will
   * eventually be awakened by either the arrival of checkin or the timeout expiration, so
   * it is safe to use a very long time.  A value of 0 indicates forever.  Specified in
   * milliseconds.
   *
   * @param maximumWaitingTime  the milliseconds a thread will wait for a checkin.
   * @see                       com.drabenix.util.npool.PoolConstants#FOREVER_WAIT_TIME
   */
  void setMaximumThreadWaitTime(long maximumWaitingTime);

  /**
   * Retrieves the amount of time a thread will wait for an object to be checked in before expiring.
   * A thread using this wait time on a static pool or a pool at its maximum capacity will
   * eventually be awakened by either the arrival of checkin or the timeout expiration, so
   * it is safe to use a very long time.  A value of 0 indicates forever.  Specified in
   * milliseconds.
   *
   * @return  the milliseconds a thread will wait for a checkin.
   * @see     com.drabenix.util.npool.PoolConstants#FOREVER_WAIT_TIME
   */
  long getMaximumThreadWaitTime();

  /**
   * Sets the maximum idle time allowed for objects without being checked out.  The Pool
   * calls {@link Poolable#isIdleTimeValid()} on each object to see if it has exceeded its
   * idle time (i.e. it has not been checked out in a long time).  If the object has
   * exceeded its idle time, it is immediately removed from the pool, expired, and
   * garbage collected.  Specified in milliseconds.
   *
   * @param maximumIdleTime the maximum milliseconds allowed on each pooled object
   * @see                   #getMaximumContentIdleTime()
   */
  void setMaximumContentIdleTime(long maximumIdleTime);

  /**
   * Retrieves the maximum idle time allowed for objects without being checked out.  The Pool
   * calls {@link Poolable#isIdleTimeValid()} on each object to see if it has exceeded its
   * idle time (i.e. it has not been checked out in a long time).  If the object has
   * exceeded its idle time, it is immediately removed from the pool, expired, and
   * garbage collected.  Specified in milliseconds.
   *
   * @return the maximum milliseconds allowed on each pooled object
   * @see    #setMaximumContentIdleTime(long)
   */
  long getMaximumContentIdleTime();

  /**
   * Resizes the pool, creating objects and adding them to the pool as needed.  This method is
   * public, allowing the pool to be prepared for use and populate the pool before checkouts occur.
   * This also allows the pool to be resized in performance circumstances.
   *
   * @exception PoolException  if an exception occurs while creating the object to pool
   */
  void resize()
      throws PoolException;

  /**
   * Closes down the pool, freeing up all contained objects.  An open pool indicates that
   * its factory parent need not remove it from the registry.
   *
   * @throws PoolException when an key referenced in the factory cannot be free up resources.
   */
  void close()
      throws PoolException;

  /**
   * Sets the explicit logging context for all messages originating from this instance of
   * the pool.  The pool will use this context to perform context-specific logging behavior.
   * If a logging content is not set, the factory is used by default.
   *
   * @param poolLoggingContext the context in which to log messages
   * @see                      PoolFactory#setPoolLoggingContext(PoolLoggingContext)
   */
  void setPoolLoggingContext(PoolLoggingContext poolLoggingContext);

}

// end of Pool.java
