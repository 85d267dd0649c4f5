package com.drabenix.util.npool;

import com.drabenix.error.PoolException;
import com.drabenix.error.pool.ContentNotCheckedOutException;
import com.drabenix.error.pool.KeyAlreadyBoundException;
import com.drabenix.error.pool.PoolClosedException;
import com.drabenix.error.pool.PoolFactorySetException;
import com.drabenix.error.pool.UknownThreadInterruptException;
import com.drabenix.util.UnsyncStringBuffer;
import com.drabenix.util.event.DefaultEventNotifier;
import com.drabenix.util.event.Event;
import com.drabenix.util.event.EventListener;
import com.drabenix.util.event.EventNotifier;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

/**
 * Base implementation of a pool which keeps track of checked in and checked out content
 * and grows between its minimum and maximum capacity.
 */
public abstract class BaseObjectPool implements Pool {

  /**
   * Filled from getClass() in the constructor, so it holds the concrete subclass name, not
   * BaseObjectPool; toString() prints it first.
   */
  protected final String m_className;    // the name of the class belonging to this instance

  /**
   * The factory creating an instance of this class.
   */
  private PoolFactory m_parentPoolFactory;    // the factory producing an instance of this class, Pool

  /**
   * The object by which this instance is referenced in the factory.
   */
  private Object m_poolKey;  // the key by which the factory references this instance

  /**
   * <code>true</code> if the pool is closed; <code>false</code> otherwise.
   */
  private boolean m_isPoolClosed;

  /**
   * Represents the collection of pooled objects which are currently available for checkout.
   */
  private final LinkedList m_checkedIn;  // stores objects ready to be checked out

  /**
   * Represents the collection of pooled objects which are currently checked out and in use.
   */
  private final Map m_checkedOut;  // stores object currently checked out and in use

  /**
   * Notifier for all event listeners to this instance.
   */
  private final EventNotifier m_eventNotifier;

  /**
   * The maximum amount of time a Poolable is allowed to stay idle. If the item exceeds its
   * maximum idle time, it is removed from the pool and garbage collected.  A single value
   * is applied to all items in the pool. Specified in milliseconds.
   */
  private long m_maximumObjectIdleTime;    // maximum idle time
   { // non-static initializer to initialize in ALL constructors
    // Long.MAX_VALUE means isContentIdleTimeValid() passes for every object until a smaller limit
    // is set, since no long idle time can exceed it.
    m_maximumObjectIdleTime = Long.MAX_VALUE;
    m_isPoolClosed = false;
  }

  /**
   * Specifies the minimum pool capacity guaranteed in non-static pools.  All Creation logic
   * is based on this value.  A minimum size of 0 makes the pool empty until the first request.
   */
  private int m_minimumCapacity = PoolConstants.DEFAULT_MIN_CAPACITY;    // minimum guaranteed cap pool

  /**
   * Specifies the maximum pool capacity for dynamic pools only (those automatically generating
   * new instances of the pooled objects).  Static pools (those with fixed sizes) ignore this value.
   * A maximum capacity of <code>NO_MAXIMUM</code> indicates that no maximum exists,
   * and the pool will continue to grow indefinitely.
   */
  private int m_maximumCapacity = PoolConstants.DEFAULT_MAX_CAPACITY;  // maximum allowable cap pool

  /**
   * Specifies the amount of time a thread will wait on checkout for an object to become available.
   * A value of zero indicates forever until an object becomes available (which may be never if the
   * pool is at its maximum cap).  Specified in milliseconds.
   */
  private long m_maximumWaitTime = PoolConstants.DEFAULT_MAX_WAIT_TIME;    // wait time on checkout

  /**
   * Represents the context in which the pool is logging its errors its callback objects.
   * This context is propagated to the logger, which can use it to perform context-specific behavior.
   */
  private PoolLoggingContext m_poolLoggingContext;

  /**
   * Specifies the object on which synchronization is performed.
   */
  private final Object m_lockObject;                  // lock object for synchronization

  // checkout states returned by getCurrentState()
  private static final int CHECKOUT_STATIC = 0;
  /**
   * Checkout states are produced only by getCurrentState() and used only inside checkout(), under
   * the lock.
   */
  private static final int CHECKOUT_WITH_GROW = 1;
  private static final int WAIT_FOR_CHECKIN = 2;


  /**
   * Base constructor for all Pool objects.
   */
  protected BaseObjectPool() {
    // Kept in order: grow() and checkin() append at the end and checkoutStatic() takes from the
    // front. The front therefore holds the oldest timestamp, which resize() and shrink() depend
    // on.
    m_checkedIn = new LinkedList();
    // Keyed by the content object handed to the caller and mapped to its Poolable wrapper. Lookup
    // in checkin() uses the content's own equals() and hashCode().
    m_checkedOut = new HashMap();
    m_eventNotifier = new DefaultEventNotifier(this);
    // A private lock object: every wait and notify in this class uses it, so outside code
    // synchronizing on the pool instance cannot wake or block pool threads.
    m_lockObject = new Object();
    m_className = this.getClass().getName();
  }

