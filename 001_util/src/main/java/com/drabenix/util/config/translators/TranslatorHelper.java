package com.drabenix.util.config.translators;

import java.util.HashMap;

/**
 * The names and values that differ between the admin document and the
 * system file.
 */
public class TranslatorHelper
{
	/** Trace levels of the admin document to those of the system file. */
	public static final HashMap traceASLevelMap = new HashMap();

	/** Trace levels of the system file to those of the admin document. */
	public static final HashMap traceSALevelMap = new HashMap();

	/** Connector attributes of the admin document to system file property names. */
	public static final HashMap adminToSystemMap = new HashMap();

	static
	{
		String[] levels = { "Fatal", "Error", "Warn", "Info", "Debug" };
		for (int i = 0; i < levels.length; i++)
		{
			traceASLevelMap.put(levels[i], levels[i]);
			traceSALevelMap.put(levels[i], levels[i]);
		}

		adminToSystemMap.put("InitialConnections", "initCapacity");
		adminToSystemMap.put("MinConnections", "minCapacity");
		adminToSystemMap.put("MaxConnections", "maxCapacity");
		adminToSystemMap.put("MaxIdleTime", "maxIdleTime");
		adminToSystemMap.put("Port", "port");
	}
}
