package com.drabenix.util.task;

public interface ProcessorContext
{
	/**
	 * sourceObject is either the Processor or one of its WorkerTasks.
	 */
	public void logInfo(Object sourceObject, String message);
	public void logException(Exception exception, String message);

	/**
	 * Note:  if max pool size is smaller than min pool size, the min pool
	 * size still applies: that many threads are started and kept alive.
	 */
	public int getMaximumPoolSize();
	/**
	 * This many threads are started on configure; idle threads above this number exit.
	 */
	public int getMinimumPoolSize();

	/**
	 * In milliseconds.
	 */
	public long getMaximumIdleTime();

	/**
	 * Indicates whether the Processor will create daemon threads or not.
	 * Returns true if the Processor should create daemon threads, false
	 * otherwise.
	 */

	public boolean isDaemon();
}
