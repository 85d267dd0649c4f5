package com.drabenix.util.exception;

/**
 * This is a specific exception used for debugging purposes.
 *
 */
public class DebugException extends ChainableException {
	////////////////////////////////////////////////////////////////////////////

	/**
	 * Constructor with specified message and an exception that this one
	 * descends from (parent).
	 */
	public DebugException(String message, Exception ceParent) {
		// The Exception parent is stored as the cause; no code or arguments are set.
		super(message, ceParent);
	}


	////////////////////////////////////////////////////////////////////////////

	/**
	 * Constructor with specified message and an exception that this one
	 * descends from (parent).
	 */
	public DebugException(String message, ChainableException ceParent) {
		// Chainable parents pick this overload, but their code and arguments are not copied.
		super(message, ceParent);
	}


	////////////////////////////////////////////////////////////////////////////

	/**
	 * Class constructor with specified message.
	 */
	public DebugException(String message) {
		// No cause, so iterator() yields only this exception.
		super(message);
	}


	////////////////////////////////////////////////////////////////////////////
	/**
	 * The simplest construction does not provide a specific message or parent.
	 * It uses the message DEFAULT_DEBUG_MESSAGE.
	 */
	public DebugException() {

		// Create exception using default debug message.

		super(ExceptionConstants.DEFAULT_DEBUG_MESSAGE);
	}
}
