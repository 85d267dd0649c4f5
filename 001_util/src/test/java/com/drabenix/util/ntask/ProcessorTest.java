/*
 * Tests processors made by ProcessorFactory, which run Workers on threads taken from a pool
 * registered with PoolFactory under the processor's name. Some tests reach that pool by name,
 * closing it or listening to its events. The tests check that a worker that throws gives its
 * thread back, that a processor refuses work once its monitor has stopped, and that an idle thread
 * is reused after the pool resizes.
 */
package com.drabenix.util.ntask;

import static org.junit.Assert.*;

import com.drabenix.util.npool.BaseObjectPool;
import com.drabenix.util.npool.PoolEvent;
import com.drabenix.util.npool.PoolFactory;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.Test;

public class ProcessorTest {

	@Test
	public void aFailingWorkerGivesItsThreadBack() throws Exception {
		DefaultProcessorContext context = new DefaultProcessorContext();
		// One thread only: had either failing worker kept it, the third worker would never run and
		// the latch would time out.
		context.setMaximumPoolSize(1);
		Processor processor = ProcessorFactory.getProcessorFactory().createProcessor("ntask-fail", context);
		for (int i = 0; i < 2; i++) {
			processor.execute(new Worker() {
				public void execute() {
					throw new IllegalStateException("worker failure");
				}
			});
		}
		final CountDownLatch done = new CountDownLatch(1);
		processor.execute(new Worker() {
			public void execute() {
				done.countDown();
			}
		});
		assertTrue(done.await(5, TimeUnit.SECONDS));
		processor.close();
	}

	@Test
	public void aStoppedMonitorRefusesNewWork() throws Exception {
		Processor processor = ProcessorFactory.getProcessorFactory().createProcessor("ntask-stop", new DefaultProcessorContext());
		// Closes the processor's pool directly; one more execute follows, then the monitor thread,
		// named after the processor, is awaited.
		PoolFactory.getInstance().retrievePool("ntask-stop").close();
		processor.execute(new Worker() {
			public void execute() {
			}
		});
		for (Thread thread : Thread.getAllStackTraces().keySet())
			if (thread.getName().equals("ntask-stopMonitor Thread"))
				thread.join(5000);
		try {
			processor.execute(new Worker() {
				public void execute() {
				}
			});
			// Once the monitor has stopped, execute must throw IllegalStateException.
			fail();
		} catch (IllegalStateException expected) {
		}
		processor.close();
	}

	/**
	 * Runs an empty worker and returns the thread that ran it, so tests can compare threads.
	 */
	private static Thread threadOf(Processor processor) throws Exception {
		final Thread[] thread = new Thread[1];
		final CountDownLatch done = new CountDownLatch(1);
		processor.execute(new Worker() {
			public void execute() {
				thread[0] = Thread.currentThread();
				done.countDown();
			}
		});
		assertTrue(done.await(5, TimeUnit.SECONDS));
		return thread[0];
	}

	@Test
	public void idleWorkersStayWithAnIdleTimeOfZero() throws Exception {
		DefaultProcessorContext context = new DefaultProcessorContext();
		context.setMaximumPoolSize(1);
		Processor processor = ProcessorFactory.getProcessorFactory().createProcessor("ntask-idle", context);
		BaseObjectPool pool = (BaseObjectPool) PoolFactory.getInstance().retrievePool("ntask-idle");
		final CountDownLatch checkedIn = new CountDownLatch(1);
		// The checkin event shows that the worker's thread has gone back to the pool.
		pool.addEventListener((source, event) -> {
			if (event == PoolEvent.CHECKEDIN_EVENT)
				checkedIn.countDown();
		});
		Thread first = threadOf(processor);
		assertTrue(checkedIn.await(5, TimeUnit.SECONDS));
		// Spins for at least 2 ms so the thread has been idle for a measurable time before resize.
		for (long start = System.currentTimeMillis(); System.currentTimeMillis() - start < 2;)
			Thread.onSpinWait();
		pool.resize();
		// The same thread must run the next worker, so resize kept it.
		assertSame(first, threadOf(processor));
		processor.close();
	}
}
