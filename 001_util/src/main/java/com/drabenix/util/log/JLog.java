/*
 * Base logger that wraps a log4j Category looked up by this log's name and routes most level
 * methods (debug, info, warn, error, fatal) into a few log overloads. Plain messages are put into
 * a fresh XmlLogEvent, handed to the category and then cleared. ChainableException variants print
 * every throwable in the chain into one text block, which is then logged again as a plain message.
 * The methods ending in i pass a resource key to the category's localized logging instead.
 * Subclasses decide whether logging is enabled and whether the priority may be reset, and
 * enableDefaultPriority switches priority queries to LogManager's defaults.
 */
package com.drabenix.util.log;

import com.drabenix.util.Home;
import com.drabenix.util.exception.ChainableException;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Enumeration;
import java.util.Iterator;

import org.apache.log4j.Category;
import org.apache.log4j.FileAppender;
import org.apache.log4j.Priority;

public abstract class JLog
{
	/**
	 * Prefix that marks a text block built from a ChainableException; it is written before the
	 * event's own text.
	 */
	private static final String CHAINABLE = "[Chainable] ";
	private static final String EMPTY_STRING = "";
	/**
	 * log4j keeps one Category per name, so JLogs that share a name also share this category and
	 * its priority.
	 */
	private Category category;
	/**
	 * When true, getPriority and isLoggingEnabledFor use LogManager's default priority and default
	 * category instead of this category.
	 */
	private boolean m_useDefaultPriority;
	private final String m_logName;

	/**
	 * Set during the first pass of setDirectory; after that, appender paths are cut to their bare
	 * file name before they are resolved again.
	 */
	private boolean loggingInitialized = false;
	// Controls whether this log has been enabled or disabled.
	protected boolean loggingEnabled = true;

	protected JLog(String name){
		category = Category.getInstance(name);
		m_logName = name;
		m_useDefaultPriority = false;
	}


	/**
	 * get a log event that can be filled with data to return to the caller.
	 */
	private XmlLogEvent getXmlLogEvent(){
		// Each call builds a new event, so callers never share one.
		return new XmlLogEvent(getName());
	}

	public void close()
	{
		LogManager.releaseLogger(this);
	}



	public void debug(String message)
	{
		log(Priority.DEBUG, message);
	}

	public void debug(XmlLogEvent xmlLogEvent)
	{
		log(Priority.DEBUG, xmlLogEvent);
	}

	public void debug(String message, Throwable t)
	{
		log(Priority.DEBUG, message, t);
	}

	public void debug(ChainableException ce)
	{
		// The whole chain supplies the text, so the message part is left empty.
		log(Priority.DEBUG, EMPTY_STRING, ce);
	}


	public void debug(XmlLogEvent xmlLogEvent, Throwable t)
	{
		log(Priority.DEBUG, xmlLogEvent, t);
	}


	public void debug(String message, ChainableException c)
	{
		log(Priority.DEBUG, message, c);
	}


	public void debug(XmlLogEvent xmlLogEvent, ChainableException c)
	{
		log(Priority.DEBUG, xmlLogEvent, c);
	}

	public abstract void enableLogging(boolean enable);

	//ERROR
	public void error(String message)
	{
		log(Priority.ERROR, message);
	}

	public void error(XmlLogEvent xmlLogEvent)
	{
		log(Priority.ERROR, xmlLogEvent);
	}

	public void error(ChainableException ce)
	{
		log(Priority.ERROR, "", ce);
	}

	public void error(String message, Throwable t)
	{
		log(Priority.ERROR, message, t);
	}

	public void error(XmlLogEvent xmlLogEvent, Throwable t)
	{
		log(Priority.ERROR, xmlLogEvent, t);
	}

	public void error(String message, ChainableException c)
	{
		log(Priority.ERROR, message, c);
	}

	public void error(XmlLogEvent xmlLogEvent, ChainableException c)
	{
		log(Priority.ERROR, xmlLogEvent, c);
	}
	public void errori(String key)
	{
		// Localized logging: the category looks the key up in its resource bundle, and no
		// throwable is attached.
		category.l7dlog(Priority.ERROR, key, null);
	}

	public void errori(String key, Object[] args)
	{
		category.l7dlog(Priority.ERROR, key, args, null);
	}

	//FATAL
	public void fatal(String message)
	{
		log(Priority.FATAL, message);
	}

	public void fatal(XmlLogEvent xmlLogEvent)
	{
		log(Priority.FATAL, xmlLogEvent);
	}

