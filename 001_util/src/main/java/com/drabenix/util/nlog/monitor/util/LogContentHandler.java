package com.drabenix.util.nlog.monitor.util;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Turns a parsed log document into LogTableDataObject rows and hands each one to the file manager.
 * Text builds up across characters() calls until a known end tag reads it and resets the buffer.
 */
public class LogContentHandler extends DefaultHandler{
    
  // member variable which accumulates characters found within an element.
  protected StringBuffer m_characterData;
  
  // member variable which holds data about LogEvent
  protected LogTableDataObject m_logDataObject;
  
  // this member variable holds the number of objects written to the file.
  private int m_numberOfDataObjects;
  
  /**
   * An instance of the SerializableObjectFileManager class which has as a main goal the
   * writing of the data in a file.
   */
  protected SerializableObjectFileManager m_fileManager;
  
  // constructor
  public LogContentHandler(SerializableObjectFileManager a_fileManager) {
    
    m_fileManager = a_fileManager;
    m_characterData = new StringBuffer(); 
    m_logDataObject = new LogTableDataObject();
    // Row numbers start at 1, so the first written log entry gets row number 1.
    m_numberOfDataObjects = 1;
  }//constructor
  
  /** 
   * Implementation of the <code>endDocument</code> method in DefaultHandler contract.
   * This method is called when the end of a document is reached
   * in order to flush the last data in the queue.
   * 
   * @throws SAXException Any SAX exception, possibly wrapping another exception.
   */
  public void endDocument()
      throws SAXException {
 
    // A failed flush is passed to the caller as a SAXException.
    try {
          // flush the remaining queued data when the end of the document has been reached.
          m_fileManager.flushQueue();
          
    } catch(IOException ioe) {
      System.err.println("EXCEPTION WHEN TRYING TO FLUSH QUEUE AT THE END OF DOCUMENT "
                           + ioe);
      throw new SAXException(ioe);
    }
  }//endDocument 
  
  /**
   * Implementation of the <code>startElement</code> method in DefaultHandler contract.
   *
   * @param a_namespaceURI String The URI of the current element or a null String if 
   *                       namespace processing in not enabled.
   * @param a_localName String The local name of the current element.
   * @param a_qualifiedName String The qualified name of the current element if namespace processing 
   *                        is turned on, otherwise it is a null String.
   * @param a_atts Attributes List which contains the attributes of the current element.                       
   */
  public void startElement(String a_namespaceURI,
                           String a_localName,
                           String a_qualifiedName,
                           Attributes a_atts) 
      throws SAXException {
    
    // all the attributes of the event element will be saved in the m_logDataObject class member
    if (a_localName.equals("event") && a_atts.getLength() > 0)
      processEventAttributes (a_atts);
    
  }//startElement
  
  /**
   * Implementation of the <code>endElement</code> method in DefaultHandler contract.
   * This method is in charge of deciding what to write in the file depending on the 
   * local name. If the element is not the one which marks the end of an Log file
   * element (Log element) then the m_characterData
   * String Buffer will not be flushed. The m_characterData StringBuffer will be flushed
   * if the element is the one that marks the end of LogEvent element.
   *
   * @param a_uri String The URI of the current element or a null String if 
   *                       namespace processing in not enabled.
   * @param a_localName String The local name of the current element.
   * @param a_qName String The qualified name of the current element if namespace processing 
   *                        is turned on, otherwise it is a null String.
   */
  public void endElement(String a_uri,
                         String a_localName,
                         String a_qName) {
    
    try{                      
      // The row number has to be set before writeObject. A new object is created only after the
      // write, so later events never change the one that was written.
      if(a_localName.equals("log")) {
         // set the row number
         m_logDataObject.setRowNumber(m_numberOfDataObjects);
         m_numberOfDataObjects++;
         //reset m_characterData so that the next Log event starts empty
         m_characterData = new StringBuffer();
         m_fileManager.writeObject(m_logDataObject);
         m_logDataObject = new LogTableDataObject();
      } else if (a_localName.equals("time")) {
          // The setter trims the time, as those of message and exception do.
          m_logDataObject.setTime(m_characterData.toString());
          m_characterData = new StringBuffer();
      } else if (a_localName.equals("event")) {
          // Text directly inside an event element is discarded.
          m_characterData = new StringBuffer();// don't know what to do with that
      } else if (a_localName.equals("message")) {
          m_logDataObject.setMessage(m_characterData.toString());
          m_characterData = new StringBuffer();
      } else if (a_localName.equals("exception")) {
          m_logDataObject.setException(m_characterData.toString());
          m_characterData = new StringBuffer();
      } else if (!a_localName.equals("TraceLog")) {
          assert(false) : "Error in incoming data-Unexpected element."+a_localName;
      }
    } catch(IOException ioe) {
      // If writeObject throws, a new data object is still created, so the next entry starts empty.
      System.err.println("EXCEPTION IN CONTENT HANDLER "+ioe);
      m_logDataObject = new LogTableDataObject();
    }
  }//endElement
  
