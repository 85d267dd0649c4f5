/*
 * Builds work units for tests from a request file or inline data plus a response file, filling in
 * default parameter values. Static counters give each created work unit and request a new id, and
 * the public static defaults can be changed by a test and restored with reset. Typical flow:
 * createWorkUnitData builds the map, createWorkUnit turns it into a work unit through
 * WorkUnitFactory, then binds the request and response streams.
 */
package com.drabenix.util.workunit;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * This class provides some default/reasonable parameters to a
 * Work Unit that can be used to perform testing.  Of course,
 * many of the parameter values may need to be modified depending
 * on the test to be performed and/or the data to be processed.
 *
 */
public class WorkUnitTestHarness
{
   /**
    * Shared by all callers, so ids only stay unique within one thread of use until reset is
    * called.
    */
   public static int    workUnitIDCounter = 0;
   public static String workUnitID = new String("0");
   public static int    requestIDCounter = 0;
   public static String requestID = new String("0"); 

   public static long   sessionID = 123456780L;
   public static String function = new String("query");
   public static String trace    = new String("d");
   public static String entryID  = new String("/TigerLogicDB/collection/documenttype/test.xml");
   public static String user     = new String("admin");
   public static String password = new String("admin");
   public static String language = new String("en_US");
   public static String statement = new String("statement");


   private WorkUnitTestHarness()
   {}


   public static WorkUnit createWorkUnit(File requestFile, File responseFile, Map data, InputStream prologStream) throws Exception
   {
     // Pre-increment: the first work unit after a reset gets id "1".
     workUnitIDCounter++;
     workUnitID = Integer.toString(workUnitIDCounter);

     InputStream is = null;

     // An inline "data" entry replaces the request file as the request; its bytes use the platform
     // default charset. WorkUnitFactory.create removes several keys from this map, so the caller's
     // map is changed.
     String xdata = (String) data.get(WorkUnitConstants.PARAMETER_DATA);
     if (xdata == null)
        is = new FileInputStream(requestFile);
     else
        is = new ByteArrayInputStream(xdata.getBytes());

     FileOutputStream fos = null;
     WorkUnit workUnit;
     try
     {
        // The response file is opened, and so created or truncated, before the work unit is
        // validated; if create throws, for example on an unknown function, both streams are closed
        // and the exception is rethrown.
        fos = new FileOutputStream(responseFile);

        workUnit = WorkUnitFactory.create(workUnitID, data);
     }
     catch (Exception e)
     {
        is.close();
        if (fos != null)
           fos.close();
        throw e;
     }
     // The streams are set directly rather than through WorkUnitFactory.bind, so no empty-request
     // substitute is applied.
     workUnit.getRequestDocument().setInputStream(is);
     workUnit.getResponseDocument().setOutputStream(fos);

     return workUnit;
   }


   public static WorkUnit createWorkUnit(File requestFile, File responseFile, Map data) throws Exception
   {
      return createWorkUnit(requestFile, responseFile, data, null);
   }


   public static final WorkUnit createWorkUnit(File requestFile, File responseFile) throws Exception
   {
      return createWorkUnit(requestFile, responseFile, createWorkUnitData(), null);
   }


   public static final Map createWorkUnitData()
   {
      Map data = new HashMap();

      // Post-increment: the first call after a reset yields request id "0", and the counter
      // becomes 1.
      requestID = Integer.toString(requestIDCounter++);      

      data.put(WorkUnitConstants.PARAMETER_FUNCTION, new String(function));
      data.put(WorkUnitConstants.PARAMETER_REQUESTID, requestID);
      data.put(WorkUnitConstants.PARAMETER_TRACE, new String(trace));
      data.put(WorkUnitConstants.PARAMETER_SESSION, Long.toString(sessionID));
      data.put(WorkUnitConstants.PARAMETER_URI, new String(entryID));
      data.put(WorkUnitConstants.PARAMETER_USERNAME, new String(user));
      data.put(WorkUnitConstants.PARAMETER_USERPASSWORD, new String(password));
      data.put(WorkUnitConstants.PARAMETER_LANGUAGE, new String(language));
      data.put(WorkUnitConstants.PARAMETER_UNLOCK, "");
      data.put(WorkUnitConstants.PARAMETER_LOCK, "");
      data.put(WorkUnitConstants.PARAMETER_STATEMENT, statement);

      return data;
   }


   /**
    * Restores counters and defaults so the next run starts again at request id "0" and work unit
    * id "1".
    */
   public static final void reset()
   {
     requestIDCounter = 0;
     workUnitIDCounter = 0;
     sessionID = 123456780L;
     function = new String("query");
     trace = new String("d");
     entryID = new String("/TigerLogicDB/collection/documenttype/test.xml");
     user = new String("admin");
     password = new String("admin");
     language = new String("en_US");
     statement = new String("statement");

     requestID = new String("0"); 
     workUnitID = new String("0");
   }
}
