package com.drabenix.util;

import com.drabenix.util.config.ConfigurableImpl;
import com.drabenix.util.config.Configuration;
import com.drabenix.util.config.Configurator;
import com.drabenix.util.exception.InvalidOperationException;
import com.drabenix.util.i18n.ResourceManager;
import com.drabenix.util.jndi.provider.InitialEventContextFactory;
import com.drabenix.util.log.LogManager;

import java.io.File;
import java.io.PrintStream;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.naming.spi.NamingManager;

/**
 * All your singletons, factories, and property lookups are belong to us here.
 * Get it here?  Home => my Home?  What's turnkey?  Sorry.  I've been coding
 * too much.
 */
public final class Home {

  /**
   * This holds the name of the static setConfiguration below and is passed to ConfigurableImpl in
   * startup(). The string and the method name must stay in step.
   */
  private static final String CONFIG_METHOD = "setConfiguration";

 /** The default config file to load if one is not provided. */
  public static final String DEFAULT_CONFIG_FILENAME = "ConfigManager.xml";

  /**
   * The maximum size (in bytes) that the server should allow for an XML post.
   */
  public static final String MAX_POST_SIZE = "maxPostSize";

  /**
   * The port the server should listen to for client connections (when in
   * standalone mode)
   */
  public static final String PORT = "port";

  /**
   * The URL that the server should listen to for client connections (when in
   * servlet mode)
   */
  public static final String URL = "url";

  /** Property to indicate what the cache directory should be */
  public static final String CACHE_DIRECTORY = "cacheDirectory";

 /** This holds the directory that logging will take place in */
 public static final String LOG_DIRECTORY = "logDirectory";

 /** This is the default encoding */
 public static final String DEFAULT_ENCODING = "defaultEncoding";

  /** The default logging directory */
  private static final String DEFAULT_LOG_DIRECTORY = "./logs";

  /** The default cache directory */
  private static final String DEFAULT_CACHE_DIRECTORY = "./cache";

 /** We are going to be working with UTF-8 encoding */
 public static final String UTF8_ENCODING = "UTF-8";

 /** We are going to be working with UTF-16 encoding */
 public static final String UTF16_ENCODING = "UTF-16";

/** HashSet of valid Xerces-J encoding names */
 public static final HashSet validEncodings = new HashSet();

  /**
   * An implementation of the initial JNDI context that really just sits in
   * memory.  For more info about it, see the javadoc for
   * com.drabenix.util.jndi.provider.InitialEventContext
   */
  private static Context INITIAL_CONTEXT;

  /** The one and only link to Turnkey */
  private static Turnkey turnkey;

  /** Provides subscription to configuration */
  private static ConfigurableImpl configurable;

  /** configuration property value for the log file directory */
  private static String logDirectory = DEFAULT_LOG_DIRECTORY;

  /** configuration property value for the cache directory */
  private static String cacheDirectory = DEFAULT_CACHE_DIRECTORY;

  /** configueable property for default encoding */
  private static String defaultEncoding = UTF8_ENCODING;

 /** The expiration date for the license */
  private static GregorianCalendar licenseDate = new GregorianCalendar(2003,11,31,23,59,59);

  /**
   * The streams are captured at class load. shutdown() restores System.out to this stream.
   */
  public final static PrintStream out = System.out;

  public final static PrintStream err = System.err;

  /**
   * Force the Java Runtime to initialize our initial context class so by setting
   * the java.naming properties, any new InitialContextd will be returned.
   * The InitialEventContext is an implementation of the JNDI InitialContext where the
   * Endpoints and Servers are given specific InitialContext values to look up other
   * services.
   **/
  static {
    // The in-memory context factory is set before any lookup. Any failure here ends the process
    // with status -1, so later code never sees a null context.
    Hashtable env = new Hashtable();
    env.put(Context.INITIAL_CONTEXT_FACTORY,
            // Change this line when you get your own JNDI provider.
            InitialEventContextFactory.class.getName());
    try {
      INITIAL_CONTEXT = NamingManager.getInitialContext(env);
      InitialContext ic = new InitialContext(env);
    }
    catch (Exception e) {
      INITIAL_CONTEXT = null;
      e.printStackTrace();
      System.exit(-1);
    }
  }

