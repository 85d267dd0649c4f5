package com.drabenix.util.nlog.monitor.util;

import java.util.LinkedList;

/**
 * OVERVIEW:<br>
 * Applies a chain of filters to the data that gets read
 * from the table models source. Each filter either passes on an
 * object (possibly transformed) or rejects it by returning null.
 * <br>
 */
public class TableFilter 
{
	private final LinkedList m_filterList;

	public TableFilter() 
    {
		m_filterList = new LinkedList();
	}

	/**
	 * With no child filters, every object passes unchanged. Children run in insertion order, and
	 * each one receives the previous child's output.
	 */
	public Object filter(Object a_incomingData) 
    {
		for(int i = 0; i< m_filterList.size(); i++) 
        {
            // short circuit filter is already null
            // don't waste time running filters on an already
            // rejected result
			if (a_incomingData == null)
            {
                return a_incomingData;
            }
            
			a_incomingData = ((TableFilter)m_filterList.get(i)).filter(a_incomingData);
		}
		return a_incomingData;
	}

	public void addFilter(TableFilter a_tableFilter) 
    {
		m_filterList.add(a_tableFilter);
	}

	public boolean removeFilter(TableFilter a_tableFilter) 
    {
		// Removal uses equals and drops only the first matching entry.
		return m_filterList.remove(a_tableFilter);
	}
}
