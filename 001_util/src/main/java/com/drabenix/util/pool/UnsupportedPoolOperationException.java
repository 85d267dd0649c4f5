package com.drabenix.util.pool;

import com.drabenix.util.exception.ChainableException;

/**
 * When a pool operation is requested but the object in the pool is not poolable.
 * 
 */
public class UnsupportedPoolOperationException extends PoolException
{

    /**
     * A PoolException subtype, so handlers for PoolException also catch it; each constructor only
     * forwards to the matching superclass one.
     */
    public UnsupportedPoolOperationException(String message, Exception ceParent)
    {
        super(message, ceParent);
    }

    public UnsupportedPoolOperationException(String message, ChainableException ceParent)
    {
        super(message, ceParent);
    }

    public UnsupportedPoolOperationException(String message)
    {
        super(message);
    }

    public UnsupportedPoolOperationException()
    {
    }

}
