/*
 * Declares a logger contract: a name, close, an enable switch, and five levels that each take a
 * plain message or a LogEvent, with or without a throwable. It also declares queries for whether
 * logging, or a given level, is enabled.
 */
package com.drabenix.util.log;

public interface Log {
	public String getName();
    public void close();

    public void enableLogging(boolean enable);

    //DEBUG
	public void debug(String message);
	public void debug(LogEvent event);
	public void debug(String message, Throwable throwable);
    public void debug(LogEvent event, Throwable throwable);

	//ERROR
	public void error(String message);
	public void error(LogEvent event);
	public void error(String message, Throwable throwable);
    public void error(LogEvent event, Throwable throwable);

	//FATAL
	public void fatal(String message);
	public void fatal(LogEvent event);
	public void fatal(String message, Throwable throwable);
    public void fatal(LogEvent event, Throwable throwable);

	//INFO
	public void info(String message);
	public void info(LogEvent event);
	public void info(String message, Throwable throwable);
    public void info(LogEvent event, Throwable throwable);

	//WARN
	public void warn(String message);
	public void warn(LogEvent event);
	public void warn(String message, Throwable throwable);
    public void warn(LogEvent event, Throwable throwable);

	boolean isLoggingEnabled();
	/**
	 * Whether a level is enabled can be asked by a numeric level, by a log4j Priority, or through
	 * one named method per level.
	 */
	boolean isLoggingEnabledFor(int priority);
	boolean isLoggingEnabledFor(org.apache.log4j.Priority p);
	boolean isLoggingEnabledForDebug();
	boolean isLoggingEnabledForInfo();
	boolean isLoggingEnabledForFatal();
	boolean isLoggingEnabledForWarning();
	boolean isLoggingEnabledForError();
}
