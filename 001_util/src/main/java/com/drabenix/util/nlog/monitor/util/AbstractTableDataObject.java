package com.drabenix.util.nlog.monitor.util;

import java.util.LinkedList;
import java.util.List;

/**
 * This class is the template of all the objects that can be displayed
 * in a table.  Takes care of all the indexing.
 */
public abstract class AbstractTableDataObject implements ITableDataObject
{
	private int m_rowNumber;
	protected final LinkedList m_attsList; 
	
	/**
	 * Constructor for AbstractTableDataObject.
	 */
	public AbstractTableDataObject() {
      m_attsList = new LinkedList();
      // The names list always starts with this one entry. Names added by subclasses therefore
      // begin at index 1.
      m_attsList.add( "" );
	}
   
    /* (non-Javadoc)
     * @see com.drabenix.util.nlog.monitor.util.ITableDataObject#getAttributesNames()
     */
    public List getAttributesNames() {
        // The live list is returned, not a copy, so changes made by a caller affect this object.
        return m_attsList;
    }
   
	/* (non-Javadoc)
	 * @see com.drabenix.util.nlog.monitor.util.ITableDataObject#getRowNumber()
	 */
	public final int getRowNumber()
	{
		return m_rowNumber;
	}

	/* (non-Javadoc)
	 * @see com.drabenix.util.nlog.monitor.util.ITableDataObject#setRowNumber(int)
	 */
	public final void setRowNumber( int a_rowNumber )
	{
		m_rowNumber = a_rowNumber;
	}
	
}//END CLASS AbstractTableDataObject
