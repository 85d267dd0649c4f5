package com.drabenix.util.ntask;

/**
 * A unit of work, described by an <tt>execute</tt> method that will be executed by a WorkerThread.
 */
public interface Worker
{
	/**
	 * The execute method is invoked when the <tt>Worker</tt> is run.
	 */
    void execute();
    
}
