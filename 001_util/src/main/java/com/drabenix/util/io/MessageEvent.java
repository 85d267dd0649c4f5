package com.drabenix.util.io;

import com.drabenix.util.event.EventObject;

/**
 * This is the MessageEvent definition
 */

public final class MessageEvent extends EventObject
{
   // these are the only fixed message events that exist
   public static final MessageEvent HEADER_EVENT
                   =   new MessageEvent(Message.HEADER,
                                        "HEADER EVENT DESC");
   public static final MessageEvent FOOTER_EVENT
                   =   new MessageEvent(Message.FOOTER,
                                        "FOOTER EVENT DESC");
   public static final MessageEvent INFORMATION_EVENT
                   =   new MessageEvent(Message.INFORMATION,
                                        "INFORMATION EVENT DESC");
   public static final MessageEvent ERROR_EVENT
                   =   new MessageEvent(Message.ERROR,
                                        "ERROR EVENT DESC");

    private Message m_message;


    /**
     * This is the package constructor for the event.
     *
     * @param  eventCode  The event code.
     * @param  eventString  The event description
     *
     */
    MessageEvent(int eventCode, String eventString)
        { super(eventCode, eventString); }


    protected void finalize() {}

    /**
     * This is the message setter
     *
     * @param  m The new message
     *
     */
    public void setMessage(Message m)
        {
            m_message = m;
        }

    /**
     * This is the message getter
     *
     * @return  - The message
     *
     */
    public Message getMessage()
        { return m_message; }
}
