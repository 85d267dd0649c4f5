/*
 * Runs Worker items on a pool of threads that take them from a PriorityQueue. m_queue is both the
 * work queue and the monitor for the shared pool state: the closed flag, the idle count
 * m_available and the thread list. execute queues an item, starts a thread when none is idle and
 * the pool is below its maximum, and wakes one waiting thread; idle threads above the minimum
 * leave after five empty waits. cleanUp, reached through close or the factory, interrupts and
 * joins each thread in turn.
 */
package com.drabenix.util.task;

import java.util.ArrayList;

public final class Processor
{
	// Constructor fields ==================================================
	private final ProcessorFactory m_parentFactory;

	// Private =============================================================
	private final ThreadGroup m_threadGroup;
	private final String m_name;
	/**
	 * Set only by cleanUp, under the m_queue lock; once set, execute and configure throw
	 * IllegalStateException.
	 */
	private boolean m_closed;
	private final PriorityQueue m_queue;

	// Configuration ============
	private ProcessorContext m_processorContext;
	private long m_maximumIdleTime;
	private int m_maximumPoolSize;
	private int m_minimumPoolSize;

	/**
	 * Count of idle worker threads, changed only under the m_queue lock: raised when a thread
	 * starts without work and after each item, lowered when a thread takes an item.
	 */
	private int m_available;
	private final ArrayList m_threadList;
	private int m_counter;

	// wait for shutdown ========
	private static final int SHUTDOWN_WAIT = 1000; // 1 second

	// Constructor =========================================================
	Processor(String name, ProcessorContext processorContext,
		ProcessorFactory parentFactory)
	{
		m_name = name;
		m_parentFactory = parentFactory;
		m_threadGroup = new ThreadGroup(name);
		m_closed = false;

		// Five levels, 0 to 4, with default 2; execute queues every worker at that default level.
		m_queue = new PriorityQueue(4, 2);

		m_available = 0;
		m_threadList = new ArrayList();

		m_counter = 0;

		// Note: configure sets m_processorContext
		configure(processorContext);

		m_processorContext.logInfo(this, "Created new Processor, " +
			"name == \"" + name + "\".");
	}

	// API =================================================================

	public void execute(Worker worker)
	{
		m_processorContext.logInfo(this, "[Processor " + m_name +
			"] Processor::execute(): Adding worker to Queue: " + worker);

		synchronized(m_queue)
		{
			if (m_closed)
			{
				throw new IllegalStateException(
					"Processor is done working" );
			}

			m_processorContext.logInfo(this, "[Processor " + m_name +
				"] Processor::execute(): Queuing worker == " + worker);
			m_queue.queue(worker);

			m_processorContext.logInfo(this, "[Processor " + m_name +
				"] Processor::execute(): " + "m_available == " +
				m_available + ", m_threadList.size() == " +
				m_threadList.size());
			// A thread is added only when none is idle; it starts with haveWork true and so does
			// not count itself as available until it has done its first item.
			if (m_available == 0 &&
			 m_threadList.size() < m_maximumPoolSize)
			{
				// Prints a warning stack trace once more than half the maximum is in use, e.g. 6
				// threads with a maximum of 10; with the default maximum the ratio stays near
				// zero.
				if ((float)m_threadList.size() / m_maximumPoolSize > 0.5)
					new Exception("[Processor " +
						m_name + "] Getting near max.").printStackTrace();
				startNewThread(true);
			}

			m_queue.notify();
		}
	}

	public void configure(ProcessorContext processorContext)
	{
		m_processorContext = processorContext;

		m_maximumIdleTime = m_processorContext.getMaximumIdleTime();

		m_maximumPoolSize = m_processorContext.getMaximumPoolSize();
		m_minimumPoolSize = m_processorContext.getMinimumPoolSize();

		// instantiate as many threads as minimum size indicates.
		synchronized(m_queue)
		{
			if ( m_closed )
			{
				throw new IllegalStateException(
					"Processor is done working." );
			}

			// Threads started here have no work and count themselves idle at once; calling
			// configure again only adds threads up to a larger minimum and never removes any.
			while ( m_threadList.size() < m_minimumPoolSize )
			{
				startNewThread(false);
			}
		}

		m_processorContext.logInfo(this, "[Processor " + m_name +
			"] Processor::configure(): " +
			"m_maximumIdleTime == " + m_maximumIdleTime + ", " +
			"m_minimumPoolSize == " + m_minimumPoolSize + ", " +
			"m_maximumPoolSize == " + m_maximumPoolSize);
	}

	public void close()
	{
		// Goes through the factory so the name leaves its table before cleanUp runs.
		if (!m_closed)
			m_parentFactory.closeProcessor(m_name);
	}

	// Other ===============================================================

	public String getName()
	{
		return m_name;
	}

