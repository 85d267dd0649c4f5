package com.drabenix.util.nlog.monitor.util;

import java.util.ArrayList;
import java.util.List;

/**A default setter for each element and attribute.
 * Each setter will set the boolean to indicate that the data has changed.
 * It could potentially be overriden by another class to facilitate the 
 * retrieving of data from the stored objects.
 */

public class LogTableDataObject extends AbstractTableDataObject {
  
  /**
   * Constant designated to say how many elements make 
   * one "object".
   */
  public static final int NUMBER_OF_ELEMENTS = 15;
  
  /**
   * The default String used for a field which is not set.
   */
  public static final String NOT_SET = "<not set>";
  
  /**
   * The debug member variable used essentially for tests.
   */
  public static final boolean DEBUG = false;
  
 /** 
  * Represents the time element in the xml file.
  */
  protected String m_time = NOT_SET;
  
  /**
   * message element
   */
  private String m_message = NOT_SET;
  
  /**
   * exception element
   */
  private String m_exception = NOT_SET;
  
  /**
   * Attributes which will be part of the Event element
   */
  private String m_nameEventAttribute = NOT_SET;
  private String m_functionEventAttribute = NOT_SET;
  private String m_statementEventAttribute = NOT_SET;
  private String m_dataEventAttribute = NOT_SET;
  private String m_uriEventAttribute = NOT_SET;
  private String m_requestIdEventAttribute = NOT_SET;
  private String m_sessionIdEventAttribute = NOT_SET;
  private String m_traceLevelEventAttribute = NOT_SET;
  private String m_userNameEventAttribute = NOT_SET;
  private String m_userPasswordEventAttribute = NOT_SET;
  private String m_propertiesEventAttribute = NOT_SET;
  /**
   * These twelve event attributes plus time, message and exception make the 15 of
   * NUMBER_OF_ELEMENTS.
   */
  private String m_languageEventAttribute = NOT_SET;
  
  /**
   * Contains all the data aggregated to be returned stored in a list.
   */
  private ArrayList m_dataList;
  
  /**
   * Boolean which will be set to true whenever one of the fields is set
   */
  private boolean m_hasDataChanged;

  /**
   * These 15 names are in the same order as the values toList puts after its leading row number,
   * and setData reads that same order.
   */
  public LogTableDataObject() {
        
    m_attsList.add("Time");
    m_attsList.add("Name");
    m_attsList.add("Function");
    m_attsList.add("Statement");
    m_attsList.add("Data");
    m_attsList.add("URI");
    m_attsList.add("Request-id");
    m_attsList.add("Session-id");
    m_attsList.add("Trace-level");
    m_attsList.add("User-Name");
    m_attsList.add("User-Password");
    m_attsList.add("Properties");
    m_attsList.add("Language");
    m_attsList.add("Exception");
    m_attsList.add("Message");
    
    // Starting true makes the first toList call build the list.
    m_hasDataChanged = true;
    
  }//constructor
   
  /**
   * Sets the time of the represented Log event in the related field.
   * Time is not reformatted to improve its display to the end-user. 
   * That could be a future improvement of this method. 
   */
  public void setTime(String time) {
      
      m_hasDataChanged = true;
      // The text between records is not part of the time.
      m_time = time.trim();
    
  }//setTime(String)
  
  /**
   * Empty method, as no severity is part of the LogEvent data.
   */
  public void setSeverity(String severity) {
      
  }//setSeverity(String)
  
  /**
   * Empty method, as no description is part of the LogEvent data.
   */
  public void setDescription(String description) {
      
  }//setDescription(String)
  
  /**
   * Empty method, as no requestId is part of the LogEvent data.
   */
  public void setRequestId(String requestId) {
      
  }//setRequestId(String)
  
  /**
   * Empty method, as no type is part of the LogEvent data.
   */
   public void setType(String type) {
   
   }//setType(String)
   
  /**
   * Sets the message part of the log element in its field.
   */
  public void setMessage(String message) {
      
     m_hasDataChanged = true;
     // trim() throws NullPointerException on null; every other string setter here does the same.
     m_message = message.trim();
  }//setMessage(String)
  
  /**
   * Sets the exception part of the log element in its field.
   */
  public void setException(String exception) {
      
    m_hasDataChanged = true;
    m_exception = exception.trim();
  }//setException(String)
  
  /**
   * Sets the name attribute of the log-event element in its field.
   */
  public void setNameEventAttribute(String nameEventAttribute) {
      
    m_hasDataChanged = true;
    m_nameEventAttribute = nameEventAttribute.trim();
  }//setNameEventAttribute(String)
  
  /**
   * Sets the function attribute of the log-event element.
   * Has the potential of modifying the name of the 
   * attribute if desired.
   */
  public void setFunctionEventAttribute(String functionEventAttribute) {
      
     m_hasDataChanged = true;
     m_functionEventAttribute = functionEventAttribute.trim();
        
  }//setFunctionEventAttribute(String)
  
  /**
   * Sets the statement attribute of the LogEvent element.
   */ 
  public void setStatementEventAttribute(String statementEventAttribute) {
      
     m_hasDataChanged = true;
     m_statementEventAttribute = statementEventAttribute.trim();
  }//setStatementEventAttribute(String)
  
  /**
   * Sets the attribute located inside the Log 
   * event element.
   */
  public void setDataEventAttribute(String dataEventAttribute) {
        
    m_hasDataChanged = true;
    m_dataEventAttribute = dataEventAttribute.trim();
  }//setDataEventAttribute(String)
  
