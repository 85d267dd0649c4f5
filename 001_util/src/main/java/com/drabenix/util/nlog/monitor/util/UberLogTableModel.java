package com.drabenix.util.nlog.monitor.util;

import java.awt.Dimension;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * OVERVIEW:<br>
 * A table model class that is capable of showing a large amount of data.
 * The easiest way to think of it is as a table with the name and types of 
 * the columns (all as strings), along with the ability to have a source that
 * has pagination capabilities (a file on the disk).
 * <br>
 */
public class UberLogTableModel extends LogTableModel 
{
    /**
     * Number of records per page; the table can hold any amount of
     * records, so it works on a pagination system.
     */
    protected int m_pageSize = 50;

    /**
     * Number of rows from a page edge at which the adjacent
     * page gets loaded.
     */
    private final static int NEAR_TO_EDGE = 10;

    /*
     * holds any records as they are written to (so as to be faster)
     */
    private final SerializableObjectFileManager m_fileManager;

    /*
     * One of the two pagination references that will 
     * change as data is traversed to force a new page read.
     */
    private int m_pageOneInMemory;
    /**
     * Every method here that moves the window keeps this one page above m_pageOneInMemory.
     */
    private int m_pageTwoInMemory;

    /**
     * Create table model with columns names and reference
     * to data that will be represented;<br>
     *
     * @param a_rafName a rafName that will be read/written to
     *
     * @param a_typeOfFileManager the type of file manager to use
     *
     * @param a_isLoadFromFile since the same RAF may come from different
     * contexts/session, we may consider loading it from a previous session
     * maintained information on disk.
     *
     */
    public UberLogTableModel(
        String  a_rafName,
        int     a_typeOfFileManager,
        boolean a_isLoadFromFile
    ) throws LogTableException 
    {
        try 
        {
            m_fileManager = new SerializableObjectFileManager(a_rafName, a_typeOfFileManager, a_isLoadFromFile);
            // a page takes half of the memory, so two pages are held at once
            m_pageSize = m_memorySize / 2;
        } 
        catch (IOException e) 
        {
            throw new LogTableException("Exception while constructing the UberLogTableModel " + e);
        }
    }
    
    public SerializableObjectFileManager getFileManager()
    {
        return m_fileManager;
    }
    
    /**
     * Reads in the current page and the one after it.
     */
    public void readFirstTwoPages() throws IOException
    {
        // This starts from whatever m_currentPage holds; it does not reset it to 0.
        m_pageOneInMemory = m_currentPage;
        m_pageTwoInMemory = m_pageOneInMemory + 1;
        updateData();
    }
    
    public void stop() throws IOException
    {
        // before updating the table
        // the queue has to be flushed to disk
        m_fileManager.flushQueue();
        updateData();
    }