	// Clean-Up ============================================================
	void cleanUp()
	{
		synchronized(m_queue)
		{
			// A second call only logs, so closing both by name and through the factory shuts down
			// once.
			if (m_closed)
			{
				m_processorContext.logInfo(this, "Attempt to close " +
					"already-closed Processor.");
				return;
			}
			else
				m_closed = true;
		}

		m_processorContext.logInfo(this, "Closing Processor");

		while ( m_threadList.size() > 0 )
		{
			Thread workerThread;
			synchronized(m_queue)
			{
				// The interrupted thread removes itself from the list in stopRunning(true); one
				// still listed after the join timeout is read again here and interrupted again.
				workerThread = m_threadList.isEmpty() ? null :
					(Thread) m_threadList.get(0);
			}
			if (workerThread == null)
				break;

			workerThread.interrupt();

			while ( workerThread != null )
			{
				try
				{
					// An interrupt of the closing thread is ignored and the join retried.
					workerThread.join(SHUTDOWN_WAIT);
					workerThread = null;
				}
				catch (InterruptedException iE)
				{
				}
			}
		}
	}

	// Private =============================================================

	private void startNewThread(boolean haveWork)
	{
		// Callers hold the m_queue lock; the thread is listed before it starts so pool size checks
		// count it at once.
		Thread workerThread = new Thread(m_threadGroup,
			new WorkerTask(haveWork),
			m_name + "_" + m_counter++);
		workerThread.setDaemon(m_processorContext.isDaemon());
		m_threadList.add(workerThread);
		workerThread.start();
	}

	// =====================================================================
	// Required Internal Class(es)
	final class WorkerTask
		implements Runnable
	{
		private boolean m_isRunning;
		private boolean m_haveWork;

		/**
		 * Constructor
		 */

		public WorkerTask(boolean haveWork)
		{
			m_haveWork = haveWork;
			m_isRunning = true;

			m_processorContext.logInfo(this,"[Processor " +
				m_name + "] WorkerTask::<init>: Instantiated, " +
				"this == " + this);
		}

		public void stopRunning(boolean force)
		{
			m_processorContext.logInfo(this,"[Processor " +
				m_name + "] WorkerTask::stopRunning(): Entry, " +
				"force == " + force);

			synchronized(m_queue)
			{
				// force passes the minimum so shutdown can end every thread; without force a
				// thread exits only while the pool is above its minimum, so m_minimumPoolSize
				// threads remain.
				if (m_threadList.size() > m_minimumPoolSize || force)
				{
					m_isRunning = false;

					if (!m_threadList.remove(Thread.currentThread()) &&
					 !force) {

						m_processorContext.logException(
							new RuntimeException(), "Thread not found in " +
							"thread list." );
					}

					m_processorContext.logInfo(this, "Processor " + m_name +
						" exiting due to " + (force ? "shutdown" :
						"inactivity") + ".");
					// A thread started with work counts itself only after that work, so one that
					// never took any has nothing to take back.
					if (!m_haveWork)
						--m_available;
				}
			}
		}
		/**
		 * Work method
		 */
		public void run()
		{
			try
			{
				// adjust amount of available threads if this thread starts
				// with no work assigned
				if (!m_haveWork)
				{
					synchronized(m_queue)
					{
						++m_available;
					}
				}

				while ( m_isRunning )
				{
					// Thread may receive interruption while waiting.
					if ( Thread.currentThread().isInterrupted() )
					{
						// Catches an interrupt whose flag is still set, such as one that arrived
						// while a worker ran.
						throw new InterruptedException();
					}

					// Wait up to 5 times for a worker before ending thread.
					int sequentialFailures = 0;
					Worker workerToExecute;

					synchronized(m_queue)
					{
						while ((workerToExecute =
						 (Worker)m_queue.dequeue()) == null) {

							// Empty dequeues 1 to 5 each wait; the sixth leaves with null, and the
							// count restarts on each pass of the outer loop.
							if (++sequentialFailures < 6)
							{
								m_processorContext.logInfo(this,
									"[Processor " + m_name + "] "
									 + "WorkerTask::run(): "
									+ "Going into wait, "
									+ "m_queue.size() == "
									+ m_queue.size());
								// wait releases the m_queue lock so execute can queue and notify;
								// with an idle time of zero, as in the default context, each wait
								// lasts until a notify or interrupt.
								m_queue.wait( m_maximumIdleTime );
							}
							else
							{
								break;
							}
						}
					}

					if (workerToExecute != null)
					{
						m_processorContext.logInfo(this,
							"[Processor " + m_name + "] "
							+ "WorkerTask::run(): "
							+ "Processing, "
							+ "workerToExecute == "
							+ workerToExecute );
						// A thread started with work takes its first item without lowering
						// m_available, since it never raised it.
						if (m_haveWork)
						{
							m_haveWork = false;
						}
						else
						{
							synchronized(m_queue)
							{
								--m_available;
							}
						}

						try
						{
							/*
							 * Errors thrown by a Worker are ignored and the
							 * thread keeps running.
							 *
							 * Note: InterruptedExceptions are not
							 * considered errors; they are rethrown and
							 * end the thread.
							 */
							workerToExecute.execute();
						}
						catch (Throwable t)
						{
							if (t instanceof InterruptedException)
								throw (InterruptedException)t;
						}
						// Reached whether the item returned or threw anything but
						// InterruptedException, so the thread counts as idle again.
						synchronized(m_queue)
						{
							++m_available;
						}
					}
					else
					{
						// If the pool is at or below its minimum, stopRunning leaves m_isRunning
						// true and the thread goes back to waiting.
						stopRunning(false);
					}
				}
			}
			catch (InterruptedException ie)
			{
				stopRunning(true);
			}
		}
	}
}
