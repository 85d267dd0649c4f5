package com.drabenix.util.log;

import com.drabenix.util.UnsyncStringBuffer;
import com.drabenix.util.common.TranslationFactory;
import com.drabenix.util.exception.ChainableException;
import com.drabenix.util.xml.XMLConstants;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Log event that implements the variant of xml log record for request records.
 */
public class XmlLogEvent implements LogEvent{
    public static final String ATTR_NAME = "name";
    public static final String ATTR_FUNCTION = "function";
    public static final String ATTR_RID = "request-id";
    public static final String ATTR_SID = "session-id";
    public static final String ATTR_EID = "id";
    public static final String ATTR_STATUS = "status";
    public static final String ATTR_VALIDATING = "valversion";
    public static final String ATTR_LANGUAGE = "language";
    public static final String ATTR_ENCODING = "encoding";
    public static final String ATTR_TRANSFORMATION= "trans";
    public static final String ATTR_USERID = "user-name";
    public static final String ATTR_LOCK = "lock";

    public static final String FUNC_LOGON = "logon";
    public static final String FUNC_LOGOFF = "logoff";
    public static final String FUNC_CLEAR = "clear";
    public static final String FUNC_READ = "read";
    public static final String FUNC_UPDATE = "update";
    public static final String FUNC_INSERT = "insert";
    public static final String FUNC_DELETE = "delete";
    public static final String FUNC_BEGIN= "begin";
    public static final String FUNC_ROLLBACK = "rollback";
    public static final String FUNC_COMMIT = "commit";
    public static final String FUNC_QUERY = "query";
    public static final String FUNC_PROPERTYREQUEST = "propertyrequest";
    public static final String FUNC_VERIFY = "verify";
    public static final String FUNC_SQL = "sqlmetadata";
    public static final String FUNC_UNLOCK = "unlock";
    public static final String FUNC_ADMINUNLOCK = "unlockadmin";


    /**
     * Whitelist of attribute names. Any other name is dropped silently when added.
     */
    private static final String[] validAttributes = {
                                                     ATTR_NAME,
                                                     ATTR_FUNCTION,
                                                     ATTR_RID,
                                                     ATTR_SID,
                                                     ATTR_EID,
                                                     ATTR_STATUS,
                                                     ATTR_ENCODING,
                                                     ATTR_VALIDATING,
                                                     ATTR_LANGUAGE,
                                                     ATTR_TRANSFORMATION, 
                                                     ATTR_USERID,
                                                     ATTR_LOCK
                                                    };

    private static final Map validAttributeLookup = new HashMap();

    /**
     * A "function" attribute is kept only if its value translates to non-zero in this table.
     */
    private static final TranslationFactory functionTable = TranslationFactory.getTranslation(1);

    private static final String EVENT_ELEMENT_NAME = "event";

    private static final String EXCEPTION_ELEMENT_NAME = "exception";
    private static final String MESSAGE_ELEMENT_NAME = "message";

    private Data m_data;
    private Throwable m_exception;

    /**
     * HashMap keyed by attribute name, so attribute order in the output is not fixed.
     */
    private final Map m_attributes = new HashMap();

    // this is the list of attributes that may be added during the lifetime of the log event.
    private String [] m_names;
    
    /**
     * Cached toString output. Methods that change attributes or data reset it to null.
     */
    private String m_toStringCache;

    static{
        for (int index = 0; index < validAttributes.length; index++){
            validAttributeLookup.put(validAttributes[index], validAttributes[index]);
        }
    }

    /**
     * Create a new log event with the specified name.
     *
     * @param logEntryName Name describing the log event.
     */
    public XmlLogEvent(String logEntryName){
        // A null name value fails inside Attribute, and the event is then written without a name
        // attribute.
        addAttribute(ATTR_NAME, logEntryName);
    }


    /**
     * Create a new log event with the specified name and data.
     *
     * @param logEntryName Name describing the log event.
     * @param data Event data represented in the log file.
     */
    public XmlLogEvent(String logEntryName, Object data){
        addAttribute(ATTR_NAME, logEntryName);
        setData(data, false);
    }

    /**
     * Create a new log event with the specified name, data and exception.
     * @param logEntryName Name describing the log event.
     * @param data the event data represented in the file
     * @param e the exception that caused the reason for the log entry
     */
    public XmlLogEvent(String logEntryName, Object data, Exception e){
        addAttribute(ATTR_NAME, logEntryName);
        setData(data, false);
        setException(e);
    }

    /**
     * Creates a new log event with a name and a list of attributes to set. After this
     * is created, the additional attributes can be places using the enumeration
     * by calling the addAttributes.
     * @param logEntryName names the name of the log event
     * @param names the list of names that the log event will include
     */
    public XmlLogEvent(String logEntryName, String [] names){
        addAttribute(ATTR_NAME, logEntryName);
        setNames(names);
    }
    