    /**
     * Purpose:<br>
     * Gets a value at a specified row and column
     * <br>
     *
     * @param a_row <CODE>int</CODE> row to get value from
     * @param a_column <CODE>int</CODE> column to get value from
     *
     * @return <CODE>Object</CODE> value at the cell
     */
    public Object getValueAt(int a_row, int a_column) 
    {
        Object toReturn;
        try
        {
            // check if we are very close to the page edge
            // if so, activate possible reading of the next page
            int row = a_row;

            // The distance is measured from the start of m_currentPage, not from the row's own
            // page. With a page size of 50 and current page 2, row 105 gives 5.
            int distanceToEdge = a_row - (m_currentPage * m_pageSize);

            if ( (a_row / m_pageSize ) == m_pageOneInMemory ) 
            {
                // Near the top of the first page, the window moves back by one page, unless it
                // already starts at page 0.
                if ( ( distanceToEdge < NEAR_TO_EDGE ) && 
                     ( ( m_currentPage - 1 ) >= 0 ) )
                {
                    // we are going to reset the start, and so
                    // we have to change the second pointer to be the first
                    m_currentPage--;
                    m_pageOneInMemory = m_currentPage;
                    m_pageTwoInMemory--;
                    updateData();
                }
            } 
            else if ( ( a_row / m_pageSize ) == m_pageTwoInMemory ) 
            {
                // With a memory size of 100, this fires for offsets 91 to 99, which are the last
                // rows of the second page. It only fires if a further page exists.
                if ( ( distanceToEdge > ( m_memorySize - NEAR_TO_EDGE ) ) && ( ( m_currentPage + 1 ) < m_fileManager.getNumberOfPages() ) ) 
                {
                    // since we are close to the bottom edge
                    // shift things down
                    m_currentPage++;
                    // get the current value
                    m_pageOneInMemory = m_pageTwoInMemory; 
                    // increment it for page two!
                    m_pageTwoInMemory++;
                  updateData();
                }
            } 
            else 
            {
                // Get data from the m_fileManager when the value is 
                // not on two pages
                m_pageOneInMemory = a_row / m_pageSize;
                m_pageTwoInMemory = m_pageOneInMemory + 1;
                m_currentPage = m_pageOneInMemory;
                updateData();
            }
        
            // Rows are flattened at getColumnCount entries each. For example, with a page size of
            // 50 and current page 3, row 170 gives offset 20; with 4 columns, column 1 is then
            // index 81.
            row = row - ( m_currentPage * m_pageSize );

            // a small sanity check 
            if ( row < 0 )
            {
              row = 0;
            }
            // convert the row and column into an offset in the inMemoryData list
            row = ( row * getColumnCount() ) + a_column;

            // Cells past the loaded data are shown as empty strings instead of throwing.
            if ( row >= m_inMemoryData.size() ) 
            {
                return new String("");
            } 
            else 
            {
                toReturn = m_inMemoryData.get(row);
            }
        } 
        catch (IOException e) 
        {
            // When a page cannot be read, the cell shows null.
            System.err.println("Exception while getting value " + e);
            toReturn = null;
        }
        return toReturn;
    }

    /**
     * Purpose:<br>
     * <br>The notion of row count is used when printing
     * <br>
     *
     * @return <CODE>int</CODE> value the number of objects in the RAF file.
     */
    public int getRowCount() 
    {
        // the external file might have more pages then we cover yet plus 
        // the number of items waiting to be written to the filesystem
        return m_fileManager.getNumberOfPages() * m_pageSize + m_fileManager.getQueueSize();
    }
    
    
    /**
     * Purpose:<br>
     * Find the first instance of given value in the table.
     * If no data found null is returned.
     * <br>
     *
     * @param a_columnName <CODE>String</CODE> the column to search
     * @param a_valueToFind <CODE>String</CODE> value to look for
     *
     * @return <CODE>Dimension</CODE>
     */
    public Dimension findFirst(
        String a_columnName,
        String a_valueToFind
    ) throws IOException 
    {
        // the value we are looking for...
        Dimension dimensionToReturn = null;

        // -1 means the column name is unknown, and the method then returns null.
        int colNumber = -1;

        // first get the correct column number
        for (int i = 0; i < m_headerList.size(); i++) 
        {
            if ( m_headerList.get(i).equals(a_columnName) )
            {
                colNumber = i;
                break;
            }
        }

        // if we find this is a valid column name, then
        // check the data row by row at the correct column. If we find
        // the value, then we return the corresponding row
        if ( colNumber != -1 )
        {
            // 1) search the data already in memory
            for ( int i = colNumber; i < m_inMemoryData.size(); i = i + getColumnCount() ) 
            {
                // The rows held in memory start at the current page, so its offset is added, as in
                // the disk search below.
                if ( m_inMemoryData.get(i).equals(a_valueToFind) ) 
                {
                    // compensate for the columnNum (s.b. starting at 0, 
                    // but reflect that we are starting at the first element
                    int column = colNumber - 1;
                    // finds the row in the inMemoryData Table
                    int row = i/getColumnCount();
                    return new Dimension(row + m_currentPage * m_pageSize, column);
                }
            }

            // 2) read in (page by page) until we hit the end of the list
            // of possible pages or we find the value

            // start reading pages from the beginning
            m_currentPage = -1;
            m_pageTwoInMemory = 0;
            boolean isFound = false;

            // m_currentPage is incremented before each load, so the first load starts at page 0.
            // With 4 pages, pages 0 to 3 are searched.
            for (; ( ( m_currentPage < m_fileManager.getNumberOfPages() - 1 ) && 
                    ( isFound == false ) );) 
            {
                // shift things down
                m_currentPage++;
                // get the current value
                m_pageOneInMemory = m_pageTwoInMemory; 
                // increment it for page two!
                m_pageTwoInMemory++;
                updateData();

                for ( int i = colNumber; i < m_inMemoryData.size(); i = i + getColumnCount() ) 
                {
                    if ( m_inMemoryData.get(i).equals(a_valueToFind) ) 
                    {
                        // compensate for the columnNum (s.b. starting at 0, 
                        // but reflect that we are starting at the first element
                        int column = colNumber - 1;
                        // finds the row in the inMemoryData Table
                        int row = i/getColumnCount();
                        // The offset makes the row absolute. For example, row 12 on current page 3
                        // with a page size of 50 gives 162.
                        dimensionToReturn = new Dimension((row + m_currentPage * m_pageSize), column);		
                        isFound = true;
                        break;
                    }
                }
            }		
        }

        return dimensionToReturn;
    }

