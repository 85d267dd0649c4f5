package com.drabenix.util.npool;

import com.drabenix.error.PoolException;
import com.drabenix.error.pool.DuplicateKeyException;
import com.drabenix.error.pool.FactoryClosedException;
import com.drabenix.error.pool.NotOfTypePoolException;
import com.drabenix.error.pool.PoolAccessException;
import com.drabenix.error.pool.PoolClassNotFoundException;
import com.drabenix.error.pool.PoolInstantiationException;
import com.drabenix.error.pool.PoolNotFoundException;
import com.drabenix.util.event.DefaultEventNotifier;
import com.drabenix.util.event.Event;
import com.drabenix.util.event.EventListener;
import com.drabenix.util.event.EventNotifier;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The factory to use in the creation of <i>Generic Pools</i>. It
 * follows the <i>Singleton Creational Pattern</i> and is a static singleton.<br>
 * <br>
 * The PoolFactory is a <b>Generic Pool Manager</b> for pools extending <tt>Pool</tt>.
 * Each created pool is bound to an object or key which is passed when creating the pool. <br>
 * To re-access the same unique pool bound to this original key, use the method:
 * {@link #retrievePool(Object) retrieve Pool}. The call to this method will return the
 * unique pool bound to that key.
 * 
 * @see Pool ,
 *      <br>
 *      PoolFactoryContext
 */

public final class PoolFactory implements EventNotifier
{
    /**
     * Built eagerly at class load. Both getInstance overloads return this one object, so every
     * caller shares a single key-to-pool map.
     */
    private static final PoolFactory m_instance = new PoolFactory();
    private PoolMonitorThread m_monitorThread;
    private final Map m_childrenPools;
    private final EventNotifier m_eventNotifier;
    private boolean m_isClosed;
    /**
     * Until setContext installs the first PoolFactoryContext, log calls go to this no-op context,
     * so logInfo and logException never need a null check.
     */
    private PoolLoggingContext m_poolLoggingContext = new VoidPoolLoggingContext();
    private PoolFactoryContext m_context;

    //============================================
    // CONSTRUCTORS
    //============================================

    protected PoolFactory()
    {
        // Plain HashMap. Every method that reads or changes it is synchronized on this factory.
        m_childrenPools = new HashMap();
        m_eventNotifier = new DefaultEventNotifier( this );
        m_isClosed = false;
    }

    //============================================
    // static methods for Singleton pattern
    //============================================

    /**
     * Accessing the PoolFactory singleton.
     * @param poolFactoryContext     
     */
    public final static PoolFactory getInstance( PoolFactoryContext poolFactoryContext )
    {
        // Only the first context has any effect, because setContext ignores later ones. A second
        // call with a different context gets back the instance set up by the first.
        m_instance.setContext( poolFactoryContext );
        return m_instance;
    }

    /**
     * Accessing the PoolFactory singleton.
     * 
     */
    public final static PoolFactory getInstance()
    {
        // This overload sets no context. If no context was ever given, no monitor thread runs and
        // logging stays silent.
        return m_instance;
    }

    //============================================
    // PUBLIC METHODS
    //============================================

    public final synchronized Pool createPool( Object key, String poolClassName ) throws PoolException
    {
        // Loads the pool class through the class loader that loaded PoolFactory itself.
        return createPool( key, poolClassName, getClass().getClassLoader() );
    }

    /**
     * Creates a pool and returns it to the caller.
     * <br>
     * <br>
     * The pool is created with the following steps:<br>
     * - (1) a pool is created given a key and class name.<br>
     * - (2) the PoolFactory is set on the newly created pool.<br>
     * - (3) the external key object is set on the pool.<br>
     * - (4) the key/value pair is recorded by the PoolFactory. 
     * @param key    
     * @param poolClassName
     * @param classLoader     
     */
    public final synchronized Pool createPool( Object key, String poolClassName, ClassLoader classLoader )
            throws PoolException
    {
        // Creation is refused once close() has run. The flag is never cleared, so the singleton
        // cannot be reopened.
        if ( m_isClosed )
        {
            throw new FactoryClosedException();
        }

        // Assertions run only with -ea. Without them, a null key fails with a NullPointerException
        // at key.toString() below.
        assert key != null : "Error: The parameter 'key' should not be NULL.";
        assert poolClassName != null : "Error: The parameter 'poolClass' should not be NULL.";

        logInfo( this, new StringBuffer().append( "CREATING A POOL OF: " ).append( poolClassName ).append(
                " BOUND TO THE KEY: " ).append( key.toString() ).toString() );

        // The pool is built and given its factory and key before the duplicate check. On a
        // duplicate key that instance is dropped and never registered. The class needs an
        // accessible no-argument constructor.
        try
        {
            //=============================================================
            // (1) creating a pool instance using class name
            //=============================================================
            Object object = classLoader.loadClass( poolClassName ).newInstance();
            // A class that does not implement Pool fails here with ClassCastException, which is
            // reported as NotOfTypePoolException.
            Pool pool = (Pool) object;
            pool.setPoolFactory( this );
            pool.setPoolKey( key );

            //=============================================================
            // (2) recording the key/value pair
            //=============================================================

            if ( m_childrenPools.containsKey( key ) )
            {
                // A key that is already bound keeps its existing pool and the map is left
                // unchanged. Keys are compared with equals and hashCode.
                DuplicateKeyException dke = new DuplicateKeyException();
                dke.setArguments( key.toString() );

                throw dke;
            }

            m_childrenPools.put( key, pool );
            // Listeners are notified only after the pool is in the map, so a listener can already
            // retrieve it.
            notifyEventListeners( PoolFactoryEvent.CREATION_POOL_EVENT );

            return pool;
        }
        catch ( ClassCastException e1 )
        {
            // Each reflective failure is wrapped with the class name as its argument, so the error
            // names the pool class that failed.
            NotOfTypePoolException notpe = new NotOfTypePoolException( e1 );
            notpe.setArguments( poolClassName );

            throw notpe;
        }
        catch ( ClassNotFoundException e2 )
        {
            PoolClassNotFoundException pcnfe = new PoolClassNotFoundException( e2 );
            pcnfe.setArguments( poolClassName );

            throw pcnfe;
        }
        catch ( InstantiationException e3 )
        {
            PoolInstantiationException pie = new PoolInstantiationException( e3 );
            pie.setArguments( poolClassName );

            throw pie;
        }
        catch ( IllegalAccessException e4 )
        {
            PoolAccessException pae = new PoolAccessException( e4 );
            pae.setArguments( poolClassName );

            throw pae;
        }
    } //end createPool

    /**
     * Retrieves a pool with a specific key.
     * @param key
     * @throws FactoryClosedException     
     * @throws PoolNotFoundException
     */
    public final synchronized Pool retrievePool( Object key ) throws FactoryClosedException, PoolNotFoundException
    {
        if ( m_isClosed )
        {
            throw new FactoryClosedException();
        }

        // An unknown key throws PoolNotFoundException. This method never returns null.
        assert key != null : "Error: The parameter 'key' should not be NULL.";

        logInfo( this, new StringBuffer().append( "RETRIEVING THE POOL BOUND TO THE KEY: " ).append( key.toString() )
                .toString() );

        //=======================================================
        // (1) Getting the pool with this key
        //=======================================================
        Pool pool = ( Pool ) m_childrenPools.get( key );

        if ( pool == null )
        {
            PoolNotFoundException pnfe = new PoolNotFoundException();
            pnfe.setArguments( key.toString() );

            throw pnfe;
        }

        //=======================================================
        // (2) returning it if found
        //=======================================================
        notifyEventListeners( PoolFactoryEvent.RETRIEVE_POOL_EVENT );
        return pool;
    } //end retrievePool

    /**
     * Deletes a pool from the factory.
     * <br>
     * <b>By default this is not visible to the public and should only be used by pools. </b>
     * 
     * @param key 
     */
    final synchronized void deletePool( Object key )
    {
        // Package-private and without a closed check, so it still runs after close().
        assert key != null : "Error: The parameter 'key' should not be NULL.";

        logInfo( this, new StringBuffer().append( "DELETING THE POOL BOUND TO THE KEY: " ).append( key.toString() )
                .toString() );

        // Any exception from the removal or from a listener is ignored, so callers never see an
        // exception from deletion.
        try
        {
            // Removing an absent key does nothing, but the deletion event is still sent.
            m_childrenPools.remove( key );
            notifyEventListeners( PoolFactoryEvent.DELETION_POOL_EVENT );
        }
        catch ( Exception e )
        {}
    } //end deletePool

    /**
     * Returns a shallow copy of all keys to the different pools.
     */
    public final synchronized Collection getPoolKeys()
    {
        Collection collection = m_childrenPools.keySet();
        // keySet() is a live view. The copy is taken under the lock, so callers can iterate it
        // without holding the lock and without seeing later changes.
        Collection childrenPoolsShallowCopy = new ArrayList( collection );

        return childrenPoolsShallowCopy;
    } //end getPoolKeys

    /**
     * Returns a shallow copy of all pools managed by the factory.
     */
    public final synchronized Collection getPools()
    {
        Collection collection = m_childrenPools.values();
        // Same as getPoolKeys. PoolMonitorThread relies on this copy to resize pools outside the
        // factory lock.
        Collection childrenPoolsShallowCopy = new ArrayList( collection );

        return childrenPoolsShallowCopy;
    } //end getPools

    /**
     * Returns the number of pools managed by the factory. 
     * 
     */
    public final synchronized int getPoolCount()
    {
        return m_childrenPools.size();
    }

    /**
     * Closes the factory and kills all the children pools. Also stops the monitor thread from running.
     */
    public final synchronized void close()
    {
        logInfo( this, "CLOSING DOWN THE POOL FACTORY" );

        // Set first, so once close() releases the lock, createPool and retrievePool throw
        // FactoryClosedException.
        m_isClosed = true;

        //============================================================
        // (1) Stopping the monitor thread
        //============================================================
        if ( m_monitorThread != null )
        {
            // The monitor is told to stop before the pools close. A pass already in progress works
            // on its own copy of the pool list.
            m_monitorThread.stopThead();
        }

        //=========================================================
        // (2) Closing down the children pools.
        //=========================================================
        Iterator poolChildren = m_childrenPools.values().iterator();

        while ( poolChildren.hasNext() )
        {
            Pool pool = ( Pool ) poolChildren.next();

            // A pool that fails to close is logged and still removed, so one bad pool does not
            // keep the others open.
            try
            {
                pool.close();
            }
            catch ( Exception e )
            {
                logException( this, e );
            }
            finally
            {
                pool = null;
                // Removing through the iterator is the only way to shrink the map inside this loop
                // without a ConcurrentModificationException.
                poolChildren.remove();

            }
        }

        //===============================================================
        // (3) notifying the event listeners
        //===============================================================
        notifyEventListeners( PoolFactoryEvent.CLOSE_EVENT );
        // Listeners are dropped after the close event, so they receive nothing after it.
        removeAllEventListeners();
    } //end close

    //============================================
    // QUERY METHODS
    //============================================

    /**
     * Checks whether this instance is closed or not.
     */
    public final boolean isClosed()
    {
        return m_isClosed;
    } //end isClosed

    /**
     * Access the PoolFactoryContext. 
     * 
     */
    public final PoolFactoryContext getContext()
    {
        return m_context;
    }

    //============================================
    // EVENT NOTIFIER METHODS
    //============================================

    /**
     * Adds an event listener.
     * @param eventListener    
     */
    public final void addEventListener( EventListener eventListener )
    {
        m_eventNotifier.addEventListener( eventListener );
    } //end addEventListener

    /**
     * removes an event listener.
     * @param eventListener
     */
    public final void removeEventListener( EventListener eventListener )
    {
        m_eventNotifier.removeEventListener( eventListener );
    } //end removeEventListener

    /**
     * Removes all event listeners
     */
    public final void removeAllEventListeners()
    {
        m_eventNotifier.removeAllEventListeners();
    } //end removeAllEventListeners

    public final void notifyEventListeners( Event event )
    {
        m_eventNotifier.notifyEventListeners( event );
    }

    /**
     * Interupts the pool monitor thread, if one has been started.
     */

    public final void interupt()
    {
        // The field is read once into a local, so the null check and the interrupt act on the same
        // thread object.
        PoolMonitorThread monitorThread = m_monitorThread;

        if ( monitorThread != null )
        {
            synchronized ( monitorThread )
            {
                monitorThread.interrupt();
            }
        }
    }

    //============================================
    // PACKAGE VISIBLE
    //============================================

    final void logInfo( Object sourceObject, String message )
    {
        m_poolLoggingContext.logInfo( sourceObject, message );
    }

    final void logException( Object sourceObject, Exception exception )
    {
        m_poolLoggingContext.logException( sourceObject, exception );
    }

    //============================================
    // PRIVATE METHODS
    //============================================

    /**
     * Sets the PoolFactoryContext and starts the monitor thread, only the first time.
     * @param poolFactoryContext     
     */
    private final synchronized void setContext( PoolFactoryContext poolFactoryContext )
    {
        // Runs only once. The first context supplies logging and starts the monitor, and later
        // contexts are ignored.
        if ( m_context == null )
        {
            m_context = poolFactoryContext;
            m_poolLoggingContext = poolFactoryContext;

            // The PoolMonitorThread constructor reads getContext(), so m_context must be assigned
            // before this line.
            m_monitorThread = new PoolMonitorThread( this );
            m_monitorThread.start();
        }
    }

    //============================================
    // INNER CLASSES
    //============================================

    /**
    *  Void logging context
    */
    private static final class VoidPoolLoggingContext implements PoolLoggingContext
    {

        /**
         *  empty implementation
         */
        public void logInfo( Object sourceObject, String message )
        {
        // void operation
        }

        /**
         *  empty implementation
         */
        public void logException( Object sourceObject, Exception exception )
        {
        // void operation
        }

    } // VoidPoolLoggingContext

    
} //end class
