package com.drabenix.util.ntask;

import com.drabenix.error.PoolException;
import com.drabenix.util.npool.PoolFactory;

/**
 * A processor is a <i>Thread Pool Wrapper</i>, managing thread creation, allocation and destruction, and dispatching the work accordingly.
 * <br>
 * The threads are dealt with through the use of the <tt>WorkerThreadPool</tt> class.
 * <br>
 * <p>
 * A <tt>Processor</tt> is intended to be used in a multi-threaded enterprise application whereby a point of interest in the program needs to process a large amount
 * of information in parallel over several threads.<br>
 * <b>NOTE: </b>Care should be made regarding which <tt>Worker</tt> gets to be executed in parallel as intensive <tt>Workers</tt> can render the system unstable
 * because of the threading model.
 */
public final class Processor
{
    private final ProcessorFactory m_parentFactory;
    private final String m_name;
    /**
     * Closing only blocks new execute calls. Work already in the queue is left there and is not
     * run.
     */
    private volatile boolean m_closed;
    private final Queue m_queue;
    private WorkerThreadPool m_workerThreadPool;
    private final QueueMonitorThread m_monitor;
    private ProcessorContext m_processorContext;

    //============================================
    // CONSTRUCTORS
    //============================================


    /**
     *  Creates a a Processor
     *
     *@param  name            can not be null
     *@param  processorContext can not be null
     *@param  parentFactory   the factory that created this Processor
     */
    Processor( String name, ProcessorContext processorContext, ProcessorFactory parentFactory )
    {
        m_name = name;
        m_processorContext = processorContext;			
        m_parentFactory = parentFactory;
        m_closed = false;

        m_queue = new Queue();

        try

        {
        	// The worker pool is registered in the shared PoolFactory under the processor's name.
        	// That name must therefore also be unused as a pool key there.
        	PoolFactory poolFactory = PoolFactory.getInstance();
            m_workerThreadPool = ( WorkerThreadPool ) poolFactory.createPool( m_name, WorkerThreadPool.class.getName() );  
            
            m_workerThreadPool.configure( m_processorContext, this );
        }
        catch ( PoolException e )
        {
        	m_processorContext.logException( e , "Pooling Exception while creating Pool");
        	assert false : "Should never get a PoolException since name is already checked and class is hard coded";
        }
       	
       	// The monitor starts after the pool exists, because its loop checks threads out of
       	// m_workerThreadPool.
       	m_monitor = new QueueMonitorThread();
        // A daemon, so an idle processor does not keep the JVM alive.
        m_monitor.setDaemon( true );
        m_monitor.start();
        
        m_processorContext.logInfo( this, "Creating new Processor" );

    } //end Constructor
    
    //============================================
    // PUBLIC METHODS
    //============================================
    
    /**
     * Adds a new work entry to the queue to process.
     * @param worker the work to process
     * 
     * @throws IllegalStateException if the processor is already done working
     */
    public void execute( Worker worker )
    {
        // Once closed, new work is refused with IllegalStateException.
        if ( m_closed )
        {
            throw new IllegalStateException( "Processor is done working" );
        }

        m_processorContext.logInfo(this, Thread.currentThread().getName() + " Adding worker to Queue: "+ worker );
        m_queue.queue( worker );

        synchronized ( m_queue )
        {
            // The notify must hold the m_queue monitor. It wakes QueueMonitorThread if it is
            // waiting on an empty queue.
            m_queue.notify();
        }
    } //end execute
    
    /**
     * Configure the processor using a <tt>ProcessorContext</tt>.
     * @param processorContext the configuration
     */
    
    public void configure( ProcessorContext processorContext )
    {
    	// Replaces the context used for all later logging and reconfigures the existing pool with
    	// it.
    	m_processorContext = processorContext;
    	
    	if (m_workerThreadPool != null )
    	{
    		m_workerThreadPool.configure( processorContext, this );
    	}
    }
    
    
    /**
     * Checks to see if the system is at max or not.
     */
    public final boolean isAtMaxCapacity()
    {
        return m_workerThreadPool.isAtMaximumCapacity();
    }


