/*
 * Keeps a static, name-keyed cache of JLog instances backed by log4j categories, plus process-wide
 * switches for all logging, tracing and auditing. Every typed getter goes through the synchronized
 * getLog. It prefixes the name with a type such as "trace." and returns a cached log, or builds
 * one that copies priority, appenders and resource bundle from that type's "default" category.
 * configure has to run once before new logs are set up properly: it loads the log4j XML file,
 * creates the three default logs, and sets the bundle and switches. Later configure calls only
 * update the switches and the trace level.
 */
package com.drabenix.util.log;

import com.drabenix.util.common.TranslationFactory;
import com.drabenix.util.config.Configurable;
import com.drabenix.util.config.ConfigurableFactory;
import com.drabenix.util.config.Configuration;
import com.drabenix.util.i18n.ResourceManager;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;

import org.apache.log4j.Appender;
import org.apache.log4j.Category;

public class LogManager {
    /**
     * Process-wide switches. SystemLog and TraceLog read loggersEnabled, and TraceLog also reads
     * traceLogEnabled, on each isLoggingEnabled call, so changes reach cached logs at once.
     */
    private static boolean loggersEnabled = true;
    private static boolean auditLogEnabled = true;
    private static boolean traceLogEnabled = true;
    private static boolean licenseLogEnabled = false;
    private static boolean initialized = false;
    /**
     * Set only at the end of a first configure that completes; until then every configure call
     * takes the full first-time path.
     */
    private static boolean isConfigured = false;
    /**
     * Maps the full prefixed name, e.g. "trace.parser", to its JLog.
     */
    private static final Map loggers = new HashMap();
    /**
     * Pairs a LogManager instance with the method name "configure" through ConfigurableFactory;
     * the static block below subscribes it.
     */
    private static final Configurable configurable = ConfigurableFactory.create(new LogManager(), "configure");

    public static final String LOG_ON = "on";
    public static final String LOG_OFF = "off";

    private static final String TRACE_PROPERTY = "trace";
    private static final String LICENSE_PROPERTY = "license";
    private static final String AUDIT_PROPERTY = "audit";
    private static final String FILENAME_PROPERTY = "filename";
    private static final String TRACELEVEL_PROPERTY = "traceLevel";
    private static final String DEFAULT_TRACE_LEVEL = "Fatal";

    private static final String DEFAULT_TRACE_NAME = "trace.default";

    static{
	// Static initializers run in textual order, so the loggers map and the flags above are already
	// set when this subscription runs.
	configurable.subscribe();
    }

    /**
     * Used only to build the instance handed to ConfigurableFactory; all state is static.
     */
    private LogManager(){
    }

    public static void init(){
    }

    public static SystemLog getSystemLog(String name){
        return (SystemLog) getLog("system.", name, false);
    }

    public static LicenseLog getLicenseLog(){
        // only the default license log is available
        return (LicenseLog) getLog("license.", "default", true);
    }


    /**
     * Same as the two-argument form with useDefaultPriority true.
     */
    public static TraceLog getTraceLog(String name){
        return (TraceLog) getLog("trace.", name, true);
    }

    public static TraceLog getTraceLog(String name, boolean useDefaultPriority){
        return (TraceLog) getLog("trace.", name, useDefaultPriority);
    }

    public static AuditLog getAuditLog(String name){
        return (AuditLog) getLog("audit.", name, false);
    }

    /**
     * Takes the full prefixed key, e.g. "trace.parser", not the short name; an unknown key does
     * nothing.
     */
    public static final void enableLogger(String name, boolean enable){
	JLog log = (JLog) loggers.get(name);
	if(log != null){
	    log.enableLogging(enable);
	}
    }
		     
    /**
     * Flips only the global switch; each log's own flag is left as it is.
     */
    public static void enableAllLoggers(boolean enable){
	loggersEnabled = enable;
    }

    /**
     * Iterates over the live key set, so creating or releasing a log during the iteration can
     * throw ConcurrentModificationException.
     */
    public static Iterator getLoggerNames(){
        return loggers.keySet().iterator();
    }

