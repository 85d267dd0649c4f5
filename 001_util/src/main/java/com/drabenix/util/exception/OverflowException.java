package com.drabenix.util.exception;

/**
 * This class provides a specific unchecked exception to indicate that the
 * request to place an element on an object is invalid because the object
 * has exhausted the resources available to it.
 *
 */
public class OverflowException extends ChainableException {
	////////////////////////////////////////////////////////////////////////////

	/**
	 * Constructor with specified message and an exception that this one
	 * descends from (parent).
	 */
	public OverflowException(String message, Exception ceParent) {
		// The parent becomes the cause through ChainableException(String, Throwable); no code is
		// set.
		super(message, ceParent);
	}


	////////////////////////////////////////////////////////////////////////////

	/**
	 * Constructor with specified message and an exception that this one
	 * descends from (parent).
	 */
	public OverflowException(String message, ChainableException ceParent) {
		// A chainable parent picks this overload, but its code and arguments are not carried over.
		super(message, ceParent);
	}


	////////////////////////////////////////////////////////////////////////////

	/**
	 * Class constructor with specified message.
	 */
	public OverflowException(String message) {
		// No cause is attached; getParent() returns null.
		super(message);
	}


	////////////////////////////////////////////////////////////////////////////
	/**
	 * The simplest construction does not provide a specific message or parent.
	 * It uses the message DEFAULT_OVERFLOW_MESSAGE.
	 */
	public OverflowException() {

		// Create exception using default overflow message.

		super(ExceptionConstants.DEFAULT_OVERFLOW_MESSAGE);
	}
}
