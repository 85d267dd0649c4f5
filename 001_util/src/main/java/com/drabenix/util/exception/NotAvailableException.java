package com.drabenix.util.exception;

/**
 * This class is used to provide some specificity to certain unchecked exceptions.
 *
 */
public class NotAvailableException extends ChainableException {
	////////////////////////////////////////////////////////////////////////////

	/**
	 * Constructor with specified message and an exception that this one
	 * descends from (parent).
	 */
	public NotAvailableException(String message, Exception ceParent) {
		// The Exception parent is stored as the cause; the code stays null.
		super(message, ceParent);
	}


	////////////////////////////////////////////////////////////////////////////

	/**
	 * Constructor with specified message and an exception that this one
	 * descends from (parent).
	 */
	public NotAvailableException(String message, ChainableException ceParent) {
		// A ChainableException parent selects this overload; its code and arguments stay with the
		// parent.
		super(message, ceParent);
	}


	////////////////////////////////////////////////////////////////////////////

	/**
	 * Class constructor with specified message.
	 */
	public NotAvailableException(String message) {
		// No cause is attached, so the chain ends with this exception.
		super(message);
	}


	////////////////////////////////////////////////////////////////////////////
	/**
	 * The simplest construction does not provide a specific message or parent.
	 * It uses the message DEFAULT_NOT_AVAILABLE_MESSAGE.
	 */
	public NotAvailableException() {

		// Create exception using default not available message.

		super(ExceptionConstants.DEFAULT_NOT_AVAILABLE_MESSAGE);
	}
}
