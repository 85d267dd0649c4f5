/*
 * Wraps an int that can be changed in place, and compares, hashes and tests equality by its
 * current value.
 */
package com.drabenix.util;

public class MutableInteger implements Comparable {

	public MutableInteger(int initalValue) {
		m_valueI = initalValue;
	}

	/**
	 * Any argument that is not a MutableInteger fails the cast.
	 */
	public int compareTo(Object argObject) {
		MutableInteger other = (MutableInteger) argObject;
		
		return (m_valueI < other.m_valueI) ? -1 : ((m_valueI == other.m_valueI) ? 0 : 1);
	}
	
	public final void decrement() {
		--m_valueI;
	}

	public final void decrement(int a_delta) {
		m_valueI -= a_delta;
	}
	
	public boolean equals(Object argObject) {
		return (argObject instanceof MutableInteger) && (((MutableInteger) argObject).m_valueI == m_valueI);
	}

	public final int getValue() {
		return m_valueI;
	}

	/**
	 * The hash follows the value, so changing an instance held in a hash set or map leaves it
	 * under a stale hash.
	 */
	public int hashCode() {
		return m_valueI;
	}

	public final void increment() {
		++m_valueI;
	}

	public final void increment(int a_delta) {
		m_valueI += a_delta;
	}
	
	public final void setValue(int newValue) {
		m_valueI = newValue;
	}

	private int m_valueI;
}
