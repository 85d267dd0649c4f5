/*
 * PoolException subtype built only around a parent throwable, passed straight up.
 */
package com.drabenix.error.pool;

import com.drabenix.error.PoolException;

public class PoolClassNotFoundException extends PoolException {

	public PoolClassNotFoundException(Throwable parent) {
		super(parent);
	}
}