  /**
   * Implementation of the <code>characters</code> method in DefaultHandler contract.
   * This method is in charge of actually appending the characters found in the char[]
   * to the m_characterData StringBuffer.
   *
   * @param a_ch char[] An array composed with the characters found within an element.
   * @param a_start int The starting position in the array.
   * @param a_length int The number of characters to use from the char[].
   */
  public void characters(char[] a_ch,
                         int a_start,
                         int a_length) {
    
    // A parser may split one element's text over several calls, so the text is appended rather
    // than replaced.
    m_characterData.append(a_ch, a_start, a_length);
    
  }//characters
  
  /**
   * Method used to check and retrieve all the attributes of the event
   * element from the current set of attributes provided.
   */
   protected void processEventAttributes(Attributes a_atts) {
        
        // Attributes are matched by local name. Duplicates are handled by the last-wins setters;
        // unknown names trip the assertion only when assertions are enabled.
        for(int i = 0; i < a_atts.getLength(); i++) {
             
          if(a_atts.getLocalName(i).equals("name"))
            m_logDataObject.setNameEventAttribute(a_atts.getValue(i));
          else if(a_atts.getLocalName(i).equals("function"))
            m_logDataObject.setFunctionEventAttribute(a_atts.getValue(i));
          else if(a_atts.getLocalName(i).equals("statement"))
            m_logDataObject.setStatementEventAttribute(a_atts.getValue(i));
          else if(a_atts.getLocalName(i).equals("data"))
            m_logDataObject.setDataEventAttribute(a_atts.getValue(i));
          else if(a_atts.getLocalName(i).equals("uri"))
            m_logDataObject.setUriEventAttribute(a_atts.getValue(i));
          else if(a_atts.getLocalName(i).equals("request-id"))
            m_logDataObject.setRequestIdEventAttribute(a_atts.getValue(i));
          else if(a_atts.getLocalName(i).equals("session-id"))
            m_logDataObject.setSessionIdEventAttribute(a_atts.getValue(i));
          else if(a_atts.getLocalName(i).equals("trace-level"))
            m_logDataObject.setTraceLevelEventAttribute(a_atts.getValue(i));
          else if(a_atts.getLocalName(i).equals("user-name"))
            m_logDataObject.setUserNameEventAttribute(a_atts.getValue(i));
          else if(a_atts.getLocalName(i).equals("user-password"))
            m_logDataObject.setUserPasswordEventAttribute(a_atts.getValue(i));
          else if(a_atts.getLocalName(i).equals("properties"))
            m_logDataObject.setPropertiesEventAttribute(a_atts.getValue(i));
          else if(a_atts.getLocalName(i).equals("language"))
            m_logDataObject.setLanguageEventAttribute(a_atts.getValue(i));
          else
            assert(false) : "Unexpected attribute " + a_atts.getLocalName(i);
          
        }//for
        
  }//processEventAttributes(Attributes)
}
