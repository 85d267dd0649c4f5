/*
 * Signals that an item already exists, as a ChainableException whose no-argument constructor
 * supplies the default item-exists message; the other constructors pass a message and optional
 * parent straight up.
 */
package com.drabenix.util.exception;

public class ItemExistsException extends ChainableException {

	/** The Chainable exception that is related to this exception. */
	private ChainableException previousException = null;

	public ItemExistsException(String message, Exception ceParent) {
		super(message, ceParent);
	}


	public ItemExistsException(String message, ChainableException ceParent) {
		super(message, ceParent);
	}


	public ItemExistsException(String message) {
		super(message);
	}


	public ItemExistsException() {
		super(ExceptionConstants.DEFAULT_ITEM_EXISTS_MESSAGE);
	}
}
