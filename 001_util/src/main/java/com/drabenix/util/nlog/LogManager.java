package com.drabenix.util.nlog;

import com.drabenix.error.system.LogNotFoundException;
import com.drabenix.error.system.LoggingException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/** The {@code LogManager} keeps track of the log listeners of a system.
 * <p />{@code LogManager} utilizes a statically bound instance so as to
 * enforce only a single implementation.  Prior to calling any
 * instance-specific methods the {@link
 * #createInstance(LogManagerContext logManagerContext)} must be
 * called in order to initialize the {@code LogManager}.  The {@code
 * LogManagerContext} passed into this method determines the actual {@code
 * LogManager} implementation used.
 * <p />{@code LogManager} provides several services, which include:<ul>
 * <li>the ability to create or remove logs</li>
 * <li>the ability to determine what, if any, is the default logging directory
 * for client logs.</li>
 * <li>the ability to get and iterate through all logs</li>
 * </ul>
 *
 * @see LogManagerContext
 */
public abstract class LogManager {
    /** A reference to the single log manager instance. This field is set by a
     * call to {@link #createInstance(LogManagerContext logManagerContext )}.
     * <p />Once {@code m_instance} is set to a non-{@code null} value further
     * calls to {@code createInstance(LogManagerContext logContext)} throw an
     * {@code IllegalStateException} until {@link #close()} is called.
     */
    private static LogManager m_instance;
    
    /** All of the log listeners in the system.  Log names are used as unique
     * keys with {@code LogListener} objects being the mapped values.
     * @see #getLogListener(String log)
     */
    protected final Map m_logListenerMap = new HashMap();
    
    /**
     * Only init() sets this and close() clears it; the final accessors below assert it is
     * non-null.
     */
    protected LogManagerContext m_logManagerContext;

    /** Default constructor.
     */
    protected LogManager () {
    }

    /** Gets a reference to the statically bound single {@code LogManager}.
     *
     * @return returns a reference to the statically bound single {@code
     * LogManager}
     *
     * @throws IllegalStateException if there is no instance of {@code LogManager}
     * to return. The {@code
     * LogManager.createInstance( logManagerContext:LogManagerContext)} method
     * needs to be called before this method may be called.
     *
     * @see LogManager#createInstance(LogManagerContext)
     */
    public static final LogManager getInstance (){
        // This is valid only between createInstance() and close(), and it throws again after
        // close().
        if ( m_instance == null ){
            throw new IllegalStateException (
            "Error: the LogManager.createInstance( " +
            "logManagerContext:LogManagerContext ) needs to be called first in" +
            " order to define the log manager implementation." );
        }
        return m_instance;
    }
    
    /** Creates the single instance of {@code LogManager}.
     *
     * @param logManagerContext the context to use when constructing this
     * {@code LogManager}. It contains information such as the name of the
     * {@code LogManager} implementation class.
     *
     * @return the statically bound single instance of {@code LogManager}.
     *
     * @throws LogException
     *
     * @throws LogClassLoaderException if the instance of
     * {@code LogManager} could not be created. This exception is
     * thrown if:<ul>
     * <li>The class named by
     * {@code logManagerContext.getLogManagerClassName()} cannot be found.</li>
     * <li>The class cannot be instantiated or its no-argument constructor is
     * not accessible.</li>
     * <li>The class is not derived from class {@code LogManager}.</li>
     * </ul>
     *
     * @throws IllegalStateException if the single instance of LogManager has
     * already been created.
     *
     * @see LogManager#getInstance()
     */
    public static final LogManager createInstance (
    final LogManagerContext logManagerContext )
    throws LogException, LogClassLoaderException{
        // The assert runs only when assertions are enabled. Without them, a null context fails
        // with NullPointerException at getLogManagerClassName().
        assert logManagerContext != null :
        "Error: the parameter 'logManagerContext' must not be NULL.";
        
        // Only one instance exists at a time; close() resets m_instance so a new one can be
        // created.
        if ( m_instance != null ){
            throw new IllegalStateException (
            "Error: the LogManager.createInstance( "+
            "logManagerContext:LogManagerContext ) may only be called once.  " +
            "Use LogManager.getInstance() to get a reference to the " +
            "LogManager once LogManager.createInstance( " +
            "logManagerContext:LogManagerContext ) is called." );
        }

        final String logManagerClassName = logManagerContext.getLogManagerClassName();
        
        try {
            // The name must be fully qualified; it is resolved through the class loader that
            // loaded LogManager.
            final Class clazz = Class.forName ( logManagerClassName );
            // This needs an accessible no-argument constructor, and any exception that constructor
            // throws propagates unwrapped.
            final Object object = clazz.newInstance();
            // A class not derived from LogManager fails here with ClassCastException, which is
            // mapped below.
            final LogManager logManager = ( LogManager ) object;
            // init() stores the context that isLoggingEnabled(), getDefaultLoggingDirectory() and
            // close() read. A LogException from init() propagates as is.
            logManager.init ( logManagerContext );
            m_instance = logManager;
        } catch ( final ClassNotFoundException e ){
            throw new LogClassLoaderException (
            "Error: unable to find the the log manager class " +
            "[" + logManagerClassName + "]." , e );
        } catch ( final InstantiationException e ){
            throw new LogClassLoaderException (
            "Error: unable to instantiate the the log manager class" +
            "[" + logManagerClassName + "]." , e );
        } catch ( final IllegalAccessException e ){
            throw new LogClassLoaderException (
            "Error: illegal access of the log manager class" +
            "[" + logManagerClassName + "]." , e );
        } catch ( final ClassCastException e ){
            throw new LogClassLoaderException (
            "Error: the class" +
            "[" + logManagerClassName + "] must be derived from LogManager." , e );
        }
        
        return m_instance;
    }

