package com.drabenix.util;

import static org.junit.Assert.*;

import com.drabenix.util.buffer.Buffer;
import com.drabenix.util.buffer.DefaultBufferAllocator;
import com.drabenix.util.cache.LRUCache;
import com.drabenix.util.diagnostics.Diagnostic;
import com.drabenix.util.sync.Mutex;
import com.drabenix.util.system.ClockTimer;
import org.junit.Test;

public class RuntimeSupportTest {

	@Test
	public void lruCacheEvictsTheLeastRecentlyUsed() {
		LRUCache cache = new LRUCache(2);
		cache.put("a", "1");
		cache.put("b", "2");
		cache.get("a");
		cache.put("c", "3");
		assertNull(cache.get("b"));
		assertEquals("1", cache.get("a"));
	}

	@Test
	public void buffersCountersAndMutex() {
		Buffer buffer = new DefaultBufferAllocator().acquire(8);
		assertTrue(buffer.getArray().length >= 8);
		ReferenceCounter counter = new ReferenceCounter("x");
		counter.increment();
		counter.increment();
		assertFalse(counter.decrement());
		assertTrue(counter.decrement());
		Mutex mutex = new Mutex();
		assertTrue(mutex.lock(10));
		mutex.unlock();
	}

	@Test
	public void nativeTimersCount() throws Exception {
		long clocks = ClockTimer.getClocks();
		long start = Performance.start();
		Thread.sleep(5);
		assertTrue(ClockTimer.getClocks() - clocks > 1000000);
		assertTrue(Performance.end(start) > 1000000);
	}

	@Test
	public void requestIds() {
		RequestGenerator named = new NamedRequestGenerator("a");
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