	public void fatal(String message, Throwable t)
	{
		log(Priority.FATAL, message, t);
	}

	public void fatal(XmlLogEvent xmlLogEvent, Throwable t)
	{
		log(Priority.FATAL, xmlLogEvent, t);
	}

	public void fatal(String message, ChainableException c)
	{
		log(Priority.FATAL, message, c);
	}

	public void fatal(XmlLogEvent xmlLogEvent, ChainableException c)
	{
		log(Priority.FATAL, xmlLogEvent, c);
	}

	public void fatali(String key)
	{
		category.l7dlog(Priority.FATAL, key, null);
	}

	public void fatali(String key, Object[] args)
	{
		category.l7dlog(Priority.FATAL, key, args, null);
	}

	public String getName()
	{
		return category.getName();
	}

	public Priority getPriority()
	{
		// After enableDefaultPriority(true), this reports LogManager's default priority and not
		// the category's own.
		if (m_useDefaultPriority == true)
			return LogManager.getDefaultPriority();
		else
			return category.getPriority();
	}


	//INFO
	public void info(String message)
	{
		log(Priority.INFO, message);
	}

	public void info(XmlLogEvent xmlLogEvent)
	{
		log(Priority.INFO, xmlLogEvent);
	}

	public void info(String message, Throwable t)
	{
		log(Priority.INFO, message, t);
	}

	public void info(XmlLogEvent xmlLogEvent, Throwable t)
	{
		log(Priority.INFO, xmlLogEvent, t);
	}

	public void info(String message, ChainableException c)
	{
		log(Priority.INFO, message, c);
	}

	public void info(XmlLogEvent xmlLogEvent, ChainableException c)
	{
		log(Priority.INFO, xmlLogEvent, c);
	}

	public void infoi(String key)
	{
		logi(Priority.INFO, key);
	}

	public void infoi(String key, Object[] args)
	{
		logi(Priority.INFO, key, args);
	}

	public abstract boolean isLoggingEnabled();

	public boolean isLoggingEnabledFor(Priority p)
	{
		// Both branches also require isLoggingEnabled, so a disabled log reports false for every
		// priority.
		if (m_useDefaultPriority == true)
			return isLoggingEnabled() && LogManager.getDefaultCategory().isEnabledFor(p);
		else
			return isLoggingEnabled() && category.isEnabledFor(p);
	}


	public boolean isLoggingEnabledFor(int priority)
	{
		// The levels are 1 fatal, 2 error, 4 warning, 8 info and 16 debug; any other is DEBUG.
		switch (priority)
		{
			// For example, ErrorPriority's NOTSET value 0 has no case of its own and is checked as
			// DEBUG.
			case 1: return isLoggingEnabledFor(Priority.FATAL);
			case 2: return isLoggingEnabledFor(Priority.ERROR);
			case 4: return isLoggingEnabledFor(Priority.WARN);
			case 8: return isLoggingEnabledFor(Priority.INFO);
			default: return isLoggingEnabledFor(Priority.DEBUG);
		}
	}


	public void log(Priority priority, XmlLogEvent xmlLogEvent)
	{
		category.log(priority, xmlLogEvent);
	}


	protected boolean isPriorityResetable(){
		return false;
	}

	public void log(Priority priority, String message)
	{
		XmlLogEvent event = getXmlLogEvent();
		event.setData(message);
		log(priority, event);
		event.clear();
	}


	public void log(Priority priority, XmlLogEvent xmlLogEvent, ChainableException c)
	{
		// A null exception ends the call before anything is logged, so the message is dropped as
		// well.
		if (c == null)
			return;

		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);

		// The block holds the event's toString, then each throwable's stack trace followed by a
		// blank line.
		pw.println(CHAINABLE + xmlLogEvent.toString());
		Iterator iter = c.iterator();

		while (iter.hasNext())
		{
			Throwable t = (Throwable) iter.next();
			t.printStackTrace(pw);
			pw.println();
		}

