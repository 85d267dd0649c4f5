/*
 * A Log that discards everything: each logging method has an empty body, each enabled query
 * returns false whatever its argument, and close does nothing. The class is final with a private
 * constructor, so callers share the one instance from getInstance, whose name is always "null".
 */
package com.drabenix.util.log;

public final class NullLog implements Log{
    private NullLog(){
    }
    
    /**
     * Created during class initialization, so getInstance never returns null.
     */
    private final static NullLog INSTANCE = new NullLog();
    private final static String NAME = "null";
    
    public final String getName(){
	return NAME;
    }
        
    public final void close(){
    }
    
    /**
     * Ignores its argument, so this log cannot be turned on.
     */
    public final void enableLogging(boolean b){
    }    
    
    public final void debug(String message){
    } 
    
    public final void debug(LogEvent event){
    }
    
    public final void debug(String message, Throwable t){
    }
    
    public final void debug(LogEvent event, Throwable t){
    }
    
    public final void error(String message){
    }
    
    public final void error(LogEvent event){
    }
    
    public final void error(String message, Throwable t){
    }
    
    public final void error(LogEvent event, Throwable t){
    }
    
    public final void fatal(String message){
    }
    
    public final void fatal(LogEvent event){
    }
    
    public final void fatal(String message, Throwable t){
    }
    
    public final void fatal(LogEvent event, Throwable t){
    }
    
    public final void info(String message){
    }
    
    public final void info(LogEvent event ){
    }
    
    public final void info(String message, Throwable t){
    }
    
    public final void info(LogEvent event, Throwable t){
    }
    
    
    public final void warn(String message){
    }
    
    public final void warn(LogEvent event){
    }
    
    public final void warn(String message, Throwable t){
    }
    
    public final void warn(LogEvent event, Throwable t){
    }

    public final boolean isLoggingEnabled(){
	return false;
    }
    
    /**
     * Returns false for any int, including values outside Priority's constants.
     */
    public final boolean isLoggingEnabledFor(int priority){
	return false;
    }
    
    public final boolean isLoggingEnabledFor(org.apache.log4j.Priority priority){
	return false;
    }
    
    public final boolean isLoggingEnabledForDebug(){
	return false;
    }
    
    public final boolean isLoggingEnabledForInfo(){
	return false;
    }
    
    public final boolean isLoggingEnabledForFatal(){
	return false;
    }
    
    public final boolean isLoggingEnabledForWarning(){
	return false;
    }
    
    public final boolean isLoggingEnabledForError(){
	return false;
    }
        
    public final static NullLog getInstance(){
	return INSTANCE;
    }
}
