package com.drabenix.util.pool;

import java.util.Properties;

/** 
 * This abstract class represents a connection
 * pool.  Concrete connection pool classes must override the
 * {@link AbstractPool#createPoolable createPoolable} method.
 * This implementation does not enforce a resource called
 * {@link java.sql.Connection}.
 */
public abstract class ConnectionPool extends AbstractPool {

	public ConnectionPool() throws PoolException {
		super();
	}

	/**
	 * A null props keeps all defaults, because AbstractPool skips setProperties when props is
	 * null.
	 */
	public ConnectionPool(Properties props) throws PoolException {
		super(props);
	}
}
