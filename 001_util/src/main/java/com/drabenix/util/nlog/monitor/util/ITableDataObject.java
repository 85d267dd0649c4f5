package com.drabenix.util.nlog.monitor.util;

import java.io.Serializable;
import java.util.List;

/**
 * This is an interface that a Pojo will have to implement in 
 * order to be used with the LogTableModel.
 */
public interface ITableDataObject extends Serializable
{
    /**
	 * This method returns a list of the names of all the attributes
	 * of a particular object.  The order in which they appear in this list
	 * is important because it is the order used by the method toList() and
	 * setData().
	 * 
	 * @return List		A list containing the names of the object's attributes.
	 */
    public List getAttributesNames();

	/**
	 * This method will return a List that has all of the associated data
	 * of a certain object placed inside of it in the order in which the
	 * rows were specified.  For example, if the employee had 2 attributes
	 * foo1, foo2 and bar then the order would be [foo1, foo2, bar].  It 
	 * implementations of this method, it is important to maintain order 
	 * so that when the methods toList() and setData() are re implemented...
	 * they result in the data being where it is expected.
	 * 
	 * @return List		A List whose contents are ordered so that it 
	 * can be automatically indexed.
	 */
	public List toList();
	
	/**
	 * This method is used to set the data of the object.  It should set the
	 * object's data in order. So for example, the first element in the List that 
	 * is passed into this method should be the object's first data member and the order
	 * the elements need to be maintained.  It is important to do this
	 * because we will be automatically indexing into this List.
	 * 
	 * @param a_data	The list with the object's data.
	 */
	public void setData( List a_data );
	
	/**
	 * This method returns the object's row number so that it can be 
	 * properly displayed.
	 * 
	 * @return int	The object's row number in the table.
	 */
	public int getRowNumber();

	/**
	 * This method sets the object's row number so that it can be 
	 * properly saved, so that it can be reloaded to the table.
	 * 
	 * @param a_rowNumber	The object's row number in the table.
	 */
	public void setRowNumber( int a_rowNumber );
    
}//END INTERFACE ITableDataObject