  /**
   * Sets the attribute present in log event element.
   */
  public void setUriEventAttribute(String uriEventAttribute) {
       
    m_hasDataChanged = true;
    m_uriEventAttribute = uriEventAttribute.trim();
  }//setUriEventAttribute(String)
  
  /**
   * Sets the attribute present in log event element.
   */
  public void setRequestIdEventAttribute(String requestIdEventAttribute) {
      
    m_hasDataChanged = true;
    m_requestIdEventAttribute = requestIdEventAttribute.trim();
  }  //setRequestIdEventAttribute(String)
  
  /**
   * Sets the attribute present in log event element.
   */
  public void setSessionIdEventAttribute(String sessionIdEventAttribute) {
      
    m_hasDataChanged = true;
    m_sessionIdEventAttribute = sessionIdEventAttribute.trim();
  }  //setSessionIdEventAttribute(String)
  
  /**
   * Sets the attribute present in log event element.
   */
  public void setTraceLevelEventAttribute(String traceLevelEventAttribute) {
      
    m_hasDataChanged = true;
    m_traceLevelEventAttribute = traceLevelEventAttribute.trim();
  } //setTraceLevelEventAttribute(String)
  
  /**
   * Sets the attribute present in log event element.
   */    
  public void setUserNameEventAttribute(String userNameEventAttribute) {
      
    m_hasDataChanged = true;
    m_userNameEventAttribute = userNameEventAttribute.trim();
  }  
  
  /**
   * Sets the attribute present in log event element.
   */    
  public void setUserPasswordEventAttribute(String userPasswordEventAttribute) {
      
    m_hasDataChanged = true;
    m_userPasswordEventAttribute = userPasswordEventAttribute.trim();
  } //setUserPasswordEventAttribute(String)
  
  /**
   * Sets the attribute present in the log-event element.
   */
  public void setPropertiesEventAttribute(String propertiesEventAttribute) {
      
    m_hasDataChanged = true;
    m_propertiesEventAttribute = propertiesEventAttribute.trim();
  
  }//setPropertiesEventAttribute(String)
  
  /**
   * Sets the attribute present in the log event element.
   */
  public void setLanguageEventAttribute(String languageEventAttribute) {
      
    m_hasDataChanged = true;
    m_languageEventAttribute = languageEventAttribute.trim();
  
  }//setLanguageEventAttribute(String)
  
  /**
   * Returns the List of data displayed in the table.
   */
  public List toList() {
      
     if(m_hasDataChanged) {
          
        // 16 entries: index 0 is the row number as an Integer, and indexes 1 to 15 are Strings in
        // m_attsList order.
        m_dataList = new ArrayList(15);
        m_dataList.add(new Integer(getRowNumber()));
        m_dataList.add(m_time);
        m_dataList.add(m_nameEventAttribute);
        m_dataList.add(m_functionEventAttribute);
        m_dataList.add(m_statementEventAttribute);
        m_dataList.add(m_dataEventAttribute);
        m_dataList.add(m_uriEventAttribute);
        m_dataList.add(m_requestIdEventAttribute);
        m_dataList.add(m_sessionIdEventAttribute);
        m_dataList.add(m_traceLevelEventAttribute);
        m_dataList.add(m_userNameEventAttribute);
        m_dataList.add(m_userPasswordEventAttribute);
        m_dataList.add(m_propertiesEventAttribute);
        m_dataList.add(m_languageEventAttribute);
        m_dataList.add(m_exception);
        m_dataList.add(m_message);
        
      }
      
      // The bound is NUMBER_OF_ELEMENTS + 1 = 16 because of the leading row number.
      assert(m_dataList.size() <= LogTableDataObject.NUMBER_OF_ELEMENTS + 1)
        : "Missing a piece of data from the list." ;
      
      return m_dataList;
  }
  
  /**
   * This method is used to set the data of the object from a List object
   * laid out as returned by toList().
   */
  public void setData(List a_dataList) {
  
    // The argument must have the toList layout. A shorter list throws IndexOutOfBoundsException,
    // and a non-Integer at index 0 throws ClassCastException. Values are stored without trim.
    int counter = 0;
    
    setRowNumber((Integer)(a_dataList.get(counter++)));
    m_time = (String)(a_dataList.get(counter++));
    m_nameEventAttribute = (String)(a_dataList.get(counter++));
    m_functionEventAttribute = (String)(a_dataList.get(counter++));
    m_statementEventAttribute = (String)(a_dataList.get(counter++));
    m_dataEventAttribute = (String)(a_dataList.get(counter++));
    m_uriEventAttribute = (String)(a_dataList.get(counter++));
    m_requestIdEventAttribute = (String)(a_dataList.get(counter++));
    m_sessionIdEventAttribute = (String)(a_dataList.get(counter++));
    m_traceLevelEventAttribute = (String)(a_dataList.get(counter++));
    m_userNameEventAttribute = (String)(a_dataList.get(counter++));
    m_userPasswordEventAttribute = (String)(a_dataList.get(counter++));
    m_propertiesEventAttribute = (String)(a_dataList.get(counter++));
    m_languageEventAttribute = (String)(a_dataList.get(counter++));
    m_exception = (String)(a_dataList.get(counter++));
    m_message = (String)(a_dataList.get(counter++));
  
  }
 }
