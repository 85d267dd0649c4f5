package com.drabenix.util.nlog.monitor.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.util.LinkedList;
import java.util.Properties;

/**
 * OVERVIEW:<br>
 * Writes and reads serializable Objects to/from a RandomAcessFile.<br>
 */
public class SerializableObjectFileManager 
{
	/**
	 * Selects the plain ByteArrayFileManager as the backing store.
	 */
	public final static int NON_WRAPPING_FILE = 0;
	/**
	 * Selects RollingByteArrayFileManager as the backing store. The constructor also picks it for
	 * any value other than NON_WRAPPING_FILE.
	 */
	public final static int WRAPPING_FILE = 1;
	
	/**
	 * Must stay positive, because getNumberOfPages divides by it. The constructor overwrites it
	 * when the properties resource is present.
	 */
	protected int m_pageSize = 50;
	
	private final static String DEFAULT_PAGE_SIZE_PROP = "DEFAULT_PAGE_SIZE";
	private final static String PROP_FILE_NAME = "/com/drabenix/util/nlog/monitor/resources/LogViewer.properties";
	
	// indicates when to filter objects
	private boolean m_filterOnRead;
	// apply filtering to the object inserted in the file
	private TableFilter m_tableFilter;
	// Indicates what type of behavior should the class have
	private final int m_typeOfFileManager;
	
	/**
	 * Number of pages currently in the file 
     * note: there is a 'filter' applied that could limit pages.
	 */
	private int m_numberOfPages ;
	
	// objects passed to 'writeObject' remain in this buffer until
	// it holds 'pageSize' objects, then they are written to the file
	private LinkedList m_queueOfNewData;
	
	// contains the serializable objects as byte arrays
	private final ByteArrayOutputStream m_baos;
	
	// the in store file manager
	private ByteArrayFileManager m_byteArrayFileManager;
    /**
     * Opens a given file (which could exists) 
     * 
     * Opens existing file. 
     * 
     * Updates the properties and lookup list of the 
     * current file being referenced no read-written to
     *   
     * @param a_nameOfRAF
     *            <CODE>String</CODE> name of file to open.
     * @param a_typeOfFileManager
     *            <CODE>int</CODE> type of file 
     *            Possible values are:
     *            <code>SerializableObjectFileManager.WRAPPING_FILE</code>
     *            or
     *            <code>SerializableObjectFileManager.NON_WRAPPING_FILE</code>
     */
    public SerializableObjectFileManager(
        String a_nameOfRAF,
        int a_typeOfFileManager, boolean a_isLoadFromFile)
        throws IOException 
    {
        m_typeOfFileManager = a_typeOfFileManager;
        m_numberOfPages = 0;
        m_filterOnRead = true;
        m_tableFilter = new TableFilter();			
        m_queueOfNewData = new LinkedList();
        // allocated once and reused for every write
        m_baos = new ByteArrayOutputStream();
        
        try 
        {
            // Only NON_WRAPPING_FILE selects the plain manager; every other value, including
            // WRAPPING_FILE, gets the rolling one.
            if(m_typeOfFileManager == NON_WRAPPING_FILE)
            {
                m_byteArrayFileManager = new ByteArrayFileManager(a_nameOfRAF, a_isLoadFromFile);
            }
            else
            {
                m_byteArrayFileManager = new RollingByteArrayFileManager(a_nameOfRAF, a_isLoadFromFile);
            }
            
            // load the default page size from the properties file, if present
            URL propertiesURL = this.getClass().getResource(PROP_FILE_NAME);
            // Without the resource, the page size stays at the field default of 50.
            if( propertiesURL != null )
            {
                initializePageSize(propertiesURL);
            }
        } 
        catch (FileNotFoundException fnfe) 
        {
            throw new IOException(
                "CAN'T FIND THE PROPERTIES FILE " + fnfe);
        }
    }
    
    /**
     * Loads the page size from the default LogViewer.properties (this file helps when
     * setting the amount of records this table should load at once)
     */
    public void initializePageSize(URL propertiesURL) throws IOException
    {
        try
        {
            InputStream is = propertiesURL.openStream();
            try
            {
                Properties prop = new Properties(); 
                prop.load(is);
                // A missing or non-numeric DEFAULT_PAGE_SIZE property makes parseInt throw
                // NumberFormatException. That exception is unchecked and passes out of the constructor
                // as is.
                m_pageSize = Integer.parseInt(prop.getProperty(DEFAULT_PAGE_SIZE_PROP));
            }
            finally
            {
                is.close();
            }
        }
        catch ( FileNotFoundException fnfe ) 
        {
            throw new IOException(
                "CAN'T FIND THE PROPERTIES FILE " + fnfe);
        }    
    }

	
	/**
	 * Returns the number of record to hold in memory at once;
     * It's used to read in and keep that many chunks in memory at one time.
     * <br>
     * By default its 50, but can be preset to any amount before-hand
     * <br>
	 *
	 * @return int number of records the table is permitted to load at once.
	 */
	public int getPageSize() 
    {
		return m_pageSize;
	}

