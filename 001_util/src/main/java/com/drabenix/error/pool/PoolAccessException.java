/*
 * PoolException subtype built only around a parent throwable, passed straight up.
 */
package com.drabenix.error.pool;

import com.drabenix.error.PoolException;

public class PoolAccessException extends PoolException {

	public PoolAccessException(Throwable parent) {
		super(parent);
	}
}
