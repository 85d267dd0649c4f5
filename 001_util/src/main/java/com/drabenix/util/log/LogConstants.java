/*
 * Shared log name constants: five prefixes that end in a dot and one default name without one.
 */
package com.drabenix.util.log;

public interface LogConstants {
	public static final String SYSTEM_NAME = "system.";
	public static final String ACTIVITY_NAME = "activity.";
	public static final String AUDIT_NAME = "audit.";
	public static final String TRACE_NAME = "trace.";
	public static final String LICENSE_NAME = "license.";
	public static final String DEFAULT_NAME = "default";
}
