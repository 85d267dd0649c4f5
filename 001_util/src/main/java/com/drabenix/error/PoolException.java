package com.drabenix.error;

import com.drabenix.util.exception.ChainableException;

/**
 * Base of the failures of the keyed object pools.
 */
public class PoolException extends ChainableException {

	public PoolException() {
	}

	public PoolException(Throwable parent) {
		super(null, null, null, parent);
	}

	/** The pool key or class name the failure is about. */
	public void setArguments(String argument) {
		setArgs(new Object[] { argument });
	}
}
