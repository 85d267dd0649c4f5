/*
 * Tests processors from ProcessorFactory: work runs on daemon threads, and work submitted after
 * the threads went idle or ended still runs. runOnDaemon submits one Worker, waits up to five
 * seconds on a latch, and gives whether the worker's thread was a daemon.
 */
package com.drabenix.util.task;

import static org.junit.Assert.*;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.Test;

public class ProcessorTest {

	/** The caller's context: threads end after a short idle time. */
	static class ShortIdle implements ProcessorContext {
		public void logInfo(Object source, String message) {
		}

		public void logException(Exception e, String message) {
		}

		public int getMaximumPoolSize() {
			return 2;
		}

		public int getMinimumPoolSize() {
			return 0;
		}

		public long getMaximumIdleTime() {
			return 10;
		}

		public boolean isDaemon() {
			return true;
		}
	}

	private static boolean runOnDaemon(Processor processor) throws InterruptedException {
		final CountDownLatch done = new CountDownLatch(1);
		// The one-element array lets the anonymous worker hand back a value. countDown follows the
		// write, so await sees it.
		final boolean[] daemon = new boolean[1];
		processor.execute(new Worker() {
			public void execute() {
				daemon[0] = Thread.currentThread().isDaemon();
				done.countDown();
			}
		});
		assertTrue(done.await(5, TimeUnit.SECONDS));
		return daemon[0];
	}

	@Test
	public void executesOnDaemonWorkers() throws Exception {
		Processor processor = ProcessorFactory.getProcessorFactory().createProcessor("task-default");
		assertTrue(runOnDaemon(processor));
		processor.close();
	}

	@Test
	public void executesAgainAfterTheWorkersWentIdle() throws Exception {
		Processor processor = ProcessorFactory.getProcessorFactory().createProcessor("task-idle", new ShortIdle());
		runOnDaemon(processor);
		// Sleeps 400 ms, far longer than the idle time of 10, so the second task is submitted
		// after the first worker's idle time has passed.
		Thread.sleep(400);
		assertTrue(runOnDaemon(processor));
		processor.close();
	}

	@Test(timeout = 60000)
	public void aThirdTaskRunsAfterTwoThreadsIdledOut() throws Exception {
		Processor processor = ProcessorFactory.getProcessorFactory().createProcessor("task-pair", new ShortIdle());
		final CountDownLatch two = new CountDownLatch(2);
		for (int i = 0; i < 2; i++)
			processor.execute(new Worker() {
				public void execute() {
					two.countDown();
				}
			});
		assertTrue(two.await(5, TimeUnit.SECONDS));
		// Joins every live thread whose name starts with "task-pair_", so the third task is
		// submitted only after both workers have ended.
		for (Thread thread : Thread.getAllStackTraces().keySet())
			if (thread.getName().startsWith("task-pair_"))
				thread.join();
		assertTrue(runOnDaemon(processor));
		processor.close();
	}
}
