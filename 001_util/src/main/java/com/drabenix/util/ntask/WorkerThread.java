package com.drabenix.util.ntask;

import com.drabenix.util.UnsyncStringBuffer;

/**
 * The WorkerThread is the core Thread that executes the work for the system.
 * 
 */
final class WorkerThread extends Thread
{
    private boolean m_isClosed;
    private final Processor m_processor;

    private Worker m_worker;
    

    //============================================
    // CONSTRUCTORS
    //============================================

    /**
     * Creates a new WorkerThread.
     * @param name of the new Thread
     * @param processor this WorkerThread belongs to
     */
    WorkerThread( String name, Processor processor )
    {
        super( name );

        // A new thread is idle; run() waits until execute supplies a worker.
        m_worker = null;
        m_processor = processor;
        m_isClosed = false;
        
    }//end WorkerThread

    //============================================
    // METHODS
    //============================================

    /**
     * This is to get the Thread to execute the given Worker
     *
     * @param worker the work to be executed
     *
     */
    public void execute( Worker worker )
    {
        // Set and notify under the same lock as the wait in run(). A worker set before the thread
        // reaches wait is seen by the null check there and is not lost.
        synchronized ( this )
        {
            // A worker that has not started yet is replaced by this one.
            m_worker = worker;
            notify();
        }
    } //end execute


    /**
      * Waits for workers and executes them as they arrive, until closed.
      */
    public void run()
    {
        try
        {
            //execute until we are closed
            while ( !isClosed() )
            {
                synchronized ( this )
                {

                    if ( m_worker == null )
                    {
                        //this wait will block until notified
                        //from the execute or close method;
                        //m_worker is rechecked afterwards since
                        //it stays null when the thread is closed
                        wait();
                    }                    
                    
                } //synchronized

                // The work runs outside the lock, so execute and close do not block while it runs.
                // The thread is given back to its processor even when the worker throws.
                if ( m_worker != null )
                {
                    try
                    {
                        //execute the worker
                        m_worker.execute();
                    }
                    catch ( RuntimeException rex )
                    {
                        // Reported as an uncaught exception would be, without ending the thread.
                        getUncaughtExceptionHandler().uncaughtException( this, rex );
                    }
                    //prepare for the next one
                    m_worker = null;
                    //tell our processor that we are ready for more from the queue
                    m_processor.makeAvailable( this );
                }
            } 
        }
        catch ( InterruptedException iex )
        {
             // An interrupt is not expected. With assertions off, run() just returns and the
             // thread ends.
             assert false : "Shouldn't Interrupt WorkerThread " + iex;		
        }
    }

    /**
     * Tells this WorkerThread to close down. Work already running is finished
     * before the run loop exits.
     */
    public void close()
    {
        // A worker set but not yet started is dropped. One already running finishes, and then the
        // loop sees the closed flag.
        m_worker = null;
        m_isClosed = true;
        
        synchronized ( this )
        {
            // Wakes an idle thread waiting in run() so it can see the closed flag and leave.
            notify();
        } 
    } //end close
    
    //============================================
    // QUERY METHODS
    //============================================

    /**
     * @return return true if this thread is closed or false otherwise.
     */
    public boolean isClosed()
    {
        return m_isClosed;
    }

    
    /**
     * Describes this thread, useful during debugging.
     */
    public String toString()
    {
        UnsyncStringBuffer description = new UnsyncStringBuffer();

        description.append( WorkerThread.class.getName() );
        description.append( " isClosed: " + m_isClosed );
        description.append( " Processor: " + m_processor );
        description.append( " Worker: " + m_worker + " ]" );

        return description.toString();
    } //end toString

} //end class
