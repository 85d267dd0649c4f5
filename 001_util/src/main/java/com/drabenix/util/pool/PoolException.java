/*
 * Defines the exception type used for failures in the pool utilities; each constructor passes its
 * message and its optional parent exception straight to ChainableException.
 */
package com.drabenix.util.pool;

import com.drabenix.util.exception.ChainableException;

/**
 * Superclass for all exceptions related to the pool utilities package.
 * 
 */
public class PoolException extends ChainableException
{

    public PoolException(String message, Exception ceParent)
    {
        super(message, ceParent);
    }

    public PoolException(String message, ChainableException ceParent)
    {
        super(message, ceParent);
    }

    public PoolException(String message)
    {
        super(message);
    }

    /**
     * Sets no message or parent here; whatever values it gets come from ChainableException's
     * no-argument constructor.
     */
    public PoolException()
    {
    }

}
