package com.drabenix.util.npool;

/**
 * Times are in milliseconds, and a wait time of 0 means unlimited. setMaximumCapacity() compares
 * against NO_MINIMUM, so any maximum of 0 or less becomes 1.
 */
public interface PoolConstants {

    /**
     * The amount of time in which obects are allowed to wait to be checked out before expiring.
     */
    static final long DEFAULT_CONTENT_IDLE_TIME = Long.MAX_VALUE;

    /**
     * Default time in milliseconds to wait between monitor invocations.
     */
    public final static long DEFAULT_MONITOR_KICKOFF_TIME = 30 * 1000;

    /**
     * Default flag to notify listeners when pool events occur
     */
    public static final boolean DEFAULT_NOTIFY_LISTENERS_FLAG = false;

    /**
     * States that no maximum exists for the number of objects allowed.
     */
    static final int NO_MAXIMUM = Integer.MAX_VALUE;

    /**
     * States that no minimum exists for the number of objects allowed.
     */
    static final int NO_MINIMUM = 0;

    /**
     * Default minimum capacity of the pool.
     */
    static final int DEFAULT_MIN_CAPACITY = 0;

    /**
     * Default maximum capacity of the pool.
     */
    static final int DEFAULT_MAX_CAPACITY = NO_MAXIMUM;

    /*
    * Wait forever for a checkout
    */
    static final long FOREVER_WAIT_TIME = 0;

    /**
     * Default maximum wait time on a thread
     */
    static final long DEFAULT_MAX_WAIT_TIME = FOREVER_WAIT_TIME;

}
