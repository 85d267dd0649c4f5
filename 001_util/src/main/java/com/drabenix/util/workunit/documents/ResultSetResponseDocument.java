package com.drabenix.util.workunit.documents;

import com.drabenix.error.TLMessageEnabled;
import com.drabenix.util.diagnostics.Diagnostic;
import com.drabenix.util.event.Event;
import com.drabenix.util.event.EventListener;
import com.drabenix.util.event.EventNotifier;
import com.drabenix.util.io.Message;
import com.drabenix.util.io.MessageOutputStream;
import com.drabenix.util.io.MonitorOutputStream;
import com.drabenix.util.nlog.LogEvent;
import com.drabenix.util.nlog.LogListener;
import com.drabenix.util.nlog.LogManager;
import com.drabenix.util.workunit.WorkUnit;
import com.drabenix.util.workunit.WorkUnitEvent;

import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * This class defines a result set response document. This output stream is what is returned to the
 * client. It should always be closed.
 *
 * @see    com.drabenix.util.io.Message
 * @see    com.drabenix.util.io.MessageOutputStream
 */
public final class ResultSetResponseDocument extends AbstractResponseDocument
  implements EventListener
{
  //*************************************************************************
  // Attributes
  //*************************************************************************
  private MonitorOutputStream m_outputStream;
  /**
   * Set to null by close; logError and the event handlers read it, so they must not run after
   * close.
   */
  private WorkUnit          m_workUnit;
  private static final String META_DATA_IS_XML             = "is-xml";
  private static final String META_DATA_CONTENT_TYPE       = "content-type";
  private static final String META_DATA_QUERY_OPTIONS      = "query-options";
  private static final String META_DATA_STATEMENT_ID       = "statement-id";



  //*************************************************************************
  // Methods
  //*************************************************************************
  /**
   * Constructs an instance of this class.
   */
  public ResultSetResponseDocument(WorkUnit workUnit)
  {
    // The document registers itself as a listener, so status and error events from the work unit
    // are written into this response. close removes the listener.
    assert workUnit != null : "Error: The 'workUnit' parameter must not be NULL";

    m_workUnit = workUnit;
    m_workUnit.addEventListener(this);
  }



  /**
   * Opens this output stream and sets its meta data. This method only does
   * its work once.
   *
   * @exception  java.io.IOException <code>java.io.IOException</code> is the
   *                                 exception thrown if anything goes wrong
   *                                 opening this result.
   */
  private final void init()
    throws  java.io.IOException
  {
    // The stream is opened lazily, on the first write, close or event, and only once. This puts
    // the meta data on the MessageOutputStream before any payload or event message reaches it.
    if(m_outputStream == null)
    {
      Map m = new HashMap();

      // is-xml is the inverse of the response's non-XML flag: a flag set true gives false, and
      // anything else gives true.
      m.put(META_DATA_IS_XML,             new Boolean(!m_workUnit.getResponseDocument().getMetaData().isNonXML().isSetTrue()));
      m.put(META_DATA_CONTENT_TYPE,       m_workUnit.getResponseDocument().getMetaData().getType());
      m.put(META_DATA_QUERY_OPTIONS,      m_workUnit.getFunctionParameters().getQueryOptions());
      m.put(META_DATA_STATEMENT_ID,       m_workUnit.getFunctionParameters().getStatementID());

      OutputStream responseOutputStream;

      responseOutputStream = getOutputStream();

      // The layers are MonitorOutputStream over MessageOutputStream over the response stream. The
      // meta data is set on the middle layer.
      MessageOutputStream outputStream = new MessageOutputStream(responseOutputStream);
      
      // A monitor file name is passed only when server I/O monitoring is enabled. Otherwise the
      // monitor gets a null name and false.
      if(Diagnostic.isServerIOMonitorFileEnabled())
      {
        String s = Diagnostic.getServerIOMonitorFile();
        m_outputStream = new MonitorOutputStream(s, outputStream, true);
      }
      else
      {
        m_outputStream = new MonitorOutputStream(null, outputStream, false);
      }
      
      ((MessageOutputStream)m_outputStream.getOutputStream()).setMetaData(m);
    }
  }



  /**
   * Writes a single byte to the output stream.
   *
   * @param  byteValue               <code>int</code> is the data byte.
   *
   * @exception  java.io.IOException <code>java.io.IOException</code> is the
   *                                 exception thrown if anything goes wrong
   *                                 writing bytes to this result.
   */
  public final synchronized void write(int byteValue)
    throws  java.io.IOException
  {
    // The first write opens the stream, so callers never call init themselves.
    if(m_outputStream == null)
    {
      init();
    }

    m_outputStream.write(byteValue);
  }



  /**
   * Writes a byte array to the output stream.
   *
   * @param  data                    <code>byte[]</code> is the byte array
   *                                 to write to this result.
   *
   * @exception  java.io.IOException <code>java.io.IOException</code> is the
   *                                 exception thrown if anything goes wrong
   *                                 writing bytes to this result.
   */
  public final synchronized void write(byte data[])
    throws  java.io.IOException
  {
    assert data != null : "Error: The 'data' parameter must not be NULL.";

    if(m_outputStream == null)
    {
      init();
    }

    m_outputStream.write(data);
  }



  /**
   * Writes a byte array to the output stream.
   *
   * @param  data                    <code>byte[]</code> is the byte array
   *                                 to write to this result.
   * @param  offset                  <code>int</code> is the starting offset.
   * @param  length                  <code>int</code> is the number of bytes
   *                                 to write.
   *
   * @exception  java.io.IOException <code>java.io.IOException</code> is the
   *                                 exception thrown if anything goes wrong
   *                                 writing bytes to this result.
   */
  public final synchronized void write(byte data[], int offset, int length)
    throws  IOException
  {
    assert data != null     : "Error: The 'data' parameter must not be NULL.";
    assert offset >= 0      : "Error: The 'offset' parameter must be greater than or equal to zero (0).";
    assert length >= 0      : "Error: The 'length' parameter must be greater than or equal to zero (0).";


    if(m_outputStream == null)
    {
      init();
    }

    m_outputStream.write(data, offset, length);
  }



  /**
   * Flushes what has been written so far through the message stream.
   *
   * @exception  java.io.IOException if anything goes wrong flushing this result.
   */
  public final synchronized void flush()
    throws  java.io.IOException
  {
    if(m_outputStream == null)
    {
      init();
    }

    m_outputStream.flush();
  }



  /**
   * This method closes this output stream and releases any system resources
   * associated with the stream.
   *
   * @exception  java.io.IOException  <code>java.io.IOException</code> is the
   *                                  exception thrown if anything goes wrong
   *                                  closing this result.
   */
  public final synchronized void close()
    throws  java.io.IOException
  {
    // A document that was never written is still opened before closing. The meta data is then set
    // and the layered streams are created and closed.
    if(m_outputStream == null)
    {
      init();
    }

    try
    {
      m_outputStream.close();
    }
    finally
    {
      // The listener is removed before the reference is dropped, so no later event can reach a
      // handler that needs m_workUnit.
      if(m_workUnit != null)
      {
        m_workUnit.removeEventListener(this);
        m_workUnit = null;
      }
    }
  }



  /**
   * Listen for a change event.
   *
   * @param  notifier  <code>com.drabenix.util.event.EventNotifier</code> is the
   *                   object that notified this listener.
   * @param  event     <code>com.drabenix.util.event.Event</code> is the
   *                   event that was passed to this listener.
   */
  public final void notifyChangeEvent(EventNotifier notifier,
    Event                                           event)
  {
    try
    {
      // A cast failure marks an event that is not a work unit event. The catch below ignores it.
      WorkUnitEvent e = (WorkUnitEvent)event;

      TLMessageEnabled statusMessage = e.getMessage();
      Throwable      throwable    = e.getThrowable();

      switch(e.getEventCode())
      {
        // Status event
        case 1:
        {
          handleStatusEvent(statusMessage);
          break;
        }

        // Error event
        case 2:
        {
          handleErrorEvent(throwable, statusMessage);
          break;
        }

        default:
        {
          // This is an unknown event, this should never happen.
          assert false : "Event handler not found. Unknown event: " + event.toString();
          break;
        }
      }
    }
    catch(ClassCastException ex)
    {
      // Events other than work unit events are ignored.
    }
  }



  /**
   * This method handles a status event.
   *
   * @param  statusMessage   <code>TLMessageEnabled</code> is the status message.
   */
  private final synchronized void handleStatusEvent(TLMessageEnabled statusMessage)
  {
    // A status event is sent as a message with code 2; an error event uses code 3.
    Message rsm = new Message(Message.INFORMATION, statusMessage);

    try
    {
      // init does nothing once the stream exists. Calling it here lets an event that arrives
      // before any write still open the stream with its meta data.
      init();

      ((MessageOutputStream)m_outputStream.getOutputStream()).write(rsm);
    }
    catch(java.io.IOException e)
    {
      // The listener callback cannot throw IOException, so write failures are only logged.
      logError(e);
    }
  }



  /**
   * This method handles an error event.
   *
   * @param  throwable     <code>Throwable</code> is the throwable.
   * @param  errorMessage  <code>TLMessageEnabled</code> is the error message.
   */
  private final synchronized void handleErrorEvent(Throwable throwable, TLMessageEnabled errorMessage)
  {
    Message rsm = new Message(Message.ERROR, errorMessage);
    // The throwable travels with the error message to the client.
    rsm.setThrowable(throwable);

    try
    {
      init();

      ((MessageOutputStream)m_outputStream.getOutputStream()).write(rsm);
    }
    catch(java.io.IOException e)
    {
      logError(e);
    }
  }



  /**
   * Logs the exception to the trace.
   *
   * @param  e                          <code>Exception</code> is the
   *                                    exception to log.
   */
  private final void logError(Exception e)
  {
    // The exception is logged only when the trace log accepts ERROR. The log event is built by the
    // work unit, so m_workUnit must still be set.
    LogListener traceLog = LogManager.getInstance().getLog(
      "TraceLog");

    if(traceLog.isEnabledFor(LogEvent.ERROR))
    {
      LogEvent logEvent = m_workUnit.getLogEvent(traceLog);
      logEvent.set("exception", e);
      traceLog.log(logEvent);
    }
  }
}
