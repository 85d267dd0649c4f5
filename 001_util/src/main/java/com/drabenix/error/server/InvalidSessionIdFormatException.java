/*
 * Checked TLException with a NumberFormatException cause; its code stays null, so it is not
 * internationalizable.
 */
package com.drabenix.error.server;

import com.drabenix.error.TLException;

public class InvalidSessionIdFormatException extends TLException {

	public InvalidSessionIdFormatException(NumberFormatException parent) {
		super(parent);
	}
}
