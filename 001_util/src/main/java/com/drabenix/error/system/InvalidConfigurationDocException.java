/*
 * Checked TLException with a fixed message, no code and no cause.
 */
package com.drabenix.error.system;

import com.drabenix.error.TLException;

public class InvalidConfigurationDocException extends TLException {

	public InvalidConfigurationDocException() {
		super("Invalid configuration document");
	}
}
