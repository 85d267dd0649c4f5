package com.drabenix.util.exception;

/**
 * This exception is thrown to indicate that a request was unsuccessful because the
 * data received from the client did not fit in the allotted buffer on the server.
 *
 */
public class DataTooLargeException extends ChainableException {

	/**
	 * Construction using <b>message</b>
	 */
	public DataTooLargeException(String message) {
		// Without a code, getCode() is null and the default message begins "[null] - ".
		super(message);
	}

	/**
	 * Construction using <b>code</b> and <b>message</b>.
	 */
	public DataTooLargeException(String code, String message, Object[] arguments) {
		// There is no cause; the arguments fill the message placeholders.
		super(code, message, arguments);
	}

	/**
	 * Construction using <b>code</b>, <b>message</b> and <b>parent</b>
	 */
	public DataTooLargeException(String code, String message, Object[] arguments, Throwable parent) {
		// parent becomes the cause and is reached by iterator().
		super(code, message, arguments, parent);
	}
}
