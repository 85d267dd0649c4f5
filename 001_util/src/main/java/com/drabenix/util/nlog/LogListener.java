package com.drabenix.util.nlog;

import java.io.IOException;
import java.io.InputStream;

/** A Listener interface for receiving log events in a system.
 *
 * <p />Events logged in a system are discussed in terms of their
 * respective severities.  The following outlines the severity levels.
 *
 * <br /><ul><li><strong>DEBUG</strong> &#151; Debugging or trace
 * information of a detailed nature and usually not desired under normal
 * operations.</li>
 * <li><strong>INFO</strong> &#151; Informational messages such as server
 * startup, successful server initialization, server shutdown requests
 * received, etc.</li>
 * <li><strong>WARN</strong> &#151; Any message indicating a situation that,
 * while anomalous, allowed the system to recover control shortly after.</li>
 * <li><strong>ERROR</strong> &#151; A message indicating an event that could
 * cause impact to a user or administrator, but allowed the system to recover
 * control shortly after.</li>
 * <li><strong>FATAL</strong> &#151; A message indicating an event that
 * rendered the system unable to function.</li></ul>
 *
 * @see LogEvent
 */
public interface LogListener {
    /** The name of the log that is used for systems that either do not provide
     * a name or to provide less granular categorization of log information.
     * {@link LogManager#getLogListener(String)} will return this log if a log
     * with the name identified by the parameter cannot be found.
     */
    public static final String DEFAULT_LOG = "DEFAULT_LOG";
    
    /** Gets the name of the log.
     *
     * @return the log's name.
     */
    String getLogName();
    
    /** Sends an event to this log.
     *
     * <p />The event may or may not be processed by the log depending on
     * whether the log's {@link #getPriority() priority} is set to a level that
     * permits the level of the events received.
     *
     * @param event the log event associated with the message to be logged.
     *
     * @see LogEvent#getType()
     */
    void log ( final LogEvent event );
    
    /** Tests whether an event of the level of {@code event} would be logged by
     * this {@code LogListener}.
     * <p />For example:
     * <pre>
     * if ( log.isEnabledFor ( LogEvent.ERROR ))
     * {
     *     final LogEvent event = LogEvent.ERROR.newFor ( log );
     *     event.set ( "message", "some error message" );
     *     log.log ( event );
     * }
     * </pre>
     *
     * @param event the log event whose severity is being tested.
     *
     * @return True if the log event will be logged, false otherwise.
     *
     * @see #isEnabled()
     * @see #getPriority()
     */
    boolean isEnabledFor ( final LogEvent event );
    
    /** Checks whether this {@code Log} is 'enabled'.
     *
     * @return True if the log is enabled, false otherwise;
     */
    boolean isEnabled();
    
    /** Gets the severity level used to determine if a log event will be
     * "logged" or not, in string form (e.g., "DEBUG", "INFO", "WARN", "ERROR",
     * "FATAL", or "NOT_SET").
     *
     * @return this log's severity.
     */
    java.lang.String getPriority ();

    /** Gets the context of this listener {@link LogContext}.
     * <p />
     * If there is no context available, then null may be returned by the
     * listener.
     *
     * @return the context of this listener {@link LogContext}.
     */
    LogContext getContext();

    /** Gets an {@code InputStream} that contains the log's data. This value may
     * be {@code null} if the log does not support data that can be interpreted
     * as an {@code InputStream}.
     *
     * <p />Depending on the implementation behind the log
     * it may be read only once, or as many times as the implementation sees
     * fit. In addition, the result returned may not be the same for each call
     * to this method.</p>
     *
     * @return this log's {@code InputStream} of data (if any).
     *
     * @see #isEnabled()
     */
    InputStream getInputStream()
    throws IOException;
}