    /** Creates a log listener using the context and registers it under the
     * log name provided by the context.
     *
     * @param logContext the context of the log to create.
     *
     * @return the newly created log listener.
     *
     * @throws LogException thrown when the log is unable to be created.
     *
     * @throws LogCreateException thrown when the log is unable to be created,
     * e.g. a {@link LogDuplicateNameException} if the log name is already in
     * use.
     *
     * @throws IllegalArgumentException if the log name of the context is
     * {@code null} or empty.
     */
    public LogListener createLogListener ( final LogContext logContext )
    throws LogException, LogCreateException {
        assert logContext != null :
        "Error: the parameter 'logContext' cannot be NULL.";
        // The name comes from the context and becomes the map key.
        final String logName = logContext.getLogName();
        if ( ( logName == null ) || ( logName.length() == 0 ) ){
            throw new IllegalArgumentException (
            "Error: the parameter 'logname' provided by the log context is" +
            " either NULL or empty.");
        }
        // This check comes before construction so a taken name never builds a listener. Names are
        // case-sensitive keys.
        if ( m_logListenerMap.containsKey(  logName ) ){
            throw new LogDuplicateNameException (
            "Error: the log " +
            "[" + logName+ "] already exists within the system." );
        }
        // The listener is registered only after construction succeeds, so a failure in
        // constructLogListener leaves the map unchanged.
        final LogListener logListener = this.constructLogListener( logContext );
        m_logListenerMap.put ( logName, logListener );
        return logListener;
    }
    
    /** Disassociates the log listener from the {@code logName} identifier.
     * The system will no longer track the {@code LogListener} if found.
     *
     * @param logName an {@code String} representing the name of the log.
     *
     * @return The {@code LogListener} that was removed or {@code
     * null} if there was none.
     */
    public LogListener removeLogListener ( final String logName ){
        assert ( logName != null ) && ( logName.length() > 0 ):
        "Error the parameter 'logName' must not be NULL or empty.";
        // Only the mapping is removed; nothing is called on the listener itself.
        final LogListener logListener =
        ( LogListener ) m_logListenerMap.remove ( logName );
        return logListener;
    }

    /** Gets the log identified by {@code logName} from the log listener map.
     * If there is none the {@link LogListener#DEFAULT_LOG} log is returned,
     * or {@code null} if that does not exist either.
     *
     * @param logName an {@code String} representing the name of the log.
     *
     * @return the log to write data to
     */
    public LogListener getLogListener ( final String logName )
    throws LogException {
        
        assert ( logName != null ) && ( logName.length() > 0) :
        "Error: The logName should not be NULL or empty.";

        // An unknown name quietly falls back to DEFAULT_LOG. The result is null only when neither
        // name is registered.
        LogListener logListener = ( LogListener ) m_logListenerMap.get ( logName );
        if ( logListener == null ){
            logListener = ( LogListener ) m_logListenerMap.get ( LogListener.DEFAULT_LOG );
        }
        return logListener;
    }
    
