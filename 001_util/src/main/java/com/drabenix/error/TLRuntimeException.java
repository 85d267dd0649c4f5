/*
 * Unchecked exception that meets TLMessageEnabled with its plain message: both locale getters
 * return getMessage(), it has no arguments, it is never internationalizable, and it counts as
 * user-facing only after makeUserFacing().
 */
package com.drabenix.error;

/**
 * Base of the unchecked exceptions that can be reported to a user.
 */
public class TLRuntimeException extends RuntimeException implements TLMessageEnabled {

	private boolean m_userFacing;

	public TLRuntimeException(String message) {
		super(message);
	}

	public String getMessage(String userLocale) {
		return getMessage();
	}

	public String getUnformatedMessage(String userLocale) {
		return getMessage();
	}

	public Object[] getArguments() {
		return null;
	}

	public TLMessageEnabled getTLException() {
		return this;
	}

	public boolean isThrowable() {
		return true;
	}

	public boolean isInternationalizable() {
		return false;
	}

	public boolean isUserFacing() {
		return m_userFacing;
	}

	public void makeUserFacing() {
		m_userFacing = true;
	}

	public void printFullLog() {
		printStackTrace();
	}
}
