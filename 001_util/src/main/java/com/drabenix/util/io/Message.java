package com.drabenix.util.io;

import com.drabenix.error.TLMessageEnabled;

import java.io.Serializable;
import java.util.Map;

/**
 * Carries a type code with optional message, throwable and metadata. Any int is accepted as the
 * type, since nothing checks it against HEADER..FOOTER.
 */
public class Message
    implements Serializable
{

    /**
     * Has no message, so toString() shows only the type.
     */
    public Message (
        int type
        )
    {
        super();

        m_type = type;

        m_message = null;

    }

    public Message (
        int                 type,
        TLMessageEnabled     message
        )
    {
        super();
        
        m_type = type;

        m_message = message;

    }

    public final int getType ()
    {
        return m_type;
    }

    public final TLMessageEnabled getMessage ()
    {
        return m_message;
    }

    public final Throwable getThrowable ()
    {
        return m_throwable;
    }

    public final void setThrowable (
        Throwable throwable
        )
    {
        m_throwable = throwable;
    }

    /**
     * Returns the stored map itself. It is null until setMetaData() is called.
     */
    public final Map getMetaData ()
    {
        return m_metaData;
    }

    public final void setMetaData (
        Map metaData
        )
    {
        m_metaData = metaData;
    }

    public String toString ()
    {
        // CLASS_NAME uses the runtime class, so subclasses print their own name.
        StringBuffer desc = new StringBuffer();
        desc.append( CLASS_NAME + "[" );
        desc.append( " Type: " + m_type );
        if( m_message != null )
        {
            desc.append( " Message: " + m_message.getMessage() );
        }
        desc.append( "]" );
        return desc.toString();
    }

    /** Class name used in the string description. */
    protected final String CLASS_NAME = getClass().getName();

    /**
     * Symbolic identifier specifying that this message communicates
     * the header.
     */
    public static final int HEADER = 1;

    /**
     * Symbolic identifier specifying that this message communicates
     * informational data.
     */
    public static final int INFORMATION = 2;

    /**
     * Symbolic identifier specifying that this message communicates
     * error data.
     */
    public static final int ERROR = 3;

    /**
     * Symbolic identifier specifying that this message communicates
     * the footer.
     */
    public static final int FOOTER = 4;

    /** Specified type of the message. */
    private int m_type;

    /** Message communicated by this object. */
    private TLMessageEnabled m_message;

    /** Throwable associated with this message. */
    private Throwable m_throwable;

    /** Meta data associated with this message. */
    private Map m_metaData;
    
}