		// The built text goes back through log(Priority, String), so it is wrapped in a second
		// XmlLogEvent and logged with no throwable.
		log(priority, sw.getBuffer().toString());
	}


	public void log(Priority priority, String message, ChainableException c)
	{
		XmlLogEvent event = getXmlLogEvent();
		event.setData(message);
		// The exception is stored on the event and is also passed on to build the stack-trace
		// block.
		event.setException(c);
		log(priority, event, c);
		event.clear();
	}


	public void log(Priority priority, String message, Throwable t)
	{
		XmlLogEvent event = getXmlLogEvent();
		event.setData(message);
		event.setException(t);
		// Here log4j receives the throwable itself, whereas the ChainableException path prints the
		// traces into the message.
		log(priority, event, t);
		event.clear();
	}

	public void log(Priority priority, XmlLogEvent xmlLogEvent, Throwable t)
	{
		category.log(priority, xmlLogEvent, t);
	}


	public void logi(Priority priority, String key)
	{
		category.l7dlog(priority, key, null);
	}

	public void logi(Priority priority, String key, Object[] args)
	{
		category.l7dlog(priority, key, args, null);
	}

	public void setDirectory(String logFile)
	{
		// Moves the output of each file appender into the log directory that Home reports.
		String logDir = Home.getLogDirectory();
		Enumeration appenders = category.getAllAppenders();
		FileAppender appender = null;

		while (appenders.hasMoreElements())
		{
			try
			{
				// An appender that is not a FileAppender throws ClassCastException here and is
				// skipped by the catch at the end of the loop; other exceptions are swallowed the
				// same way.
				appender = (FileAppender) appenders.nextElement();
				String originalFileName = appender.getFile();

				// On later calls the stored path is cut to its file name before it is resolved
				// against logDir. Because the flag flips after the first appender, any later
				// appenders in the first call are cut as well.
				if (loggingInitialized == true)
				{
					File file = new File(originalFileName);
					originalFileName = file.getName();
				}
				loggingInitialized = true;

				String finalFileName = Home.resolvePathName(logDir, originalFileName);

				// Only a changed path reopens the appender, in append mode, and logs a start-up
				// line.
				if (finalFileName.equals(originalFileName) == false)
				{
					appender.setAppend(true);
					appender.setFile(finalFileName);
					appender.activateOptions();
					info("Starting TigerLogic XML DBMS log...");

					try
					{
						File oldFile = new File(originalFileName);

						// The old file is deleted only when it is empty; File.length also returns
						// 0 for a file that does not exist.
						if (oldFile.length() <= 0)
							oldFile.delete();
					}
					catch (SecurityException se)
					{
						se.printStackTrace();
					}
				}
			}
			catch (ClassCastException cce){}
			catch (Exception e){}
		}
	}


	public void setTraceLevel(String traceLevel){
		// The base class returns false, so only subclasses that override isPriorityResetable to
		// return true, such as LicenseLog, accept a trace level.
		if(isPriorityResetable()) 
			LogManager.setTraceLevel(traceLevel, this);
	}


	public void warn(String message)
	{
		log(Priority.WARN, message);
	}

	public void warn(XmlLogEvent xmlLogEvent)
	{
		log(Priority.WARN, xmlLogEvent);
	}

	public void warn(String message, Throwable t)
	{
		log(Priority.WARN, message, t);
	}

	public void warn(XmlLogEvent xmlLogEvent, Throwable t)
	{
		log(Priority.WARN, xmlLogEvent, t);
	}

	public void warn(String message, ChainableException c)
	{
		log(Priority.WARN, message, c);
	}

	public void warn(XmlLogEvent xmlLogEvent, ChainableException c)
	{
		log(Priority.WARN, xmlLogEvent, c);
	}

	public void warni(String key)
	{
		category.l7dlog(Priority.WARN, key, null);
	}


	public void warni(String key, Object[] args)
	{
		category.l7dlog(Priority.WARN, key, args, null);
	}

	void setPriority(Priority p){
		// Uses the same guard as setTraceLevel; setMasterPriority skips it.
		if(isPriorityResetable()) 
			this.category.setPriority(p);
	}

	/**
	 * Sets the priority of this log's category even where isPriorityResetable refuses.
	 */
	public void setMasterPriority(Priority p){
		this.category.setPriority(p);
	}

	public String toString(){
		// Produces text such as "name enabled=true priority=INFO".
		return getName() + " enabled=" + isLoggingEnabled() + " priority=" + getPriority();
	}

	public int hashCode(){
		// Hashing by name agrees with equals, which compares names only.
		return getName().hashCode();
	}

	public boolean equals(Object object){
		try{
			// A null or non-JLog argument throws inside the try and gives false; two JLogs with
			// the same name are equal whatever their subclass.
			return ((JLog) object).getName().equals(getName());
		}
		catch (Exception e){
			return false;
		}
	}

	/**
	 * This affects only getPriority and isLoggingEnabledFor; the log calls still go to this log's
	 * own category.
	 */
	public void enableDefaultPriority(boolean enable){
		m_useDefaultPriority = enable;
	}

}
