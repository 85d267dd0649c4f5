package com.drabenix.util.exception;

public class ApplicationException extends ChainableException {


	/**
	 * Class constructor with specified messages.
	 */
	public ApplicationException(String message, Throwable argThrowable) {
		super(message, argThrowable);
	}

	/**
	 * Class constructor with specified messages.
	 * Also propagates the <args> and <code> values, if they exist.
	 */
	public ApplicationException(String message, ChainableException ceParent) {
		super(message, ceParent);
		// A null parent is allowed; then only the message is kept and there is no cause.
		if (ceParent != null) {
			// The parent's code and arguments are copied so the localized message is looked up
			// under the same code with the same values.
			setArgs(ceParent.getArgs());
			setCode(ceParent.getCode());
		}
	}


	/**
	 * Class constructor with specified message.
	 */
	public ApplicationException(String message) {
		super(message);
	}


	/**
	 * The simplest construction without message or parent
	 */
	public ApplicationException() {
		super();
	}

}