  /**
   * Sets the factory of which this instance is a member.
   *
   * @param parentFactory the factory creator
   * @throws com.drabenix.error.PoolException thrown when the factory has already been set
   * @see #getPoolFactory()
   */
  public final void setPoolFactory(PoolFactory parentFactory) throws PoolException {
    // Set once only: a second non-null factory throws, even if it is the same one. Passing null
    // leaves it unset, so a later call still succeeds.
    if (m_parentPoolFactory == null) {
      m_parentPoolFactory = parentFactory;
    }
    else {
      throw new PoolFactorySetException();
    }
  }

  /**
   * Retrieves the factory of which this instance is a member.
   *
   * @return  parent Factory class, null if not yet set
   * @see #setPoolFactory(PoolFactory)
   */
  public final PoolFactory getPoolFactory() {
    return m_parentPoolFactory;
  }

  /**
   * Sets the key constant of which this class is referenced in the <code>PoolFactory</code> instance.
   *
   * @param poolKey defines this instance within the factory.
   * @throws PoolException when the key has already been set.
   * @see #getPoolKey()
   */
  public final void setPoolKey(Object poolKey) throws PoolException {
    // Same once-only rule as the factory: a null key leaves it unbound, and any later non-null key
    // throws.
    if (m_poolKey == null) {
      m_poolKey = poolKey;
    }
    else {
      throw new KeyAlreadyBoundException();
    }
  }

  /**
   * Retrieves the key constant of which this class is referenced in the <code>PoolFactory</code> instance.
   *
   * @return the pool key.
   */
  public final Object getPoolKey() {
    return m_poolKey;
  }

  /**
   * Determines whether the pool is currently closed.
   *
   * @return <code>true</code> if it is closed; <code>false</code> otherwise.
   */
  public final boolean isClosed() {
    return m_isPoolClosed;
  }

  /**                                    template method
   * Calculates the current state, and performs special behavior based on the type of state.
   *
   * @return the object checked out, or null if none is checked out.
   * @throws PoolException                thrown when this pool is closed, or is otherwise unavailable.
   * @throws UknownThreadInterruptException thrown when an unknown thread interrupt occurs while the
   *                                      thread is waiting.
   */
  public final Object checkout() throws PoolException {
    // Tested before taking the lock. Threads already waiting are released by close() and throw
    // PoolClosedException from waitForCheckin().
    if (m_isPoolClosed) {
      throw new PoolClosedException();
    }
    int currentState;
    Object retVal = null;
    // The state is computed and acted on under one lock, so no other thread can empty the
    // checked-in list between the decision and the removal.
    synchronized (m_lockObject) {
      currentState = getCurrentState();
      switch (currentState) {
        case CHECKOUT_STATIC: {
          retVal = checkoutStatic();
          break;
        }
        case CHECKOUT_WITH_GROW: {
          retVal = checkoutGrow();
          break;
        }
        // wait() inside waitForCheckin() releases this lock, which lets checkin() and close() run
        // while this thread is parked.
        case WAIT_FOR_CHECKIN: {
          retVal = waitForCheckin(m_maximumWaitTime);
          break;
        }
      }  // switch
    } // synchronized
    return retVal;
  }

