/*
 * A JLog for system logs whose priority cannot be reset; it stays enabled unless LogManager turns
 * off all logging.
 */
package com.drabenix.util.log;

public class SystemLog extends JLog{
    SystemLog(String name){
        super(name);
    }

    public boolean isPriorityResetable(){
        return false;
    }

    public void enableLogging(boolean enable){
        loggingEnabled = true;
    }
    
    public boolean isLoggingEnabled(){
        return loggingEnabled && LogManager.isLoggingEnabled();
    }


}
