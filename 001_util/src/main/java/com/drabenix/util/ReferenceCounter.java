/*
 * Counts references to an object under a lock, and tells callers when the count drops to zero.
 */
package com.drabenix.util;

public class ReferenceCounter {
	private int m_counter;
	private final Object m_reference;

	public ReferenceCounter() {
		m_reference = this;
	}
	
	public ReferenceCounter(Object reference) {
		m_reference = reference;
	}
		
	public Object getObject() {
		return m_reference;
	}
	
	public synchronized void increment() {
		++m_counter;
	}
	
	/**
	 * Clamps the count at zero, so extra calls still return true.
	 */
	public synchronized boolean decrement() {
		--m_counter;
		
		if (m_counter < 0) {
			m_counter = 0;
		}
		
		return (m_counter == 0);
	}
	
	/**
	 * Throws once the count goes below zero.
	 */
	public synchronized boolean decrementAssert() throws Exception {
		--m_counter;
		
		if (m_counter < 0) {
			throw new Exception("Invalid reference count.");
		}
		
		return (m_counter == 0);
	}
	
	public synchronized int count() {
		return m_counter;
	}
}
