package com.drabenix.util.nlog.monitor.util;

import java.util.LinkedList;

/**
 * This class filters any data that does contain the value (m_filteringString) 
 * at column (m_columnNumber). It behaves as a normal filter, in the sense that
 * it weeds out all the data that does not contain the string.  However, the 
 * main difference is that it returns all the data that DOES equal the string.
 */
public class FindTableFilter extends TableFilter
{
	private final int m_columnNumber;
	private final String m_filteringString;

    /**
	 * Constructor for FindTableFilter.
	 * 
	 * @param a_columnNumber		The column number that will be used to search for 
	 * the values(m_filteringString)
	 * @param a_filteringString		The String value tha will be searched for at the 
	 * column (m_columnNumber).
	 */
	public FindTableFilter( int a_columnNumber, String a_filteringString )
	{
		m_columnNumber = a_columnNumber;
		m_filteringString = a_filteringString;
	}

    /**
	 * This method appplies the filter to the incoming object.
	 * 
	 * @param a_incomingTableDataObject		The object that the filter will be applied to.
	 * @return Object 		The incoming object eaither filtered or not.
	 */
	public Object filter( Object a_incomingTableDataObject )
	{
		// The base filter runs first, and a null result from it is dropped.
		a_incomingTableDataObject = super.filter( a_incomingTableDataObject );
		
		// Unlike ColumnStringTableFilter, objects that are not ITableDataObject are dropped here
		// rather than passed through.
		if( a_incomingTableDataObject != null && a_incomingTableDataObject instanceof ITableDataObject )
		{
			LinkedList attributeList = new LinkedList( ((ITableDataObject) a_incomingTableDataObject).toList() );
			
			// The match is exact and case-sensitive. A column number beyond the attribute list
			// throws IndexOutOfBoundsException.
			if( attributeList.get( m_columnNumber ).equals( m_filteringString) )
			{
				// Only matching rows are kept, the reverse of ColumnStringTableFilter.
				return a_incomingTableDataObject;
			}
			else 
            {
                return null;
            }
		}
        else
        {
            return null;
        }
	}
}//END CLASS FindTableFilter
