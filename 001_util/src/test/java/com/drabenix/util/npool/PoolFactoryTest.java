/*
 * Tests pools made by the PoolFactory singleton, which is set up once for the class with a Context
 * whose monitor pauses 50 ms between passes. Pools are created by class name and fetched by name,
 * so each test uses its own name. NumberPool counts created and expired content in static fields
 * shared by every instance, and its static valid flag decides whether content passes validation.
 * Tests cover reuse on checkin, typed errors, bounded and unbounded waits, checkin beyond the
 * maximum, idle expiry and ArrayPool.
 */
package com.drabenix.util.npool;

import static org.junit.Assert.*;

import com.drabenix.error.PoolException;
import com.drabenix.error.pool.DuplicateKeyException;
import com.drabenix.error.pool.NotOfTypePoolException;
import com.drabenix.error.pool.PoolNotFoundException;
import com.drabenix.util.ArrayPool;
import org.junit.BeforeClass;
import org.junit.Test;

public class PoolFactoryTest {

	/** The caller's pool: hands out numbered strings. */
	public static class NumberPool extends BaseObjectPool {
		/**
		 * Shared by every NumberPool, so tests compare counts before and after rather than
		 * absolute values.
		 */
		static int created, expired;
		/**
		 * Volatile so that a change made in the test thread is seen wherever the pool validates
		 * content.
		 */
		static volatile boolean valid = true;

		protected Object createContent() {
			return "n" + (++created);
		}

		protected boolean validateContent(Object content) {
			return valid;
		}

		protected void resetContent(Object content) {
		}

		protected void expireContent(Object content) {
			expired++;
		}
	}

	/** The caller's context: a short monitor pause, no logging. */
	static class Context implements PoolFactoryContext {
		public long getPoolMonitorSleepTime() {
			// A short pause lets monitorExpiresIdleContent see expiry within its 400 ms sleep.
			return 50;
		}

		public void logInfo(Object source, String message) {
		}

		public void logException(Object source, Exception e) {
		}
	}

	static PoolFactory factory;

	@BeforeClass
	public static void start() {
		factory = PoolFactory.getInstance(new Context());
	}

	@Test
	public void checkoutAndCheckinThroughTheFactory() throws Exception {
		Pool pool = factory.createPool("numbers", NumberPool.class.getName());
		assertSame(pool, factory.retrievePool("numbers"));
		Object first = pool.checkout();
		pool.checkin(first);
		// A checked-in object is handed out again rather than a new one being made.
		assertSame(first, pool.checkout());
		pool.close();
	}

	@Test
	public void typedFailures() throws Exception {
		factory.createPool("dup", NumberPool.class.getName());
		try {
			factory.createPool("dup", NumberPool.class.getName());
			fail();
		} catch (DuplicateKeyException expected) {
		}
		try {
			factory.retrievePool("none");
			fail();
		} catch (PoolNotFoundException expected) {
		}
		try {
			factory.createPool("string", String.class.getName());
			fail();
		} catch (NotOfTypePoolException expected) {
		}
		// Only "dup" exists to close; "string" was never created.
		factory.retrievePool("dup").close();
	}

	@Test
	public void boundedWaitTimesOut() throws Exception {
		BaseObjectPool pool = (BaseObjectPool) factory.createPool("wait", NumberPool.class.getName());
		pool.setMaximumCapacity(1);
		pool.setMaximumThreadWaitTime(200);
		Object only = pool.checkout();
		long start = System.currentTimeMillis();
		// With one object out and a 200 ms wait limit, the second checkout returns null; the 2000
		// ms bound shows it did not wait without end.
		assertNull(pool.checkout());
		assertTrue(System.currentTimeMillis() - start < 2000);
		pool.checkin(only);
		pool.close();
	}

	/** Checks out in another thread, which waits with no limit, as this one holds the pool's only object. */
	private static Thread waitingCheckout(final BaseObjectPool pool, final Object[] got) {
		Thread waiter = new Thread(() -> {
			try {
				got[0] = pool.checkout();
			} catch (PoolException e) {
			}
		});
		waiter.start();
		// WAITING is the state of an untimed wait, so the loop returns once checkout blocks; if
		// checkout returned at once the thread would end and the test's timeout would stop the
		// spin.
		while (waiter.getState() != Thread.State.WAITING)
			Thread.onSpinWait();
		return waiter;
	}

	@Test(timeout = 10000)
	public void aWaiterGetsANewObjectWhenThereIsRoom() throws Exception {
		BaseObjectPool pool = (BaseObjectPool) factory.createPool("room", NumberPool.class.getName());
		pool.setMinimumCapacity(0);
		pool.setMaximumCapacity(1);
		pool.setMaximumThreadWaitTime(PoolConstants.FOREVER_WAIT_TIME);
		Object x = pool.checkout();
		Object[] got = new Object[1];
		Thread waiter = waitingCheckout(pool, got);
		// Raising the maximum must wake the blocked waiter with a newly created object.
		pool.setMaximumCapacity(2);
		waiter.join();
		assertNotNull(got[0]);
		pool.setMaximumCapacity(1);
		pool.checkin(got[0]);
		waiter = waitingCheckout(pool, got);
		// The waiter is already blocked, so it has not written got[0] yet; clearing it now keeps
		// the later assertion about the second checkout.
		got[0] = null;
		NumberPool.valid = false;
		// x fails validation on checkin, yet the waiter must still end up with an object.
		pool.checkin(x);
		NumberPool.valid = true;
		waiter.join();
		assertNotNull(got[0]);
		pool.close();
	}

	@Test
	public void checkinBeyondTheMaximumExpires() throws Exception {
		BaseObjectPool pool = (BaseObjectPool) factory.createPool("max", NumberPool.class.getName());
		pool.setMaximumCapacity(3);
		Object a = pool.checkout(), b = pool.checkout(), c = pool.checkout();
		pool.setMaximumCapacity(2);
		pool.checkin(a);
		pool.checkin(b);
		pool.checkin(c);
		// The maximum was lowered to 2 while three were out, so one checkin beyond it expires its
		// object, leaving 2.
		assertEquals(2, pool.getTotalCount());
		pool.close();
	}

	@Test
	public void monitorExpiresIdleContent() throws Exception {
		BaseObjectPool pool = (BaseObjectPool) factory.createPool("idle", NumberPool.class.getName());
		// Idle content older than 100 ms is expired by the monitor; the 400 ms sleep spans several
		// 50 ms passes.
		pool.setMaximumContentIdleTime(100);
		pool.checkin(pool.checkout());
		int before = NumberPool.expired;
		Thread.sleep(400);
		assertTrue(NumberPool.expired > before);
		pool.close();
	}

	@Test
	public void arrayPoolHandsOutArrays() throws Exception {
		ArrayPool pool = (ArrayPool) factory.createPool("arrays", ArrayPool.class.getName());
		// Arrays of Integer with length 4; checkout returns such an array and reuses it after
		// checkin.
		pool.initialize(Integer.class, 4);
		Integer[] array = (Integer[]) pool.checkout();
		assertEquals(4, array.length);
		pool.checkin(array);
		assertSame(array, pool.checkout());
		pool.close();
	}
}