    /**
     * Purpose:<br>
     * Find all data objects whose value in the given column
     * matches one of the given values.
     *
     * Every page of the file is read in to search it.
     */
    public List findAll(
        String a_columnName,
        List a_listToFind
    ) throws IOException 
    {
        // the value we are looking for...
        LinkedList toReturnList = new LinkedList();

        int colNumber = -1;

        // first get the correct coulmn number
        for (int i = 0; i < m_headerList.size(); i++) 
        {
            if ( m_headerList.get(i).equals(a_columnName) ) 
            {
                colNumber = i;
                break;
            }
        }

        if ( colNumber != -1 )
        {
            // read in (page by page) until we hit the end of the list
            // of possible pages
            for ( int counter = 0; counter < m_fileManager.getNumberOfPages(); counter++) 
            {
                // This makes m_memorySize the file manager's page size, and the loop bound is
                // recomputed with it on each pass. The next updateData passes m_pageSize back.
                Object[] searchingList = m_fileManager.readPage(counter, m_memorySize);

                for(int i = 0; i < searchingList.length; i++) 
                {
                    // skip empty slots of the page
                    if (searchingList[i] != null)
                    {
                        // modify the linked list,
                        matchFindList(toReturnList, colNumber, a_listToFind, 
                            (AbstractTableDataObject) searchingList[i]);
                    }
                }
            }
        }
        return toReturnList;
    }

    /**
     * Purpose:<br>
     * Find all data objects whose value in the given column
     * equals the given value.
     */
    public List findAll(
        String a_columnName,
        String a_valueToFind
    ) throws IOException 
    {
        // the value we are looking for...
        ArrayList findList = new ArrayList();
        findList.add(a_valueToFind);
        return findAll(a_columnName, findList);
    }
    
    /**
     * Adds the data object to the list once for each value to find
     * that matches its value in the given column.
     */
    private LinkedList matchFindList(
            LinkedList toReturnList, 
            int colNumber,
            List a_listToFind,
            AbstractTableDataObject dataObject
    )
    {
        for (int i = 0; i < a_listToFind.size(); i++) 
        {
            // convert to a full list
            LinkedList lValues = new LinkedList(dataObject.toList());
            
            if ( lValues.get(colNumber).equals( a_listToFind.get(i) ) ) 
            {
                // flag linkedlist with this item
                toReturnList.add(dataObject);
            }
        }
        
        return toReturnList;
    }


    /**
     * Persists the data object to the file and takes the column
     * count and header list from it.
     *
     * @see ITableDataObject
     *
     * @param a_tableDataObject <CODE>ITableDataObject</CODE> the row to add
     */
    public void addData (ITableDataObject a_tableDataObject) throws IOException
    {			
        // Each added row resets the column count and header from its own attribute names, so the
        // last added object defines the columns.
        m_columnCount = a_tableDataObject.getAttributesNames().size();
        // the header list is set from the new data
        m_headerList
        = new LinkedList(a_tableDataObject.getAttributesNames());
        // add line to the table
        m_fileManager.writeObject(a_tableDataObject);
    }

