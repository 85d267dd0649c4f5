/*
 * Read-only view of a log event's attributes, exception and data.
 */
package com.drabenix.util.log;

import java.util.Map;

public interface LogEvent {
    public Map getAttributes();
    public Exception getException();
    public Object getData();
}