  /**
   * Checks-in the specified pooled object if available, and notifies any currently waiting threads.
   * If the pool is closed, the content fails validation or the pool exceeds its maximum capacity,
   * the object is expired.
   *
   * @param object the object to check back in.
   * @throws PoolException                     thrown when the pool cannot reset the object, the object
   *                                         was not checked out, or is otherwise unavailable.
   * @see EventListener#eventOccurred(com.drabenix.util.event.EventObject)
   */
  public final void checkin(Object object)
      throws PoolException {
    logInfo("BEGIN CHECKIN");
    assert (object != null) : "Error: The parameter 'object' must not be NULL.";
    Poolable poolable;

    synchronized (m_lockObject) {

      // Removing first does two things. It proves the object came from this pool, and it drops the
      // object from the checked-out count before totalSize is taken.
      poolable = (Poolable) m_checkedOut.remove(object);
      if (poolable == null) {
        // this is an illegal checkin situation, simply throw an exception
        ContentNotCheckedOutException notCheckedOut = new ContentNotCheckedOutException();
        notCheckedOut.setArguments(object.toString());
        throw notCheckedOut;
      }
      // The returned object is already excluded here. Example: 2 checked in and 3 checked out
      // before the call gives totalSize 4.
      int totalSize = m_checkedIn.size() + m_checkedOut.size();
      // An object is kept only if the pool is open and its wrapper still reports valid content.
      // invalidateContent() may have cleared that while it was out. The size test must also pass;
      // anything else is expired.
      boolean checkedIn = false;
      if ((m_isPoolClosed == false) && (poolable.isContentValid() == true)
          && (totalSize < m_maximumCapacity))
      {
        try {
          // reset() runs before add() so the next borrower gets a reset object with a fresh idle
          // timestamp. If reset() throws, the exception is logged, the object is not re-added and
          // is expired below instead.
          poolable.reset();
          m_checkedIn.add(poolable);
          notifyEventListeners(PoolEvent.CHECKEDIN_EVENT);
          logInfo("NOTIFYING THREADS OF CHECKIN");
          // notifyAll() wakes every waiter. Each rechecks the empty list in its loop, one takes
          // the object, and the rest go back to waiting.
          m_lockObject.notifyAll();  // tell any waiting threads a new object is available
          checkedIn = true;
        }
        catch (PoolException e) {
          logException(e);
        }
      }
      if (!checkedIn)  // object is not valid or could not be reset, expire and destroy it
      {
        try {
          poolable.expire();
        }
        catch (PoolException e) {
          logException(e);
        }
        // The expired object leaves room, so waiters look again.
        m_lockObject.notifyAll();
        // Growth here only replaces an expired object that left the pool below its minimum.
        // grow(false) creates minimum minus totalSize objects; for example, minimum 5 and
        // totalSize 3 creates 2.
        if ((m_isPoolClosed == false) && (totalSize < m_minimumCapacity))
        {
          grow(false);  // grow back toward the minimum capacity
        }
      }
    }
  }

  /**
   * Retrieves the current count of all objects checked out and checked in to the pool.
   *
   * @return the current count of all pool objects.
   */
  public final int getTotalCount() {
    int total;
    synchronized (m_lockObject) {
      total = m_checkedIn.size() + m_checkedOut.size();
    }
    return total;
  }

  /**
   * Retrieves the current count of all objects checked in.
   *
   * @return the current count of all objects checked in.
   */
  public final int getCheckedInCount() {
    int size;
    synchronized (m_lockObject) {
      size = m_checkedIn.size();
    }
    return size;
  }

  /**
   * Retrieves the current count of all objects checked out.
   *
   * @return the current count of all objects checked out.
   */
  public final int getCheckedOutCount() {
    int size;
    synchronized (m_lockObject) {
      size = m_checkedOut.size();
    }
    return size;
  }

  /**
   * Determines whether this pool currently has objects available for checkout.
   *
   * @return <code>true</code> if objects are available, <code>false</code> otherwise.
   */
  public final boolean isObjectAvailable() {
    boolean available;
    synchronized (m_lockObject) {
      available = !(m_checkedIn.isEmpty());
    }
    return available;
  }

  /**
   * Retrieves the minimum amount of objects which this pool guarantees to have available
   * for checkout.
   *
   * @return the minimum guaranteed pool objects.
   */
  public final int getMinimumCapacity() {
    int m_minimumCapacity;
    synchronized (m_lockObject) {
      m_minimumCapacity = this.m_minimumCapacity;
    }
    return m_minimumCapacity;
  }

  /**
   * Sets this pool's minimum guaranteed pool objects.
   * This parameter does NOT apply to static pools.
   *
   * @param minimumCapacity the new minimum capacity.
   * @see #getMinimumCapacity()
   */
  public final void setMinimumCapacity(int minimumCapacity) {

    // Negative values become NO_MINIMUM (0). A minimum above the maximum raises the maximum to
    // match, so minimum never exceeds maximum after this call.
    if (minimumCapacity < 0) {
      m_minimumCapacity = PoolConstants.NO_MINIMUM;
    }
    else if (minimumCapacity > m_maximumCapacity) {
      m_maximumCapacity = minimumCapacity;
      m_minimumCapacity = minimumCapacity;
    }
    else {
      m_minimumCapacity = minimumCapacity;
    }

    // grow accordingly to meet new min cap requirement, if greater than zero
    if (m_minimumCapacity != PoolConstants.NO_MINIMUM) {
      synchronized (m_lockObject) {
        try {
          grow(false);
        }
        catch (PoolException pe) {
          logException(pe);
        }
      }
    }
  }

  /**
   * Retrieves the maximum allowable number of objects this pool can expand to.
   * This parameter does NOT apply for static pools.
   *
   * @return the maximum capacity allowed.
   * @see #setMaximumCapacity(int)
   */
  public final int getMaximumCapacity() {
    int m_maximumCapacity;
    synchronized (m_lockObject) {
      m_maximumCapacity = this.m_maximumCapacity;
    }
    return m_maximumCapacity;
  }

