package com.drabenix.util.workunit;

import com.drabenix.error.TLException;
import com.drabenix.error.TLMessageEnabled;
import com.drabenix.error.TLRuntimeException;
import com.drabenix.util.CharArraySequence;
import com.drabenix.util.CharString;
import com.drabenix.util.common.TranslationFactory;
import com.drabenix.util.event.DefaultEventNotifier;
import com.drabenix.util.event.Event;
import com.drabenix.util.event.EventListener;
import com.drabenix.util.event.EventNotifier;
import com.drabenix.util.io.SerializationHelper;
import com.drabenix.util.log.Log;
import com.drabenix.util.log.LogEvent;
import com.drabenix.util.log.XmlLogEvent;
import com.drabenix.util.nlog.LogEventLevel;
import com.drabenix.util.nlog.LogListener;
import com.drabenix.util.nlog.LogListenerToLogAdapter;
import com.drabenix.util.nlog.LogManager;
import com.drabenix.util.workunit.documents.RequestDocument;
import com.drabenix.util.workunit.documents.ResponseDocument;
import com.drabenix.util.xml.QName;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/** 
 * A WorkUnit is a data processing construct, modeled as a header, task parameters, and data.
 *
 */
public final class WorkUnit implements Serializable, EventNotifier, Externalizable
{

  /**
    * The URI allowing the parser to identify recognized Work Unit response
    * document namespaces.
   */
  public static final String TIG_URI = new String("http://www.rainingdata.com/TigerLogic/namespaces/tig");

  /**
   * Names the query option, in the TIG_URI namespace, that decides which statuses are reported as
   * error events.
   */
  public static final String ERROR_REPORTING_LEVEL = new String("error-reporting-level");

  /**
    * The String used to denote that only fatal messages should be
    * be reported.
   */
  public static final String HALT_ON_FATAL_ONLY 
      = new String("fatal_only");

  /**
    * The String used to denote that only error and fatal messages should be
    * be reported.
   */
  public static final String HALT_ON_ERRORS_ONLY 
      = new String("errors_only");

  /**
    * The String used to denote that all warnings and errors should be
    * set Event flag, halting processing.
   */
  public static final String HALT_ON_WARNINGS 
      = new String("warnings");


  /**
   * Shared by every WorkUnit and looked up lazily on the first traceLog call. It is never reset
   * afterwards.
   */
  private static LogListener TRACE_LOG;


  private static final TranslationFactory    translationFactory 
    = TranslationFactory.getTranslation(1);

  private static final TranslationFactory    xatranslationFactory 
    = TranslationFactory.getTranslation(11);

  /**
   * writeExternal and readExternal define the stream layout, so a field change there must be
   * mirrored on both sides, whatever this id is.
   */
  static final long serialVersionUID = 6044459550495421882L;

  private static final String LOG_EVENT_NAME = "WorkUnit@";


  /**
   * Fields marked header or content, apart from the transient ones, are written by writeExternal.
   * The documents, listeners and log context are transient and are not restored by readExternal.
   */
  private String             m_requestID;			// header
  private int                m_function;			// header
  private String             m_workUnitID;			// header
  private Parameters         m_parameters;			// content
  private transient RequestDocument  m_requestDocument;		// content
  private transient ResponseDocument m_responseDocument;		// content
  private String             m_xmlLogEventName;		// header
  private boolean            m_isClosed;
  private transient EventNotifier    m_eventNotifier;	

  private transient WorkUnitLogContext m_logContext;
  private String m_xid;
  private int m_flags;


  public String getXid()
  {
    return m_xid;
  }

  public int getFlags()
  {
    return m_flags;
  }

  /**
   * Externalizable deserialization needs this public no-arg constructor. readExternal then fills
   * the fields.
   */
  public WorkUnit()
  {
  }

