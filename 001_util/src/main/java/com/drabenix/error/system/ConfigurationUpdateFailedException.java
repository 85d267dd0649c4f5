/*
 * Checked TLException wrapping its parent, taking the parent's code only when that parent is a
 * TLException.
 */
package com.drabenix.error.system;

import com.drabenix.error.TLException;

public class ConfigurationUpdateFailedException extends TLException {

	public ConfigurationUpdateFailedException(Exception parent) {
		super(parent);
	}
}
