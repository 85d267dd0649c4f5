package com.drabenix.util.nlog;

/** The settings of a {@code LogManager}: which implementation to create,
 * where logs go by default and whether logging is on.
 *
 */
public interface LogManagerContext {

    /** The fully-qualified name of the LogManager implementation class. */
    String getLogManagerClassName();

    /** The directory that logs are written to by default. */
    String getDefaultLoggingDirectory();

    boolean isLoggingEnabled();

    /** Cleans up the resources of the context. */
    void close();
}
