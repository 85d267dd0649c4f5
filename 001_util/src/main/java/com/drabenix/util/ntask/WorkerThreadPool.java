package com.drabenix.util.ntask;

import com.drabenix.error.PoolException;
import com.drabenix.util.UnsyncStringBuffer;
import com.drabenix.util.npool.BaseObjectPool;

/**
 * Pool whose entries are started daemon WorkerThreads; an expired entry is closed, and a closed
 * one fails validation.
 */
public final class WorkerThreadPool extends BaseObjectPool
{
    /**
     * The processor context for this thread pool.
     */
    private ProcessorContext m_processorContext = null;

    /**
     * The processor for the worker threads.
     */
    private Processor m_processor;

    /**
     * The thread count.
     */
    private static long m_count = 0L;

    /*-------------------------------------------------
	 * public methods
	 *-------------------------------------------------
     */
    /**
     * The configuration method for initializing the
     * instance with processing context information.
     *
     * @param processorContext The processor context.
     * @param processor The processor.
     */
    public final void configure(ProcessorContext processorContext, Processor processor) {
        // processorContext must be non-null because its sizes are read below. processor may be
        // null, which only drops the name prefix.
        m_processorContext = processorContext;
        m_processor = processor;
        setMinimumCapacity(m_processorContext.getMinimumPoolSize());
        setMaximumCapacity(m_processorContext.getMaximumPoolSize());
        // For the context an idle time of 0 means no timeout; for the pool that is Long.MAX_VALUE.
        long idleTime = m_processorContext.getMaximumIdleTime();
        setMaximumContentIdleTime(idleTime == 0 ? Long.MAX_VALUE : idleTime);
    } // configure()

    /*-------------------------------------------------
	 * protected methods
	 *-------------------------------------------------
     */
    /**
     * The method for creating content for this
     * instance.
     *
     * @exception PoolException an exception if an error occurred
     */
    protected final Object createContent() throws PoolException {
        // m_count is static, so numbering runs on across every pool instance and starts at 1.
        long count;
        synchronized (WorkerThreadPool.class) {
            count = ++m_count;
        }
        UnsyncStringBuffer threadName = new UnsyncStringBuffer();
        if (m_processor != null) {
            threadName.append(m_processor.getName());
            threadName.append(": ");
        }
        // With a processor named "Mail", the second thread created reads "Mail: WorkerThread[2]".
        threadName.append("WorkerThread[");
        threadName.append(count);
        threadName.append("]");
        WorkerThread workerThread = new WorkerThread(threadName.toString(), m_processor);
        // Daemon, so idle pooled threads never keep the JVM alive at exit.
        workerThread.setDaemon(true);
        workerThread.start();
        return workerThread;
    } // createContent()

    /**
     * Validates the content of this instance.
     *
     * @return True if valid, false otherwise.
     */
    protected final boolean validateContent(Object content) {
        // A closed thread is never handed out again.
        return !((WorkerThread)content).isClosed();
    } // validateContent()

    /**
     * Reset the content of this instance.
     *
     * @exception PoolException an exception if an error occurred
     */
    protected final void resetContent(Object content) throws PoolException {
    } // resetContent()

    /**
     * Expire the content of this instance.
     *
     * @exception PoolException an exception if an error occurred
     */
    protected final void expireContent(Object content) throws PoolException {
        ((WorkerThread)content).close();
    } // expireContent()

} // WorkerThreadPool