    /** Gets all the log names that are currently stored by the log manager.
     *
     * @return an {@link Iterator} over all log names
     */
    public final Iterator getLogNames(){
        // This iterates the live key set, so creating or removing a log meanwhile makes the
        // iterator throw ConcurrentModificationException. Iterator.remove() unregisters that log.
        return m_logListenerMap.keySet().iterator();
    }
    
    /** Determines if logging is enabled.
     *
     * @return true if logging is enabled, false otherwise.
     */
    public final boolean isLoggingEnabled(){
        assert m_logManagerContext != null :
        "Error: the member m_logManagerContext was never set. Check the init(xxx) implementation.";
        final boolean returnValue = m_logManagerContext.isLoggingEnabled();
        return returnValue;
    }
    
    /** Gets the default logging directory from the log manager context.
     *
     * @return the default logging directory.
     */
    public final String getDefaultLoggingDirectory(){
        assert m_logManagerContext != null :
        "Error: the member m_logManagerContext was never set. Check the init(xxx) implementation.";
        final String logDirectory = m_logManagerContext.getDefaultLoggingDirectory();
        return logDirectory;
    }
    
    /** Gets the context of this {@code LogManager}.
     * <p />
     * If there is no context available, then null may be returned by the
     * log manager.
     *
     * @return the context of {@code this} {@code LogManager}.
     */
    public final LogManagerContext getContext(){
        return m_logManagerContext;
    }

    /** Does nothing by default; implementations may override it.
     *
     * @param appenderName the name of the appender
     */
    public void clear( final String appenderName ) throws LogException{
    }

    /** Removes all log listeners, closes the log manager context and releases
     * the single instance.
     */
    public final void close(){
        assert m_logManagerContext != null :
        "Error: the member m_logManagerContext was never set. Check the init(xxx) implementation.";

        // Listeners are dropped from the map, not closed one by one.
        m_logListenerMap.clear();
        // The context is nulled next, so a second close() on the same instance fails with
        // NullPointerException here.
        m_logManagerContext.close();
        m_logManagerContext = null;
        //  Release the reference to the log manager instance so that the client
        //  may create a new log manager instance.
        m_instance = null;
    }

    /** Helper method that simply invokes {@link #createLogListener(LogContext)}
     * and wraps any exception in a {@code LogNotFoundException}.
     *
     * @param logContext the context of the log to create.
     *
     * @return the newly created log listener.
     */
    public final LogListener createLog ( final LogContext logContext )
    throws LoggingException{
        try {
            final LogListener logListener = this.createLogListener( logContext );
            return logListener;
        } catch ( final Exception e ){
            // Every failure is wrapped the same way, including IllegalArgumentException for an
            // empty name and LogDuplicateNameException.
            throw new LogNotFoundException ( e );
        }
    }
    
    /** Helper method that simply invokes {@link #removeLogListener(String)}.
     *
     * @param logName the identifier that is associated to the log listener.
     *
     * @return The {@code LogListener} that was removed or {@code
     * null} if there was none.
     */
    public final LogListener removeLog ( final String logName )
    throws LoggingException {
        final LogListener logListener = this.removeLogListener( logName );
        return logListener;
    }
    
    /** Helper method that simply invokes {@link #getLogListener(String)} and
     * wraps a {@code LogException} in a {@code RuntimeException}.
     *
     * @param logName the name of the log.
     *
     * @return the log to write data to
     */
    public final LogListener getLog ( final String logName ){
        try {
            final LogListener logListener = this.getLogListener( logName );
            return logListener;
        } catch ( final LogException e ){
            // The original LogException is not attached to this RuntimeException.
            throw new RuntimeException ( "Error: Unknown " );
        }
    }
    
    /** Initializes this log manager with its context.
     *
     * @param logManagerContext the context of this log manager.
     */
    protected void init ( final LogManagerContext logManagerContext )
    throws LogException {
        // A subclass overriding this must still set m_logManagerContext, for example through
        // super.init(), or the asserting accessors fail.
        m_logManagerContext = logManagerContext;
    }

    /** Creates the log listener for the given context; called by
     * {@link #createLogListener(LogContext)}.
     *
     * @param logContext the context of the log to create.
     *
     * @return A log listener associated with the context.
     */
    protected abstract LogListener constructLogListener( final LogContext logContext )
    throws LogException, LogCreateException;
}
