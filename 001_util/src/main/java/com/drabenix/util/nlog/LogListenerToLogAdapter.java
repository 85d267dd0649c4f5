/*
 * Turns each Log call into a call on one LogListener, so code written against the Log interface
 * can write to a listener. Each logging method makes a new event from the matching level constant
 * via newFor on the listener, sets a "message" attribute (and "exception" when a Throwable is
 * given) and hands it to the listener's log method. No level check happens here; the listener
 * decides whether to record the event. Enabled checks go to the listener, except the int and
 * Priority overloads of isLoggingEnabledFor, which answer false. close and enableLogging change
 * nothing, so the listener's state is managed elsewhere.
 */
package com.drabenix.util.nlog;

import com.drabenix.util.log.Log;

import java.io.IOException;
import java.io.InputStream;

import org.apache.log4j.Priority;

/** Adapts a {@link LogListener} to the {@link Log} interface.
 *
 */
public class LogListenerToLogAdapter
implements Log {
    /** The log listener that all calls are delegated to.
     *
     */
    private LogListener m_logListener;
    
    /** Primary constructor.
     *
     */
    public LogListenerToLogAdapter(
        final LogListener logListener ){
        // The listener is stored without a null check, so a null listener only shows up as a
        // NullPointerException on the first delegated call.
        m_logListener = logListener;
    }

    /** {@inheritDoc}
     *
     */
    public InputStream getInputStream()
    throws IOException {
        // Passes through whatever the listener returns, including null and any IOException; per
        // the listener contract the stream may be readable only once.
        return m_logListener.getInputStream();
    }

    /** {@inheritDoc}
     *
     */
    public String getName() {
        // The adapter has no name of its own; the Log name is the listener's log name.
        return m_logListener.getLogName();
    }

    /** Does nothing.
     *
     */
    public void close(){
    }

    /** Does nothing.
     *
     */
    public void enableLogging( final boolean isEnabled ){
    }

    /** {@inheritDoc}
     *
     */
    public void debug( final java.lang.String m ){
        // A new event is built on every call, even if the listener will drop it; callers can avoid
        // that cost by checking isLoggingEnabledForDebug first.
        final LogEvent event = LogEvent.DEBUG.newFor( m_logListener );
        event.set( "message", m );
        m_logListener.log( event );
    }

    /** {@inheritDoc}
     *
     */
    public void debug( final com.drabenix.util.log.LogEvent d ){
        // The com.drabenix.util.log.LogEvent object itself is stored as the message, not converted, so
        // listeners see it through its toString().
        final LogEvent event = LogEvent.DEBUG.newFor( m_logListener );
        event.set( "message", d );
        m_logListener.log( event );
    }
    
    /** {@inheritDoc}
     *
     */
    public void debug( final java.lang.String m, 
                       final Throwable t ){
        // The Throwable is stored under its own "exception" key beside the message rather than
        // being folded into the message text.
        final LogEvent event = LogEvent.DEBUG.newFor( m_logListener );
        event.set( "exception", t );
        event.set( "message", m );
        m_logListener.log( event );
    }
    
    /** {@inheritDoc}
     *
     */
    public void debug( final com.drabenix.util.log.LogEvent d, 
                       final Throwable t ){
        final LogEvent event = LogEvent.DEBUG.newFor( m_logListener );
        event.set( "message", d );
        event.set( "exception", t );
        m_logListener.log( event );
    }

    /** {@inheritDoc}
     *
     */
    public void error( final java.lang.String m ){
        // Same shape as debug, only the ERROR level constant differs; the listener's priority
        // decides whether it is kept.
        final LogEvent event = LogEvent.ERROR.newFor( m_logListener );
        event.set( "message", m );
        m_logListener.log( event );
    }

    /** {@inheritDoc}
     *
     */
    public void error( final com.drabenix.util.log.LogEvent e ){
        final LogEvent event = LogEvent.ERROR.newFor( m_logListener );
        event.set( "message", e );
        m_logListener.log( event );
    }

    /** {@inheritDoc}
     *
     */
    public void error( final java.lang.String m, 
                       final Throwable t ){
        final LogEvent event = LogEvent.ERROR.newFor( m_logListener );
        event.set( "exception", t );
        event.set( "message", m );
        m_logListener.log( event );
    }

    /** {@inheritDoc}
     *
     */
    public void error( final com.drabenix.util.log.LogEvent e, 
                       final Throwable t ){
        // The Log event object goes in as the message unchanged, as in the matching debug
        // overload.
        final LogEvent event = LogEvent.ERROR.newFor( m_logListener );
        event.set( "message", e );
        event.set( "exception", t );
        m_logListener.log( event );
    }

    /** {@inheritDoc}
     *
     */
    public void fatal( final java.lang.String m ){
        // FATAL events follow the same path; nothing here treats the highest level differently.
        final LogEvent event = LogEvent.FATAL.newFor( m_logListener );
        event.set( "message", m );
        m_logListener.log( event );
    }

    /** {@inheritDoc}
     *
     */
    public void fatal( final com.drabenix.util.log.LogEvent f ){
        final LogEvent event = LogEvent.FATAL.newFor( m_logListener );
        event.set( "message", f );
        m_logListener.log( event );
    }

    /** {@inheritDoc}
     *
     */
    public void fatal( final java.lang.String m, 
                       final Throwable t ){
        final LogEvent event = LogEvent.FATAL.newFor( m_logListener );
        event.set( "exception", t );
        event.set( "message", m );
        m_logListener.log( event );
    }

    /** {@inheritDoc}
     *
     */
    public void fatal( final com.drabenix.util.log.LogEvent f, 
                       final Throwable t ){
        final LogEvent event = LogEvent.FATAL.newFor( m_logListener );
        event.set( "exception", t );
        event.set( "message", f );
        m_logListener.log( event );
    }

    /** {@inheritDoc}
     *
     */
    public void info( final java.lang.String m ){
        // INFO events are built and delivered exactly like the other levels.
        final LogEvent event = LogEvent.INFO.newFor( m_logListener );
        event.set( "message", m );
        m_logListener.log( event );
    }

    /** {@inheritDoc}
     *
     */
    public void info( final com.drabenix.util.log.LogEvent i ){
        final LogEvent event = LogEvent.INFO.newFor( m_logListener );
        event.set( "message", i );
        m_logListener.log( event );
    }

    /** {@inheritDoc}
     *
     */
    public void info( final java.lang.String m, 
                      final Throwable t ){
        final LogEvent event = LogEvent.INFO.newFor( m_logListener );
        event.set( "exception", t );
        event.set( "message", m );
        m_logListener.log( event );
    }

    /** {@inheritDoc}
     *
     */
    public void info( final com.drabenix.util.log.LogEvent i, 
                      final Throwable t ){
        final LogEvent event = LogEvent.INFO.newFor( m_logListener );
        event.set( "exception", t );
        event.set( "message", i );
        m_logListener.log( event );
    }

    /** {@inheritDoc}
     *
     */
    public void warn( final java.lang.String m ){
        // WARN events are built and delivered exactly like the other levels.
        final LogEvent event = LogEvent.WARN.newFor( m_logListener );
        event.set( "message", m );
        m_logListener.log( event );
    }

    /** {@inheritDoc}
     *
     */
    public void warn( final com.drabenix.util.log.LogEvent w ){
        final LogEvent event = LogEvent.WARN.newFor( m_logListener );
        event.set( "message", w );
        m_logListener.log( event );
    }

    /** {@inheritDoc}
     *
     */
    public void warn( final java.lang.String msg, 
                      final Throwable t ){
        final LogEvent event = LogEvent.WARN.newFor( m_logListener );
        event.set( "exception", t );
        event.set( "message", msg );
        m_logListener.log( event );
    }

    /** {@inheritDoc}
     *
     */
    public void warn( final com.drabenix.util.log.LogEvent w, 
                      final Throwable t ){
        final LogEvent event = LogEvent.WARN.newFor( m_logListener );
        event.set( "exception", t );
        event.set( "message", w );
        m_logListener.log( event );
    }

    /** {@inheritDoc}
     *
     */
    public boolean isLoggingEnabled() {
        // Reflects only the listener's isEnabled; since enableLogging above does nothing, this
        // value cannot be changed through the adapter.
        return m_logListener.isEnabled();
    }

    /** Always returns false.
     *
     */
    public boolean isLoggingEnabledFor( final int level ) {
        // Answers false for every int, so a check made through this overload reports disabled even
        // when the listener would accept the event; the per-level methods below ask the listener
        // instead.
        return false;
    }

    /** Always returns false.
     *
     */
    public boolean isLoggingEnabledFor( final Priority level ) {
        // Same as the int overload: the Priority is ignored and the result is false for every
        // value.
        return false;
    }

    /** {@inheritDoc}
     *
     */
    public boolean isLoggingEnabledForDebug() {
        // The DEBUG level constant itself is passed as the event to test, because the listener's
        // isEnabledFor takes an event rather than a level.
        return m_logListener.isEnabledFor( LogEvent.DEBUG );
    }

    /** {@inheritDoc}
     *
     */
    public boolean isLoggingEnabledForInfo(){
        return m_logListener.isEnabledFor( LogEvent.INFO );
    }

    /** {@inheritDoc}
     *
     */
    public boolean isLoggingEnabledForFatal(){
        return m_logListener.isEnabledFor( LogEvent.FATAL );
    }

    /** {@inheritDoc}
     *
     */
    public boolean isLoggingEnabledForWarning() {
        return m_logListener.isEnabledFor( LogEvent.WARN );
    }

    /** {@inheritDoc}
     *
     */
    public boolean isLoggingEnabledForError() {
        // ERROR is tested the same way, so the answer follows the listener's current priority.
        return m_logListener.isEnabledFor( LogEvent.ERROR );
    }
}
