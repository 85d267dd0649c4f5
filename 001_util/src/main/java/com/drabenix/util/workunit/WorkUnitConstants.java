package com.drabenix.util.workunit;

/**
 * The <CODE>WorkUnitConstants</CODE> interface implements the constants
 * available within the Work Unit in the form of parameters
 * or functions.
 *
 */
public interface WorkUnitConstants
{
  /**
   * These are attribute and naming keys. ATTRIBUTE_WORKUNIT_ID and ATTRIBUTE_NONXML are attribute
   * names, and DELIMITER is a single dot.
   */
  String ATTRIBUTE_WORKUNIT_ID     = "workunitid";
  String ATTRIBUTE_NONXML          = "nonxml";
  String CONTEXT_STRING = "context";
  String DELIMITER = ".";

  /**
   * { <code>PARAMETER_URI = "uri";</code> }
   * </br>
   * is a constant for parameter "uri" passed in a Work Unit.
   */
  String PARAMETER_URI             = "uri";

  /**
   * { <code>PARAMETER_REQUESTID = "request-id";</code> }
   * </br>
   * is a constant for parameter "request-id" passed in a Work Unit.
   */
  String PARAMETER_REQUESTID       = "request-id";

  /**
   * { <code>PARAMETER_FUNCTION = "function";</code> }
   * </br>
   * is a constant for parameter "function" passed in a Work Unit.
   */
  String PARAMETER_FUNCTION        = "function";

  /**
   * { <code>PARAMETER_DATA = "data";</code> }
   * </br>
   * is a constant for parameter "data" passed in a Work Unit.
   */
  String PARAMETER_DATA       = "data";

  /**
   * { <code>PARAMETER_TRACE = "trace-level";</code> }
   * </br>
   * is a constant for parameter "trace-level" passed in a Work Unit.
   */
  String PARAMETER_TRACE        = "trace-level";

  /**
   * { <code>PARAMETER_USERNAME = "user-name";</code> }
   * </br>
   * is a constant for parameter "user-name" passed in a Work Unit.
   */
  String PARAMETER_USERNAME        = "user-name";

  /**
   * { <code>PARAMETER_USERPASSWORD = "user-password";</code> }
   * </br>
   * is a constant for parameter "user-password" passed in a Work Unit.
   */
  String PARAMETER_USERPASSWORD        = "user-password";

  /**
   * { <code>PARAMETER_USERDBURI = "user-dburi";</code> }
   * </br>
   * is a constant for parameter "user-dburi" passed in a Work Unit.
   */
  String PARAMETER_USERDBURI        = "user-dburi";


  /**
   * { <code>PARAMETER_LANGUAGE = "language";</code> }
   * </br>
   * is a constant for parameter "language" passed in a Work Unit.
   */
  String PARAMETER_LANGUAGE        = "language";

  /**
   * { <code>PARAMETER_VARIABLES = "properties";</code> }
   * </br>
   * is a constant for parameter "properties" passed in a Work Unit.
   */
  String PARAMETER_VARIABLES        = "properties";

  /**
   * { <code>PARAMETER_STATEMENT = "statement";</code> }
   * </br>
   * is a constant for parameter "statement" passed in a Work Unit.
   */
  String PARAMETER_STATEMENT = "statement";

  /**
   * { <code>PARAMETER_SESSION = "session-id";</code> }
   * </br>
   * is a constant for parameter "session-id" passed in a Work Unit.
   */
  String PARAMETER_SESSION     = "session-id";
   
  /**
   * { <code>PARAMETER_QUERY_OPTIONS = "query-options";</code> }
   * </br>
   * is a constant for parameter "query-options" passed in a Work Unit.
   */
  String PARAMETER_QUERY_OPTIONS = "query-options";

  /**
   * { <code>PARAMETER_STATEMENT_ID = "statement-id";</code> }
   * </br>
   * is a constant for parameter "statement-id" passed in a Work Unit.
   */
  String PARAMETER_STATEMENT_ID = "statement-id";

  /**
   * { <code>PARAMETER_CCI = "cci";</code> }
   * </br>
   * is a constant for parameter "cci" passed in a Work Unit.
   */
  String PARAMETER_CCI = "cci";

  /**
   * { <code>PARAMETER_AUTO_COMMIT = "auto-commit";</code> }
   * </br>
   * is a constant for parameter "auto-commit" passed in a Work Unit.
   */
  String PARAMETER_AUTO_COMMIT = "auto-commit";

  /**
   * { <code>PARAMETER_TX_ISOLATION = "tx-isolation";</code> }
   * </br>
   * is a constant for parameter "tx-isolation" passed in a Work Unit.
   */
  String PARAMETER_TX_ISOLATION = "tx-isolation";

   /**
    * WorkUnitFactory reads the xid as a String under "xa" and the flags as an Integer under
    * "flags". It uses get rather than remove, so both stay in the caller's map. A missing xid is
    * replaced by a generated UtilXid string.
    */
   String PARAMETER_XA = "xa";
   String PARAMETER_FLAGS = "flags";

  /**
   * { <code>ATTRIBUTE_ENCODING = null</code> }
   * </br>
   * is a constant for attribute "encoding" passed in a Work Unit.
   */
  String ATTRIBUTE_ENCODING        = null;

  /**
   * { <code>ATTRIBUTE_INBOUND_ENCODING = null</code> }
   * </br>
   * is a constant for attribute "inbound-encoding" passed in a Work Unit.
   */
  String ATTRIBUTE_INBOUND_ENCODING = null;

  /**
   * { <code>ATTRIBUTE_TRANSFORMATION = null</code> }
   * </br>
   * is a constant for attribute "transformation" passed in a Work Unit.
   */
  String ATTRIBUTE_TRANSFORMATION  = null;

  /**
   * { <code>ATTRIBUTE_VALVERSION = null</code> }
   * </br>
   * is a constant for attribute "valversion" passed in a Work Unit.
   */
  String ATTRIBUTE_VALVERSION  = null;

  /**
   * { <code>ATTRIBUTE_SESSION = null</code> }
   * </br>
   * is a constant for attribute "session" passed in a Work Unit.
   */
  String ATTRIBUTE_SESSION = null;

  /**
   * { <code>PARAMETER_LOCK = "lock";</code> }
   * </br>
   * is a constant for parameter "lock" passed in a Work Unit.
   */
  String PARAMETER_LOCK = "lock";

  /**
   * { <code>PARAMETER_UNLOCK = "unlock";</code> }
   * </br>
   * is a constant for parameter "unlock" passed in a Work Unit.
   */
  String PARAMETER_UNLOCK = "unlock";

  /**
   * This is the same key as PARAMETER_VARIABLES. Under it the factory expects a Map whose values
   * are Object[] arrays laid out by NAME_ATTRIBUTE, TYPE_ATTRIBUTE and VALUE_ATTRIBUTE (0, 1 and
   * 2). The map keys themselves are ignored.
   */
  String PARAMETER_PROPERTIES = "properties";

  /** The number of attributes held in an attributes array.
    * Any changes to the Number Of Parameters should reflect here by changing this constant */
  public static final int NUMBER_OF_ATTRIBUTES = 3 ;

  /** The index in the public String [] attributes corresponding to the Attribute Name in the attributes array **/
  public static final int NAME_ATTRIBUTE = 0 ;

  /** The index in the public String [] attributes corresponding to the Attribute Type in the attributes array **/
  public static final int TYPE_ATTRIBUTE = 1 ;

  /** The index in the public String [] attributes corresponding to the Attribute Value in the attributes array **/
  public static final int VALUE_ATTRIBUTE = 2 ;
}
