/*
 * Carries one status or error notification from a work unit to its event listeners, using event
 * code 1 for status and 2 for error. Callers obtain a fresh event from a factory method, attach
 * the message and, for exceptions, the throwable, then hand it to the notifier.
 */
package com.drabenix.util.workunit;

import com.drabenix.error.TLMessageEnabled;
import com.drabenix.util.event.EventObject;

/**
  The WorkUnitEvent provides a more comprehensive way of
  interfacing to the Work Unit for the purposes of status
  and/or error collection.
 */
public final class WorkUnitEvent extends EventObject
{
  private String        m_code;
  private String        m_message;
  private TLMessageEnabled m_tlMessage;
  private Throwable     m_throwable;
  /**
   * A single shared error event; anything set on it is seen by every holder, whereas
   * createErrorEvent below returns a new instance on each call.
   */
  public static final WorkUnitEvent ERROR_EVENT = new WorkUnitEvent(2, "ERROR EVENT");

  /**
   * Private, so the factory methods and the shared constant are the only ways to obtain an event.
   */
  private WorkUnitEvent(int eventCode, String eventString)
  {
    super(eventCode, eventString);
  }


  public final void setMessage(TLMessageEnabled tlMessage)
  {
    m_tlMessage = tlMessage;
  }

  public final TLMessageEnabled getMessage()
  {
    return m_tlMessage;
  }

  public final void setThrowable(Throwable throwable)
  {
    m_throwable = throwable;
  }

  public final Throwable getThrowable()
  {
    return m_throwable;
  }


  public static final WorkUnitEvent createStatusEvent()
  {
    return new WorkUnitEvent(1, "STATUS EVENT");
  }


  public static final WorkUnitEvent createErrorEvent()
  {
    return new WorkUnitEvent(2, "ERROR EVENT");
  }
}
