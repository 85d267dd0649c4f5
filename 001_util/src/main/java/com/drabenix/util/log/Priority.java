/*
 * Integer priority codes from FATAL 1 to DEBUG 16, each a distinct single bit.
 */
package com.drabenix.util.log;

public interface Priority{
    public static final int FATAL = 1;
    public static final int ERROR = 2;
    public static final int WARNING = 4;
    public static final int INFO = 8;
    public static final int DEBUG = 16;
    
}
