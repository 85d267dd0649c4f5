package com.drabenix.util.nlog.monitor.gui;

import com.drabenix.util.nlog.monitor.util.ITableDataObject;
import com.drabenix.util.nlog.monitor.util.UberLogTableModel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.File;
import java.util.LinkedList;

import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JToolBar;

/**
 * This is the main window for the log viewer.  It generally consists of the
 * menu / toolbar pair, and the internal frame desktop which displays the logs.
 */
public class LogViewerFrame extends JFrame {
	/** The Parent frame */
	private final LogViewerFrame m_parent;
	/** The menu bar for the viewer */
	private final JMenuBar m_menuBar;
	/** The menu for the viewer */
	private final JMenu m_menu;
	/** The desktop pane for this frame */
	private final JDesktopPane m_desktopPane;
	/** The tool bar for this frame */
	private final JToolBar m_toolBar;
	/** The LogViewerInternalFrame that is currently selected */
	private LogViewerInternalFrame m_selectedLogViewerIFrame;
	/** The UberLogTableModel that is currently selected */
	private UberLogTableModel m_selectedUberLogTableModel;

	/**
	 * The default constructor for the LogViewerFrame
	 *
	 */
	public LogViewerFrame() {
		// Window title and initial size; pack() at the end then resizes the window to its
		// preferred layout size.
		super("Log Viewer");
		setSize(300,700);
		m_parent = this;

		m_desktopPane = new JDesktopPane();
		m_toolBar = new LogViewerToolbar(m_parent, m_desktopPane);

		m_menuBar = new JMenuBar();
		m_menu = new LogViewerMenu(this, m_desktopPane);

		// A menu with a blank title is added first, so it only serves as a spacer that pushes the
		// File menu to the right.
		m_menuBar.add(new JMenu("        "));
		m_menuBar.add(m_menu);

		m_desktopPane.setVisible(true);
		// This preferred size, together with the toolbar's, decides the window size when pack()
		// runs.
		m_desktopPane.setPreferredSize(new Dimension(500, 310));

		setJMenuBar(m_menuBar);

		// The content pane uses BorderLayout, so the toolbar sits on the west edge and the
		// desktop, added without a constraint, fills the center.
		getContentPane().add(m_toolBar, BorderLayout.WEST);
		getContentPane().add(m_desktopPane);

		this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		pack();
	}

	/**
	 * Opens up a socket connection to read the data
	 *
	 * @param a_hostName The host name
	 * @param a_port The port number to connect to
	 */
	public void openDataSocket(String a_hostName, String a_port) {
		try {
			System.out.println("Trying to open the socket "
					+ a_hostName + ":" + a_port);
			StringBuffer sBuff = new StringBuffer();
			// 1 selects the socket data source
			m_selectedUberLogTableModel = new UberLogTableModel(
					a_hostName + ".raf", 1, false);
			// The backing file name depends only on the host, e.g. "loghost.raf", so the port
			// plays no part in it.
			m_selectedLogViewerIFrame = new LogViewerInternalFrame(m_selectedUberLogTableModel);
			m_selectedLogViewerIFrame.setVisible(true);
			m_selectedLogViewerIFrame.pack();

			// The frame is added to the desktop before it is selected and maximized, since
			// maximizing sizes it to the desktop that holds it.
			m_desktopPane.add(m_selectedLogViewerIFrame);

			sBuff.append(a_hostName);
			sBuff.append(":");
			sBuff.append(a_port);

			// A port that is not a number throws here and ends in the dialog below, but the frame
			// added above stays on the desktop.
			m_selectedLogViewerIFrame.setupDataSourceSocket(a_hostName, a_port);
			m_selectedLogViewerIFrame.setTitle(sBuff.toString());

			m_selectedLogViewerIFrame.setSelected(true);
			m_selectedLogViewerIFrame.setMaximum(true);
			m_selectedUberLogTableModel.readFirstTwoPages();

		} catch (Exception e) {
			JOptionPane.showMessageDialog(this,
				"Exception while connecting to socket " + e);
		}
	}

