package com.drabenix.util.nlog.monitor.util;

import java.util.LinkedList;

/**
 * This class filters out any data that contains the value (m_filteringString) 
 * at column (m_columnNumber).
 */
public class ColumnStringTableFilter extends TableFilter
{
	private final int m_columnNumber;
	private final String m_filteringString;

	/**
	 * Constructor for ColumnStringTableFilter.
	 * 
	 * @param a_columnNumber		The column number that will be used to search for 
	 * the values(m_filteringString)
	 * @param a_filteringString		The String value tha will be searched for at the 
	 * column (m_columnNumber).
	 */
	public ColumnStringTableFilter( int a_columnNumber, String a_filteringString )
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
		// The base filter runs first. If it returns null, that null is passed on unchanged.
		a_incomingTableDataObject = super.filter( a_incomingTableDataObject );
		
		if( a_incomingTableDataObject != null && a_incomingTableDataObject instanceof ITableDataObject )
		{
			// The attributes are copied so they can be read by index. A column number beyond the
			// list throws IndexOutOfBoundsException.
			LinkedList attributeList = new LinkedList( ((ITableDataObject) a_incomingTableDataObject).toList() );
			
			// The match is exact and case-sensitive. A null value in that column throws
			// NullPointerException.
			if( attributeList.get( m_columnNumber ).equals( m_filteringString) )
			{
				return null;
			}
		}
		
		// Rows that do not match, and objects that are not ITableDataObject, pass through
		// unchanged.
		return a_incomingTableDataObject;
	}
}//END CLASS ColumnStringTableFilter