  /**
   * Sets the maximum pool capacity for dynamic pools only.  Calling this method for static pools
   * will have no effect.  This method can be called to safely change the pool capacity at a
   * risk of performance degradation.  If the pool currently exceeds this value, it will not
   * expand anymore until the pool shrinks back within the specified threshold.  If the maximum
   * capacity is less than the minimum, the minimum capacity will be reset to match this value.
   * A value of 0 or less sets the maximum capacity to 1.
   *
   * @param maximumCapacity  the maximum capacity allowed in the pool.
   * @see                    com.drabenix.util.npool.PoolConstants#NO_MAXIMUM
   */
  public final void setMaximumCapacity(int maximumCapacity) {
    // Any value of 0 or below becomes 1. Unlimited growth requires passing NO_MAXIMUM
    // (Integer.MAX_VALUE) explicitly. A maximum below the minimum pulls the minimum down to it.
    if (maximumCapacity <= PoolConstants.NO_MINIMUM) {
      m_maximumCapacity = 1;
    }
    else if (maximumCapacity < m_minimumCapacity) {
      m_minimumCapacity = maximumCapacity;
      m_maximumCapacity = maximumCapacity;
    }
    else {
      m_maximumCapacity = maximumCapacity;
    }
    // now that the maximum cap has been safely set, shrink the pool accordingly
    synchronized (m_lockObject) {
      shrink();
      // A raised maximum leaves room, so waiters look again.
      m_lockObject.notifyAll();
    }
  }

  /**
   * Determines whether this pool has reached its minimum guaranteed pool objects.
   *
   * @return <code>true</code> if the pool has reached it minimum; <code>false</code> otherwise
   */
  public final boolean isAtMinimumCapacity() {
    boolean retVal;
    // Counts checked-out objects too. With a minimum of 0 this is always true.
    synchronized (m_lockObject) {
      retVal = (m_checkedIn.size() + m_checkedOut.size()) >= m_minimumCapacity;
    }
    return retVal;
  }

  /**
   * Determines whether this pool has reached its maximum allowable pool objects.
   *
   * @return <code>true</code> if the pool has reached it maximum; <code>false</code> otherwise
   */
  public final boolean isAtMaximumCapacity() {
    boolean atMaximum;
    synchronized (m_lockObject) {
      boolean retVal;
      // NO_MAXIMUM never reports the pool as full.
      if (m_maximumCapacity != PoolConstants.NO_MAXIMUM) {
        retVal = (m_checkedIn.size() + m_checkedOut.size()) >= m_maximumCapacity;
      }
      else {
        retVal = false;
      }
      atMaximum = retVal;
    }
    return atMaximum;
  }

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
  public final void setMaximumThreadWaitTime(long maximumWaitingTime) {
    // 0 (FOREVER_WAIT_TIME) makes Object.wait() wait until notified. A negative value makes
    // Object.wait() throw IllegalArgumentException.
    synchronized (m_lockObject) {
      m_maximumWaitTime = maximumWaitingTime;
    }
  }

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
  public final long getMaximumThreadWaitTime() {
    long m_maximumWaitTime;
    synchronized (m_lockObject) {
      m_maximumWaitTime = this.m_maximumWaitTime;
    }
    return m_maximumWaitTime;
  }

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
  public final void setMaximumContentIdleTime(long maximumIdleTime) {
    // Not range-checked. Long.MAX_VALUE disables idle expiry, while a negative value fails every
    // object whose idle time is 0 or more.
    synchronized (m_lockObject) {
      m_maximumObjectIdleTime = maximumIdleTime;
    }
  }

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
  public final long getMaximumContentIdleTime() {
    return m_maximumObjectIdleTime;
  }

  /**
   * Allows safe access to resize the pool on an as needed basis.  The pool will grow until it meets its
   * minimum capacity threshold and shrink until it meets its maximum, assuming all of its currently available
   * objects are not null and are valid.  If the object is invalid, {@link Poolable#expire()} is called to
   * perform any custom clean up routines.
   *
   * @exception PoolException when an exception occurs while the pool is growing.
   * @see       #grow(boolean)
   * @see       #shrink()
   */
  public final void resize() throws PoolException {
    synchronized (m_lockObject) {
      // An empty pool grows to its minimum, or by one object when the minimum is 0. Example:
      // minimum 4 creates 4; minimum 0 creates 1.
      if ((m_checkedIn.size() + m_checkedOut.size()) == 0) {
        grow(true);
      }
      else if (!m_checkedIn.isEmpty()) {
        // Only the front object is tested. It carries the oldest timestamp, so if it is still
        // within the idle limit nothing is done. Otherwise stale objects are removed and the pool
        // is refilled to its minimum.
        Poolable oldestPoolable = (Poolable) m_checkedIn.getFirst();
        if ((oldestPoolable != null) && (oldestPoolable.isIdleTimeValid() != true)) {
          shrink();
          grow(false);
        }
      }
    }
  }

