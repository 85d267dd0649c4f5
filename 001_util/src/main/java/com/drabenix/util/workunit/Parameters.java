package com.drabenix.util.workunit;

import com.drabenix.error.TLException;
import com.drabenix.util.common.Options;
import com.drabenix.util.common.SessionId;
import com.drabenix.util.common.TranslationFactory;
import com.drabenix.util.io.SerializationHelper;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Defines a data scheme for parameters used by
 * the tigris command interpreters and services.
 * This object also contains serialization support so
 * that it may be persisted.
 */
public final class Parameters implements Serializable, Externalizable {

  /**
   * Streams written with this value can only be read while it stays unchanged.
   */
  static final long serialVersionUID = 6044459550495421882L;

  /* trace factory (translation table 12) */
  private static final TranslationFactory traceFactory = TranslationFactory.getTranslation(12);

  /**
   * Default attribute value.
   */
  public final static String DEFAULT_ATTRIBUTE_VALUE = "";

  // Identifies the latest validation version number
  public static final long LATEST_VALIDATING_VERSION = 0;

  // Identifies the default validation version number
  public static final long DEFAULT_VALIDATING_VERSION = 0;

  // The session id variable name
  private static final String sessionIDVariableName = "tig:session-id";

  // The request id variable name
  private static final String requestIDVariableName = "tig:request-id";

  // The type for the two special variables above
  private static final String variableStringType = "xs:string";

  // Names of the parameters
  private static final String [] parameterNames = {"uri", "language", "session-id",
                                                   "trace-level", "user-name", "user-password", "user-dburi",
                                                   "statement", "statement-id", "cci"};

  /**
   * Paired with parameterNames by index in the constructor, so both arrays must keep the same
   * order and length. "cci" defaults to Boolean.FALSE; every other parameter defaults to the empty
   * string.
   */
  private static final Object [] defaultParameterValues = {DEFAULT_ATTRIBUTE_VALUE, DEFAULT_ATTRIBUTE_VALUE,
                                                           DEFAULT_ATTRIBUTE_VALUE, DEFAULT_ATTRIBUTE_VALUE,
                                                           DEFAULT_ATTRIBUTE_VALUE, DEFAULT_ATTRIBUTE_VALUE,
                                                           DEFAULT_ATTRIBUTE_VALUE, DEFAULT_ATTRIBUTE_VALUE,
                                                           DEFAULT_ATTRIBUTE_VALUE,
                                                           Boolean.FALSE};

  // Stores all of our parameters (the objects) indexed by a string
  private Map m_parameters = new HashMap();
                                                           
  /**
   * Creates the parameters with their default values and an empty
   * "properties" map holding the variables.
   */
  public Parameters() {
    // Create our slots in our map:
    for (int i = 0; i < parameterNames.length; i ++)
      m_parameters.put(parameterNames[i], defaultParameterValues[i]);
    // Set our properties map
    m_parameters.put("properties", new HashMap());
  }

  /*
   * Sets a variable value.
   */
  public final void setVariable(String name, String type, Object value) {
    // Only value.toString() is kept, so the value's original type is lost. A null value is stored
    // as a Variable whose value is null, not removed.
    Variable variable;
    if (value == null)
      variable = new Variable(name, type, null);
    else
      variable = new Variable(name, type, value.toString());
    // The constructor creates the "properties" map. After readExternal it is whatever map the
    // stream held.
    Map boundParameters = (Map) m_parameters.get("properties");
    boundParameters.put(name, variable); // Set it in our bound map
  }

  /*
   * Return the value of a named variable as a string. Note that
   * only handles actual variables.
   */
  public final String getVariable(String boundName) {
    Map boundParameters = (Map) m_parameters.get("properties");
    String sequence;
    // Returns null both for an unknown name and for a variable stored with a null value.
    if (boundParameters.containsKey(boundName)) {
      Variable boundVariable = (Variable) boundParameters.get(boundName);
      sequence = boundVariable.getValue();
    } else
     sequence = null;
    return sequence;
  }


