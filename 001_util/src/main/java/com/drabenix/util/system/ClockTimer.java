/*
 * Returns a clock reading from a native method when the clocktimer library loads, and otherwise
 * from a synchronized counter that gives 1, 2, 3 on successive calls. The implementation is chosen
 * once, in the static initializer.
 */
package com.drabenix.util.system;

public abstract class ClockTimer
{
	private final static ClockTimer INSTANCE;

	static
	{
		ClockTimer instance;

		try
		{
			System.loadLibrary("clocktimer");
			instance = new ActualTimer();
		}
		catch (Throwable T)
		{
			// Any Throwable, such as a failed library load, selects the counter.
			instance = new DummyTimer();
		}
		INSTANCE = instance;
	}

	/**
	 * API
	 */

	public static long getClocks()
	{
		return INSTANCE.getClocksImpl();
	}

	/**
	 * Implementation
	 */

	private final static class ActualTimer
		extends ClockTimer
	{
		protected final long getClocksImpl()
		{
			return getClocksInternal();
		}
	}

	private final static class DummyTimer
		extends ClockTimer
	{
		private long m_clocks = 0;

		protected final synchronized long getClocksImpl()
		{
			return ++m_clocks;
		}
	}

	protected abstract long getClocksImpl();

	protected native static long getClocksInternal();
}
