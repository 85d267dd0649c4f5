package com.drabenix.util.pool;

/**
 * The <code>Pool</code> interface is used to define classes that store
 * pool of resources to rapidly provide resources, without regenerating these resources. 
 */
public interface Pool {
	
	/**
	 * Get a resource from the pool. 
	 *
	 * @return Poolable A <code>Poolable</code> resource
	 * @throws PoolException if there is an error creating or getting a resource
	 * 
	 */
	public Poolable get() throws PoolException;

	/**
	 * Release a resource back to the pool so it can be reused.
	 *
	 * @param 	poolable a poolable resource obtained with the get() method
	 * @throws 	PoolException if there is an error releasing a resource
	 */
	public void release(Poolable poolable) throws PoolException;

	/**
	 * Initialize the pool with a set of resources 
	 * based on the initial capacity of the Pool.
	 * 
	 * @throws PoolException if there is an error creating a resource
	 */
	public void init() throws PoolException;
	
}
