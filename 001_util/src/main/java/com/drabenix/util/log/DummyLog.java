package com.drabenix.util.log;

/**
 * This log always reports itself disabled, and enableLogging is ignored, so nothing can switch it
 * on.
 */
public class DummyLog extends JLog {
	private static DummyLog m_instance = new DummyLog("Peepers");

	/**
	 * Constructor for DummyLog.
	 * @param a_name
	 */
	public DummyLog(String a_name) {
		super(a_name);
	}

	/**
	 * The same instance is returned every time; it is created when the class loads.
	 */
	public static DummyLog getInstance() {
		return m_instance;
	}
	// The base DummyLog implementation is not able to be enabled/disabled
	public void enableLogging(boolean a_enableLogging) {
	}

	public boolean isLoggingEnabled() {
		return false;
	}

	public boolean isLoggingEnabledFor(org.apache.log4j.Priority p) {
		return false;
	}
}
