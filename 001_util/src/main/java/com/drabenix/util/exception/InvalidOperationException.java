package com.drabenix.util.exception;

/**
 * This class provides a specific unchecked exception to indicate that the
 * operation on a specific object is invalid for the current state of that
 * object.
 *
 */
public class InvalidOperationException extends ChainableException {
	////////////////////////////////////////////////////////////////////////////

	/**
	 * Constructor with specified message and an exception that this one
	 * descends from (parent).
	 */
	public InvalidOperationException(String message, Exception ceParent) {
		// The Exception parent becomes the cause; this exception's own code stays unset.
		super(message, ceParent);
	}


	////////////////////////////////////////////////////////////////////////////

	/**
	 * Constructor with specified message and an exception that this one
	 * descends from (parent).
	 */
	public InvalidOperationException(String message, ChainableException ceParent) {
		// Chosen over the Exception overload for chainable parents; the parent's code and
		// arguments are not copied.
		super(message, ceParent);
	}


	////////////////////////////////////////////////////////////////////////////

	/**
	 * Class constructor with specified message.
	 */
	public InvalidOperationException(String message) {
		// No cause is attached, so the chain holds only this exception.
		super(message);
	}


	////////////////////////////////////////////////////////////////////////////
	/**
	 * The simplest construction does not provide a specific message or parent.
	 * It uses the message DEFAULT_INVALID_OPERATION_MESSAGE.
	 */
	public InvalidOperationException() {

		// Create exception using default invalid operation message.

		super(ExceptionConstants.DEFAULT_INVALID_OPERATION_MESSAGE);
	}
}