  static{
    // Only these two names are accepted. setConfiguration upper-cases the configured value first,
    // so "utf-16" also matches.
    validEncodings.add("UTF-8");
    validEncodings.add("UTF-16");
  }

  /**
   * No instances are created except the one that startup() hands to ConfigurableImpl.
   */
  private Home() {
  }

  /**
   * This method fully initializes Turnkey using the default
   * Configuration File
   */
  public final static synchronized void startup() throws InvalidOperationException {
    // Only the first call takes effect; later calls do nothing.
    if (turnkey == null) {
      turnkey = new Turnkey(DEFAULT_CONFIG_FILENAME);
      // Subscribe to receive configuration changes in the Home
      configurable = new ConfigurableImpl(new Home(), CONFIG_METHOD);
      configurable.subscribe();
    }
  }

  /**
   * This method fully initializes Turnkey using the
   * Configuration File arg
   */
  public final static synchronized void startup(String filename) throws
      InvalidOperationException {
    if (turnkey == null) {
      turnkey = new Turnkey(filename);
      // Subscribe to receive configuration changes in the Home
      configurable = new ConfigurableImpl(new Home(), CONFIG_METHOD);
      configurable.subscribe();
    }
  }

  /**
   * Shutdown Turnkey if it is indeed arunning
   */
  public final static void shutdown() {
    // Each step has its own try block, so a failure, such as configurable being null, does not
    // skip the rest. Clearing turnkey lets startup() run again.
    try {
      configurable.unsubscribe();
    }
    catch (Exception e) {
    }
    try {
      turnkey.shutdown();
    }
    catch (Exception e) {
    }
    System.setOut(out);
    turnkey = null;
  }

  /**
   * These accessors return null until startup() has run and after shutdown().
   */
  public final static ResourceManager getResourceManager() {
    return (turnkey == null) ? null : turnkey.getResourceManager();
  }

  public final static LogManager getLogManager() {
    return (turnkey == null) ? null : turnkey.getLogManager();
  }

  public final static Configurator getConfigurator() {
    return (turnkey == null) ? null : turnkey.getConfigurator();
  }

  public static RequestID getRequest() {
    return (turnkey == null) ? null : turnkey.getRequestManager().
        generateRequestId();
  }

  public final static boolean isInitialized() {
    return turnkey != null;
  }

  /**
   * Get the working directory
   */
  public final static String getWorkingDirectory() {
    return Turnkey.getWorkingDirectory();
  }

  /**
   * Get the default encoding of the entire server engine
   * @return String The default encoding
   */
  public final static String getDefaultEncoding() {
    return defaultEncoding;
  }

  /**
   * returns the value of the log directory property
   */
  public final static String getLogDirectory() {
    return logDirectory;
  }

  /**
   * returns the value of the cache directory property
   */
  public final static String getCacheDirectory() {
    return cacheDirectory;
  }

  /**
   * Set new configuration into the Home
   */
  public final static void setConfiguration(Configuration config) {
    Properties props = config.getProperties();

    String homeDir = Turnkey.getWorkingDirectory();
    String logDir = props.getProperty(LOG_DIRECTORY);
    String cacheDir = props.getProperty(CACHE_DIRECTORY);
    String encoding = props.getProperty(DEFAULT_ENCODING);
    // A missing encoding becomes "", which is not in validEncodings, so the current default is
    // kept.
    if(encoding == null) encoding = "";

    // looking for a valid logDir or use default
    if (logDir != null && logDir.length() > 0) {
      logDirectory = resolvePathName(homeDir, logDir);
    } else {
      // The fallback resolves the current value. Once it is absolute, resolvePathName returns it
      // unchanged, so repeated configuration keeps it stable.
      logDirectory = resolvePathName(homeDir, logDirectory);
    }
    // looking for a valid cacheDir or use default
    if (cacheDir != null && cacheDir.length() > 0) {
      cacheDirectory = resolvePathName(homeDir, cacheDir);
    } else {
      cacheDirectory = resolvePathName(homeDir, cacheDirectory);
    }
    // looking for a valid encoding or use default
    if(validEncodings.contains(encoding.toUpperCase())){
       defaultEncoding = encoding.toUpperCase();
    }
    // The effective encoding is written into props before the echo loop below.
    props.setProperty(DEFAULT_ENCODING, defaultEncoding);

    // Echo Home Properties
    Iterator iter = props.keySet().iterator();
    String name;
    String value;
    while (iter.hasNext()) {
      name = (String) iter.next();
      value = config.getProperties().getProperty(name);
      System.out.println("[home] " + name + "=" + value);
    }

    // Set Home's subscribers--such as the Log controller
    LogManager logMgr = turnkey.getLogManager();
    // turnkey must be set before this runs. startup() assigns it before it subscribes.
    logMgr.setDirectory(logDirectory);
    // Echo directory info now
    System.out.println("The log directory is: " + logDirectory);
    System.out.println("The cache directory is: " + cacheDirectory);

  }

