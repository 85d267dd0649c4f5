package com.drabenix.util.ntask;

import java.util.Hashtable;
import java.util.Iterator;

/**
 * <tt>ProcessorFactory</tt> is a singleton providing the ability to create named <tt>Processor</tt> .
 * <br>
 * A named <tt>Processor</tt> can be seen as a simple thread pool.<br>
 * A named <tt>Processor</tt> can use the same instance of a <tt>ProcessorContext</tt> when being created.
 * This is useful for configuration purposes.
 */
public final class ProcessorFactory
{
    private final ProcessorContext m_processorContext;
    /**
     * Eager singleton returned by getProcessorFactory.
     */
    private final static ProcessorFactory m_processorFactory = new ProcessorFactory();
    /**
     * A Hashtable, so each get, put or remove is synchronized on its own. A null name throws
     * NullPointerException.
     */
    private final Hashtable m_processors;

    protected ProcessorFactory()
    {
        m_processors = new Hashtable();
        // One shared DefaultProcessorContext for every processor created through
        // createProcessor(String).
        m_processorContext = new DefaultProcessorContext();
    }

    /**
     * Accessor method for getting the singleton <tt>ProcessorFactory</tt>
     */
    public final static ProcessorFactory getProcessorFactory()
    {
        return m_processorFactory;
    }

    /**
     * Creates a new processor with a <tt>DefaultProcessorContext</tt>.
     * @param name
     * @throws IllegalArgumentException
     */
    public final Processor createProcessor( String name )
    {
        return createProcessor( name, m_processorContext );
    }
    
    /**
     * Creates and returns a new named <tt>Processor</tt> instance
     * @param name the unique name to be used for the <tt>Processor</tt>
     * @param processorContext 
     * @throws IllegalArgumentException
     */
    public final synchronized Processor createProcessor( String name, ProcessorContext processorContext )
    {
        // Names must be unique. A taken name throws IllegalArgumentException and no Processor is
        // built.
        if ( !m_processors.containsKey( name ) )
        {
            // The processor is fully built, with its pool and monitor thread started, before it is
            // recorded.
            Processor newProcessor = new Processor( name, processorContext, this );
            m_processors.put( name, newProcessor );
            
            return newProcessor;
        }
        throw new IllegalArgumentException( name + " is already used as a Processor name" );
    } //end createProcessor

    /**
     * Uses cleanUp rather than Processor.close, since close would remove the entry itself.
     * Removing through the iterator avoids a ConcurrentModificationException.
     */
    public final void close()
    {
        //go through all the processors and clean them up
        for ( Iterator i = m_processors.values().iterator(); i.hasNext(); )
        {
            Processor np = ( Processor ) i.next();
            np.cleanUp();
            //and remove it from the table
            i.remove();
        }
    } //end close

    public final void closeProcessor( String nameOfProcessor )
    {
        if ( m_processors.containsKey( nameOfProcessor ) )
        {
            Processor np = ( Processor ) m_processors.get( nameOfProcessor );
            // cleanUp, not close, for the same reason as in close(). An unknown name is ignored.
            np.cleanUp();
            m_processors.remove( nameOfProcessor );
        }
    }

    /**
     * Removes a Processor from the ProcessorFactory but does not call cleanup. This should only be called from the Processor class.
     * @param nameOfProcessor 
     */
    final void removeProcessor( String nameOfProcessor )
    {
        if ( m_processors.containsKey( nameOfProcessor ) )
        {
            m_processors.remove( nameOfProcessor );
        }
    }

}
