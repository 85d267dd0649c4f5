package com.drabenix.util.exception;

/**
 * This class provides a specific unchecked exception to indicate that the
 * request to remove an element from an object is invalid because the object
 * is depleted of that element.
 *
 */
public class UnderflowException extends ChainableException {
	////////////////////////////////////////////////////////////////////////////

	/**
	 * Constructor with specified message and an exception that this one
	 * descends from (parent).
	 */
	public UnderflowException(String message, Exception ceParent) {
		// The Exception parent becomes the cause; the code stays null.
		super(message, ceParent);
	}


	////////////////////////////////////////////////////////////////////////////

	/**
	 * Constructor with specified message and an exception that this one
	 * descends from (parent).
	 */
	public UnderflowException(String message, ChainableException ceParent) {
		// A chainable parent selects this overload, but its code and arguments are not copied.
		super(message, ceParent);
	}


	////////////////////////////////////////////////////////////////////////////

	/**
	 * Class constructor with specified message.
	 */
	public UnderflowException(String message) {
		// No cause is attached; getParent() returns null.
		super(message);
	}


	////////////////////////////////////////////////////////////////////////////
	/**
	 * The simplest construction does not provide a specific message or parent.
	 * It uses the message DEFAULT_UNDERFLOW_MESSAGE.
	 */
	public UnderflowException() {

		// Create exception using default underflow message.

		super(ExceptionConstants.DEFAULT_UNDERFLOW_MESSAGE);
	}
}