  /*
   * Set query options.
   */
  public final void setQueryOptions(Map queryOptions) {
    // Stores the caller's map itself, so later changes by the caller show up here. A null map is
    // replaced by a new empty map on the next getQueryOptions or setQueryOption call.
    m_parameters.put("query-options", queryOptions);
  }

  /*
   * Retrieve all query options.
   */
  public final Map getQueryOptions () {
    // The constructor does not create "query-options". It is created here on first use, and the
    // returned map is live.
    Map map = (Map) m_parameters.get("query-options");
    if (map == null) {
      map = new HashMap();
      m_parameters.put("query-options", map);
    }
    return map;
  }

  /*
   * Sets a property (name = value).
   */
  public final void setQueryOption(String boundName, String value) {
    Map boundQueryOptions = (Map) m_parameters.get("query-options");
    if (boundQueryOptions == null) {
      boundQueryOptions = new HashMap();
      m_parameters.put("query-options", boundQueryOptions);
    }
    boundQueryOptions.put(boundName, value);
  }

  /*
   * Return the value of a named property as a string.
   */
  public final String getQueryOption(String boundName) {
    Map boundQueryOptions = (Map) m_parameters.get("query-options");
    String boundVariable;
    // Returns null when there is no options map or no such key. A non-String value placed via
    // setQueryOptions makes the cast throw ClassCastException.
    if (boundQueryOptions != null && boundQueryOptions.containsKey(boundName))
      boundVariable = (String) boundQueryOptions.get(boundName);
    else
      boundVariable = null;
    return boundVariable;
  }

  /*
   * Return all variables on the session
   */
  public final Map getVariables() {
    return (Map) m_parameters.get("properties");
  }

  /*
   * Unsupported.
   */
  public final String getEncoding() {
      // No corresponding parameter
      throw new UnsupportedOperationException("Not supported.");
  }

  /*
   * Return the external entry id (the "uri" parameter).
   */
  public final String getExternalEntryId() {
      return (String) m_parameters.get("uri");
  }

  /*
   * Return the native language that a store uses.
   */
  public final String getLanguage() {
      return (String) m_parameters.get("language");
  }

  /*
   * Unsupported.
   */
  public final int getLock() {
      // No corresponding parameter
      throw new UnsupportedOperationException("Not supported.");
  }

  /*
   * Return the session id to which to attach (once it is created using
   * "open").
   */
  public final SessionId getSessionId() throws TLException {
      return new SessionId((String) m_parameters.get("session-id"));
  }


  /*
   * Return the distributed X/Open transaction associated with this object
   */
  public final String getXid() throws TLException {
    // No setter in this class writes "xa". It is present only if it came in through readExternal.
    return (String)m_parameters.get("xa");

  }

  /*
   * Returns the value for the property "tig:trace-level"
   */
  public final String getTraceLevel() {
      return (String) m_parameters.get("trace-level");
  }

  /*
   * Returns the user name for the database user service (server mode).
   */
  public final String getUserName() {
      return (String) m_parameters.get("user-name");
  }

  /*
   * Returns the user password (plain text) for the database user service (server mode).
   */
  public final String getUserPassword() {
      return (String) m_parameters.get("user-password");
  }

  /*
   * Returns the user database URI ("user-dburi") of a store.
   */
  public final String getUserDatabaseURI() {
      return (String) m_parameters.get("user-dburi");
  }

  /*
   * Unsupported.
   */
  public final long getValidatingVersion() {
      // No corresponding parameter
      throw new UnsupportedOperationException("Not supported.");
  }

  /*
   * Unsupported.
   */
  public final String getInboundTransformationID() {
      // No corresponding parameter
      throw new UnsupportedOperationException("Not supported.");
  }

  /*
   * Unsupported.
   */
  public final String getOutboundTransformationID() {
      // No corresponding parameter
      throw new UnsupportedOperationException("Not supported.");
  }

  public final Boolean getCCI() {
      return (Boolean) m_parameters.get("cci");
  }

