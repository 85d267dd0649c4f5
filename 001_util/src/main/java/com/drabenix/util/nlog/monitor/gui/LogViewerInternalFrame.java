package com.drabenix.util.nlog.monitor.gui;

import com.drabenix.util.nlog.monitor.util.DataSourceRetrieve;
import com.drabenix.util.nlog.monitor.util.UberLogTableModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.JInternalFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Shows the log data in a nice tabular format.  Contains a data source retrieve
 * object that keeps the data coming in.  Also will contain a JTable object that
 * interfaces with the actual data.
 */
public class LogViewerInternalFrame extends JInternalFrame {
	/** The high lighting renderer */
	private final HighlightingTableCellRenderer m_htcRenderer;
	/** The log table that shows the log data */
	private final JTable m_logTable;
	/** The table used to put row numbers in */
	private final JTable m_rowNumberTable;
	/** The table header for the log table */
	private final JTableHeader m_logTableHeader;
	/** The scroll pane for the log table */
	private final JScrollPane m_scrollPane;
	/** The row header view port, holds the row number table */
	private final JViewport m_viewPort;
	/** The data source - this keeps tab on the data source (updates the table
	 * model) */
	private final DataSourceRetrieve m_dataSourceRetrieve;
	/** The table model that is populated by DataSourceRetrieve.  The
	 * LogViewerInternalFrame has access so that several nice features such
	 * as the log table header actions can be accomplished (such as row re-ordering
	 * based on the current sort)
	 */
	private final UberLogTableModel m_uberLogTableModel;
	/** The column that is highlighted */
	private int m_highLightedColumn;
	/** The row that is highlighted */
	private int m_highLightedRow;
	/** Whether the highlight is on */
	private boolean m_isHighLightOn;

	/**
	 * Initializes all the members.
	 *
	 * @param a_uberLogTableModel The UberLogTableModel
	 */
	public LogViewerInternalFrame(UberLogTableModel a_uberLogTableModel) {
		m_uberLogTableModel = a_uberLogTableModel;

		// The retriever shares the model's file manager, so data it retrieves reaches this model.
		m_dataSourceRetrieve = new DataSourceRetrieve(
			m_uberLogTableModel.getFileManager());

		m_viewPort = new JViewport();

		m_highLightedColumn = 0;
		m_highLightedRow = 0;
		m_isHighLightOn = false;

		m_htcRenderer = new HighlightingTableCellRenderer();

		// skips the first (row number) column
		TableColumnModel normalColumnModel = new DefaultTableColumnModel() {
			boolean first = true;

			/**
			 * @see javax.swing.table.TableColumnModel#addColumn(javax.swing.table.TableColumn)
			 */
			public void addColumn(TableColumn tc) {
				// Drops only the first column ever added to this column model, because the flag is
				// never reset. Every later column gets at least 120 pixels.
				if (first) {
					first = false;
					return;
				}
				tc.setMinWidth(120);
				super.addColumn(tc);
			}
		};

		// keeps only the first (row number) column
		TableColumnModel rowNumberColumnModel = new DefaultTableColumnModel() {
			boolean first = true;

			/**
			 * @see javax.swing.table.TableColumnModel#addColumn(javax.swing.table.TableColumn)
			 */
			public void addColumn(TableColumn tc) {
				// Keeps only the first column, capped at 35 pixels, and ignores every later one.
				if (first) {
					tc.setMaxWidth(35);
					super.addColumn(tc);
					first = false;
				}
			}
		};

		// Both tables use the same model, so row numbers line up with the log rows.
		m_rowNumberTable = new JTable(m_uberLogTableModel, rowNumberColumnModel);

		m_rowNumberTable.setColumnSelectionAllowed(false);
		m_rowNumberTable.setBackground(Color.LIGHT_GRAY);
		// Supplying our own column model turns off automatic column creation in JTable, so the
		// columns must be created explicitly here and for the log table.
		m_rowNumberTable.createDefaultColumnsFromModel();
		m_rowNumberTable.setCellSelectionEnabled(false);
		m_rowNumberTable.setColumnSelectionAllowed(false);
		m_viewPort.setView(m_rowNumberTable);
		m_viewPort.setPreferredSize(m_rowNumberTable.getMaximumSize());

		m_logTable = new JTable(m_uberLogTableModel, normalColumnModel);
		m_logTable.createDefaultColumnsFromModel();
		m_logTable.setVisible(true);
		// With auto-resize off, the 120-pixel minimum widths hold and the scroll pane scrolls
		// horizontally instead of squeezing the columns.
		m_logTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		m_rowNumberTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

		m_logTableHeader = m_logTable.getTableHeader();
		m_logTableHeader.addMouseListener(
			new LogTableHeaderListener(m_logTableHeader, m_uberLogTableModel));


		m_scrollPane = new JScrollPane(m_logTable);
		// The row header scrolls vertically with the log table but stays fixed during horizontal
		// scrolling.
		m_scrollPane.setRowHeader(m_viewPort);

		addComponentListener(new TableResizeListener(m_viewPort, m_logTable,
		    m_uberLogTableModel));

		this.setResizable(true);
		this.setMaximizable(true);
		this.setClosable(true);
		this.setIconifiable(true);

		this.getContentPane().add(m_scrollPane, BorderLayout.CENTER);

		// A find highlight lasts only until the log table next gains focus.
		m_logTable.addFocusListener(new FocusAdapter() {
			/**
			 * Just turns off highlight
			 *
			 * @see java.awt.event.FocusAdapter#focusGained(java.awt.event.FocusEvent)
			 */
			public void focusGained(FocusEvent fe) {
				turnOffHighlight();
			}
		});

		this.addInternalFrameListener(new InternalFrameAdapter() {
			/**
			 * @see javax.swing.event.InternalFrameAdapter#internalFrameClosed(
			 *    javax.swing.event.InternalFrameEvent)
			 */
			public void internalFrameClosed(InternalFrameEvent ife) {
				// Closing the frame shuts the model down. An IOException is only logged.
				if (m_uberLogTableModel != null) {
					try {
						m_uberLogTableModel.shutDown();
				} catch (IOException ioe) {
					System.err.println("EXCEPTION WHILE SHUTTING DOWN " + ioe);
				}
			}
		}
		});
	}

