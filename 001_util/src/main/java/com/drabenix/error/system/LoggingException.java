package com.drabenix.error.system;

import com.drabenix.error.TLException;

/**
 * A failure of the logging system.
 */
public class LoggingException extends TLException {

	public LoggingException(Throwable parent) {
		super(parent);
	}
}
