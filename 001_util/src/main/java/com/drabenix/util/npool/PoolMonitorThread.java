package com.drabenix.util.npool;

import com.drabenix.error.PoolException;

import java.util.Iterator;

/**
 * A Thread used to monitor the pools, calling the resize method on them to see if there is any action required
 * 
 */
public final class PoolMonitorThread extends Thread
{

    // -----------------------------------
    // PRIVATE MEMBERS
    // -----------------------------------
    private final PoolFactory m_poolFactory;
    /**
     * Captured at construction, which is why PoolFactory sets its context before building this
     * thread.
     */
    private final PoolFactoryContext m_poolFactoryContext;
    private boolean m_isRunnable;

    private static final String NAME = "POOL_MONITOR";

    // -----------------------------------
    // PACKAGE MEMBERS
    // -----------------------------------

    /**
     * Instanciates a PoolMonitorThread given a poolFactory.
     * <br>
     * <b> NOTE: This constructor is package visible, as the instanciation of such thread
     * belongs to the pool factory's business and should be initiated and managed only by the factory. </b>
     * @param poolFactoryInstance   
     */
    PoolMonitorThread( PoolFactory poolFactoryInstance )
    {
        super( NAME );
        m_isRunnable = true;
        m_poolFactory = poolFactoryInstance;
        // A daemon thread, so the monitor never keeps the JVM alive.
        setDaemon( true );
        m_poolFactoryContext = poolFactoryInstance.getContext();
    }

    /**
     * Returns the pool factory related to this thread at instanciation.
     */
    public final PoolFactory getPoolFactory()
    {
        return m_poolFactory;
    }

    /**
    * Resizes every pool, then sleeps for the context's monitor sleep time, until stopped or interrupted.
    */
    public final void run()
    {
        while ( m_isRunnable )
        {
            m_poolFactory.logInfo( this, "THREAD IS RUNNING" );
            // getPools() returns a copy. Pools created or deleted during this pass are picked up
            // on the next one.
            Iterator pools = m_poolFactory.getPools().iterator();

            while ( pools.hasNext() )
            {
                Pool currentPool = ( Pool ) pools.next();

                m_poolFactory.logInfo( this, new StringBuffer().append( "THREAD IS RESIZING POOL: " ).append(
                        currentPool.getPoolKey() ).toString() );

                // Only PoolException is caught: it is logged and the pass moves on to the next
                // pool. Any other exception ends the thread.
                try
                {
                    currentPool.resize();
                }
                catch ( PoolException e )
                {
                    m_poolFactory.logException( this, e );
                }

            }

            pools = null;
            Pool currentPool = null;

            //=============================================================
            // retrieving the sleep time from the context
            //=============================================================
            try
            {
                // Read on every pass, so the context can change the interval while the thread
                // runs. A negative value makes sleep throw IllegalArgumentException.
                long sleepTime = m_poolFactoryContext.getPoolMonitorSleepTime();
                m_poolFactory.logInfo( this, new StringBuffer().append( "THREAD IS SLEEPING. SLEEP TIME: " ).append(
                        sleepTime ).toString() );

                sleep( sleepTime );
            }
            catch ( InterruptedException e )
            {
                // An interrupt ends the loop for good. Both stopThead and PoolFactory.interupt
                // stop the thread this way.
                m_poolFactory.logInfo( this, "THREAD HAS BEEN INTERUPTED - EXITTING." );
                m_isRunnable = false;
            }

        }
    }

    /**
     * Stops the thread by interupting it and setting m_isRunnable to false.
     */
    public void stopThead()
    {
        // The flag is set before the interrupt, so the loop still ends after the current pass even
        // if the interrupt arrives outside sleep.
        m_isRunnable = false;
        interrupt();
    }

}
