package com.drabenix.util.ntask;

/**
 * A default implementation of <tt>ProcessorContext</tt>.
 * <br>
 * <b>NOTE: </b>By default, the class varriable <tt>DEFAULT_MINIMUM_POOL_SIZE</tt> is set to "0" and the class variable
 * <tt>DEFAULT_MAXIMUM_POOL_SIZE</tt> is set to Integer.MAX_VALUE. People extending this class should be wary that this can be a
 * really dangerous default setting.
 */
public class DefaultProcessorContext implements ProcessorContext
{
    /**
     * Defaults: no minimum, no upper bound on size, and an idle time of 0, which ProcessorContext
     * defines as no timeout. Both log methods here do nothing; override them to send messages
     * somewhere.
     */
    public static final int DEFAULT_MINIMUM_POOL_SIZE = 0;
    public static final int DEFAULT_MAXIMUM_POOL_SIZE = Integer.MAX_VALUE;
    public static final long DEFAULT_MAXIMUM_IDLE_TIME = 0;
   
    private int m_minimumPoolSize;
    private int m_maximumPoolSize;
    private long m_maximumIdleTime;

    //============================================
    // CONSTRUCTORS
    //============================================

    public DefaultProcessorContext()
    {
        m_maximumPoolSize = DEFAULT_MAXIMUM_POOL_SIZE;
        m_minimumPoolSize = DEFAULT_MINIMUM_POOL_SIZE;
        m_maximumIdleTime = DEFAULT_MAXIMUM_IDLE_TIME;
        
    }

    //============================================
    // ProcessorContext IMPLEMENTATION
    //============================================

    /**
     * Implementation of the logInfo contract; does nothing.
     * @param sourceObject a POJO or sourceObject object   
     * @param message the logging message
     * @see #logException
     */
    public void logInfo( Object sourceObject, String message )
    {

    }//end logInfo

    /**
     * Implementation of the logException contract; does nothing.
     * @param exception the exception to be logged
     * @param message the logging message
     * @see #logInfo
     */
    public void logException( Exception exception, String message )
    {

    }//end logException

    /**
     * Sets the maximum pool size.
     * @param maximumPoolSize     
     */
    public void setMaximumPoolSize( int maximumPoolSize )
    {
        // Only positive values are accepted. Zero or a negative value throws and leaves the
        // current maximum in place.
        if ( maximumPoolSize > 0 )
        {
            m_maximumPoolSize = maximumPoolSize;
        }
        else
        {
            throw new IllegalArgumentException( "maximumPoolSize must be greater than zero" );
        }
    }//end setMaximumPoolSize

    /**
     * Sets the minimum pool size. 
     * @param minimumPoolSize The minimumPooSize to set
     */
    public void setMinimumPoolSize( int minimumPoolSize )
    {
        // Only positive values are accepted, so once set, the minimum cannot go back to the
        // default of 0.
        if ( minimumPoolSize > 0 )
        {
            m_minimumPoolSize = minimumPoolSize;
        }
        else
        {
            throw new IllegalArgumentException( "minimumPoolSize must be greater than zero" );
        }
    }//end setMinimumPoolSize

    /**
     * Implementation of the getMaximumPoolSize contract.  
     * 
     */
    public int getMaximumPoolSize()
    {
        return m_maximumPoolSize;
    }//end getMaximumPoolSize

    /**
     * Implementation of the getMinimumPoolSize contract.  
     * 
     */
    public int getMinimumPoolSize()
    {
        return m_minimumPoolSize;
    }//end getMinimumPoolSize

    /**
     * Implementation of the getMaximumIdleTime contract.
     * 
     */
    public long getMaximumIdleTime()
    {
        return m_maximumIdleTime;
    }

    /**
     * ProcessorContext defines this as whether internal threads are daemons. Here it always
     * answers false.
     */
    public boolean isDaemon()
    {
        return false;
    }//end isDaemon

}
