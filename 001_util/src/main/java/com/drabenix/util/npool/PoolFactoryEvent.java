package com.drabenix.util.npool;

import com.drabenix.util.event.EventObject;

/**
 * An <tt>event</tt> representing the fact that something happened on the <tt>PoolFactory</tt>
 */
public final class PoolFactoryEvent extends EventObject
{
    /**
    * Static <tt>PoolFactoryEvent</tt> indicating a pool creation.
    */
    public final static PoolFactoryEvent CREATION_POOL_EVENT = new PoolFactoryEvent( 1, "CREATION POOL EVENT" );
    

    /**
    * Static <tt>PoolFactoryEvent</tt> indicating a pool deletion.
    */
    public final static PoolFactoryEvent DELETION_POOL_EVENT = new PoolFactoryEvent( 2, "DELETION POOL EVENT" );
    
    /**
    * Static <tt>PoolFactoryEvent</tt> indicating a pool retrieval.
    */
    public final static PoolFactoryEvent RETRIEVE_POOL_EVENT = new PoolFactoryEvent( 3, "RETRIEVE POOL EVENT" );
    
    /**
    * Static <tt>PoolFactoryEvent</tt> indicating a pool factory closing down.
    */
    public final static PoolFactoryEvent CLOSE_EVENT = new PoolFactoryEvent( 4,"CLOSE POOL EVENT" );
    

    /**
     * Private constructor, so the four constants above are the only instances, numbered 1 to 4.
     * Listeners can compare events by identity.
     */
    private PoolFactoryEvent( int eventConstant, String eventDesc )
    {
      super( eventConstant, eventDesc  );
    }

}
