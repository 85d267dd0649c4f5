package com.drabenix.util.task;

import org.apache.log4j.Logger;

/**
 * This class is the default <code>ProcessorContext</code>
 * implementation for <code>Processor</code> instances which
 * <ul>
 *   <li>Run in daemon threads.</li>
 *   <li>Have no minimum pool size.</li>
 *   <li>Have a maximum pool size of <code>Integer.MAX_VALUE</code>
 *   unless changed with <code>setMaximumPoolSize</code>.</li>
 *   <li>Have an idle time of zero, so idle threads wait without limit.</li>
 * </ul>
 *
 * Messages are written to the log4j logger "com.drabenix.util.task".
 */

public class DefaultProcessorContext
	implements ProcessorContext
{
	public static final int DEFAULT_MINIMUM_POOL_SIZE = 0;
	public static final int DEFAULT_MAXIMUM_POOL_SIZE = Integer.MAX_VALUE;
	/**
	 * Passed on to Object.wait, where zero means waiting until notified.
	 */
	public static final long DEFAULT_MAXIMUM_IDLE_TIME = 0;

	private Logger m_logger = Logger.getLogger("com.drabenix.util.task");
	private int m_minimumPoolSize;
	private int m_maximumPoolSize = DEFAULT_MAXIMUM_POOL_SIZE;
	private long m_maximumIdleTime;

	/**
	 * Constructor
	 */

	public DefaultProcessorContext()
	{
		m_minimumPoolSize = DEFAULT_MINIMUM_POOL_SIZE;
		m_maximumIdleTime = DEFAULT_MAXIMUM_IDLE_TIME;
	}

	public void setMaximumPoolSize(int maximumPoolSize)
	{
		// Zero or negative is rejected, so Processor can safely divide its thread count by this
		// value.
		if (maximumPoolSize <= 0)
			throw new IllegalArgumentException("maximumPoolSize must be" +
				" greater than zero");
		m_maximumPoolSize = maximumPoolSize;
	}

	/**
	 * sourceObject is ignored; every message goes to the one logger at info level.
	 */
	public void logInfo(Object sourceObject, String message)
	{
		m_logger.info(message);
	}

	public void logException(Exception exception, String message)
	{
		m_logger.error(message, exception);
	}

	public int getMinimumPoolSize() { return m_minimumPoolSize; }
	public int getMaximumPoolSize() { return m_maximumPoolSize; }
	public long getMaximumIdleTime() { return m_maximumIdleTime; }
	/**
	 * Always true, so every Processor thread group using this context is marked daemon.
	 */
	public boolean isDaemon() { return true; }
}
