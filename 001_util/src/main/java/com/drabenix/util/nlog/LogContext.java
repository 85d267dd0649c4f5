package com.drabenix.util.nlog;

/** What a log is created from: its name, which is unique within the
 * {@code LogManager}.
 *
 */
public interface LogContext {

    String getLogName();
}
