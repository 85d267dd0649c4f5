package com.drabenix.util.exception;

/**
 * This is a specific exception used for notification that an access
 * was denied.
 *
 */
public class AccessDeniedException extends ChainableException {
	////////////////////////////////////////////////////////////////////////////

	/**
	 * Constructor with specified message and an exception that this one
	 * descends from (parent).
	 */
	public AccessDeniedException(String message, Exception ceParent) {
		// The parent becomes the cause through ChainableException(String, Throwable); no code or
		// arguments are set.
		super(message, ceParent);
	}


	////////////////////////////////////////////////////////////////////////////

	/**
	 * Constructor with specified message and an exception that this one
	 * descends from (parent).
	 */
	public AccessDeniedException(String message, ChainableException ceParent) {
		// Takes precedence over the Exception overload for chainable parents, but copies neither
		// the parent's code nor its arguments.
		super(message, ceParent);
	}


	////////////////////////////////////////////////////////////////////////////

	/**
	 * Class constructor with specified message.
	 */
	public AccessDeniedException(String message) {
		super(message);
	}


	////////////////////////////////////////////////////////////////////////////
	/**
	 * The simplest construction does not provide a specific message or parent.
	 * It uses the message DEFAULT_ACCESS_DENIED_MESSAGE.
	 */
	public AccessDeniedException() {

		// Create exception using default access denied message.

		super(ExceptionConstants.DEFAULT_ACCESS_DENIED_MESSAGE);
	}
}