  /**
   * Closes down the pool, freeing up all contained objects.  An open pool indicates that
   * its factory parent need not remove it from the registry.
   *
   * @throws PoolException                     when an key referenced in the factory cannot be free up resources.
   */
  public final void close() throws PoolException {
    logInfo("CLOSING DOWN THE POOL");
    // Set before the lock is taken. New checkout() calls then fail at once, and later checkins
    // expire their objects instead of re-pooling them.
    m_isPoolClosed = true;  // start by closing the pool on any new checkins to process

    synchronized (m_lockObject) {
      // make sure the factory knows it is gone
      if (m_parentPoolFactory.isClosed() == false) {
        m_parentPoolFactory.deletePool(m_poolKey);
      }

      // Only checked-in objects are expired here. Checked-out ones are expired when they come
      // back, because checkin() sees the closed flag.
      Iterator checkedInChildren = m_checkedIn.iterator();
      Poolable poolable;
      while (checkedInChildren.hasNext()) {
        try {
          poolable = (Poolable) checkedInChildren.next();
          poolable.expire();
        }
        catch (Exception e) {
          logException(e);  // do not rethrow as we want all resources freed
        }
        finally {
          // Removed in finally so each entry leaves the list even when expire() throws.
          checkedInChildren.remove();
        }
      }
      // Waiters in waitForCheckin() wake, see the closed flag and throw PoolClosedException.
      m_lockObject.notifyAll(); // wake up any pending checkouts and allow them to exit
    }
    // release all listeners

    notifyEventListeners(PoolEvent.CLOSE_EVENT);
    // Listeners are removed only after CLOSE_EVENT above has been delivered; swapping the two
    // lines would notify no one.
    m_eventNotifier.removeAllEventListeners();
  }

  /**
   * Sets the explicit logging context for all messages originating from this instance of
   * the pool.  The pool will use this context to perform context-specific logging behavior.
   * If a logging content is not set, the factory is used by default.
   *
   * @param poolLoggingContext the context in which to log messages
   * @see                      PoolFactory#setPoolLoggingContext(PoolLoggingContext)
   */
  public final void setPoolLoggingContext(PoolLoggingContext poolLoggingContext) {
    assert (poolLoggingContext != null) : "Error: The parameter 'poolContext' must not be NULL.";
    // Once set, this context receives all log output; while it is unset, logInfo() and
    // logException() go to the parent factory.
    m_poolLoggingContext = poolLoggingContext;
  }

  /**
   * Ensures that the specified listener will receive notification of any changes in the pool.
   * This instance uses the <code>eventOccurred</code> method to invoke listeners.
   *
   * @param eventListener the object interested in knowing about changes.
   * @see                 com.drabenix.util.event.EventListener#eventOccurred(com.drabenix.util.event.EventObject)
   */
  public final void addEventListener(EventListener eventListener) {
    assert (eventListener != null) : "Error: The paraneter 'eventListener' must not be NULL.";
    m_eventNotifier.addEventListener(eventListener);
  }

  /**
   * Removes the specified listener if it is found in the currently registered listeners.
   *
   * @param eventListener the listener to unregister.
   * @see                 com.drabenix.util.event.EventListener#eventOccurred(com.drabenix.util.event.EventObject)
   */
  public final void removeEventListener(EventListener eventListener) {
    assert (eventListener != null) : "Error: The paraneter 'eventListener' must not be NULL.";
    m_eventNotifier.removeEventListener(eventListener);
  }

  /**
   * Unregisters all currently registered listeners.
   *
   * @see com.drabenix.util.event.EventListener#eventOccurred(com.drabenix.util.event.EventObject)
   */
  public final void removeAllEventListeners() {
    m_eventNotifier.removeAllEventListeners();
  }

  /**
   * Notifies all currently registered listeners whenever an operation changes this instance's
   * state.
   *
   * @param event the event object sent to all listeners.
   * @see         com.drabenix.util.event.EventListener#eventOccurred(com.drabenix.util.event.EventObject)
   */
  public final void notifyEventListeners(Event event) {
    assert (event != null) : "Error: The paraneter 'event' must not be NULL.";
    m_eventNotifier.notifyEventListeners(event);
  }

