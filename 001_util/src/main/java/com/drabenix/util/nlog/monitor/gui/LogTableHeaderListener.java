/*
 * Turns presses on a table header into sorting. mousePressed asks the UberLogTableModel to sort by
 * the pressed column and then installs a header renderer that puts an arrow icon on the model's
 * sorting column. The renderer asks the model for the sorting column each time it draws a cell, so
 * the arrow follows later sortBy calls.
 */
package com.drabenix.util.nlog.monitor.gui;

import com.drabenix.util.nlog.monitor.util.UberLogTableModel;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;

public class LogTableHeaderListener extends MouseAdapter 
{

	private JTableHeader m_tableHeader;
	private UberLogTableModel m_tableModel;

	public LogTableHeaderListener(JTableHeader a_tableHeader, UberLogTableModel a_tableModel)
	{
		m_tableHeader = a_tableHeader;
		m_tableModel = a_tableModel;
	}

	public void mousePressed(MouseEvent me) 
	{
		int col = m_tableHeader.columnAtPoint(me.getPoint());
		// columnAtPoint gives -1 when the press lands outside every column, and such presses are
		// ignored.
		if (col == -1)
		{
			return;
		}
		// the model's column of the pressed header, wherever the column has been moved
		m_tableModel.sortBy(m_tableHeader.getColumnModel().getColumn(col).getModelIndex());

		// Each press builds a new renderer and replaces the previous one.
		m_tableHeader.setDefaultRenderer(new DefaultTableCellRenderer() 
		{
			public Component getTableCellRendererComponent(JTable table,
					Object value, boolean isSelected, boolean hasFocus,
					int row, int column) 
					{
				setForeground(m_tableHeader.getForeground());
				setBackground(m_tableHeader.getBackground());
				setFont(m_tableHeader.getFont());

				// The model's column, as in mousePressed.
				column = m_tableHeader.getColumnModel().getColumn(column).getModelIndex();
				// Arrow on sorting column...
				if (column == m_tableModel.getSortingColumn() && m_tableModel.getSortingColumn() != -1)
				{
					// The icon is loaded from the classpath again on every render call.
					setIcon(new ImageIcon(getClass().getResource("/com/drabenix/util/nlog/monitor/resources/arrowDown.jpg")));
				} 
				else 
				{
					setIcon(null);
				}

				setHorizontalAlignment(SwingConstants.CENTER);
				// Putting the text left of the icon places the arrow after the column title.
				setHorizontalTextPosition(SwingConstants.LEFT);

				setText((value == null) ? "" : value.toString());
				setBorder(UIManager.getBorder("TableHeader.cellBorder"));

				return this;
					}
		});
	}
}
