package com.drabenix.util.nlog;

/** The base of the failures of the logging framework.
 *
 */
public class LogException extends Exception {

    public LogException () {}

    public LogException ( final String message ) {
        super ( message );
    }

    public LogException ( final String message, final Throwable cause ) {
        super ( message, cause );
    }

    public LogException ( final Throwable cause ) {
        super ( cause );
    }
}
