/*
 * Holds three independent boolean flags that callers can read and change in place.
 */
package com.drabenix.util;

public class MutableBoolean {

	public MutableBoolean(boolean value) {
		m_value = value;
	}

	public final boolean getBooleanValue() {
		return m_value;
	}
	
	public final void setBooleanValue(boolean value) {
		m_value = value;
	}

	public final boolean getResetValue() {
		return m_reset;
	}

	public final void setResetValue(boolean value) {
		m_reset = value;
	}

	public final boolean isWaiting() {
		return m_waiting;
	}

	/**
	 * This overload of isWaiting is the setter for the waiting flag.
	 */
	public final void isWaiting(boolean value) {
		m_waiting = value;
	}
	
	private boolean m_value;
	private boolean m_reset;
	private boolean m_waiting;
}
