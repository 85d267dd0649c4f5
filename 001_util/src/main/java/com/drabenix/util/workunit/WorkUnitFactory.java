package com.drabenix.util.workunit;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Map;

/**
 * The WorkUnitFactory is responsible for creating and infusing
 * arbitrary data/information with a {@link WorkUnit}.
 *
 */
public final class WorkUnitFactory
{
   private WorkUnitFactory()
   {
   }

   
   /**
    * This method creates a {@link WorkUnit} and binds to it useful
    * information (i.e., {@link Parameters function parameters}).  The
    * data objects contained within the <I>requestData</I> {@link
    * Map} object will be used instead of discarded.  Function and
    * method parameters would be best stored in the <I>requestData</i>
    * Map since all of the data will be bound to the WorkUnit.
    *
    * @param workUnitID <I>String</I> functioning as a unique id
    * @param requestData {@link Map} of key/value pairs
    * @return {@link WorkUnit}
    */
   public final static WorkUnit create(String workUnitID, Map requestData)
   {
     // request-id and function are removed from the caller's map, so the map is changed by this
     // call.
     String requestId = (String) requestData.remove(WorkUnitConstants.PARAMETER_REQUESTID);
     String function = (String) requestData.remove(WorkUnitConstants.PARAMETER_FUNCTION);
     String xid = (String) requestData.get(WorkUnitConstants.PARAMETER_XA);
     // A flags value that is not an Integer fails this cast with a ClassCastException.
     Integer flags = (Integer) requestData.get(WorkUnitConstants.PARAMETER_FLAGS);
     if (xid == null) {
       xid  = new UtilXid().toString();
     }

     WorkUnit workUnit = new WorkUnit(workUnitID, function, requestId, xid, flags);

     // This runs after construction so the request id is already stamped on the parameters.
     setParameters(workUnit, requestData);

     return workUnit;
   }





  public final static WorkUnit create(String workUnitID, String function)
  {
     // The work unit id doubles as the request id. The xid is null and the flags are 0.
     WorkUnit workUnit = new WorkUnit(workUnitID, function, workUnitID);


     return workUnit;
  }



  /**
   * Bind the <I>inputStream</I> and <I>outputStream</I> that represent
   * the request and response documents of the work unit.  The
   * <I>outputStream</I> must be non-null, else an <CODE>
   * IllegalArgumentException</CODE> is thrown.
   *
   * @param workUnit the work unit to provide the <I>inputStream</I> and
   * <I>outputStream</I> to.
   * @param inputStream a representation of the request data for
   * the work unit.
   * @param outputStream a representation of the response data for
   * the work unit.
   */
  public final static void bind(WorkUnit workUnit, InputStream inputStream, OutputStream outputStream)
  {
    if (null == outputStream)
      throw new IllegalArgumentException("Output stream was not specified.");

    // A missing request is treated as an empty one, but a missing response stream is rejected.
    if (null == inputStream)
      // a missing request is treated as an empty one
      inputStream = new ByteArrayInputStream(new byte[0]);

    workUnit.getRequestDocument().setInputStream(inputStream);
    workUnit.getResponseDocument().setOutputStream(outputStream);
  }

   

  /**
   * Bind the {@link Parameters} requestData to the {@link WorkUnit})
   * workUnit.
   *
   * @param workUnit {@link WorkUnit}
   * @param requestData {@link Map} of key/value pairs
   */
   private final static void setParameters(WorkUnit workUnit, Map requestData)
   {
      final Parameters parameters = workUnit.getFunctionParameters();

      // Set specific parameters that are needed.  Then set the 
      // optional ones.
      parameters.setStatement((String) requestData.remove(WorkUnitConstants.PARAMETER_STATEMENT));
      parameters.setExternalEntryId((String) requestData.remove(WorkUnitConstants.PARAMETER_URI));
      parameters.setLanguage((String) requestData.remove(WorkUnitConstants.PARAMETER_LANGUAGE));
      parameters.setUserName((String) requestData.remove(WorkUnitConstants.PARAMETER_USERNAME));
      parameters.setUserPassword((String) requestData.remove(WorkUnitConstants.PARAMETER_USERPASSWORD));
      parameters.setUserDatabaseURI((String) requestData.remove(WorkUnitConstants.PARAMETER_USERDBURI));
      parameters.setTraceLevel((String) requestData.remove(WorkUnitConstants.PARAMETER_TRACE));
      parameters.setCCI((Boolean) requestData.remove(WorkUnitConstants.PARAMETER_CCI));
      parameters.setAutoCommit((Boolean) requestData.remove(WorkUnitConstants.PARAMETER_AUTO_COMMIT));
      parameters.setTransactionIsolationLevel((Integer) requestData.remove(WorkUnitConstants.PARAMETER_TX_ISOLATION));
      
      // A missing or non-numeric session id becomes 0. For example, " 42 " parses as 42 after
      // trimming.
      String sessionId = (String)requestData.remove(WorkUnitConstants.PARAMETER_SESSION);
      
      if (sessionId == null) {
          parameters.setSessionId(0L);
      }
      else {
          try {
              long lSessionId = Long.parseLong(sessionId.trim());
              parameters.setSessionId(lSessionId);
          }
          catch (Exception e) {
              parameters.setSessionId(0L);
          }
      }

      String statementID = (String) requestData.remove(WorkUnitConstants.PARAMETER_STATEMENT_ID);
      parameters.setStatementID(statementID);

      // properties and query-options are read with get, so they stay in the caller's map.
      Map boundParameters = (Map) requestData.get(WorkUnitConstants.PARAMETER_PROPERTIES);
      if (null != boundParameters)
      {
        Iterator boundParameterIterator = boundParameters.entrySet().iterator();
        while (boundParameterIterator.hasNext())
        {
          Map.Entry entry = (Map.Entry) boundParameterIterator.next();
          Object[] variableDataArray = new Object[3];
          variableDataArray = (Object[]) entry.getValue();
					// Each value is an Object[] holding name, type and value, as described at
					// WorkUnitConstants.PARAMETER_PROPERTIES.
					parameters.setVariable((String) variableDataArray[0], (String) variableDataArray[1], variableDataArray[2]);
        }
      }

      Map queryOptions = (Map) requestData.get(WorkUnitConstants.PARAMETER_QUERY_OPTIONS);
      if (null != queryOptions) {
        parameters.setQueryOptions(queryOptions);
      }
   }
}
