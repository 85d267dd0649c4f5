/*
 * Loads the tlperf native library when the class is initialized and measures elapsed time as the
 * difference between two native readings.
 */
package com.drabenix.util;

public class Performance {

	static {
		try {
			System.loadLibrary("tlperf");
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}
	
	private static native long current();
	
	public Performance() {
	}
	
	public static final long start() {
		return current();
	}
	
	public static final long end(long start) {
		return current() - start;
	}
}