  /**
   * <p>This method is used for retrieving the value of a property element
   * defined from the config file.</p>
   * @param tag Property key value
   */
  public static String getProperty(String tag)
  {
     // The value is trimmed. A missing key, or a call before startup(), throws inside the try
     // block and yields null.
     try
     {
         Properties props = configurable.getConfiguration().getProperties();
         return props.getProperty(tag).trim();
     }
     catch(Exception ex)
     {
        return null;
     }
  }


  /**
   * <p>This method is used for retrieving the value of a property element
   * defined from the config file. To make sure we are getting a correct value, try to find the value for a given key.
   *  This method will return the default value to prevent a null exception</p>
   * @param tag Property key value
   * @param defaultValue The value returned if the property cannot be read
   */
  public static String getProperty(String tag, String defaultValue)
  {
     // A missing key or absent configuration gives defaultValue. A key that is present but empty
     // gives "".
     try
     {
         Properties props = configurable.getConfiguration().getProperties();
         return props.getProperty(tag).trim();
     }
     catch(Exception ex)
     {
        return defaultValue;
     }
  }

     /**
    * <p>This method is used for retrieving the int value of a property element
    * defined from the config file.</p>
    * @param tag Property key value
    */
  public static int getPropertyAsInteger(String tag)
  {
     try
     {
         // A missing or non-numeric value gives 0, which cannot be told apart from a configured 0.
         return Integer.parseInt(getProperty(tag).trim());
     }
     catch(Exception ex)
     {
        return 0;
     }
  }

  /**
   * <p>This method is used for retrieving the int value of a property element
   * defined from the config file. To make sure we are getting a correct value,
   * check to see if the value is available for a given key. This method will
   * return the default value to prevent a null exception.</p>
   * @param tag Property key value
   */
  public static int getPropertyAsInteger(String tag, int defaultValue) {
    try {
      // A missing or non-numeric value gives defaultValue. Surrounding spaces are trimmed before
      // parsing.
      return Integer.parseInt(getProperty(tag).trim());
    }
    catch (Exception ex) {
      return defaultValue;
    }
  }

  /**
   * Resolves a path name.  An absolute pathname is returned unchanged; a
   * relative one is resolved against defaultParentDir.
   *
   * @param defaultParentDir the directory relative path names are resolved against
   * @param pathname the path name to resolve
   * @return the resolved path name
   */
  public static String resolvePathName(String defaultParentDir,
                                          String pathname) {

    String resultPath = null;
    File path = new File(pathname);

    // An absolute name is returned exactly as given. A relative name is joined to defaultParentDir
    // and made absolute.
    if (path.isAbsolute()) {
      resultPath = pathname;
    }
    else {
      // If defaultParentDir is null, File treats pathname alone, so it resolves against the
      // process working directory.
      File resultFile = new File(defaultParentDir, pathname);
      resultPath = resultFile.getAbsolutePath();
    }

    return resultPath;
  }

/** Set the licenseDate with the expired date from the license file */
  static void setLicenseDate(GregorianCalendar gc){
     licenseDate = gc;
  }

  /**
   * Get the initial context
   *
   * @return The context.
   */
  public static final Context getInitialContext() {
    return INITIAL_CONTEXT;
  }

  /**
   * Bind a service object to the JNDI context
   */
   public static final void bindServiceToJNDI(Object serviceObject) throws NamingException {
    // The name is "service." followed by the class name, so two objects of one class get the same
    // name. Context.bind is specified to fail on a bound name, and a null serviceObject throws
    // NullPointerException.
    INITIAL_CONTEXT.bind(
      "service."+serviceObject.getClass().getName(),
      serviceObject);
  }
}