  /**
    Constructor for the WorkUnit.

    @param id The String value of the id used to uniquely
    identify this WorkUnit.
    @param function The String value of the function to be 
    performed upon the data associated with this WorkUnit.
   */
  WorkUnit(String id, String function, String requestID)
  {
    // Rule: id must be non-empty, function must be known to one of the two translation factories,
    // and requestID may be empty but not null.
    if (!isValidIdentifier(id))
        throw new IllegalArgumentException("A valid identifier must be provided.");

    if (!isValidFunction(function))
    {
        throw new IllegalArgumentException("A valid function must be provided.");
    }

    if (!isRequestIdentifier(requestID))
        throw new IllegalArgumentException("A valid request id must be provided.");

    m_workUnitID = id;

    // For example, id "42" gives the event name "WorkUnit@42", which toString and getLogEvent()
    // use.
    m_xmlLogEventName = new StringBuffer().append(LOG_EVENT_NAME).append(m_workUnitID).toString();

    // A result of 0 means the first factory does not know the name, so the second factory is
    // tried.
    m_function   = translationFactory.translate(function);
    if (0 == m_function)
        m_function   = xatranslationFactory.translate(function);

    m_isClosed   = false;
    m_requestID  = requestID;
    m_xid = null;
    m_flags = 0;
  }

  WorkUnit(String id, String function, String requestID, String xid, Integer flags)
  {
    if (!isValidIdentifier(id))
        throw new IllegalArgumentException("A valid identifier must be provided.");

    if (!isValidFunction(function))
    {
        throw new IllegalArgumentException("A valid function must be provided.");
    }

    if (!isRequestIdentifier(requestID))
        throw new IllegalArgumentException("A valid request id must be provided.");

    if (xid == null)
        throw new IllegalArgumentException("A valid request xid must be provided.");

    m_workUnitID = id;

    m_xmlLogEventName = new StringBuffer().append(LOG_EVENT_NAME).append(m_workUnitID).toString();

    m_function   = translationFactory.translate(function);
    if (0 == m_function)
        m_function   = xatranslationFactory.translate(function);

    m_isClosed   = false;
    m_requestID  = requestID;
    m_xid = xid;
    // A null flags value leaves m_flags at its default of 0.
    if (flags != null)
      m_flags = flags;
  }


  /**
   * Report a {@link TLException}, with a priority of 1 (fatal), to the
   * event listeners of this {@link WorkUnit}.
   *     
   * @param chainable information to add to the Work Unit's status information.
   */
  public void addStatus(TLException chainable)
  {
    addStatus(1, chainable);
  }


  /**
   * Report a {@link TLException}, with a specified priority, to the
   * trace log and the event listeners of this {@link WorkUnit}.
   * @param priority determines the classification of message
   * (1 fatal, 2 error, 4 warning, 8 info, 16 debug).
   * @param chainable information to add to the Work Unit's status information.
   */
  public void addStatus(int priority, TLException chainable)
  {
    // The caller's exception is not marked user-facing. A wrapper is made user-facing instead, and
    // the wrapper is what gets logged and sent to listeners.
    if (!chainable.isUserFacing())
      chainable = new TLException(chainable);

    // traceLog goes through getLogEvent(level, listener), so setLogContext must be called before
    // any addStatus, or an IllegalStateException is thrown.
    traceLog(priority, chainable);

    chainable.makeUserFacing();

    // The trace log is always written. Listeners are notified only after addEventListener has
    // created the notifier.
    if (m_eventNotifier != null) 
    {
      WorkUnitEvent event = getPriorityBasedEvent(priority);
      event.setThrowable(chainable);
      event.setMessage(chainable);
      m_eventNotifier.notifyEventListeners(event);
    }
  }

  public void addStatus(TLRuntimeException chainable)
  {
    addStatus(1, chainable);
  }

  public void addStatus(int priority, TLRuntimeException chainable)
  {
    Throwable exceptionToThrow = null;

    // Unlike the TLException overload, the original runtime exception is logged before any
    // wrapping.
    traceLog(priority, chainable);

    if (!chainable.isUserFacing())
    {
      // A non-user-facing runtime exception is replaced by a user-facing TLException. The original
      // stays unmarked.
      exceptionToThrow = new TLException(chainable);
      ((TLException) exceptionToThrow).makeUserFacing();
    }
    else
    {
      chainable.makeUserFacing();
        
    
      exceptionToThrow = chainable;
    }

    if (m_eventNotifier != null) 
    {
      WorkUnitEvent event = getPriorityBasedEvent(priority);
      event.setThrowable(exceptionToThrow);
      event.setMessage((TLMessageEnabled) exceptionToThrow);

      m_eventNotifier.notifyEventListeners(event);
    }
  }


