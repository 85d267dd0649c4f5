package com.drabenix.util.nlog;

/** {@code LogClassLoaderException} is thrown when the {@code LogManager} cannot
 * be initialized due to dynamic class loading errors (i.e., the derivative
 * {@code LogManager} implementation cannot be created).
 */
public final class LogClassLoaderException extends LogCreateException {
    /** Creates a new {@code LogClassLoaderException} with {@code null} as its
     * detail message.
     */
    public LogClassLoaderException () {}
    
    /** Creates a new {@code LogClassLoaderException} with the specified detail
     * message.
     */
    public LogClassLoaderException ( final String message ) {
        // This extends LogCreateException, so handlers for that type also catch it.
        super ( message );
    }
    
    /** Creates a new {@code LogClassLoaderException} with the specified detail
     * message and cause.
     * <p />Note that the detail message associated with {@code cause} is
     * <I>not</I> automatically incorporated into this {@code
     * LogClassLoaderException}'s detail message.
     *
     * @param message  the detail message
     * @param cause    the cause ({@code null} is permitted)
     */
    public LogClassLoaderException ( final String message, 
                                     final Throwable cause ) {
        // LogManager.createInstance uses this form and keeps the reflective failure as the cause.
        super ( message, cause );
    }
    
    /** Creates a new {@code LogClassLoaderException} with the specified cause
     * and a detail message of {@code (cause==null ? null : cause.toString())}
     * (which typically contains the class and detail message of {@code cause}).
     *
     * @param cause   the cause ({@code null} is permitted)
     */
    public LogClassLoaderException ( final Throwable cause ) {
        super ( cause );
    }
}