    /**
     * Any name containing "default", e.g. "trace.mydefault", stays cached; a null log throws
     * NullPointerException.
     */
    public static void releaseLogger(JLog log){
        if (log.getName().indexOf("default") == -1){
            loggers.remove(log.getName());
        }
    }
        
    /**
     * Removes through the iterator so the map is not changed behind it; exceptions are printed,
     * not rethrown.
     */
    public static void releaseAllLoggers(){
        try{
            Iterator iter = loggers.values().iterator();
            while(iter.hasNext()){
                JLog log = (JLog) iter.next();
                if (log.getName().indexOf("default") == -1){
                    iter.remove();
                }
            }
        } catch (Exception e){
            System.out.println("Logging service: failed to release all loggers.");
        }
    }

    public static boolean isLoggingEnabled(){
	return loggersEnabled;
    }

    public static boolean isTraceLogEnabled(){
	return traceLogEnabled;
    }

    public static boolean isAuditLogEnabled(){
	return auditLogEnabled;
    }

    /**
     * With an empty map, as before configure, this returns -3.
     */
    public static int size(){
        // We will not count the default log categories
	return loggers.size() - 3;
    }

    /**
     * Priority of the log4j category "trace.default", which setTraceLevel(String) adjusts.
     */
    static org.apache.log4j.Priority getDefaultPriority (){
        return Category.getInstance(DEFAULT_TRACE_NAME).getPriority();
    }
    
    static Category getDefaultCategory (){
        return Category.getInstance(DEFAULT_TRACE_NAME);
    }

    /**
     * Example: ("trace.", "io", true) builds the key "trace.io". A cached entry is returned
     * unchanged, so a later call with a different useDefaultPriority has no effect on it. A new
     * log copies the default category's current priority, appenders and bundle; later changes to
     * the default are not copied. Synchronized so two callers cannot build two logs for one name.
     */
    private static synchronized JLog getLog(String type, String name, boolean useDefaultPriority){
        String logName = new StringBuffer().append(type).append(name).toString();
        JLog log = (JLog) loggers.get(logName);

        if (log != null){
            return log;
        }
        
        if ("system.".equals(type)) {
            log = new SystemLog(logName);
        } else if ("audit.".equals(type)){
            log = new AuditLog(logName);
        } else if ("trace.".equals(type)){
            log = new TraceLog(logName);
        } else {
            log = (JLog) loggers.get(new StringBuffer().append(type).append("default").toString());
            return log;
        }

        Category logCategory = Category.getInstance(logName);
        Category defaultCategory = Category.getInstance(new StringBuffer().append(type).append("default").toString());

        //set the category's and the log's priority
        logCategory.setPriority(defaultCategory.getPriority());
        log.setPriority(defaultCategory.getPriority());
        
        //add the default appenders and message bundle
        Enumeration allAppenders = defaultCategory.getAllAppenders();
        // Appenders are added, not replaced, so any appenders the category already had from the
        // XML file stay too.
        while (allAppenders.hasMoreElements()){
            logCategory.addAppender((Appender) allAppenders.nextElement());
        }
        logCategory.setResourceBundle(defaultCategory.getResourceBundle());

        // decides whether the log follows the default priority
        log.enableDefaultPriority(useDefaultPriority);
        // Stored only after full setup, so a cached log always has its category prepared.
        loggers.put(logName, log);
        return log;
    }

    /**
     * Passes the same path to every cached log, defaults included; an entry that is not a JLog is
     * skipped.
     */
    public static void setDirectory (String logFile) {
	for (Iterator iterator = loggers.values().iterator(); iterator.hasNext(); ) {
	    try {
		JLog currentLog = (JLog) iterator.next();
		currentLog.setDirectory(logFile);
	    } catch (ClassCastException cce) {
	    }
	}
    }

    /**
     * Matches the exact name against log4j's current categories; a null or empty name gives false.
     */
    private static boolean isLogConfigured(String name){

	if((name == null) || (name.length () == 0 )){
	    return false;
	};

	Enumeration currentCategories = Category.getCurrentCategories();
        
	while (currentCategories.hasMoreElements()){
	    Category category = (Category) currentCategories.nextElement();
	    if (category.getName().equals(name)) {
		return true;  
	    }
	}
	return false;
    }

