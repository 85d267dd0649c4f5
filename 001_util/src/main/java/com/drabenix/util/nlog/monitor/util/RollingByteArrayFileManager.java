package com.drabenix.util.nlog.monitor.util;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

/**
 * The class this manager works with contains the complete information needed to
 * build the GUI table model. For example, the column header and column number are
 * already part of the object being stored.
 */

public class RollingByteArrayFileManager extends ByteArrayFileManager {
  
  /**
   * String representing the name of the Max number of 
   * elements property.
   */
  private static final String MAX_NUMBER_OF_ELEMENTS = "MAX_NUMBER_OF_ELEMENTS";
  
  /**
   * Represents the maximum number of objects which
   * can be put into a single monitor file.
   */
  private int m_maxNumberOfElements;
  
  public RollingByteArrayFileManager(String a_rafName,
                                     boolean a_isLoadFromFile) 
      throws IOException {
          
    super(a_rafName, a_isLoadFromFile);
    
    // Records start at byte offset 16; write never puts data before that offset.
    m_writingPosition = 16;
    m_baos = new ByteArrayOutputStream();
    
    URL propertiesURL = getClass().getResource("/com/drabenix/util/nlog/monitor/resources/LogViewer.properties");
    
    try {
      
      Properties prop = new Properties();
      InputStream is = propertiesURL.openStream();
      try {
        prop.load(is);
      } finally {
        is.close();
      }
      
      // A missing or non-numeric MAX_NUMBER_OF_ELEMENTS throws NumberFormatException out of the
      // constructor.
      m_maxNumberOfElements = Integer.parseInt(prop.getProperty(MAX_NUMBER_OF_ELEMENTS));
        
    } catch(FileNotFoundException fnfe) {
      throw new IOException("CAN'T FIND THE PROPERTY FILE WITH NAME : " 
        + a_rafName + ": " + fnfe);
    }
  }//constructor(String, boolean)
  
  /**
   * Returns a record count, not a byte size.
   */
  public int getMaxFileSize() {
    return m_maxNumberOfElements;
  }//getMaxFileSize()
  
  public boolean checkNumberOfElements() {
    return (m_writingCounter >= m_maxNumberOfElements);
  }//checkNumberOfElements()
  
  /**
   * Writes a complete record at the current writing position.
   * Once the maximum number of elements has been written, writing
   * starts again at position 16, overwriting the oldest records.
   */
  public synchronized void write(byte[] a_byteArray) throws IOException {
    
    // null values are never written
    if (a_byteArray == null)
      throw new IOException("DOES NOT WRITE NULL VALUES TO DISK");
              
    // check if the maximum number of elements has been written
    if(m_writingCounter >= m_maxNumberOfElements) {
      // start overwriting from the beginning
      m_writingPosition = 16; //reset the position
      // For example, with a maximum of 3, the fourth record is written again at offset 16.
      m_writingCounter = 0;
    }//if

    // The size of the array that the byteArray has
    int length = a_byteArray.length;
    // The positioning where the writing/reading will take place
    int offset = m_writingPosition; 
    
    // Create the locationInfo
    LocationInFile lInfo = new LocationInFile(offset, length);
    
    // Overlap checks run only once the look-up list holds at least the maximum number of entries.
    if(m_lookUpList.size() >= m_maxNumberOfElements)
      checkTableForOverlaps(lInfo);
    
    // Actually write the byteArray into the file
    // in Binary Format
    m_RAF.seek(offset);
    m_RAF.write(a_byteArray);
   
    // add the location information in the lookUpTable to 
    // keep track of the fact this object was written in the file
    m_lookUpList.add(lInfo);
    
    // Records are packed back to back. With lengths 10 and 20 written from 16, they sit at 16 and
    // 26, and the next one starts at 46.
    m_writingPosition += length;  
    
    m_writingCounter++;  
    // Reset the Output Stream to be able to used it again later on
    m_baos.reset();
  }//write(byte[]) 
 
  
  /**
   * This method check if the newly written data is overwriting part of data, which
   * is located in the lookUpTable. If it is the case, then the invalid LocationinFile
   * is deleted from the list.
   */
  private void checkTableForOverlaps(LocationInFile a_newFileInfo) {
    
    // write is synchronized on this object, while this block locks the look-up list itself.
    try{
      // obtain the lock since we are accessing the table
      synchronized(m_lookUpList) {
      
        // if it the case that there was a loop, then we need to check if the
        // new object can override other objects discarded from the list
        int newDataStarts = a_newFileInfo.getStartingPosition();
        int newDataEnds = newDataStarts + a_newFileInfo.getLength();
      
        // check the location where new data ends and old data start.
        int writingCounter = 0;
      
        // try to find oldData wherethe old data's location is stored
        // in the lookUpTable
        while(writingCounter < m_lookUpList.size()) {
           LocationInFile oldData = (LocationInFile)m_lookUpList.get(writingCounter);
           int oldStarts = oldData.getStartingPosition();
           // The range excludes the end, so an old record starting exactly where the new data ends is
           // kept.
           if((oldStarts >= newDataStarts) && (oldStarts < newDataEnds)) {
            m_lookUpList.remove(writingCounter);
           } else {
             // increment the counter only when nothing was removed.
             writingCounter++;
           }//if
        }//while
      }//synchronized
    } catch(Exception e) {
      // Any failure is only printed, and the write goes ahead.
      System.err.println("EXCEPTION WHILE CHECKING OVERLAPS "+e);
    }//try_catch
  
  }//checkTableForOverlaps(LocationInFile)
  
}
