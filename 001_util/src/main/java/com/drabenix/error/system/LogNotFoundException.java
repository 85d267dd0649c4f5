/*
 * LoggingException subtype that only passes its parent exception up to LoggingException.
 */
package com.drabenix.error.system;

public class LogNotFoundException extends LoggingException {

	public LogNotFoundException(Exception parent) {
		super(parent);
	}
}