    /**
     * The "trace" and "audit" properties must be present, because enableTraceLogs and
     * enableAuditLogs call trim on them and a missing one throws NullPointerException. A missing
     * traceLevel falls back to "Fatal".
     */
    public static synchronized void configure(Configuration conf){
        Properties p = conf.getProperties();
        String trace = p.getProperty(TRACE_PROPERTY);
        String audit = p.getProperty(AUDIT_PROPERTY);
        String traceLevel = p.getProperty(TRACELEVEL_PROPERTY);

        if (traceLevel == null){
            traceLevel = DEFAULT_TRACE_LEVEL;
        }

        // this applies any changes after it has already been configured
        if (isConfigured){
            enableTraceLogs(trace);
            enableAuditLogs(audit);
            setTraceLevel(traceLevel);
            return;
        }

        // this part configures it for the first time      
        new org.apache.log4j.xml.DOMConfigurator();
        
        // Any failure here, such as a missing "filename" or an unreadable file, is reported on the
        // console. The default logs are still created below.
        try{
            // The "filename" path is resolved against the working directory before log4j reads it
            // as XML.
            String logManagerPath = p.getProperty("filename");
            String absoluteLogManagerPath = com.drabenix.util.Home.resolvePathName(com.drabenix.util.Home.getWorkingDirectory(), logManagerPath);
            org.apache.log4j.xml.DOMConfigurator.configure(absoluteLogManagerPath);
        }catch (Exception e){
            System.out.println("Error: unable to load log configuration: " + e);
        }

        //creating system logger
        String defaultSystemName = new StringBuffer().append("system.").append("default").toString();
        loggers.put(defaultSystemName, new SystemLog(defaultSystemName));

        //creating audit logger
        String defaultAuditName = new StringBuffer().append("audit.").append("default").toString();
        AuditLog defaultAuditLog = new AuditLog(defaultAuditName);
        defaultAuditLog.setPriority(org.apache.log4j.Priority.INFO);
        loggers.put(defaultAuditName, defaultAuditLog);

        //creating trace logger
        TraceLog defaultTraceLog = new TraceLog(DEFAULT_TRACE_NAME);
        // Runs before the put below. setTraceLevel fetches the default trace log via getLog, which
        // creates and caches one under this name, and the put then replaces it with
        // defaultTraceLog.
        setTraceLevel(traceLevel, defaultTraceLog);
	loggers.put(DEFAULT_TRACE_NAME, defaultTraceLog);

        //setting resource bundles

        try{
            // The bundle is loaded under the name "message"; if this fails, categories get no
            // bundle and the error is only printed.
            ResourceManager rm = ResourceManager.getResourceManager();
            String key = rm.loadBundle("message");
            ResourceBundle rb = rm.getBundle(key);
            // Categories existing at this point receive the bundle. Categories created later by
            // getLog take it from their type's default.
            Enumeration currentCategories = Category.getCurrentCategories();
            while (currentCategories.hasMoreElements()){
                Category c = (Category) currentCategories.nextElement();
                c.setResourceBundle(rb);
            }
        } catch (Exception e){
            System.out.println("Error: unable to load resource bundles.");
        }

        enableTraceLogs(trace);
	enableAuditLogs(audit);
        
        // Reached only if no step above threw; a throw from enableTraceLogs leaves this false, so
        // the next call repeats first-time setup.
        isConfigured = true;
    }

    public static void enableTraceLogs (String trace) {
        // Only "on" in any case, after trimming, enables tracing: " ON " turns it on, while "true"
        // or "" turn it off; null throws.
        if (LOG_ON.equalsIgnoreCase(trace.trim())){
            traceLogEnabled = true;
            System.out.println("Logging service: tracing is on");
        } else {
            traceLogEnabled = false;
            System.out.println("Logging service: tracing is off");
        }
    }

    public static void enableAuditLogs (String audit) {
	if (LOG_ON.equalsIgnoreCase(audit.trim())){
	    auditLogEnabled = true;
            System.out.println("Logging service: auditing is on");
	} else {
	    auditLogEnabled = false;
            System.out.println("Logging service: auditing is off");
	}
    }
    
