package com.drabenix.util.npool;

/**
 * The settings the caller hands to the PoolFactory: its logging and the
 * pause of the pool monitor thread.
 */
public interface PoolFactoryContext extends PoolLoggingContext
{
    /** Milliseconds the monitor sleeps between two passes over the pools. */
    public long getPoolMonitorSleepTime();
}