    /**
     * This is how the WorkerThreads can notify the parent that they are available to do more
     * work. The WorkerThread is checked back into the pool and the queue monitor is woken up.
     * @param workerThread the available WorkerThread
     */
    protected void makeAvailable( WorkerThread workerThread )
    {
        m_processorContext.logInfo( this, "Returning WorkerThread: " + workerThread + " to Pool" );
        try
        {
            // The thread goes back into the pool before the monitor is woken, so the next dequeued
            // worker can be handed to it.
            m_workerThreadPool.checkin( workerThread );
            
            synchronized ( m_queue )
            { 
            	m_queue.notify();
            }
        }
        catch ( PoolException e )
        {
            m_processorContext.logException( e, "pool exception while making WorkerThread available " );
        }
    }//end makeAvailable 

    /**
     * Removes this Processor from its factory, releases all the Pools resources and closes it. At this point if execute is called an IllegalStateException will be thrown.
     */ 
   
    public void close()
    {
        // Removed from the factory first, so the name becomes free in ProcessorFactory while this
        // processor shuts down.
        m_parentFactory.removeProcessor( m_name );
        cleanUp();
    }
    
    //============================================
    // QUERY METHODS
    //============================================
    
    /**
     * Returns the name of the Processor
     */
    
    public String getName()
    {
    	return m_name;
    }
    
    //============================================
    // PACKAGE 
    //============================================

    void cleanUp()
    {

        // ProcessorFactory.close and closeProcessor call this directly and remove the table entry
        // themselves.
        m_processorContext.logInfo( this, "Closing Processor" );

        m_closed = true;
        // The monitor is stopped before the pool closes, so it stops asking for threads from a
        // pool that is shutting down.
        m_monitor.stopRunning();

       //close the pool of worker threads
       try
       {
           m_workerThreadPool.close();
       }
       catch ( PoolException pe )
       {
           m_processorContext.logException( pe, "Exception while closing down Pool" );
       }
    } //end cleanUp
   
    
    //============================================
    // PRIVATE INNER CLASSE
    //============================================

    final class QueueMonitorThread extends Thread
    {
        private boolean m_isRunning;

        public QueueMonitorThread()
        {
            super( m_name + "Monitor Thread" );
            m_isRunning = true;
        }

        public void stopRunning()
        {
            // The flag change and the notify happen under one lock, and the monitor checks the
            // flag again after it wakes.
            synchronized ( m_queue )
            {
                m_isRunning = false;
                m_queue.notify();
            }

        }


        public void run()
        {
            // Counts PoolException or InterruptedException failures in a row. Any successful
            // hand-off resets it to 0.
            int sequentialFailures = 0;

            while ( m_isRunning )
            {

                try
                {

                    // dequeue() returns null on an empty queue instead of blocking.
                    Worker workerToExecute = ( Worker ) m_queue.dequeue();

                    if ( workerToExecute != null )
                    {
                        //hand the dequeued worker to a pooled thread
                        WorkerThread workerThread;
                        try
                        {
                            workerThread = ( WorkerThread ) m_workerThreadPool.checkout();
                        }
                        catch ( PoolException pe )
                        {
                            // Put the worker back so it is not lost when no thread is available.
                            m_queue.queue( workerToExecute );
                            throw pe;
                        }
                        // Hands off only: execute stores the worker and wakes the thread. The
                        // monitor does not wait for the work to finish.
                        workerThread.execute( workerToExecute );

                        sequentialFailures = 0;
                    }
                    else
                    {
                        synchronized ( m_queue )
                        {
                            // Checked again under the lock, because execute may have queued and
                            // notified between dequeue and here. Waiting anyway would miss that
                            // signal.
                            if ( m_isRunning && m_queue.isEmpty() )
                            {
                                // Woken by execute, makeAvailable or stopRunning.
                                m_queue.wait();
                            }
                        }
                    } //if-else
                }
                catch ( PoolException pe )
                {
                	m_processorContext.logException( pe , "PoolException while running Monitor Thread");
                	sequentialFailures++;
                }
                catch ( InterruptedException ie )
                {
                    m_processorContext.logException( ie , "InterruptedException while running Monitor Thread");
                	sequentialFailures++;
                }
                finally
                {
                    // Five failures in a row stop the monitor thread and close the processor to
                    // new work. A success in between resets the count.
                    if ( sequentialFailures == 5 )
                    {
                        m_processorContext.logException( new RuntimeException( "Processor " + m_name + " is unable to continue" ), "Processor encountered 5 sequential failures" );
                        m_closed = true;
                        stopRunning();
                    } //if
                }
            } //while
        } //end run
    } //end QueueMonitorThread

   
} //end class
