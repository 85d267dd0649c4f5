package com.drabenix.util.nlog.monitor.util;

import java.io.InputStream;
import java.net.URL;
import java.util.LinkedList;
import java.util.Properties;

import javax.swing.table.AbstractTableModel;

/**
 * All cells sit in one flat row-major list, with cell (r, c) at index r * columnCount + c. For
 * example, with 15 columns, row 2 column 3 is at index 33.
 */
public class LogTableModel extends AbstractTableModel {
  
  /**
   * member variable used to set the sorting column value to something not used.
   */
  public static final int NOT_SORTING = -1;
  
  /**
   * indicates which column that was selected for sorting
   */
  protected int m_columnSortingOn;
  
  /**
   * Value representing the number of columns of the table.
   */
  protected int m_columnCount;
  
  /**
   * Represents the maximum number of records that can fit on a page.
   */
  protected int m_displaySize;
  
  /**
   * Represents the maximum number of record that CAN be put into the in memory data.
   */
  protected int m_memorySize = 100;
  
  /**
   * Represents the current page being displayed if under the maximum allow number of
   * records the component can hold at once.
   */
  protected int m_currentPage;
  
  /**
   * Represents the list of column headers for the request displayed.
   */
  protected LinkedList m_headerList;
  
  /**
   * Represents the in-memory data in numerical sequence (if not sorted).
   */
  protected LinkedList m_inMemoryData;
  
  /**
   * string value representing the name of the property file
   */
  private static final String PROP_FILE_NAME = "/com/drabenix/util/nlog/monitor/resources/LogViewer.properties";
  
  /**
   * Property name for the memory size
   */
  private static final String MEMORY_SIZE_PROP = "MEMORY_SIZE";
  
  public LogTableModel() throws LogTableException{
    
    m_columnSortingOn = NOT_SORTING;
    m_columnCount = 0;
    m_currentPage = 0;
    
    m_headerList = new LinkedList();
    m_inMemoryData = new LinkedList();
    
    URL propertiesURL = getClass().getResource(PROP_FILE_NAME);
    
    if(propertiesURL != null) {
      // Without the properties file m_memorySize keeps 100. If the file is present but can't be
      // read, the constructor throws.
      initializeMemorySize(propertiesURL);
    }//if
    
    // Column count and headers come from the same name list, so every column index has a header.
    m_columnCount = (new LogTableDataObject()).getAttributesNames().size();
    // get the table headers from the LogTableDataObject helper class.
    m_headerList = new LinkedList((new LogTableDataObject()).getAttributesNames());   
  }//constructor()
  
  protected void initializeMemorySize(URL propertiesURL) throws LogTableException {
       InputStream is = null;
       try {
          Properties prop = new Properties();
          is = propertiesURL.openStream();
          prop.load(is);
          // A missing MEMORY_SIZE gives parseInt(null), and the NumberFormatException is wrapped
          // in a LogTableException.
          m_memorySize = Integer.parseInt(prop.getProperty(MEMORY_SIZE_PROP));
          
      } catch(Exception e){
             throw new LogTableException("Exception while constructing new LogTableModel "+e);
      } finally {
             if(is != null) {
               try { is.close(); } catch(Exception ignored) { }
             }
      }
  }//initializeMemorySize()
  
  /**
   * Returns the column count.
   */
  public int getColumnCount() {
    return m_columnCount;
  }//getColumnCount()
  
  /**
   * Sets the columnCount member variable of the LogTableModel. This method doesn't do
   * anything about memory limitation.
   */
  public void setColumnCount(int a_columnCount) {
    // Changing the count changes how the flat list splits into rows; the stored data is not
    // regrouped.
    m_columnCount = a_columnCount;
  }//setColumnCount()
  
  /**
   * Returns the number of rows of the data kept in memory.
   */
  public int getRowCount() {
    
    // avoid a division by zero while no columns are set.
    if(getColumnCount() == 0) 
      return 0;  
    else
      return m_inMemoryData.size()/getColumnCount();
  }//getRowCount
  