  /**
   * Report a {@link TLMessageEnabled tlMessage}, with a priority of 
   * 8 (info), to the event listeners of this {@link WorkUnit}.
   * Messages intended to be retrieved by client applications should
   * be sent through this method.
   *     
   * @param tlMessage information to add to the Work Unit's status information.
   */
  public void addStatus(TLMessageEnabled tlMessage)
  {
    addStatus(8, tlMessage);
  }

  /**
   * Report a {@link TLMessageEnabled tlMessage}, with a specified
   * priority, to the trace log and the event listeners of this
   * {@link WorkUnit}.  Messages intended to be retrieved by client
   * applications should be sent through this method.
   * @param priority determines the classification of message
   * (1 fatal, 2 error, 4 warning, 8 info, 16 debug).
   * @param tlMessage information to add to the Work Unit's status information.
   */
  public void addStatus(int priority, TLMessageEnabled tlMessage)
  {
    traceLog(priority, tlMessage);

    tlMessage.makeUserFacing();

    if (m_eventNotifier != null) 
    {
      WorkUnitEvent event = getPriorityBasedEvent(priority);
      event.setMessage(tlMessage);
      m_eventNotifier.notifyEventListeners(event);
    }
  }



  /**
    Retrieve the integer value of the function requested for this WorkUnit.

    @return int the function requested value
   */
  public int getFunction()
  { 
     return m_function;
  }



  /**
    Retrieve the string value of the function requested for this WorkUnit.

    @return String the function requested String value
   */
  public String getFunctionName()
  {
    // The XA functions have their own translation table.
    String name = translationFactory.translate(m_function);
    return (name != null) ? name : xatranslationFactory.translate(m_function);
  }



  /**
   * Return the {@link Parameters function parameters} currently associated with the
   * Work Unit.  If one has not been associated, then a new {@link Parameters}
   * will be bound to the Work Unit and returned.  
   * 
   * @return the {@link Parameters} bound to this Work Unit.
   */
  public Parameters getFunctionParameters()
  {
    // The Parameters object is created lazily and always carries this unit's request id.
    // writeExternal also triggers this creation.
    if (null == m_parameters)
    {
      m_parameters = new Parameters();
      m_parameters.setRequestIdVariable(m_requestID);
    }

    return m_parameters;
  }



  /**
    Retrieve the string value of the id associated with this WorkUnit object.

    @return String the identifier String value
   */
  public String getId()
  {
    return m_workUnitID;
  }



  /**
   * Convenience method returning a new {@link LogEvent} named after
   * this Work Unit.  Equivalent to <CODE>getLogEvent(false)</CODE>.
   * 
   * @return {@link LogEvent} an empty {@link LogEvent}
   */
  public LogEvent getLogEvent()
  {
    return getLogEvent(false);
  }



  /**
   * Convenience method to retrieve a {@link LogEvent} instance from this
   * work unit's {@link WorkUnitLogContext}.  Equivalent to
   * <BR>
   * <pre>
       logContext.getLogEvent(listener);
   * </pre>
   * 
   * @return {@link LogEvent} an empty {@link LogEvent}
   */
  public com.drabenix.util.nlog.LogEvent getLogEvent(LogListener listener)
  {
    if (m_logContext == null)
      throw new IllegalStateException("Error: the WorkUnitLogContext must be set to call this method.");

    return m_logContext.getLogEvent(listener);
  }


  /**
   * Convenience method to retrieve a {@link LogEvent} instance from this
   * work unit's {@link WorkUnitLogContext}.  Equivalent to
   * <BR>
   * <pre>
       logContext.getLogEvent(level, listener);
   * </pre>
   * 
   * @return {@link LogEvent} an empty {@link LogEvent}
   */
  public com.drabenix.util.nlog.LogEvent getLogEvent(LogEventLevel level, LogListener listener)
  {
    if (m_logContext == null)
      throw new IllegalStateException("Error: the WorkUnitLogContext must be set to call this method.");

    return m_logContext.getLogEvent(level, listener);
  }



  /**
   * Sets the {@link WorkUnitLogContext} for this {@link WorkUnit}.
   * The log context must be set before the listener based
   * <CODE>getLogEvent</CODE> methods or <CODE>addStatus</CODE> are used.
   *
   * @param logContext <I>WorkUnitLogContext</I> instance
   */
  public void setLogContext(WorkUnitLogContext logContext)
  {
    m_logContext = logContext;
  }