  /**
   * Provides a dump of the internal state of the pool.
   *
   * @return String - summary of the pool
   */
  public String toString() {
    int checkedInCount, checkedOutCount;

    synchronized (m_lockObject) {
      checkedInCount = m_checkedIn.size();
      checkedOutCount = m_checkedOut.size();
    }

    UnsyncStringBuffer desc = new UnsyncStringBuffer();

    // metadata
    desc.append(m_className);
    desc.append(" : ");
    desc.append(m_poolKey);
    desc.append(" [");

    // characteristics
    desc.append(" Checked In: ");
    desc.append(checkedInCount);

    desc.append(" Checked Out: ");
    desc.append(checkedOutCount);

    desc.append(" Total count: ");
    desc.append(m_checkedIn.size() + m_checkedOut.size());

    desc.append(" Is checked In Available: ");
    desc.append(!m_checkedIn.isEmpty());

    desc.append(" Minimum capacity: ");
    desc.append(m_minimumCapacity);

    desc.append(" Maximum capacity: ");
    desc.append(m_maximumCapacity);

    desc.append(" Maximum Content Idle Time: ");
    desc.append(m_maximumObjectIdleTime);

    desc.append("]");       // close the brackets

    return desc.toString();
  }

  // ----------------------------------------------------------
  // ----------------------------------------------------------
  // ----------------- ABSTRACT METHODS -----------------------
  // ----------------------------------------------------------
  // ----------------------------------------------------------

  /**
   * Creates a new instance of the pooled object.
   * The implementing class is required to ensure thread safety when creating objects.
   *
   * @return the object to pool.
   * @throws com.drabenix.error.PoolException  when the object cannot be created for any reason.
   * @see                                 Poolable#getContent()
   */
  protected abstract Object createContent() throws PoolException;

  /**
   * Ensures that the specified content is in a validated state.
   *
   * @param content the object to validate.
   * @return <code>true</code> if the object is valid; <code>false</code> otherwise.
   */
  protected abstract boolean validateContent(Object content);

  /**
   * Resets the state of the object.
   *
   * @param content the object to reset.
   * @throws com.drabenix.error.PoolException  when an exception occurs while reseting the object.
   */
  protected abstract void resetContent(Object content) throws PoolException;

  /**
   * Performs any specific clean up when expiring objects.
   * This method is required by all implementing classes to override, since the base class does
   * not know when an object is completely finished and can be garbage collected.
   *
   * @param content the object to expire.
   * @throws com.drabenix.error.PoolException  when an exception occurs while expiring the object.
   */
  protected abstract void expireContent(Object content) throws PoolException;

  /**
   * Retrieves a <code>Poolable</code> implementation of the pooled object this pool is providing. Generally,
   * an implementing class will pass <code>this</code> and <code>pooledObject</code> to a default or
   * custom implementation.  The base class's default implementation will return an instance of
   * DefaultPoolableObject().
   *
   * @param content the newly created object to pool
   * @return      Poolable wrapper around the pooled object
   * @throws      com.drabenix.error.PoolException when the object cannot be retrieved
   */
  protected Poolable getPoolableObjectWrapper(Object content) throws PoolException {
    // Overrides must return a non-null wrapper; grow() asserts this.
    Poolable defaultPoolableObject = new DefaultPoolableObject(this, content);
    return defaultPoolableObject;
  }


  // ----------------------------------------------------------
  // ----------------------------------------------------------
  // ---------------------- PRIVATE ---------------------------
  // ----------------------------------------------------------
  // ----------------------------------------------------------

  /**
   * Checks to see whether the specified object exceeds the maximum time allowed to be alive.
   * If no maximum time is set, this always return true.
   *
   * @param poolable  the Poolable object whose time alive should be validated.
   * @return          <code>true</code> if the object is still valid; <code>false</code> otherwise
   */
  final boolean isContentIdleTimeValid(Poolable poolable) {
    assert (poolable != null) : "Error: The parameter 'poolable' must not be NULL.";
    long idleTime = poolable.getIdleTime();
    // Equal counts as valid. Example: a maximum of 60000 accepts an idle time of 60000 and rejects
    // 60001.
    boolean retVal = m_maximumObjectIdleTime >= idleTime;
    logInfo(new StringBuffer("VALIDATING TIME ALIVE: ").append(retVal).toString());
    return retVal;
  }

  /**
   * Attempts to reduce the size of the pool back to either its minimum or maximum threshold.
   * This implementation loops through the currently available objects and tests each object
   * calling <code>isContentValid()</code> and <code>isIdleTimeValid()</code>.  If a Poolable object
   * fails one of these tests, expire() is called to perform any clean up.  If both of these
   * return <code>true</code>, the outer loop terminates and the pool has reached an acceptable
   * state.
   *
   * @see #validateContent(Object)
   * @see #isContentIdleTimeValid(com.drabenix.util.npool.Poolable)
   * @see com.drabenix.util.npool.Poolable#expire()
   */
  private void shrink() {
    // Called only with m_lockObject held, from setMaximumCapacity() and resize().
    if (!m_checkedIn.isEmpty()) {
      logInfo("BEGIN SHRINKING");
      Poolable poolable = null;
      Iterator iterator = m_checkedIn.iterator();
      while (iterator.hasNext()) {
        poolable = (Poolable) iterator.next();
        // The non-short-circuit & runs both checks, so validateContent() is called even for an
        // object that is already idle too long.
        boolean isValid = poolable.isIdleTimeValid() & poolable.isContentValid();
        // Stops at the first valid object. Later objects are newer, but one with invalid content
        // behind a valid object stays in the list.
        if (isValid == true) {
          break;
        }
        else {
          try {
            poolable.expire();
          }
          catch (PoolException e) {
            logException(e);
          }
          finally {
            poolable = null;
            // Removed in finally so a failed expire() still drops the object.
            iterator.remove();
          }
        }
      }

      logInfo("END SHRINKING");
    }
  }

