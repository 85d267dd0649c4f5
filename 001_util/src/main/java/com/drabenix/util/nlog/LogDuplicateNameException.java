package com.drabenix.util.nlog;

/** {@code LogDuplicateNameException} is thrown when an attempt is made to create
 * a log with a log name that already exists within {@code LogManager}.
 */
public final class LogDuplicateNameException extends LogCreateException {
    /** Creates a new {@code LogDuplicateNameException} with {@code null} as its
     * detail message.
     */
    public LogDuplicateNameException () {}
    
    /** Creates a new {@code LogDuplicateNameException} with the specified detail
     * message.
     */
    public LogDuplicateNameException ( final String message ) {
        // LogManager.createLogListener throws this before any listener is built, so a duplicate
        // name leaves the registered listener unchanged.
        super ( message );
    }
    
    /** Creates a new {@code LogDuplicateNameException} with the specified detail
     * message and cause.
     * <p />Note that the detail message associated with {@code cause} is
     * <I>not</I> automatically incorporated into this {@code
     * LogDuplicateNameException}'s detail message.
     *
     * @param message  the detail message
     * @param cause    the cause ({@code null} is permitted)
     */
    public LogDuplicateNameException ( final String message, 
                                       final Throwable cause ) {
        super ( message, cause );
    }
    
    /** Creates a new {@code LogDuplicateNameException} with the specified cause
     * and a detail message of {@code (cause==null ? null : cause.toString())}
     * (which typically contains the class and detail message of {@code cause}).
     *
     * @param cause   the cause ({@code null} is permitted)
     */
    public LogDuplicateNameException ( final Throwable cause ) {
        super ( cause );
    }
}