  /**
    Returns a new {@link LogEvent} named after this {@link WorkUnit}.
    The <I>clone</I> argument is not used.
   *
    @return {@link LogEvent} the {@link LogEvent} associated with this {@link WorkUnit}
   */
  public LogEvent getLogEvent(boolean clone)
  {
    // Each call returns a new event, so changes to one event are not seen by later calls.
    XmlLogEvent logEvent = new XmlLogEvent(m_xmlLogEventName);

    return logEvent;
  }



  /**
   * Get the {@link RequestDocument} associated with the {@link
   * WorkUnit}.  If one is not already associated, then a new one will
   * be associated and returned.
   *
   * @return {@link RequestDocument}
   */
  public RequestDocument getRequestDocument()
  {
    if (null == m_requestDocument)
      m_requestDocument = new RequestDocument(this);
    return m_requestDocument;
  }

  public String getRequestId()
  {
    return m_requestID;
  }


  /**
   * Get the response document associated with the Work Unit. If one
   * does not exist, then a new one is created and returned.
   *
   * @return {@link ResponseDocument}
   */
  public ResponseDocument getResponseDocument()
  {
    if (null == m_responseDocument)
      m_responseDocument = new ResponseDocument();
    return m_responseDocument;
  }

  public int hashCode()
  {
    return m_workUnitID.hashCode();
  }



  /**
   * Close the Work Unit.
   */
  public void close()
  {
    // Closing is idempotent; only the first call reaches the documents.
    if ( m_isClosed )
      return;

    m_isClosed = true;

    // A document that was never created is null here. The resulting exception is swallowed, so
    // close works whether or not either document was used.
    try {
      m_requestDocument.close();
    } catch (Exception e) {}

    try {
      m_responseDocument.close();
    } catch (Exception e) {}
  }



  /** 
   * Returns the work unit log defined for the system
   *
   * @return {@link Log}
   */
  public Log getLog()
  {
    return new LogListenerToLogAdapter(LogManager.getInstance().getLog("TraceLog"));
  }


  private final void traceLog(int priority, TLMessageEnabled message)
  {
    LogEventLevel logLevel = LogEventLevel.INFO;
    // A priority outside 1, 2, 4, 8 and 16 keeps the INFO default.
    switch (priority)
    {
    case 1:
        logLevel = LogEventLevel.FATAL; 
        break;
    case 2:
        logLevel = LogEventLevel.ERROR;
        break;
    case 4:
        logLevel = LogEventLevel.WARN;
        break;
    case 8:
        logLevel = LogEventLevel.INFO;
        break;
    case 16:
        logLevel = LogEventLevel.DEBUG; 
        break;
    }

    if (TRACE_LOG == null) {
      try {
        TRACE_LOG = LogManager.getInstance().getLogListener("TraceLog");
      }
      catch (Exception e) {
        System.out.println("Unable to fetch Trace Log.");
      }
    }

    com.drabenix.util.nlog.LogEvent logEvent = getLogEvent(logLevel, TRACE_LOG);
    // A throwable message is logged under "exception" and any other message under "message".
    if (message.isThrowable() && message.getTLException() != null)
      logEvent.set("exception", message.getTLException());
    else
      logEvent.set("message", message.getMessage());

    if (TRACE_LOG.isEnabledFor(logEvent)) {
      TRACE_LOG.log(logEvent);
    }
  }


   /**
    * Adds an event listener for this event notifier.
    */
   public void addEventListener(EventListener eventListener)
   { 
     if (m_eventNotifier == null)
       m_eventNotifier = new DefaultEventNotifier();

     m_eventNotifier.addEventListener(eventListener);
   } 


   /**
    * Removes an event listener for this event notifier.
    */
   public void removeEventListener(EventListener eventListener)
   { 
     // Precondition: addEventListener must have been called first, because the notifier is only
     // created there.
     assert m_eventNotifier != null : "Error: the event notifier was not instantiated.";
     m_eventNotifier.removeEventListener(eventListener);
   } 



   /**
    * Removes all event listeners for this event notifier.
    */
   public void removeAllEventListeners()
   { 
     assert m_eventNotifier != null : "Error: the event notifier was not instantiated.";
     m_eventNotifier.removeAllEventListeners();
   } 


   /**
    * Notifies all event listeners of the {@link Event}.
    */
   public void notifyEventListeners(Event event)
   { 
     // With no listeners registered, the event is dropped silently.
     if (m_eventNotifier != null)
       m_eventNotifier.notifyEventListeners(event);
   } 


