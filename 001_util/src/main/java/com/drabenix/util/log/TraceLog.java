/*
 * A JLog for trace logs with a resettable priority; it logs only when its own flag, tracing and
 * global logging are all on.
 */
package com.drabenix.util.log;

public class TraceLog extends JLog{
    TraceLog(String name){
        super(name);
    }

    public boolean isPriorityResetable(){
        return true;
    }

    public void enableLogging(boolean enable){
        loggingEnabled = enable;
    }

   public boolean isLoggingEnabled(){
       return loggingEnabled && LogManager.isTraceLogEnabled() && LogManager.isLoggingEnabled();
    }
}
