package com.drabenix.util.nlog.monitor.gui;

import com.drabenix.util.nlog.monitor.util.LogTableModel;

import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JTable;
import javax.swing.JViewport;

/**
 * This class listens for a resize of the table.  When this occurs,
 * the requested number of lines is sent to the LogTableModel to
 * be displayed.
 */
public class TableResizeListener extends ComponentAdapter
{
	private JViewport m_viewport;
	private JTable m_table;
	private LogTableModel m_logTableModel;

	/**
	 * Constructor for TableResizeListener.
	 * 
	 * @param a_viewport		The JViewport that displays the table.
	 * @param a_table			The JTable that will be resized.
	 * @param a_logTableModel	The LogTableModel that will be 
	 * notified of the resize event.
	 */
	public TableResizeListener( JViewport a_viewport, JTable a_table, LogTableModel a_logTableModel )
	{
		m_viewport = a_viewport;
		m_table = a_table;
		m_logTableModel = a_logTableModel;
	}
	
	/**
	 * This method will be invoked when the Table is resized and it 
	 * retireves the new number of rows to display and sends this number
	 * to the LogTableModel.
	 * 
	 * @param a_ce	The ComponentEvent triggered from the componentResized.
	 */
	public void componentResized( ComponentEvent a_ce )
	{
		Rectangle rec = m_viewport.getBounds();
		// Rounding up counts a partly visible last row. A viewport 170 pixels high with 16-pixel
		// rows gives ceil(10.625) = 11 rows. The viewport height is used, not the table height, so
		// the count follows the visible area.
		double numberOfVisibleRows = Math.ceil( rec.getHeight() / m_table.getRowHeight() );
		
		m_logTableModel.setDisplaySize( (int)numberOfVisibleRows );
	}
}//END CLASS TableResizeListener