    /**
     * Add an attribute to the log event.
     *
     * @param name Name of the attribute, must support the ATTR_ interfaces
     * @param value Value of the attribute
     */
    public final void addAttribute(String name, Object value){
        // A null value also fails inside Attribute and is dropped like an invalid name.
        m_toStringCache = null;
        try{
            // this already handles the conflict with the duplicate attributes
            m_attributes.put(name, new Attribute(name, value, false));
        } catch (Exception e){
            // invalid attribute names and functions are ignored
        }
    }

    /**
     * Add an attribute to the log event.
     *
     * @param name Name of the attribute.
     * @param value Value of the attribute.
     * @param isXml Indicates whether the data value is inserted as CDATA or not
     */
    public final void addAttribute(String name, Object value, boolean isXml){
        m_toStringCache = null;
        try{
            // this already handles the conflict with the duplicate attributes
            m_attributes.put(name, new Attribute(name,value, isXml));
        } catch (Exception e){
            // invalid attribute names and functions are ignored
        }
    }

    /**
     * Places all of the attribute/value pairs into the log. This method checks
     * to make sure that an attribute is legal before placing it in the log.
     */
    public final void addAttributes(String[] name, Object[] value){
        m_toStringCache = null;
        // value needs at least as many entries as name. This loop catches nothing, so a short
        // value array throws.
        int length = name.length;

        for (int index = 0; index < length; index++){
            //if the name of the attribute is allowed, then include it
            if(isValidAttribute(name[index])){
                addAttribute(name[index], value[index]);
            }
        }
    }

    /**
     * Adds the attributes based on their values and the names previously
     * set with setNames or the constructor. This method assumes the values
     * are in the same order as the names.
     */
    public final void addAttributes(Object[] value){
        m_toStringCache = null;
        try{
            // A null m_names or a short value array is caught below. Entries added before the
            // failure stay, e.g. 3 names and 2 values add the first two.
            int length = m_names.length;
            for (int index = 0; index < length; index++){
                addAttribute(m_names[index], value[index]);
            }
        } catch (Exception e){
            // missing names or too few values are ignored
        }
    }

    /**
     * Sets the data represented in the log file.
     *
     * @param data the data that is to be represented in the log file
     */
    public final void setData(Object data){
        // Null data is stored as the text "null", e.g. setData(null) renders
        // <message>null</message>.
        m_toStringCache = null;
        m_data = new Data(data, false);
    }

    /**
     * Sets the data represented in the log file.
     *
     * @param data the data that is to be represented in the log file
     * @param isXml Indicates whether the data value is inserted as CDATA or not.
     */
    public final void setData(Object data, boolean isXml){
        m_toStringCache = null;
        m_data = new Data(data, isXml);
    }

    /**
     * Sets the exception that caused the log entry to be written in the
     * file.
     * @param t the exception that caused the log entry
     */
    public final void setException(Throwable t){
        m_toStringCache = null;
        m_exception = t;
    }

    /**
     * Sets the name of all attributes that may be present meaning that
     * the log file will display the same number of attributes every
     * time if the attributes had values set to them.
     * @param names the list of attributes the log event shall display
     */
    public final void setNames(String [] names){
        // The caller's array is kept as is, so changes to it later affect addAttributes(Object[]).
        m_names = names;
    }
           
    /**
     * Gets the list of attributes that will exist int the log file
     *
     * @return the value of all of the names that will exist in the log event
     */
    public final String [] getNames(){
        return m_names;
    }
        
    /**
     * Not supported by this event.
     *
     * @return always null
     */
    public Map getAttributes(){
        return null;
    }
        
    /**
     * Not supported by this event.
     *
     * @return always null
     */
    public Exception getException(){
        return null;
    }

    /**
     * Not supported by this event.
     *
     * @return always null
     */
    public Object getData(){
        return null;
    }

    /**
     * Clears all of the data in the log event but keeps the name
     */
    public final void clear(){
        Attribute attr = (Attribute) m_attributes.get(ATTR_NAME);
        m_attributes.clear();
        // If no name was set, a null entry is stored. toString then writes only its separating
        // space.
        m_attributes.put(ATTR_NAME, attr);
        m_data = null;
        m_exception = null;
        m_toStringCache = null;
    }


    /**
     * Clears all of the data in the log event, including the name in
     * the attribute list, and all names in the event.
     */
    public final void clearAll(){
        clear();
        m_names = null;
        // Also removes the name entry that clear() just kept.
        m_attributes.clear();
        m_toStringCache = null;
    }

