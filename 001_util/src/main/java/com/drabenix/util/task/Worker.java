package com.drabenix.util.task;

/**
 * Any Throwable from execute() is ignored and the thread goes on to the next worker.
 */
public interface Worker
{
	/**
	 * Represents a single interruptable task.  The Processor will call
	 * execute() whenever it needs to run the task.
	 */

	public void execute();
}