  /**
   * Equality and hashCode depend only on the work unit id. Null or a non-WorkUnit argument fails
   * the cast and yields false.
   */
  public boolean equals(Object referenceObject)
  {
    boolean retVal;

    try
    {
      retVal = ((WorkUnit) referenceObject).getId().equals(getId());
    }
    catch (Exception e)
    {
      retVal = false;
    }

    return retVal;
  }


  public String toString()
  {
    return getLogEvent().toString();
  }


  void setFunctionParameters(Parameters parameters)
  {
    // A null argument keeps the current parameters. A replacement is re-stamped with this unit's
    // request id.
    if (parameters != null)
    {
    	m_parameters = parameters;
      m_parameters.setRequestIdVariable(m_requestID);
    }
  }


  private final boolean isValidFunction(String function)
  {
     // The function is valid when either translation factory maps it to a non-zero code.
     boolean ret = (function != null) && (function.length() != 0)
       && (0 != translationFactory.translate(function));

     if (!ret)
      ret = (0 != xatranslationFactory.translate(function));

     return ret;
  }
  

  private final boolean isValidIdentifier(String id)
  {
     return ((id != null) && (id.length() != 0));
  }
  

  private final boolean isRequestIdentifier(String id)
  {
     return (id != null);
  }


  // Chooses an error or status event depending on the priority and the
  // error-reporting-level query option (errors_only by default).
  private WorkUnitEvent getPriorityBasedEvent(int priority)
  {
    // The query option is looked up by this QName's string form. When it is absent, errors_only
    // applies.
    QName errorLevel = new QName(new CharArraySequence(TIG_URI.toCharArray()),
                                 new CharString(ERROR_REPORTING_LEVEL.toString()));

    String errorReportingLevel = getFunctionParameters().getQueryOption(errorLevel.toString());
    if (errorReportingLevel == null)
      errorReportingLevel = HALT_ON_ERRORS_ONLY.toString();

    WorkUnitEvent returnValue;
    
    // Example: a priority 4 warning under errors_only gives a status event, while under warnings
    // it gives an error event. An unrecognised level value always gives a status event.
    if(errorReportingLevel.equals(HALT_ON_FATAL_ONLY)
       && 
       (priority == 1))
    {
      returnValue = WorkUnitEvent.createErrorEvent();
    }
    else if(errorReportingLevel.equals(HALT_ON_ERRORS_ONLY)
            &&
            (
             (priority == 1) || (priority == 2)
             )
            )
    {
      returnValue = WorkUnitEvent.createErrorEvent();
    }
    else if(errorReportingLevel.equals(HALT_ON_WARNINGS)
            &&
            (
             (priority == 1) || (priority == 2) ||
             (priority == 4)
             )
            )
    {
      returnValue = WorkUnitEvent.createErrorEvent();
    }
    else
    {
      returnValue = WorkUnitEvent.createStatusEvent();
    }

    return returnValue;
  }






  // ------------------------------------------------
  //
  // serialization mechanisms
  //
  // ------------------------------------------------

  private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException
  {
    // Default serialization is routed through the Externalizable methods so that both paths share
    // one format.
    readExternal(stream);
  }


  private void writeObject(ObjectOutputStream stream) throws IOException
  {
    writeExternal(stream);
  }


  public void writeExternal(ObjectOutput out) throws IOException
  {
    // The field order here must match readExternal exactly.
    out.writeInt(getFunction());
    SerializationHelper.writeString(getId(), out);
    SerializationHelper.writeString(getRequestId(), out);
    SerializationHelper.writeString(m_xid, out);
    out.writeInt(m_flags);

    SerializationHelper.writeString(m_xmlLogEventName, out);
    out.writeBoolean(m_isClosed);
    getFunctionParameters().writeExternal(out);
  }


  public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
  {
    m_function = in.readInt();
    m_workUnitID = SerializationHelper.readString(in);
    m_requestID = SerializationHelper.readString(in);
    m_xid = SerializationHelper.readString(in);
    m_flags = in.readInt();

    m_xmlLogEventName = SerializationHelper.readString(in);
    m_isClosed = in.readBoolean();
    
    // A fresh Parameters object is read back, so setFunctionParameters is not needed after
    // deserialization.
    m_parameters = new Parameters();
    m_parameters.readExternal(in);
  }

}