    /**
     * Changes the log4j "trace.default" category, which getLog copies into new logs; cached JLog
     * objects are not touched. An unrecognised level leaves the priority unchanged, and the
     * current priority is printed either way.
     */
    public static final void setTraceLevel(String traceLevel){
        org.apache.log4j.Priority newDefaultPriority = calculatePriority(traceLevel);
        if (newDefaultPriority != null){
            getDefaultCategory().setPriority(newDefaultPriority);
        }
        System.out.println(new StringBuffer().append("Logging service: default priority is ").append(getDefaultCategory().getPriority()).toString());
    }

    /**
     * Uses the default category's priority when traceLevel is not recognised, and copies the
     * enabled flag of the cached default trace log.
     */
    public static final void setTraceLevel(String traceLevel, JLog log){
        TraceLog defaultTraceLog = getTraceLog("default");
        TranslationFactory.getTranslation(12);
        org.apache.log4j.Priority priority = LogManager.calculatePriority(traceLevel);
        if (priority == null){
            log.setPriority(LogManager.getDefaultPriority());
        } else {
            log.setPriority(priority);
        }
        log.enableLogging (defaultTraceLog.isLoggingEnabled());
    }

    /**
     * Needs exactly one upper-case letter: "F" gives FATAL, while "f", "Fatal", null or anything
     * else change nothing. Creates the default trace log through getLog if it is absent.
     */
    public static void changeTraceLogPriority(String level) {
	TraceLog traceLog = getTraceLog("default");
	if (level != null) {
	    if (level.equals("F")) {
		traceLog.setPriority(org.apache.log4j.Priority.FATAL);
	    } else if (level.equals("E")) {
		traceLog.setPriority(org.apache.log4j.Priority.ERROR);
	    } else if (level.equals("W")) {
		traceLog.setPriority(org.apache.log4j.Priority.WARN);
	    } else if (level.equals("I")) {
		traceLog.setPriority(org.apache.log4j.Priority.INFO);
	    } else if (level.equals("D")) {
		traceLog.setPriority(org.apache.log4j.Priority.DEBUG);
	    }
	}
    }

    public static void setTraceMasterPriority(String level) {
	TraceLog traceLog = getTraceLog("default");
	if ((level != null) && (level.length() > 0)) {
	    if (level.equals("F")) {
		traceLog.setMasterPriority(org.apache.log4j.Priority.FATAL);
	    } else if (level.equals("E")) {
		traceLog.setMasterPriority(org.apache.log4j.Priority.ERROR);
	    } else if (level.equals("W")) {
		traceLog.setMasterPriority(org.apache.log4j.Priority.WARN);
	    } else if (level.equals("I")) {
		traceLog.setMasterPriority(org.apache.log4j.Priority.INFO);
	    } else if (level.equals("D")) {
		traceLog.setMasterPriority(org.apache.log4j.Priority.DEBUG);
	    }
	}
    }

    /**
     * Only the first character is used, lower-cased and translated by getTranslation(12) into a
     * code; codes 1 to 5 give FATAL, ERROR, WARN, INFO and DEBUG. Blank input gives code 0, and
     * like any other code this returns null. trim is only used for the blank check, so for "
     * Debug" the space is translated.
     */
    private static org.apache.log4j.Priority calculatePriority(String traceLevel){
        org.apache.log4j.Priority priority; 
        TranslationFactory traceLevelFactory = TranslationFactory.getTranslation(12);
        int level;
        if (traceLevel != null && traceLevel.trim().length() != 0){
            level = traceLevelFactory.translate(traceLevel.substring(0,1).toLowerCase());
        } else {
            level = 0;
        }
        
        switch(level){
        case 1:    priority = org.apache.log4j.Priority.FATAL; break;
        case 2:    priority = org.apache.log4j.Priority.ERROR; break;
        case 3:    priority = org.apache.log4j.Priority.WARN; break;
        case 4:    priority = org.apache.log4j.Priority.INFO; break;
        case 5:    priority = org.apache.log4j.Priority.DEBUG; break;
        default:   priority = null;
        }
        return priority;
    }


}
