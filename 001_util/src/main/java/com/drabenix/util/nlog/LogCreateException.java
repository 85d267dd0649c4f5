package com.drabenix.util.nlog;

/** An exception thrown when a log cannot be created.
 *
 */
public class LogCreateException extends LogException {
    /** Creates a new {@code LogCreateException} with {@code null} as its
     * detail message.
     */
    public LogCreateException () {}
    
    /** Creates a new {@code LogCreateException} with the specified detail
     * message.
     */
    public LogCreateException ( final String message ) {
        // This is the base of LogDuplicateNameException and LogClassLoaderException, so catching
        // this type covers both.
        super ( message );
    }
    
    /** Creates a new {@code LogCreateException} with the specified detail
     * message and cause.
     * <p />Note that the detail message associated with {@code cause} is
     * <I>not</I> automatically incorporated into this {@code
     * LogCreateException}'s detail message.
     *
     * @param message  the detail message
     * @param cause    the cause ({@code null} is permitted)
     */
    public LogCreateException ( final String message, 
                                final Throwable cause ) {
        // Keeping the cause lets callers reach the original failure of a log creation through
        // getCause().
        super ( message, cause );
    }
    
    /** Creates a new {@code LogCreateException} with the specified cause
     * and a detail message of {@code (cause==null ? null : cause.toString())}
     * (which typically contains the class and detail message of {@code cause}).
     *
     * @param cause   the cause ({@code null} is permitted)
     */
    public LogCreateException ( final Throwable cause ) {
        super ( cause );
    }
}