    /**
     * Renders e.g. <event name="x" status="ok"/> when there is no data or exception. Otherwise it
     * renders <event ...><exception>...</exception><message>...</message></event>, with the
     * exception first.
     */
    public final String toString() {
        if ( m_toStringCache != null ) {
            return m_toStringCache;
        }
        
        UnsyncStringBuffer buffer = new UnsyncStringBuffer();
        buffer.append('<');
        buffer.append(EVENT_ELEMENT_NAME);
        
        for (Iterator iter = m_attributes.keySet().iterator(); iter.hasNext(); ) {
            String name = (String) iter.next();
            Attribute attr = (Attribute) m_attributes.get(name);
            buffer.append(' ');
            if (attr != null) {
                buffer.append(attr.toString());
            }
        }

        // This form returns before the cache is filled, so it is rebuilt on every call.
        if (m_exception == null && m_data == null) {
            buffer.append("/>");
            return buffer.toString();
        }
        
        buffer.append('>');

        if (m_exception != null) {
            buffer.append('<');
            buffer.append(EXCEPTION_ELEMENT_NAME);
            buffer.append('>');
            
            // the exception is not allowed to be XML, so we encode it
            buffer.append("<![CDATA[");
            buffer.append(XMLConstants.encodeCDATASection(getExceptionAsString(m_exception)));
            buffer.append("]]>");

            buffer.append("</");
            buffer.append(EXCEPTION_ELEMENT_NAME);
            buffer.append('>');
        }
        
        if (m_data != null) {
            buffer.append('<');
            buffer.append(MESSAGE_ELEMENT_NAME);
            buffer.append('>');
            
            try {
                buffer.append(m_data.toString());
            } catch (Exception e) {
            }
            
            buffer.append("</");
            buffer.append(MESSAGE_ELEMENT_NAME);
            buffer.append('>');
        }
        
        buffer.append("</");
        buffer.append(EVENT_ELEMENT_NAME);
        buffer.append('>');

        m_toStringCache = buffer.toString();
        return m_toStringCache;
    
    }

    private boolean isValidAttribute (String name) {
        return (validAttributeLookup.containsKey(name));
    }

    /**
     * Unknown functions translate to 0.
     */
    private boolean isValidFunction (String function) {
	return (0 != functionTable.translate(function));
    }

    /**
     * The value is escaped when it is set, so toString only joins the stored strings.
     */
    private final class Attribute {
        private String m_name;
        private String m_value;
        private boolean m_isXML;
        private String m_toStringCache = null;

        public Attribute (String name, Object value, boolean isXML) throws Exception{
            // name and value must be set in this order so the exception
            // checking will work correctly
            // during the attribute validation
            setName(name);
            setValue(value);
            m_isXML = isXML;
        }

        public void setName (String name) throws Exception{
            if (!isValidAttribute(name)){
                throw new Exception ("Invalid name "+name);
            }
            m_name = name;
            m_toStringCache = null;
        }

        public final void setValue (Object value) throws Exception{
            // A null value throws here, and addAttribute then drops the attribute.
            if (ATTR_FUNCTION.equals(m_name)&&(!isValidFunction(value.toString()))){
                throw new Exception ("Invalid function for name "+m_name);
            }
            m_toStringCache = null;
            if ( m_isXML ) {
                UnsyncStringBuffer buffer = new UnsyncStringBuffer();
                buffer.append("<![CDATA[");
                buffer.append(XMLConstants.encodeCDATASection(value.toString()));
                buffer.append("]]>");
                m_value = buffer.toString();
            } else {
                m_value = XMLConstants.encodeXMLValue(value.toString());
            }
        }

        public final String getName (){ 
            return m_name;
        }

        public final String getValue (){
                return m_value;
        }

        /**
         * Produces name="value", e.g. status="ok".
         */
        public String toString () {
            if ( m_toStringCache == null ) {
                UnsyncStringBuffer buffer = new UnsyncStringBuffer();
                buffer.append(m_name);
                buffer.append('=');
                buffer.append('\"');
                buffer.append(m_value);
                buffer.append('\"');
                m_toStringCache = buffer.toString();
            }
            return m_toStringCache;
        }
    }

    /**
     * Holds the escaped message text, computed once at construction.
     */
    private static final class Data {
        private String m_data;
        private boolean m_isXML;

        public Data(Object data, boolean isXml){
            setData(data, isXml);
        }

        public final void setData(Object data){
            setData(data, false);
        }

        public final void setData(Object data, boolean isXml){
            try{
                if ( isXml ) {
                    UnsyncStringBuffer buffer = new UnsyncStringBuffer();
                    buffer.append("<![CDATA[");
                    buffer.append(XMLConstants.encodeCDATASection(data.toString()));
                    buffer.append("]]>");
                    m_data = buffer.toString();
                } else {
                    m_data = XMLConstants.encodeXMLValue(data.toString());
                }
            } catch ( Exception e ){
                // If encoding fails, the class name of data is stored instead. Null data becomes
                // "null".
                if ( data != null ){
                    m_data = data.getClass().getName();
                } else {
                    m_data = "null";
                }
            }
        }

        public final String getData (){
            return m_data;
        }

        public boolean isXml (){
            return m_isXML;
        }

        public String toString(){
            return m_data;
        }


    }

    /**
     * For a ChainableException, one stack trace is printed per throwable its iterator returns. Any
     * other Throwable fails the cast and prints only its own trace. If iteration throws partway,
     * the output holds the traces printed so far plus the full trace of t.
     */
    private String getExceptionAsString (Throwable t){
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
      try{
          ChainableException ce = (ChainableException) t;
          for (Iterator iter = ce.iterator(); iter.hasNext();){
              Throwable p = (Throwable)iter.next();
              p.printStackTrace(pw);
          }
      } catch (Exception e){
          t.printStackTrace(pw);
      }
      return sw.getBuffer().toString();
    }

}
