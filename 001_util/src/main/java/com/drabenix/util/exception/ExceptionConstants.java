package com.drabenix.util.exception;

/**
 * These constants should be used for logging by both client and server code.
 *
 */
public interface ExceptionConstants {

	/**
	 * Message is used for debug exception.
	 */
	public static final String DEFAULT_DEBUG_MESSAGE = "debug";

	/**
	 * Message which will be used for chainable exception.
	 */
	public static final String DEFAULT_CHAINABLE_MESSAGE = "chainable";

	/**
	 * Message which will be used for invalid operation exception.
	 */
	public static final String DEFAULT_INVALID_OPERATION_MESSAGE = "invalid operation";

	/**
	 * Message which will be used for item does not exist exception.
	 */
	public static final String DEFAULT_ITEM_DOES_NOT_EXIST_MESSAGE = "item does not exist";


	/**
	 * Message which will be used for item exists exception.
	 */
	public static final String DEFAULT_ITEM_EXISTS_MESSAGE = "item exists";

	/**
	 * Message which will be used for not available exception.
	 */
	public static final String DEFAULT_NOT_AVAILABLE_MESSAGE = "not available";


	/**
	 * Message which will be used when constructing an underflow exception.
	 */
	public static final String DEFAULT_UNDERFLOW_MESSAGE = "underflow";

	/**
	 * Message which will be used when constructing an overflow exception.
	 */
	public static final String DEFAULT_OVERFLOW_MESSAGE = "overflow";


	// misc ////////////////////////////////////////////////////////////////////

	/**
	 * Message which will be used when constructing an access denied exception.
	 */
	public static final String DEFAULT_ACCESS_DENIED_MESSAGE = "access denied";

	/**
	 * Error code used as the default for TLExceptions.
	 */
	public static final String DEFAULT_ERROR_CODE = "1";

	/**
	 * This is constant can be passed to an exception in order to indicate that no
	 * arguments has been specified in the constructor.
	 */
	public static final Object[] NO_ARGUMENTS = new Object[0];

}