  /**
   * Attempts to increase the capacity of the pool to its minimum guaranteed threshold.
   * <b>The behavior of this method depends on the parameter send in.</b>
   *
   * @param atLeastOne <code>false</code> indicates that this pool should NOT grow if it is at
   *                   its minimum threshold; <code>true</code> indicates it should. If
   *                   <code>true</code> is sent, the pool increases by at least one object.
   * @throws PoolException when the content cannot be created.
   */
  private void grow(boolean atLeastOne)
      throws PoolException {
    Poolable poolable = null;
    logInfo("BEGIN GROWING");
    // Example: minimum 5 with 2 checked in and 1 out gives 2. With atLeastOne and the minimum
    // already met, it gives 1. A negative difference without atLeastOne runs the loop zero times.
    int difference = (m_minimumCapacity - (m_checkedIn.size() + m_checkedOut.size()));
    difference = ((atLeastOne == true) && (difference <= 0)) ? 1 : difference;
    logInfo(new StringBuffer("GROWING POOL: Current Size: ").append((m_checkedIn.size() + m_checkedOut.size())).append(" : Min Cap: ").append(m_minimumCapacity).toString());

    for (int i = 0; i < difference; i++) {
      // A creation failure leaves the loop by exception; objects added in earlier iterations stay
      // in the pool.
      Object content = createContent();
      assert (content != null) : "Error: createContent() may not return a NULL.";
      poolable = getPoolableObjectWrapper(content);
      assert (poolable != null) : "Error: The method getPoolableObjectWrapper() may not return a NULL.";
      m_checkedIn.add(poolable);

      notifyEventListeners(PoolEvent.CREATION_EVENT);
      // Wakes one waiter per new object. Every caller holds m_lockObject, which notify() requires.
      m_lockObject.notify();  // notify one of the newly created object
    }
    logInfo("END GROWING");
  }

  /**
   * Expires and removes all currently available objects immediately.  This
   * method does not guarantee that these objects will be garbage collected immediately,
   * since the thread currently executing may be holding onto an object.
   * Objects currently checked out are marked invalid and are expired when checked in again.
   */
  protected final void invalidateContent() {
    // Checked-out objects are only flagged here; checkin() expires them because isContentValid()
    // then returns false.
    synchronized (m_lockObject) {
      if (!m_checkedIn.isEmpty()) {
        logInfo("BEGIN INVALIDATING CHECKED IN CONTENT");
        Poolable poolable = null;
        Iterator iterator = m_checkedIn.iterator();
        while (iterator.hasNext()) {
          poolable = (Poolable) iterator.next();
          try {
            poolable.expire();
          }
          catch (PoolException e) {
            logException(e);
          }
          finally {
            poolable = null;
            iterator.remove();
          }
        }
        logInfo("END INVALIDATING CHECKED IN CONTENT");
      }

      if (!m_checkedOut.isEmpty()) {
        logInfo("BEGIN INVALIDATING CHECKED OUT CONTENT");
        Poolable poolable = null;
        Iterator iterator = m_checkedOut.values().iterator();
        while (iterator.hasNext()) {
          poolable = (Poolable) iterator.next();
          // The entry stays in the checked-out map, so the holder can still check it in.
          poolable.invalidateContent();
        }
        logInfo("END INVALIDATING CHECKED OUT CONTENT");
      }
    }
  }


  /**
   * Logs the message within the context of the factory or pool if explicitly set.
   *
   * @param logMessage the message to send to the handler
   * @see              #m_poolLoggingContext
   */
  protected final void logInfo(String logMessage) {
    // With no context set, the factory must be; checkin(), close() and grow() all log, so one of
    // the two is required.
    if (m_poolLoggingContext == null) {
      m_parentPoolFactory.logInfo(this, logMessage);
    }
    else {
      m_poolLoggingContext.logInfo(this, logMessage);
    }
  }