  public final Boolean getAutoCommit() {
      // "auto-commit" and "tx-isolation" have no default and read as null until set.
      return (Boolean) m_parameters.get("auto-commit");
  }

  public final Integer getTransactionIsolationLevel() {
      return (Integer) m_parameters.get("tx-isolation");
  }

  /**
   * Not supported.
   */
  public final void setTransformation(String transformation) {
    throw new UnsupportedOperationException("Not supported.");
  }

  /** Not supported.
   */
  public final void setTransformation(String transformation, boolean inbound) {
    throw new UnsupportedOperationException("Not supported.");
  }

  /** Not supported.
   */
  public final void setInboundTransformation(boolean inbound) {
    throw new UnsupportedOperationException("Not supported.");
  }

  public void setEncoding(String encoding) {
    throw new UnsupportedOperationException("Not supported.");
  }

  /** Not supported.
    */
  public void setInboundEncoding(String encoding) {
    throw new UnsupportedOperationException("Not supported.");
  }

  /** Not supported.
    */
  public void setInboundEncoding(byte[] byteOrderMark) {
    throw new UnsupportedOperationException("Not supported.");
  }

  public final String getInboundEncoding() {
    throw new UnsupportedOperationException("Not supported.");
  }

  public final void setOutboundEncoding(String encoding) {
    throw new UnsupportedOperationException("Not supported.");

  }

  public final String getOutboundEncoding() {
    throw new UnsupportedOperationException("Not supported.");
  }

  /*
   * Set external entry to work on.
   */
  public void setExternalEntryId(String entryId) {
      // Null or blank ids are ignored and the previous "uri" is kept.
      if (null != entryId && !(entryId.trim().equals(""))) {
          m_parameters.put("uri", entryId);
      }
  }



  /*
   * Set the native language supported by the external store.
   */
  public void setLanguage(String language) {
      if (null != language) {
          m_parameters.put("language", language);
      }
  }

  /*
   * Unsupported.
   */
  public void setLock(int lock) {
      // No corresponding parameter
      throw new UnsupportedOperationException("Not supported.");
  }

  /*
   * Sets the request id variable.
   */
  public void setRequestIdVariable(String requestID) {
        setVariable(requestIDVariableName, variableStringType, requestID);
  }

  /*
   * Set the session id to which we should attach.
   */
  public void setSessionId(long session) {
      // Sets both the "session-id" parameter and the tig:session-id variable so the two stay in
      // step.
      String sessionID = Long.toString(session);
      m_parameters.put("session-id", sessionID);
      setVariable(sessionIDVariableName, variableStringType, sessionID);
  }

  /*
   * Set the session id to which we should attach.
   */
  public void setSessionId(SessionId session) {
      // A null session throws NullPointerException before anything is stored.
      String sessionID = session.toString();
      m_parameters.put("session-id", sessionID);
      setVariable(sessionIDVariableName, variableStringType, sessionID);
  }

  /*
   * Sets the value for the property "tig:trace-level"
   */
  public void setTraceLevel(String traceLevel) {
          // Null or empty input is ignored. Only the first character is checked. An unknown first
          // character stores "" and drops the earlier level.
          if(null != traceLevel && traceLevel.length() > 0) {

              String temp = String.valueOf(traceLevel.charAt(0));

              // 0 means the first character is not a known trace level
              if(0 != traceFactory.translate(temp)) {
                  m_parameters.put("trace-level", traceLevel);
              }
              else m_parameters.put("trace-level", "");
          }
  }

  /*
   * Sets the user name to login with the database use service (server mode).
   */
  public void setUserName(String userName) {
      if (null != userName) {
          m_parameters.put("user-name", userName);
      }
  }

  /*
   * Sets the user password to login with the database use service (server mode).
   */
  public void setUserPassword(String userPassword) {
      if (null != userPassword) {
          m_parameters.put("user-password", userPassword);
      }
  }
  /*
   * Sets the user database URI used by the
   * database user service (server mode).
   */
  public void setUserDatabaseURI(String userDBURI) {
      // Unlike the other setters, this stores null as given.
      m_parameters.put("user-dburi", userDBURI);
  }
  /*
   * Unsupported.
   */
  public void setValidatingVersion(long validatingVersion) {
      // No corresponding parameter
      throw new UnsupportedOperationException("Not supported.");
  }