	/**
	 * Opens up some files to read the data
	 *
	 * @param a_fileArray An array of files to read
	 */
	public void openDataFile(File[] a_fileArray) {
		try {
			// Each name is followed by a space, e.g. "a.log b.log ", which gives the model file
			// "a.log b.log .raf". An empty array gives ".raf" and an empty title.
			StringBuffer sBuff = new StringBuffer();
			for (int i = 0; i < a_fileArray.length; i++) {
				System.out.println(a_fileArray[i].getName());
				sBuff.append(a_fileArray[i].getName());
				sBuff.append(" ");
			}

			// 0 selects the file data source
			m_selectedUberLogTableModel = new UberLogTableModel(
					sBuff.toString() + ".raf", 0, false);
			m_selectedLogViewerIFrame = new LogViewerInternalFrame(m_selectedUberLogTableModel);
			m_selectedLogViewerIFrame.setVisible(true);
			m_selectedLogViewerIFrame.pack();

			m_desktopPane.add(m_selectedLogViewerIFrame);

			m_selectedLogViewerIFrame.setupDataSourceFile(a_fileArray);
			m_selectedLogViewerIFrame.setTitle(sBuff.toString());

			m_selectedLogViewerIFrame.setSelected(true);
			m_selectedLogViewerIFrame.setMaximum(true);
			m_selectedUberLogTableModel.readFirstTwoPages();

		} catch (Exception e) {
			JOptionPane.showMessageDialog(this,
				"Exception while opening file " + e);
		}
	}

	/**
	 * Performs the actual finding of values through the data and highlights or
	 * opens up a new internal frame.
	 *
	 * @param a_searchText The text to search
	 * @param a_columnName The column name to search
	 * @param a_inAll If true, will search the whole data set otherwise just
	 * 						the first matching one.
	 * @return Whether it found the data.
	 */
	public boolean findData(String a_searchText,
							String a_columnName, boolean a_inAll) {
		boolean isDataFound = false;
		try {
			String frameTitle = "Find - " + a_searchText + " in " + a_columnName;
			if (a_inAll) {
				// With no selected frame this cast chain throws, and the search reports false.
				LinkedList foundData = new LinkedList(((LogViewerInternalFrame)
						m_desktopPane.getSelectedFrame()).getUberLogTableModel().
								findAll(a_columnName, a_searchText));
				if (!foundData.isEmpty()) {
					UberLogTableModel tableModel = new UberLogTableModel(
							frameTitle + ".raf", 0, false);
					for (int i = 0; i < foundData.size(); i++) {
						tableModel.addData((ITableDataObject) foundData.get(i));
					}

					// The result frame becomes the selected frame, so the next find searches the
					// results rather than the original log.
					m_selectedLogViewerIFrame = new LogViewerInternalFrame(tableModel);
					tableModel.stop();

					tableModel.readFirstTwoPages();
					m_desktopPane.add(m_selectedLogViewerIFrame);
					
					m_selectedLogViewerIFrame.setTitle(frameTitle);
					m_selectedLogViewerIFrame.setVisible(true);
					m_selectedLogViewerIFrame.pack();
					m_selectedLogViewerIFrame.setSelected(true);
					m_selectedLogViewerIFrame.setMaximum(true);
					isDataFound = true;
				}
			} else {
				// The returned Dimension carries the row in its width and the column in its
				// height, e.g. (12, 3) highlights row 12, column 3.
				Dimension hDimension =
					((LogViewerInternalFrame) m_desktopPane.getSelectedFrame())
							.getUberLogTableModel().findFirst(a_columnName, a_searchText);
				// Null means no match. The highlight is shown only in the currently selected
				// frame.
				if (hDimension != null) {
					((LogViewerInternalFrame) m_desktopPane.getSelectedFrame()).
							turnOnHighLight((int) hDimension.getWidth(),
									 									(int)hDimension.getHeight());
					isDataFound = true;
				}
			}
		} catch (Exception e) {
			// Every failure is only logged and is reported to the caller as not found.
			System.err.println("EXCEPTION WHILE FINDING DATA " + e);
			isDataFound = false;
		}
		return isDataFound;
	}

	/**
	 * Launches the log viewer
	 *
	 * @param args Command line arguments
	 */
	public static void main(String[] args) {
		LogViewerFrame lViewerFrame = new LogViewerFrame();
		lViewerFrame.setVisible(true);
	}
}
