package com.drabenix.util.exception;

/**
 * This class is used to provide some specificity to certain unchecked
 * exceptions.
 *
 */
public class ItemDoesNotExistException extends ChainableException {
	////////////////////////////////////////////////////////////////////////////

	/**
	 * Constructor with specified message and an exception that this one
	 * descends from (parent).
	 */
	public ItemDoesNotExistException(String message, Exception ceParent) {
		// The Exception parent becomes the cause; no code or arguments are set.
		super(message, ceParent);
	}


	////////////////////////////////////////////////////////////////////////////

	/**
	 * Constructor with specified message and an exception that this one
	 * descends from (parent).
	 */
	public ItemDoesNotExistException(String message, ChainableException ceParent) {
		// Chainable parents resolve here, yet their code and arguments are not copied.
		super(message, ceParent);
	}


	////////////////////////////////////////////////////////////////////////////

	/**
	 * Class constructor with specified message.
	 */
	public ItemDoesNotExistException(String message) {
		// No cause is attached; iterator() returns just this exception.
		super(message);
	}


	////////////////////////////////////////////////////////////////////////////
	/**
	 * The simplest construction does not provide a specific message or parent.
	 * It uses the message DEFAULT_ITEM_DOES_NOT_EXIST_MESSAGE.
	 */
	public ItemDoesNotExistException() {

		// Create exception using default item does not exist message.

		super(ExceptionConstants.DEFAULT_ITEM_DOES_NOT_EXIST_MESSAGE);
	}
}
