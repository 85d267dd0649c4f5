/*
 * JLog that allows its priority to be reset and logs only while its own flag and LogManager's
 * trace and global switches are all on.
 */
package com.drabenix.util.log;

public class LicenseLog extends JLog
{
     LicenseLog(String name){
	  super(name);
     }

     public boolean isPriorityResetable(){
	  return true;
     }

     public void enableLogging(boolean enable){
	  loggingEnabled = enable;
     }


     public boolean isLoggingEnabled(){
	  return loggingEnabled && LogManager.isTraceLogEnabled() 
	       && LogManager.isLoggingEnabled();
     }
}
