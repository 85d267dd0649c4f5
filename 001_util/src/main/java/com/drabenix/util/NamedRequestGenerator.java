/*
 * Gives out IDs made of the given name, a colon and a counter, under a lock so that concurrent
 * callers get distinct numbers.
 */
package com.drabenix.util;

/**
 * This class provides a facility for generating Request ID's.
 */
public final class NamedRequestGenerator implements RequestGenerator {

	private final String m_name;

	private long m_requestID;

	private NamedRequestGenerator() {
		m_name = null;
	}

	public NamedRequestGenerator(String name) {
		m_name = new StringBuffer().append(name).append(':').toString();

		// The first ID for "jobs" is "jobs:1000" and the next is "jobs:1001".
		m_requestID = 1000;
	}

	public final synchronized RequestID generateRequestId() {
		RequestID requestID = new RequestID(new StringBuffer()
				.append(m_name).append(m_requestID++).toString());

		return requestID;
	}
}