	/**
	 * Gets the UberLogTableModel, at times, need to get access to it
	 *
	 * @return The UberLogTableModel
	 */
	public UberLogTableModel getUberLogTableModel() {
		return m_uberLogTableModel;
	}

	/**
	 * Sets up the source of the data to be from file
	 *
	 * @param a_fileArray File array
	 */
	public void setupDataSourceFile(File[] a_fileArray) {
		m_dataSourceRetrieve.setupDataSourceFile(a_fileArray);
		m_dataSourceRetrieve.retrieve();
	}

	/**
	 * Sets up the data source to be from socket
	 *
	 * @param a_hostName The host name
	 * @param a_port The port number to connect to
	 */
	public void setupDataSourceSocket(String a_hostName, String a_port) {
		// Throws NumberFormatException for a port that is not a number, before retrieval starts.
		m_dataSourceRetrieve.setupDataSourceSocket(a_hostName,
				Integer.parseInt(a_port));
		m_dataSourceRetrieve.retrieve();
	}

	/**
	 * Highlights the particular value in the table.
	 *
	 * @param a_row the row number to highlight
	 * @param a_column the log column to highlight, counted from 0 in the model's order (the
	 * 			model's column 0 holds the row numbers)
	 */
	public void turnOnHighLight(int a_row, int a_column) {
		// Where the column is shown now, if it has been moved.
		m_highLightedColumn = m_logTable.convertColumnIndexToView(a_column + 1);
		m_highLightedRow = a_row;
		m_isHighLightOn = true;
		// The renderer is installed for the column's class, so it serves every column of that
		// class, not just the highlighted one.
		m_htcRenderer.setHighlight(m_highLightedRow, m_highLightedColumn);
		m_logTable.setDefaultRenderer(
			m_logTable.getColumnClass(m_highLightedColumn), m_htcRenderer);

		// Notifies the table so that every cell is repainted with the new renderer.
		m_uberLogTableModel.fireTableDataChanged();
	}

	/**
	 * Turns off the highlighting.
	 *
	 */
	public void turnOffHighlight() {
		if (m_isHighLightOn) {
			// A fresh default renderer replaces the highlighting one for the same class, and
			// the table is repainted with it.
			m_logTable.setDefaultRenderer(
				m_logTable.getColumnClass(m_highLightedColumn), new DefaultTableCellRenderer());
			m_logTable.repaint();
			m_isHighLightOn = false;
		}
	}
}
