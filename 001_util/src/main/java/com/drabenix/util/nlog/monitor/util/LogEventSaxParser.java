package com.drabenix.util.nlog.monitor.util;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * Reads a parser driver class name and an optional validation feature URI from a classpath
 * properties file, then parses log XML into a LogContentHandler.
 */
public class LogEventSaxParser {

  private static final String PROP_FILE_NAME = "/com/drabenix/util/nlog/monitor/resources/LogViewer.properties";
  
  private static final String PARSER_VALIDATE_PROP="VALIDATE";
  
  /**
   * The File Manger which will be used to write/log the data.
   */
  protected final SerializableObjectFileManager m_fileManager;
  
  // Name of the parser driver property in the properties file
  protected static final String PARSER_DRIVER_PROP = "PARSER_DRIVER" ;
  
  /**
   * Name of the parser we are using, from the properties file.
   */
  protected String m_parserDriver;
  
  // the validation feature name, from the properties file
  protected String m_validate;
  
  // constructor
  public LogEventSaxParser(SerializableObjectFileManager a_fileManager) {
      
      m_fileManager = a_fileManager;
      
      URL propertiesURL = getClass().getResource(PROP_FILE_NAME);
      
      // Without the properties file both m_parserDriver and m_validate stay null.
      if(propertiesURL != null)
        initializeParser(propertiesURL);
  }//constructor
  
  protected void initializeParser(URL propertiesURL) {
      
      Properties prop = new Properties();
      try (InputStream is = propertiesURL.openStream()) {
          
           prop.load(is);
           m_parserDriver = prop.getProperty(PARSER_DRIVER_PROP);
           // VALIDATE holds a feature URI, not true or false; parseData turns that feature on.
           m_validate = prop.getProperty(PARSER_VALIDATE_PROP);
      } catch(FileNotFoundException fnfe) {
          System.err.println("CAN'T FIND THE PROPERTIES FILE "+fnfe);
      } catch(IOException ioe) {
          System.err.println("EXCEPTION WHILE READING PROPERTIES FILE "+ioe);
      }
  }//initializeParser(URL)
  
  /**
   * Method which parses the log data using SAX. 
   * The validation feature from the properties file is turned on if set.
   * The parsing events are handled by a LogContentHandler, which writes
   * each log entry through the file manager.
   * 
   */
  public void parseData(InputSource a_inputSource) {
      try {
          XMLReader parser = XMLReaderFactory.createXMLReader(m_parserDriver);
          // the system Id is set to the name of the parser driver property
          a_inputSource.setSystemId(PARSER_DRIVER_PROP);
          
          // external entities and external DTDs are not needed for log data
          disableFeature(parser, "http://xml.org/sax/features/external-general-entities");
          disableFeature(parser, "http://xml.org/sax/features/external-parameter-entities");
          // This is a Xerces feature URI; disableFeature ignores parsers that don't recognize it.
          disableFeature(parser, "http://apache.org/xml/features/nonvalidating/load-external-dtd");
          
          if(m_validate != null) {
              // An unknown feature URI throws a SAXException here, so nothing is parsed and the
              // error is only printed.
              parser.setFeature(m_validate, true);
          }//if
          
          // Each parse gets a fresh handler, so row numbers restart at 1.
          LogContentHandler myCHandler = new LogContentHandler(m_fileManager);
    
          parser.setContentHandler(myCHandler); 
          
          parser.parse(a_inputSource);
          
      } catch(SAXException se) {
          System.err.println("SAXException IN LOGEVENTSAXPARSER "+se);
      } catch(IOException ie) {
          System.err.println("IOException IN LOGEVENTSAXPARSER "+ie);
      }
      
  }//parseData(InputSource)
  
  // turns the given feature off when the parser supports it
  private static void disableFeature(XMLReader a_parser, String a_feature) {
      // Both SAXNotRecognizedException and SAXNotSupportedException are SAXExceptions and are
      // ignored here.
      try {
          a_parser.setFeature(a_feature, false);
      } catch(SAXException notSupported) {
          // the parser does not allow turning this feature off
      }
  }//disableFeature(XMLReader, String)
}
