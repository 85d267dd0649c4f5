package com.drabenix.util.nlog.monitor.gui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders the cells of a table as usual, but for one cell, which it marks
 * (the hit of a Find First).
 */
public class HighlightingTableCellRenderer extends DefaultTableCellRenderer {
	/** The row of the marked cell, in view order */
	private int m_row = -1;
	/** The column of the marked cell, in view order */
	private int m_column = -1;

	/**
	 * Marks the cell at the given row and column.
	 *
	 * @param a_row the row, in view order
	 * @param a_column the column, in view order
	 */
	public void setHighlight(int a_row, int a_column) {
		m_row = a_row;
		m_column = a_column;
	}

	/**
	 * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable,
	 *      java.lang.Object, boolean, boolean, int, int)
	 */
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		Component component = super.getTableCellRendererComponent(table, value,
				isSelected, hasFocus, row, column);
		boolean isMarked = (row == m_row) && (column == m_column);
		component.setBackground(isMarked ? Color.YELLOW
				: (isSelected ? table.getSelectionBackground() : table.getBackground()));
		return component;
	}
}
