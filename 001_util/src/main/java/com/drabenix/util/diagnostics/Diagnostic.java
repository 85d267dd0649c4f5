package com.drabenix.util.diagnostics;

/**
 * This class is responsible for providing a central location for manageing
 * diagnostic logging that should be turned on or off without modifying this
 * source code.
 *
 */
public class Diagnostic {

	/**
	 * Read on every call, so changing this property at run time changes isOperationalMode
	 * immediately.
	 */
	public static final String SERVER_FACADE_PROPERTY = "server.facade";

	/**if this property is set and the client receive a TODO error a friendly message is displayed**/
	public static final String TODO_ENABLED = "server.todo.flag";

	/** Server Name Property to be passed as a System Property.*/
	public static final String HOST_PROPERTY = "server.host";
	/**
	 * This is constant string will be returned by default by Diagnostic.getHost()
	 * if no server name is passed as a System property.
	 */
	public static final String HOST_DEFAULT = "localhost";

	/** Client Test Directory Property to be passed as a System Property.*/
	public static final String CLIENT_TEST_DIR_PROPERTY = "client.test.dir";

	/** Server Test Directory Property to be passed as a System Property.*/
	public static final String SERVER_TEST_DIR_PROPERTY = "server.test.dir";

	/** Server RP Analyzer Property to be passed as a System Property.*/
	public static final String ENABLE_REMOTE_ANALYZER = "remote.analyzer";

	/**
	 * This is constant string will be returned by default by Diagnostic.getClientTestDirectory()
	 * if no Client Test Directory is passed as a System property.
	 */
	public static final String CLIENT_TEST_DIR_DEFAULT = "w:/examplecorp/testdata";

	/**
	 * This is constant string will be returned by default by Diagnostic.getServerTestDirectory()
	 * if no Server Test Directory is passed as a System property.
	 */
	public static final String SERVER_TEST_DIR_DEFAULT = "w:/examplecorp/testdata";

	/** This is the property name for the server i/o monitor. **/
	public static final String SERVER_IO_MONITOR_FILE = "server.io.file";

	/** This is the property name for the bandwidth port. **/
	public static final String BANDWIDTH_PORT = "bandwidth.port";

	/**
	 * Set once in the static block below; setting the property after class load does not change
	 * it.
	 */
	private static boolean todoEnabled = false;

	private static boolean serverIOMonitorFileEnabled = false;

	//initialize some cached values
	static {
		// Only presence counts: any value, including "false", turns the flag on.
		todoEnabled = System.getProperty(TODO_ENABLED) != null;
		serverIOMonitorFileEnabled = (System.getProperty(Diagnostic.SERVER_IO_MONITOR_FILE) != null);
	}

	public static final String getServerFacade() {
		return System.getProperty(SERVER_FACADE_PROPERTY);
	}

	/**
	 * Operational mode means the facade property is absent; any value at all turns this off.
	 */
	public static final boolean isOperationalMode() {
		return(getServerFacade() == null);
	}

	/** Indicates whether the TODO flag system property was set. **/
	public static final boolean isTodoEnabled() {
		return todoEnabled;
	}

	/**
	 * This method indicates whether thread status information should be displayed.
	 * @return true if thread status window should be displayed; currently always true.
	 */
	public static final boolean displayThreadStatus() {
		return true;
	}

	/**
	 * This method is responsible for retrieving the server (host) name.
	 * @return String which is the name of the server (hostname), or
	 * localhost, if none is provided.
	 */
	public static final String getHost() {
		// retrieve host property
		String propertyHost = System.getProperty(HOST_PROPERTY);

		// if the property was not specified, default with localhost
		if (propertyHost == null) {
			// default to local host
			propertyHost = HOST_DEFAULT;
		}
		return propertyHost;
	}

	/**
	 * This method is responsible for retrieving the client test data (if any).
	 * @return String which is the fully qualified path of the test data,
	 * or CLIENT_TEST_DIR_DEFAULT, if none is provided.
	 */
	public static final String getClientTestDirectory() {
		// retrieve test directory property
		String testDir = System.getProperty(CLIENT_TEST_DIR_PROPERTY);

		// if the directory was not specified, use the default directory
		if (testDir == null) {
			testDir = CLIENT_TEST_DIR_DEFAULT;
		}
		return testDir;
	}

	/**
	 * This method is responsible for retrieving the server test data (if any).
	 * @return String which is the fully qualified path of the test data,
	 * or SERVER_TEST_DIR_DEFAULT, if none is provided.
	 */
	public static final String getServerTestDirectory() {
		// retrieve test directory property
		String testDir = System.getProperty(SERVER_TEST_DIR_PROPERTY);

		// if the directory was not specified, use the default directory
		if (testDir == null) {
			testDir = SERVER_TEST_DIR_DEFAULT;
		}
		return testDir;
	}

	/**
	 * This method will return the value for the server i/o monitor
	 * file system property. If no property is set, then it will return null.
	 */
	public static final String getServerIOMonitorFile() {
		return System.getProperty(Diagnostic.SERVER_IO_MONITOR_FILE);
	}

	/**
	 * Returns the flag captured at class load. getServerIOMonitorFile reads the property live, so
	 * the two can disagree if the property changes later.
	 */
	public static final boolean isServerIOMonitorFileEnabled() {
		return serverIOMonitorFileEnabled;
	}


	/** Indicates verbose mode; currently always true. */
	public static final boolean isVerbose() {
		return true;
	}

	/**
	 * This method is responsible for retrieving the bandwidth port.
	 * @return port from the bandwidth port system property, or
	 * -1, if none or an invalid one is provided.
	 */
	public static final int getBandwidthPort() {
		// retrieve port property
		int port = -1;
		try {
			// parseInt(null) throws NumberFormatException, so a missing property ends in the
			// catch, as does text like "80a". No range check is made: "0", "99999" or "-5" come
			// back as 0, 99999 or -5.
			port = Integer.parseInt(System.getProperty(Diagnostic.BANDWIDTH_PORT));
		}
		catch (Exception e) {
			port = -1;
		}

		return port;
	}

	/**
	 * This method is responsible for determining whether or not the remote analyzer is enabled.
	 * @return boolean - true means that the remote analyzer is enabled.
	 */
	public static final boolean enableRemoteAnalyzer() {
		// Only the exact, case-sensitive value "true" enables the analyzer; "TRUE" or "yes" do
		// not.
		if (	(System.getProperty(ENABLE_REMOTE_ANALYZER) != null) &&
			(System.getProperty(ENABLE_REMOTE_ANALYZER).equals("true"))
			) {
		    return true;
		}
		else {
		    return false;
		}
	}
}
