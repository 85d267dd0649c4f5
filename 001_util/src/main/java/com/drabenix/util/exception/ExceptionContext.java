package com.drabenix.util.exception;

import com.drabenix.error.TLMessageEnabled;

/**
 * This is the whole contract. Each message is added under an int ID, and the meaning of the
 * boolean result is left to implementations.
 */
public interface ExceptionContext {

	/**
	 * <p>Adds a new message to the context list.</p>
	 */
	public boolean addMessage(final int ID_, final TLMessageEnabled msg_);

}// ExceptionContext