    /**
     * Sets the number of records the table is permitted to load at once.
     * <br><br>
     * It's used to read in and keep that many chunks in memory at one time.
     *<br>
	 *
	 * @param a_pageSize
	 */
	public void setPageSize(int a_pageSize) 
    {
		this.m_pageSize = a_pageSize;
	}

	/**
	 * Gets the number of pages in the table.
	 * <br>
     * A page will be filled to its capacity (as defined by {@code getPageSize}).
     * Any page besides the last is assumed to be full.
     * 
     * <br>
	 *
	 * @return int - the total number of pages this table model has.
	 */
	public int getNumberOfPages() 
    {
        // a partly filled last page counts as a page
		if (m_byteArrayFileManager.getLookUpListSize() % m_pageSize > 0) 
        {
			// A partly filled last page counts as a page. For example, 120 records with a page
			// size of 50 give 120 / 50 + 1 = 3 pages, and 100 records give 2.
			m_numberOfPages = ((m_byteArrayFileManager.getLookUpListSize() / m_pageSize) + 1);
		} 
        else 
        {
			m_numberOfPages = (m_byteArrayFileManager.getLookUpListSize() / m_pageSize);
		}
		
		return m_numberOfPages;
	}
    

    /**
     * adds a filter to the file manager
     *  
     * The filter is applied either when objects are read from the file
     * or, if <code>a_filterOnRead</code> is false, before they are written.
     */
    public void addFilter(TableFilter a_tableFilter, boolean a_filterOnRead)
    {
        // The flag applies to the whole filter chain, so the last call decides whether filtering
        // happens on read or on write.
        m_filterOnRead = a_filterOnRead;		

        // In this class the field is set in the constructor and in removeAllFilters, so new
        // filters are always chained into the existing TableFilter.
        if ( m_tableFilter == null )
        {
            m_tableFilter = a_tableFilter;
        }
        else
        {			
            m_tableFilter.addFilter(a_tableFilter);
        }
    }

    /**
     * Removes a specific filter from the file manager
     */
    public void removeFilter(TableFilter a_tableFilter)
    {
        m_tableFilter.removeFilter(a_tableFilter);
    }

    /**
     * removes all filters
     */
    public void removeAllFilters()
    {
        m_tableFilter = new TableFilter();
    }

    /**
     * reads the object at the given position from disk and
     * filters it (if applicable)
     */
    public Object readObject(int a_position) throws IOException
    {
            Object toReturn = null;

            // An out-of-range position reads as null. That null still goes through the filter
            // chain below.
            if ( (a_position < m_byteArrayFileManager.getLookUpListSize()) && 
                 (a_position >= 0) )
            {
                    try
                    {
                            byte[] byteArray= m_byteArrayFileManager.read (a_position);

                            if ( byteArray != null )
                            {
                                    ByteArrayInputStream bais = new ByteArrayInputStream (byteArray);
                                    ObjectInputStream ois = new ObjectInputStream (bais);
                                    toReturn = ois.readObject();
                                    bais.close();
                                    ois.close();
                            }
                    }
                    catch (ClassNotFoundException cnfe)
                    {
                    // A class that cannot be resolved is reported, and the position then reads as
                    // null.
                    System.err.println("ERROR WHILE BUILDING OBJECT " + cnfe);
                    }
            }		

            if ( m_filterOnRead )
            {
                    toReturn = m_tableFilter.filter(toReturn);
            }

            return toReturn;
    }

	/**
	 * Retrieves, unserializes, a group of Records from from a previously written 
     * RAF file.
     * <br>
     * This will return an array of objects of size<br>
     * get PageSize.
	 *
     * Watch out for pages that have been filtered out,
     * 
     * <br>
	 * @param a_pageNumber 
	 *
	 * @return <CODE>Object[]</CODE> array of objects
     *         or 0 size if the page was not found in file at all
	 */
	public Object[] readPage(int a_pageNumber) throws IOException 
    {
		Object[] arrayToReturn = null;
		boolean nullWatcher = true;
		
		// A page number equal to getNumberOfPages is accepted. All of its positions are out of
		// range, so it comes back as the empty array.
		if (	(a_pageNumber >= 0) 
            &&  (a_pageNumber <= this.getNumberOfPages())
            ) 
        {
			// The array always has m_pageSize slots. Slots past the last record stay null.
			arrayToReturn = new Object[m_pageSize];
				
            // identify the first row in the page
			int startPosition = (a_pageNumber) * m_pageSize;
			// create a counter for the new object array
			int counter = 0;
			
			for (int i = startPosition; i <  (startPosition + m_pageSize); i++) 
            {
                Object fromDiskRecord = this.readObject(i);
			
                if (nullWatcher && fromDiskRecord != null) 
                {
                    nullWatcher = false;
                }
                
				arrayToReturn[counter]= fromDiskRecord;
				counter++;
			}
		}
			
        // a page with no non-null record counts as not found
		if (nullWatcher) 
        {
			// This is also returned when the page number is out of range, because nullWatcher is
			// never cleared then.
			return new Object[] { };
		}
				
		return arrayToReturn;
	}
	
