package com.drabenix.util.pool;

/**
 * Interface for poolable objects.  Classes implementing Poolable must be able to control
 * resetting their internal states as well as be able to represent their state to validity.
 * Only poolable objects should be handled by pool utilities that require the Poolable
 * interface to be implemented. Classes that implement this interface do NOT have to implement 
 * the methods for actually pooling the object (get and release).
 * 
 */
public interface Poolable
{
    /**
     * Objects implementing Poolable define how they free there internal resources.
     */
    void terminate() throws PoolException;

    /**
     * Objects must be able to represent if they are currently valid representation.
     */
    boolean isValid() throws PoolException;

    /**
     * What needs to be removed to reset the state of an object.
     */
    void resetState();
}
