/*
 * Tests a resource pool through a subclass that counts the resources it creates. The tests cover
 * handing out and waiting for a resource, shrinking on release after the maximum is lowered, the
 * idle monitor replacing a resource, exclusive use under six threads, and replacing an invalid
 * resource for a waiting caller. Each test sets the capacities before init() and ends with
 * closeAll().
 */
package com.drabenix.util.pool;

import static org.junit.Assert.*;

import org.junit.Test;

public class AbstractPoolTest {

	/** A resource that can be made invalid and knows whether it was terminated. */
	static class Counted implements Poolable {
		/**
		 * Both fields are volatile so that a change made on one thread is seen on another. A test
		 * sets valid to false to make the pool drop the resource, and terminated records that the
		 * pool ended it.
		 */
		volatile boolean valid = true, terminated;

		public void terminate() {
			terminated = true;
		}

		public boolean isValid() {
			return valid;
		}

		public void resetState() {
		}
	}

	/** The caller's pool: counts the resources it makes. */
	static class CountingPool extends AbstractPool {
		/**
		 * Counts calls to createPoolable, so a test can tell reuse of a resource from creation of
		 * a new one.
		 */
		int created;

		CountingPool() throws PoolException {
		}

		protected Poolable createPoolable() {
			created++;
			return new Counted();
		}
	}

	@Test
	public void getReleaseAndTimeOut() throws Exception {
		CountingPool pool = new CountingPool();
		pool.setInitCapacity(1);
		pool.setMaxCapacity(1);
		pool.init();
		Poolable first = pool.get();
		try {
			// With a maximum of one and that resource out, a 50 ms wait is expected to fail with
			// PoolException rather than create a second resource.
			pool.get(50);
			fail("the only resource is out");
		} catch (PoolException expected) {
		}
		pool.release(first);
		// The released object itself comes back, which shows reuse rather than a new creation.
		assertSame(first, pool.get(50));
		pool.closeAll();
	}

	@Test
	public void releaseBeyondALoweredMaximumEndsTheResource() throws Exception {
		CountingPool pool = new CountingPool();
		pool.setInitCapacity(0);
		pool.setMaxCapacity(3);
		pool.setIncrementFactor(0);
		pool.init();
		Poolable a = pool.get(), b = pool.get(), c = pool.get();
		// Three resources are out when the maximum drops to 2, and the test expects a capacity of
		// 2 after all three are released, so the release beyond the new maximum must end that
		// resource.
		pool.setMaxCapacity(2);
		pool.release(a);
		pool.release(b);
		pool.release(c);
		assertEquals(2, pool.getCurrentCapacity());
		pool.closeAll();
	}

	@Test
	public void monitorReplacesAnIdleResourceOnce() throws Exception {
		CountingPool pool = new CountingPool();
		pool.setInitCapacity(1);
		pool.setMinCapacity(1);
		pool.setMaxIdleTime(400);
		pool.setValidationFrequency(40);
		pool.init();
		// With a 400 ms idle limit checked every 40 ms, one replacement falls due near 400 to 440
		// ms and the next only near 800 ms, so 650 ms expects exactly one. That gives 1 initial +
		// 1 replacement = 2 created.
		Thread.sleep(650);
		pool.closeAll();
		assertEquals(2, pool.created);
	}

	@Test(timeout = 60000)
	public void neverMoreThanTheMaximumOutUnderThreads() throws Exception {
		final CountingPool pool = new CountingPool();
		pool.setInitCapacity(1);
		pool.setMaxCapacity(1);
		pool.setIncrementFactor(0);
		pool.init();
		// out counts threads holding the resource at once, so any value above 1 is a fault. A
		// timed-out get also counts as a fault.
		final java.util.concurrent.atomic.AtomicInteger out = new java.util.concurrent.atomic.AtomicInteger(), faults = new java.util.concurrent.atomic.AtomicInteger();
		Thread[] threads = new Thread[6];
		for (int i = 0; i < threads.length; i++) {
			threads[i] = new Thread(() -> {
				try {
					for (int r = 0; r < 5000; r++) {
						Poolable x = pool.get(5000);
						if (out.incrementAndGet() > 1)
							faults.incrementAndGet();
						out.decrementAndGet();
						pool.release(x);
					}
				} catch (PoolException e) {
					faults.incrementAndGet();
				}
			});
			threads[i].start();
		}
		for (Thread thread : threads)
			thread.join();
		assertEquals(0, faults.get());
		// One resource serves all 6 × 5000 = 30000 get and release pairs.
		assertEquals(1, pool.created);
		assertEquals(0, pool.getNbrBusy());
		pool.closeAll();
	}

	@Test(timeout = 60000)
	public void releasingAnInvalidResourceServesAWaiter() throws Exception {
		final CountingPool pool = new CountingPool();
		pool.setInitCapacity(0);
		pool.setMaxCapacity(1);
		pool.init();
		Counted a = (Counted) pool.get();
		final Poolable[] got = new Poolable[1];
		Thread waiter = new Thread(() -> {
			try {
				got[0] = pool.get(3000);
			} catch (PoolException e) {
			}
		});
		waiter.start();
		// Spins until the waiter is parked in its timed get, so the release below happens while it
		// waits.
		while (waiter.getState() != Thread.State.TIMED_WAITING)
			Thread.onSpinWait();
		a.valid = false;
		// Releasing the invalidated resource is expected to terminate it and hand the waiter a
		// newly created one.
		pool.release(a);
		waiter.join();
		assertNotNull(got[0]);
		assertNotSame(a, got[0]);
		assertTrue(a.terminated);
		pool.closeAll();
	}
}
