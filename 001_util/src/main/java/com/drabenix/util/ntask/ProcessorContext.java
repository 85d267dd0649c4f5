package com.drabenix.util.ntask;

/**
 * Interface for managing Processor configuration and logging
 */
public interface ProcessorContext
{
    /**
    * The log information method.
    * @param sourceObject a POJO or sourceObject object   
    * @param message the logging message
    * @see #logException
    */
    void logInfo( Object sourceObject, String message );

    /**
     * The log error method.
     * @param exception the exception to be logged
     * @param message the logging message
     * @see #logInfo
     */
    void logException( Exception exception, String message );

    /**
     * Obtains The maxmimum pool size.
     */
    int getMaximumPoolSize();
    
    /**
     * Obtains the minimim pool size.
     */
    int getMinimumPoolSize();
    
    /**
     * The maximum amount that a thread can be in idle state before it has to be removed from the pool. 0 = No timeout
     */
    long getMaximumIdleTime();
    
    /**
     * Should the internal threads be daemon threads or not.
     */
    boolean isDaemon();



}