  public void setDisplaySize(int a_displaySize) {
    m_displaySize = a_displaySize;
  }//setDisplaySize
  
  public int getDisplaySize() {
    return m_displaySize;
  }
  
  /**
   * Returns the column name representing header displayed in the table.
   */
   public String getColumnName(int a_column) {
    return (String)m_headerList.get(a_column);         
  } //getColumnName
  
  /**
   * Returns the data value at the row and column.
   */
  public Object getValueAt(int a_row, int a_column) {     
    // LinkedList.get walks the list, so each cell read takes linear time.
    return m_inMemoryData.get((a_row * getColumnCount()) + a_column);
  }//getValueAt(int, int)
  
  /**
   * Set the data value at the row and column.
   */
  public void setValueAt(Object a_dataObject, int a_row, int a_column) {
       m_inMemoryData.set((a_row * getColumnCount()) + a_column, a_dataObject);
  }//setValueAt()
  
  /**
   * Returns an array of strings where the string are represented
   * in the column header of the table.
   */
  public String[] getHeaders() {
        String[] toReturn = new String[m_headerList.size()];
            
        for(int i = 0; i < m_headerList.size(); i++)
          toReturn[i] = (String)m_headerList.get(i);
          
        return toReturn;
  } //getHeaders() 
  
  /**
   * Returns an integer representing the column being sorted.
   */
  public int getSortingColumn() {
    return m_columnSortingOn; 
  }  
  
  /**
   * Sorts the in-memory data.
   */
  public void sortBy(int a_columnNumber) {
      
    // Column 0 is never sorted on, and asking again for the current sorting column does nothing.
    // Cells in the sorted column must be Strings.
    if(a_columnNumber > 0 && a_columnNumber != m_columnSortingOn) {
      // set the column being sorted on for tracking.
      m_columnSortingOn = a_columnNumber;
      // Bubble the records to put them in the correct order.
      String valueStr, nextValue;

      int sizeOfData = m_inMemoryData.size()/getColumnCount();
      
      // n passes of n-1 comparisons each: 10 rows take 90 comparisons.
      for(int i = 0; i < sizeOfData; i++) {
        for(int j = 0; j < sizeOfData-1; j++) {
          valueStr = (String)m_inMemoryData.get((j*getColumnCount()) + a_columnNumber);
          nextValue = (String)m_inMemoryData.get(((j + 1)*getColumnCount()) + a_columnNumber);
          // Rows swap only when strictly greater, ignoring case, so equal rows keep their order.
          if(valueStr.compareToIgnoreCase(nextValue) >= 1) {
            // there is a switch, switch the rows at position j with position (j+1)
            swapRows(j, j+1);
          } 
        } //for
      }//for  
      // Notifies all listeners that the table's data changed a lot (due to the table being
      // sorted).
      fireTableDataChanged();
    }//if
  }//sortBy()
  
  private void swapRows(int a_row1, int a_row2) {
  
    // If column 1 is an empty string in either row, the rows are not swapped.
    String tempRow1Number = (String)m_inMemoryData.get((a_row1*getColumnCount()) + 1);
    String tempRow2Number = (String)m_inMemoryData.get((a_row2*getColumnCount()) + 1);

    if(!tempRow1Number.equals("") && !tempRow2Number.equals("")) {  
      
      int tempRow1Index;
      int tempRow2Index;
      String tempValue;
      
      // Column 0 is not swapped, so each position keeps its own column-0 value.
      for(int column = 1; column < getColumnCount(); column++) {
        tempRow1Index = (a_row1*getColumnCount()) + column;
        tempRow2Index = (a_row2*getColumnCount()) + column;
    
        tempValue = (String)m_inMemoryData.get(tempRow1Index);
        m_inMemoryData.set(tempRow1Index, m_inMemoryData.get(tempRow2Index));
        m_inMemoryData.set(tempRow2Index, tempValue);
      }//for
    }//if
  }//swapRows(int, int)
}
