/*
 * PoolException subtype built only around a parent throwable, passed straight up.
 */
package com.drabenix.error.pool;

import com.drabenix.error.PoolException;

public class PoolInstantiationException extends PoolException {

	public PoolInstantiationException(Throwable parent) {
		super(parent);
	}
}