    // reloads the two pages in memory from the file manager
    public void updateData() throws IOException 
    {
        // While m_inMemoryData is null, nothing is reloaded and no change event fires. Otherwise
        // pages load from the first page through the second, stopping after the first page not
        // found on disk.
        if (m_inMemoryData != null) 
        {
            // just dump everything we already had - the new 
            // one is replacing it
            m_inMemoryData.clear();
            
            // iterate through the current page and the one 
            // after it, stopping once a page could not be read from disk
            for ( int i = m_pageOneInMemory; ( ( i <= m_pageTwoInMemory ) && fullPageReadIntoModel(i) ); i++) 
            {
            }

            // indicate to views that the data has changed
            this.fireTableDataChanged();
        }
    }    
    
    /**
     * Reads a page into memory; if the page is not on disk the queued
     * data is used instead.
     *
     * @return true if the page was read from disk
     */
    private boolean fullPageReadIntoModel(
            int pageNumber
    ) throws IOException
    {
        Object[] data = this.readDataFromDisk(pageNumber, m_pageSize);
        boolean fullPageRead = true;
        
        // Zero length means no record of the page was non-null. This happens for a page past the
        // end or a page that was completely filtered out.
        if (data.length == 0) 
        {
            // we could read nothing from disk, so we are at the end of the disk
            data = this.readDataFromFileManagerQueue();
            // Returning false ends the loop in updateData, so the queued data is added only once.
            fullPageRead = false;
        }
        
        // update the memory model with data
        this.updateDataInMemory(data);
        
        return fullPageRead;
    }
    
     private Object[] readDataFromDisk(int pageNumber, int pageSize) throws IOException
     {
         return m_fileManager.readPage(pageNumber, pageSize);
     }
     
     private Object[] readDataFromFileManagerQueue()
     {
         return m_fileManager.getQueuedData();
     }
     

    /**
     * adds a filter to read into our table model.
     *
     * the data inside the file persists no matter which view a user
     * wants to see. All filtered data 'out' is null'ed by the time it is passed along.
     */
    public void addFilter(TableFilter a_tableFilter) throws IOException
    {
        // Model filters always run on read, so the file keeps every record, and removing a filter
        // brings the records back.
        m_fileManager.addFilter(a_tableFilter,true);
        updateData();
    }

    public void removeFilter(TableFilter a_tableFilter) throws IOException
    {
        m_fileManager.removeFilter(a_tableFilter);
        updateData();
    }

    public void removeAllFilters() throws IOException
    {
        m_fileManager.removeAllFilters();
        updateData();
    }

    /**
     * closes out the file (it's up to the user to drop any
     * spare references to the object).
     */
    public void shutDown() throws IOException
    {
        m_fileManager.close();
    }

    /**
     * sends a message to the file manager to save itself
     */
    public void saveFile() throws IOException
    {
        m_fileManager.saveRAF();
    }	

    // ----------   -------- Private Methods
    private void updateDataInMemory(Object[] a_newDataArray) 
    {
        // This check only runs when assertions are enabled.
        assert a_newDataArray != null : "new data can't be null";

        for (int i = 0; i < a_newDataArray.length; i++) 
        {
            // a null record is shown as an empty row
            if ( a_newDataArray[i] == null ) 
            {
                // A null record fills a whole row of empty strings, which keeps the
                // row-times-columns indexing in getValueAt aligned.
                for ( int  j = 0; j < getColumnCount(); j++) 
                {
                    m_inMemoryData.add(new String(""));
                }
            } 
            else if ( a_newDataArray != null ) 
            {
                // add to the list
                m_inMemoryData.addAll( ( (ITableDataObject)a_newDataArray[i]).toList() );
            }
        }
    }    
}