    /**
     * Reads a page using the given page size, which stays the
     * page size afterwards.
     */
	public synchronized Object[] readPage(int a_pageNumber, int a_pageSize) throws IOException 
    {
		// set the number of records per page
		m_pageSize = a_pageSize;
		// The new size persists, so later page counts, offsets and the write threshold in
		// writeObject use it.
		Object[] arrayToReturn = this.readPage(a_pageNumber);
		return arrayToReturn;
	}

    
    /**
     * Queues an object to be persisted on disk as a byte array;
     * a full page of queued objects is written at once.
     *
     * @return true if the object was queued, false if it was null
     *         (or filtered out)
     */
    public boolean writeObject(Object a_dataObject)
        throws IOException 
    {
        // send the object down the filter if we didn't already do so 
        // on the reading side of things
        if ( !m_filterOnRead )
        {
            // A null result means the object was rejected, so it is never queued or stored.
            a_dataObject = m_tableFilter.filter(a_dataObject); 
        }	
        
        boolean isObjectWritten;
        
        // don't modify the lookup list while it is being iterated on
        synchronized ( m_byteArrayFileManager.getLookUpList() )
        {		
            
            if ( a_dataObject == null ) 
            {
                isObjectWritten = false;
            }
            else
            {
                // just add the object to the Queue
                m_queueOfNewData.add(a_dataObject);
                
                isObjectWritten = true;
                
                // write this page of objects to disk its time...
                if ( m_queueOfNewData.size() >= m_pageSize )
                {
                    try
                    {
                        // add a whole page of objects
                        writePage(m_queueOfNewData.toArray());	
                    }
                    finally
                    {
                        // The queue is cleared even if writing throws, so an object that cannot
                        // be written does not make every later flush fail.
                        m_queueOfNewData.clear();	
                    }
                }
            }
        }		
        
        return isObjectWritten;
    }
    
    /**
     * writes each object as a serializable byte array to the live file
     */
    public boolean writePage(Object[] a_dataArray)
        throws IOException 
    {
        if ( a_dataArray != null )
        {
            for(int i = 0; i < a_dataArray.length; i++)
            {
                // A fresh stream per object writes its own header. This lets readObject decode
                // each stored byte array on its own with a new ObjectInputStream.
                m_baos.reset();
                ObjectOutputStream oos = new ObjectOutputStream (m_baos);
                oos.writeObject (a_dataArray[i]);			
                byte[] buf = m_baos.toByteArray();
                m_byteArrayFileManager.write(buf);
                // Empties the shared buffer so the next record's bytes do not include this one's.
                m_baos.reset();				
                oos.close();
            }		

            // This counts one page per call, whatever the array length. getNumberOfPages later
            // replaces the count with a value computed from the lookup list.
            m_numberOfPages++;
        }

        // True for any non-null array, including an empty one.
        return (a_dataArray != null) ;
    }    
    
    /**
     * Sends a message to the file manager to save it
     */
    public void saveRAF() throws IOException 
    {
        m_byteArrayFileManager.save();
    }
    
    /**
     * Gets the size of the queue waiting to be put onto
     * the actual location.
     *
     * @return int
     */
    public int getQueueSize()
    {
        return m_queueOfNewData.size();
    }
    
    /**
     * This method returns all objects currently in 
     * the Queue directly from memory (the UberLogTableModel 
     * uses this method to update screen with either memory or disk). 
     *
     * @return Object[]
     */
    public Object[] getQueuedData()
    {
        // toArray returns a new array, so callers can hold it while writeObject keeps changing the
        // queue.
        return m_queueOfNewData.toArray();
    }
    
    /**
     * Writes any objects currently in the queue to the LiveFile - this
     * is almost like commit()
     */
    public void flushQueue() throws IOException
    {
        // An empty queue writes nothing and leaves the page count unchanged.
        if ( m_queueOfNewData.size() > 0 )
        {
            try
            {
                writePage(m_queueOfNewData.toArray());	
            }
            finally
            {
                m_queueOfNewData.clear();	
            }
        }
    }
    
	public void close() throws IOException
	{
		// Closing a ByteArrayOutputStream has no effect, so only the backing file manager is
		// actually released.
		m_byteArrayFileManager.close();
		m_baos.close();
	}
}