  /**
   * Logs the exception within the context of the factory or pool if explicitly set; does not throw the
   * exception, only uses it for further clarification.  Generally, this method is called when catching
   * exceptions that should be merely reported but not thrown (assuming no objects or other system
   * resources will be harmed).
   *
   * @param exception the exception to send to the handler
   * @see             #m_poolLoggingContext
   */
  protected final void logException(Exception exception) {
    if (m_poolLoggingContext == null) {
      m_parentPoolFactory.logException(this, exception);
    }
    else {
      m_poolLoggingContext.logException(this, exception);
    }
  }

  /**
   * Determines the current state of the system.
   *
   * @return CHECKOUT_STATIC if a static checkout will occur,
   *         CHECKOUT_WITH_GROW if a dynamic growing pool occurs,
   *         or WAIT_FOR_CHECKIN if this pool cannot grow and all objects are checked out.
   */
  private int getCurrentState() {
    // Decision order: empty with room grows, empty and full waits, and non-empty but below minimum
    // grows before handing out. Example: minimum 5 with 2 in and 1 out returns CHECKOUT_WITH_GROW.
    boolean isEmpty = m_checkedIn.isEmpty();
    boolean needsToGrow = ((m_checkedIn.size() + m_checkedOut.size()) < m_minimumCapacity);
    boolean canGrow = ((m_checkedIn.size() + m_checkedOut.size()) < m_maximumCapacity);

    if (isEmpty == true) {
      return (canGrow == true) ? CHECKOUT_WITH_GROW : WAIT_FOR_CHECKIN;
    }
    return (needsToGrow == true) ? CHECKOUT_WITH_GROW : CHECKOUT_STATIC;
  }

  /**
   * Checks out the first currently available object from the pool.
   *
   * @return the first available object
   */
  private Object checkoutStatic() {
    // remove first object in the good set
    Poolable poolable = (Poolable) m_checkedIn.removeFirst();
    // removeFirst() throws NoSuchElementException on an empty list; every caller makes sure at
    // least one object is checked in first.
    Object retVal = poolable.getContent();
    // Keyed by content, which is the object checkin() later receives.
    m_checkedOut.put(retVal, poolable);  // track as checked out
    notifyEventListeners(PoolEvent.CHECKEDOUT_EVENT);
    return retVal; // return the first object
  }

  /**
   * Attempts to grow the pool to its minimum capacity and checkout the first available
   * object.
   *
   * @return the first available object.
   * @throws PoolException when an exception occurs while growing the pool.
   * @see                  #grow(boolean)
   */
  private Object checkoutGrow()
      throws PoolException {
    // grow(true) adds at least one object. The one handed out is the front, oldest entry, which
    // need not be newly created.
    grow(true); // fill the pool with at least one entry
    return checkoutStatic();   // return first object created from grow
  }

  /**
   * Waits for the specified interval for an object to become checked in for checkout.
   *
   * @param waitTime the time in milliseconds to wait for a checked in object.  A value of
   *                 <code>FOREVER_WAIT_TIME</code> indicates that eventually an object will become available.
   * @return         the first available object.
   * @throws PoolException                     when this pool has been closed while waiting.
   * @throws UknownThreadInterruptException thrown when an unknown thread interrupt occurs while the
   *                                      thread is waiting.
   * @see com.drabenix.util.npool.PoolConstants#FOREVER_WAIT_TIME
   */
  private Object waitForCheckin(long waitTime)
      throws PoolException {
    try {
      logInfo("THREAD IS WAITING ON CHECKIN");
      long waitingTime = waitTime;
      // Both conditions are rechecked after each wake, because of spurious wakeups and because
      // another waiter may have taken the object first. The wait also ends when there is room
      // to create an object (one was expired, or the maximum was raised).
      while ((getCurrentState() == WAIT_FOR_CHECKIN) && (m_isPoolClosed == false)) {
        long waitStart = System.currentTimeMillis();
        m_lockObject.wait(waitingTime);
        long awake = System.currentTimeMillis();
        long elapsed = awake - waitStart;
        // Example: a 1000 ms wait that wakes after 300 ms leaves 700 ms for the next wait.
        waitingTime -= elapsed;
        // A bounded wait that has run out gives up; FOREVER_WAIT_TIME (0) waits on.
        if (waitingTime <= 0) {
          if (waitTime != PoolConstants.FOREVER_WAIT_TIME) {
            break;
          }
          waitingTime = 0;
        }
      }

      // Tested before checkoutStatic() because close() empties the checked-in list.
      if (m_isPoolClosed == true) {
        throw new PoolClosedException();
      }

      // Timed out: nothing is checked out. With room for a new object, one is created.
      if (m_checkedIn.isEmpty()) {
        return (getCurrentState() == CHECKOUT_WITH_GROW) ? checkoutGrow() : null;
      }

      // return the checked out object
      return checkoutStatic();
    }
    catch (InterruptedException e) {
      // The thread's interrupted status is already cleared when InterruptedException is thrown.
      throw new UknownThreadInterruptException();
    }
  }

}
