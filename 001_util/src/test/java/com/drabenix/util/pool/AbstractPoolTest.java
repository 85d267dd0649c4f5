package com.drabenix.util.pool;

import static org.junit.Assert.*;

import org.junit.Test;

public class AbstractPoolTest {

	/** The caller's pool: counts the resources it makes. */
	static class CountingPool extends AbstractPool {
		int created;

		CountingPool() throws PoolException {
		}

		protected Poolable createPoolable() {
			created++;
			return new Poolable() {
				public void terminate() {
				}

				public boolean isValid() {
					return true;
				}

				public void resetState() {
				}
			};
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
			pool.get(50);
			fail("the only resource is out");
		} catch (PoolException expected) {
		}
		pool.release(first);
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
		Thread.sleep(650);
		pool.closeAll();
		assertEquals(2, pool.created);
	}
}
