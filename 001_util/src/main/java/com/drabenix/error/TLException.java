package com.drabenix.error;

/**
 * Base of the checked exceptions: an exception with a code that can be
 * reported to a user.
 */
public class TLException extends Exception implements TLMessageEnabled {

	private String m_code;

	private boolean m_userFacing;

	/**
	 * Exception with a code (may be null) and a parent, which becomes its
	 * cause when it is not null.
	 */
	public TLException(String code, Throwable parent) {
		m_code = code;
		if (parent != null)
			initCause(parent);
	}

	public TLException(String message) {
		super(message);
	}

	/** Wraps another exception, taking its code when it has one. */
	public TLException(Throwable parent) {
		super(parent);
		if (parent instanceof TLException)
			m_code = ((TLException) parent).getCode();
	}

	public String getCode() {
		return m_code;
	}

	public void setCode(String code) {
		m_code = code;
	}

	public String getMessage() {
		return getLocalizedMessage();
	}

	/** The message given at construction; subclasses give their localized text. */
	public String getLocalizedMessage() {
		return super.getMessage();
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
		return m_code != null;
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
