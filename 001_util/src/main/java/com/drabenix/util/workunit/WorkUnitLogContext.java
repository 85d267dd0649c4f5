package com.drabenix.util.workunit;

import com.drabenix.util.nlog.LogEvent;
import com.drabenix.util.nlog.LogEventLevel;
import com.drabenix.util.nlog.LogListener;

/**
 * Gives a work unit the log events it fills and writes; the caller hands
 * it in through {@link WorkUnit#setLogContext(WorkUnitLogContext)}.
 */
public interface WorkUnitLogContext
{
  /** An empty log event for the listener. */
  public LogEvent getLogEvent(LogListener listener);

  /** An empty log event of the given level for the listener. */
  public LogEvent getLogEvent(LogEventLevel level, LogListener listener);
}
