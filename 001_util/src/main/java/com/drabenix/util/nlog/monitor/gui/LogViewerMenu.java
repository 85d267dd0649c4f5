package com.drabenix.util.nlog.monitor.gui;

import com.drabenix.util.nlog.monitor.util.ColumnStringTableFilter;
import com.drabenix.util.nlog.monitor.util.UberLogTableModel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.IOException;

import javax.swing.JDesktopPane;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JRadioButtonMenuItem;

/**
 * This is used by the log viewer for menu items
 */
public class LogViewerMenu extends JMenu {
	/** The data source menu */
	private final JMenu m_dataSourceMenu;
	/** Exit menu */
	private final JMenuItem m_exitItem;
	/** Find menu */
	private final JMenuItem m_findItem;
	/** Data source file menu */
	private final JMenuItem m_dataSourceFileItem;
	/** Data source socket menu */
	private final JMenuItem m_dataSourceSocketItem;
	/** Debug on to off menu */
	private final JRadioButtonMenuItem m_debugRItem;
	/** The desktop pane that holds the log frames */
	private final JDesktopPane m_desktopPane;
	/** Denotes if whether the filter is set on or not */
	private boolean m_debugFilterOn;
	/** Filter on the particular table */
	private ColumnStringTableFilter m_tableFilter;
	/** The parent frame */
	private final LogViewerFrame m_parent;

	/**
	 * Sets up the menu items
	 *
	 * @param a_parent The parent frame
	 * @param a_desktopPane The desktop pane
	 */
	public LogViewerMenu(LogViewerFrame a_parent, JDesktopPane a_desktopPane) {
		super("File");

		m_parent = a_parent;
		m_debugFilterOn = false;
		m_desktopPane = a_desktopPane;

		m_dataSourceMenu = new JMenu("Data Source");
		m_exitItem = new JMenuItem("Exit");
		m_findItem = new JMenuItem("Find");
		m_dataSourceFileItem = new JMenuItem("Data File");
		m_dataSourceSocketItem = new JMenuItem("Data Socket");
		m_debugRItem = new JRadioButtonMenuItem("Filter Debug");

		// The File menu and its Find item both use F, which is allowed because they sit at
		// different menu levels.
		setMnemonic(KeyEvent.VK_F);
		m_findItem.setMnemonic(KeyEvent.VK_F);
		m_exitItem.setMnemonic(KeyEvent.VK_X);
		m_dataSourceFileItem.setMnemonic(KeyEvent.VK_D);
		m_dataSourceSocketItem.setMnemonic(KeyEvent.VK_S);

		m_dataSourceMenu.add(m_dataSourceFileItem);
		m_dataSourceMenu.add(m_dataSourceSocketItem);

		add(m_dataSourceMenu);
		add(m_findItem);
		add(m_debugRItem);
		add(m_exitItem);

		// ok lets add the listeners here

		// open Find frame
		m_findItem.addActionListener(new ActionListener() {
			/**
			 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
			 */
			public void actionPerformed(ActionEvent ae) {
				openFindFrame();
			}
		});

		// close the main frame
		m_exitItem.addActionListener(new ActionListener() {
			/**
			 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
			 */
			public void actionPerformed(ActionEvent ae) {
				// Only disposes the main window; the close operation set on that window is not run
				// by this call.
				m_parent.dispose();
			}
		});

		// open data source file
		m_dataSourceFileItem.addActionListener(new ActionListener() {
			/**
			 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
			 */
			public void actionPerformed(ActionEvent ae) {
				DataSourceFileFrame dataSourceFileFrame = new DataSourceFileFrame(m_parent);
				dataSourceFileFrame.setVisible(true);
			}
		});

		// open data source socket
		m_dataSourceSocketItem.addActionListener(new ActionListener() {
			/**
			 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
			 */
			public void actionPerformed(ActionEvent ae) {
				DataSourceSocketFrame socketFrame = new DataSourceSocketFrame(m_parent);
				socketFrame.setVisible(true);
			}
		});

		// turn on and turn off debug messages
		m_debugRItem.addActionListener(new ActionListener() {
			/**
			 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
			 */
			public void actionPerformed(ActionEvent ae) {
				try {
					// With no log frame selected, nothing happens and the flag keeps its value.
					if (m_desktopPane.getSelectedFrame() != null) {
						UberLogTableModel uberModel =
						((LogViewerInternalFrame) m_desktopPane.getSelectedFrame())
						.getUberLogTableModel();

						// One filter instance is reused, so the same object that was added can
						// later be removed.
						if (m_tableFilter == null) {
							// column 9 holds the trace level
							m_tableFilter = new ColumnStringTableFilter(
								9, "debug");
						}

						// The flag is loaded from the selected frame, which keeps its own filter
						// state.
						m_debugFilterOn = Boolean.TRUE.equals(
							m_desktopPane.getSelectedFrame().getClientProperty("debugFilterOn"));
						if (!m_debugFilterOn) {
							uberModel.addFilter(m_tableFilter);
							m_debugFilterOn = true;
						} else {
							uberModel.removeFilter(m_tableFilter);
							m_debugFilterOn = false;
						}
						m_desktopPane.getSelectedFrame().putClientProperty(
							"debugFilterOn", Boolean.valueOf(m_debugFilterOn));
						m_debugRItem.setSelected(m_debugFilterOn);
					}
				} catch (IOException ioe) {
					JOptionPane.showMessageDialog(m_parent,
						"Exception while setting up the filter.",
						"Inane error", JOptionPane.ERROR_MESSAGE);
				}
			}
		});
	}

	/**
	 * Opens up a FindFrame.  Gets all the headers from the table model and
	 * will open up a find frame.
	 *
	 */
	private void openFindFrame() {
		// Find opens only when a log frame is selected, and it offers the headers of that frame's
		// model.
		if (m_desktopPane.getSelectedFrame() != null) {
			FindFrame fFrame = new FindFrame(
				((LogViewerInternalFrame) m_desktopPane.getSelectedFrame()).
					getUberLogTableModel().getHeaders(), m_parent
				);
			fFrame.setVisible(true);
		}
	}
}
