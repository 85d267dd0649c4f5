/*
 * Checks runtime helpers: LRU eviction, a buffer allocator, a reference counter, the Mutex under
 * contention, request id generators and the clock timers. The shared helper faultsInThreads runs a
 * boolean round on four threads and returns how many rounds returned false or threw. Most tests
 * assert that count is zero; the block-count test only uses the helper to drive load.
 */
package com.drabenix.util;

import static org.junit.Assert.*;

import com.drabenix.util.buffer.Buffer;
import com.drabenix.util.buffer.DefaultBufferAllocator;
import com.drabenix.util.cache.LRUCache;
import com.drabenix.util.diagnostics.Diagnostic;
import com.drabenix.util.sync.Mutex;
import com.drabenix.util.system.ClockTimer;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.Test;

public class RuntimeSupportTest {

	@Test
	public void lruCacheEvictsTheLeastRecentlyUsed() {
		// Capacity two; reading "a" makes "b" the least recently used, so putting "c" evicts "b".
		LRUCache cache = new LRUCache(2);
		cache.put("a", "1");
		cache.put("b", "2");
		cache.get("a");
		cache.put("c", "3");
		assertNull(cache.get("b"));
		assertEquals("1", cache.get("a"));
		// Removing through the key set must shrink the cache to just "c", so adding "d" fits
		// without evicting "c".
		cache.keySet().remove("a");
		assertEquals(1, cache.size());
		cache.put("d", "4");
		assertEquals("3", cache.get("c"));
	}

	@Test
	public void buffersCountersAndMutex() {
		Buffer buffer = new DefaultBufferAllocator().acquire(8);
		assertTrue(buffer.getArray().length >= 8);
		ReferenceCounter counter = new ReferenceCounter("x");
		counter.increment();
		counter.increment();
		// After two increments, the first decrement reports false because one reference remains,
		// and the second reports true when the count reaches zero.
		assertFalse(counter.decrement());
		assertTrue(counter.decrement());
		Mutex mutex = new Mutex();
		assertTrue(mutex.lock(10));
		mutex.unlock();
	}

	/** Four threads each run the round 50,000 times and count the rounds that go wrong. */
	private static int faultsInThreads(final java.util.concurrent.Callable<Boolean> round) throws Exception {
		final AtomicInteger faults = new AtomicInteger();
		Thread[] threads = new Thread[4];
		for (int i = 0; i < threads.length; i++) {
			threads[i] = new Thread() {
				public void run() {
					try {
						for (int r = 0; r < 50000; r++)
							if (!round.call())
								faults.incrementAndGet();
					} catch (Exception e) {
						// An exception ends this thread's loop and counts as a single fault; its
						// remaining rounds never run.
						faults.incrementAndGet();
					}
				}
			};
			threads[i].start();
		}
		// Joins every thread before reading the count, so it includes all rounds.
		for (Thread thread : threads)
			thread.join();
		return faults.get();
	}

	@Test(timeout = 60000)
	public void mutexHasOneHolderAtATime() throws Exception {
		final Mutex mutex = new Mutex();
		final AtomicInteger holders = new AtomicInteger();
		// holders counts the threads between lock and unlock; any value other than 1 means two
		// threads held the mutex at once.
		assertEquals(0, faultsInThreads(() -> {
			mutex.lock(0);
			boolean alone = holders.incrementAndGet() == 1;
			holders.decrementAndGet();
			mutex.unlock();
			return alone;
		}));
	}

	@Test(timeout = 60000)
	public void mutexKeepsEveryBlockCount() throws Exception {
		final Mutex mutex = new Mutex();
		// Raises the count once for each of the 4 × 50,000 downs the threads will make, so the ups
		// and downs balance before the final lock.
		for (int i = 0; i < 4 * 50000; i++)
			mutex.up();
		faultsInThreads(() -> {
			mutex.down();
			return true;
		});
		assertTrue(mutex.lock(200));
	}

	@Test
	public void requestIdsDoNotRepeatAcrossGeneratorsAndThreads() throws Exception {
		final RequestGenerator[] generators = { new DefaultRequestGenerator(), new DefaultRequestGenerator() };
		// A synchronized set because four threads add at once; add returns false on a repeated id,
		// which counts as a fault.
		final Set ids = Collections.synchronizedSet(new HashSet());
		final AtomicInteger turn = new AtomicInteger();
		// The turn counter alternates between the two generators, so ids must also differ across
		// separate instances.
		assertEquals(0, faultsInThreads(() -> ids.add(generators[turn.getAndIncrement() % 2].generateRequestId().getRequestId())));
	}

	@Test
	public void nativeTimersCount() throws Exception {
		long clocks = ClockTimer.getClocks();
		long start = Performance.start();
		Thread.sleep(5);
		// After a 5 ms sleep, both counters must have advanced by more than one million units.
		assertTrue(ClockTimer.getClocks() - clocks > 1000000);
		assertTrue(Performance.end(start) > 1000000);
	}

	@Test
	public void requestIds() {
		RequestGenerator named = new NamedRequestGenerator("a");
		// The named generator prefixes its name and counts up from 1000.
		assertEquals("a:1000", named.generateRequestId().getRequestId());
		assertEquals("a:1001", named.generateRequestId().getRequestId());
		RequestManager manager = new RequestManager();
		assertFalse(manager.generateRequestId().getRequestId().equals(manager.generateRequestId().getRequestId()));
	}

	@Test
	public void diagnosticsDefaults() {
		assertEquals(Diagnostic.HOST_DEFAULT, Diagnostic.getHost());
	}
}