  /*
   * Sets the statement.
   */
  public void setStatement(String statement) {
      if (statement != null)
        m_parameters.put("statement", statement);
  }

  /*
   * Returns the statement.
   */
  public String getStatement() {
      return (String)m_parameters.get("statement");
  }

  /*
   * Returns the statement id.
   */
  public String getStatementID() {
      return (String)m_parameters.get("statement-id");
  }

  /*
   * Sets the statement id.
   */
  public void setStatementID(String statementID) {
    if (statementID != null)
      m_parameters.put("statement-id", statementID);
  }


  /*
   * Unsupported.
   */
  public Options getStatusOptions() {
      // No corresponding parameter
      throw new UnsupportedOperationException("Not supported.");
  }

  public final void setCCI(Boolean cci) {
      if (cci != null)
          m_parameters.put("cci", cci);
  }

  public final void setAutoCommit(Boolean autoCommit) {
      if (autoCommit != null)
          m_parameters.put("auto-commit", autoCommit);
  }

  public final void setTransactionIsolationLevel(Integer transactionIsolationLevel) {
      if (transactionIsolationLevel != null)
          m_parameters.put("tx-isolation", transactionIsolationLevel);
  }

  public String toString(){
      Map shown = new HashMap(m_parameters);
      if (shown.containsKey("user-password"))
          shown.put("user-password", "****");
      return    getClass().getName() + "@" + hashCode()
                + "||"
                + shown.toString();
  }

  /**
   * Default serialization is routed through the Externalizable methods.
   */
  private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException
  {
    // Both serialization paths write the whole parameter map as a single object.
    readExternal(stream);
  }

  private void writeObject(ObjectOutputStream stream) throws IOException
  {
    writeExternal(stream);
  }

  /**
   * Every value in the map, including the nested maps and Variables, must be Serializable.
   */
  public void writeExternal (ObjectOutput out) throws IOException {
    out.writeObject(m_parameters);
  }

   public void readExternal (ObjectInput in) throws IOException, ClassNotFoundException {
    // The defaults set by the constructor are discarded. Any key not present in the stream stays
    // absent.
    clear();
    m_parameters = (Map) in.readObject();
  }

  /**
   * Layout: the entry count as a short, then for each entry its key, name, type and value as
   * strings. Every value must be a Variable, or the cast throws ClassCastException.
   */
  private static void writeVariableMap(Map map, ObjectOutput out) throws IOException {
    out.writeShort(map.size());
    Iterator it = map.entrySet().iterator();
    while (it.hasNext()) {
      Map.Entry entry = (Map.Entry)it.next();
      String key = entry.getKey().toString();
      SerializationHelper.writeString(key, out);
      Variable variable = (Variable)entry.getValue();
      SerializationHelper.writeString(variable.getName(), out);
      SerializationHelper.writeString(variable.getType(), out);
      SerializationHelper.writeString(variable.getValue(), out);
    }
  }

  /**
   * Reads fields in the same order as writeVariableMap. Each entry is put into the parameters
   * argument.
   */
  private static Map readInVariableMap(Map parameters, ObjectInput in) throws IOException, ClassNotFoundException {
    int size = in.readShort();
    Map map = new HashMap();
    for (int i = 0; i < size; i++) {
      String key = SerializationHelper.readString(in);
      String variableName = SerializationHelper.readString(in);
      String variableType = SerializationHelper.readString(in);
      String variableValue = SerializationHelper.readString(in);
      Variable variable = new Variable(variableName, variableType, variableValue);
      parameters.put(key, variable);
    }
    return map;
  }

  /**
   * Null-guarded because readExternal replaces m_parameters with whatever the stream held.
   */
  private void clear(){
    if(m_parameters != null){
        m_parameters.clear();
    }
  }

}
