package com.drabenix.util.npool;

/**
 * Where the pools write what they do.
 */
public interface PoolLoggingContext
{
    public void logInfo( Object sourceObject, String message );

    public void logException( Object sourceObject, Exception exception );
}
