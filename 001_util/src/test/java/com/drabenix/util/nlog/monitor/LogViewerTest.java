/*
 * Drives the log viewer through its own frame and checks what the table models hold. Each test
 * gets a fresh temporary directory and a visible LogViewerFrame, writes XML logs built by
 * record(), opens them from a file or a socket, then inspects the UberLogTableModel of the
 * selected internal frame. Components are reached by position: content pane child 0 is the
 * toolbar, child 1 the desktop, and menu 1 is File. The teardown shuts down every window's model,
 * disposes the frame and deletes the ".raf" working files that the models leave in the current
 * directory.
 */
package com.drabenix.util.nlog.monitor;

import static org.junit.Assert.*;

import com.drabenix.util.nlog.monitor.gui.LogTableHeaderListener;
import com.drabenix.util.nlog.monitor.gui.LogViewerFrame;
import com.drabenix.util.nlog.monitor.gui.LogViewerInternalFrame;
import com.drabenix.util.nlog.monitor.util.UberLogTableModel;
import java.awt.Component;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import javax.swing.JButton;
import javax.swing.JDesktopPane;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.table.JTableHeader;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The log viewer program, driven through its own frame (needs a display: .ci/run uses Xvfb). */
public class LogViewerTest {

	private LogViewerFrame frame;
	private File dir;

	/**
	 * Model column indices as passed to getValueAt; view positions can differ after moveColumn.
	 */
	private static final int TIME = 1, NAME = 2, FUNCTION = 3, TRACE_LEVEL = 9;

	/**
	 * Seconds are 10 plus i, wrapped in a newline and indentation that the reader must trim, as
	 * opensXmlLogFiles expects. Even records have function f0 and level debug; odd records have f1
	 * and info.
	 */
	private static String record(int i) {
		return "<log><time>\n  2026-12-17T10:00:" + (10 + i) + "\n</time><event name=\"n" + i + "\" function=\"f" + (i % 2)
				+ "\" trace-level=\"" + (i % 2 == 0 ? "debug" : "info") + "\"><message>m" + i + "</message></event></log>\n";
	}

	/**
	 * Wraps the records in one TraceLog root and writes them as UTF-8 into the test's directory.
	 */
	private File logFile(String name, int records) throws Exception {
		StringBuilder xml = new StringBuilder("<TraceLog>");
		for (int i = 0; i < records; i++)
			xml.append(record(i));
		File file = new File(dir, name);
		Files.write(file.toPath(), xml.append("</TraceLog>").toString().getBytes(StandardCharsets.UTF_8));
		return file;
	}

	@Before
	public void start() throws Exception {
		dir = Files.createTempDirectory("logs").toFile();
		frame = new LogViewerFrame();
		frame.setVisible(true);
	}

	@After
	public void exit() throws Exception {
		for (javax.swing.JInternalFrame window : desktop().getAllFrames())
			((LogViewerInternalFrame) window).getUberLogTableModel().shutDown();
		frame.dispose();
		// The models write their working files to the current directory, not to the temporary one,
		// so they are cleared here.
		for (File raf : new File(".").listFiles())
			if (raf.getName().endsWith(".raf"))
				raf.delete();
	}

	private JDesktopPane desktop() {
		return (JDesktopPane) frame.getContentPane().getComponent(1);
	}

	private UberLogTableModel selected() {
		return ((LogViewerInternalFrame) desktop().getSelectedFrame()).getUberLogTableModel();
	}

	private UberLogTableModel open(int records) throws Exception {
		// Opening a file selects the new window, so selected() returns the model just filled.
		frame.openDataFile(new File[] { logFile("a.log", records) });
		UberLogTableModel model = selected();
		model.stop();
		return model;
	}

	private JTable logTable() {
		LogViewerInternalFrame window = (LogViewerInternalFrame) desktop().getSelectedFrame();
		return (JTable) ((JScrollPane) window.getContentPane().getComponent(0)).getViewport().getView();
	}

	@Test
	public void startsWithItsMenuAndToolbar() {
		JMenu file = frame.getJMenuBar().getMenu(1);
		assertEquals("File", file.getText());
		JToolBar toolbar = (JToolBar) frame.getContentPane().getComponent(0);
		int buttons = 0;
		for (Component c : toolbar.getComponents())
			if (c instanceof JButton && ((JButton) c).getIcon() != null)
				buttons++;
		// Only buttons with icons are counted; any other toolbar component is ignored.
		assertEquals(5, buttons);
	}

	@Test
	public void opensXmlLogFiles() throws Exception {
		UberLogTableModel model = open(3);
		assertEquals("n1", model.getValueAt(1, NAME));
		assertEquals("2026-12-17T10:00:11", model.getValueAt(1, TIME));
		// Row 3 lies past the three records and must read as an empty string, not throw.
		assertEquals("", model.getValueAt(3, NAME));
	}

	@Test
	public void readsTheRecordsASocketServerStreams() throws Exception {
		// Port 0 lets the system choose a free port; the backlog is one and only loopback is
		// bound.
		final ServerSocket server = new ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress());
		Thread serve = new Thread() {
			public void run() {
				try (Socket client = server.accept(); OutputStream out = client.getOutputStream()) {
					// The server writes two records and closes, which ends the stream; its errors
					// are swallowed, so a failure shows up only as missing rows.
					out.write(("<TraceLog>" + record(0) + record(1) + "</TraceLog>").getBytes(StandardCharsets.UTF_8));
				} catch (Exception e) {
				}
			}
		};
		serve.start();
		frame.openDataSocket("localhost", String.valueOf(server.getLocalPort()));
		serve.join(5000);
		UberLogTableModel model = selected();
		// Polls up to 50 times 100 ms for both rows, then waits 300 ms more before stopping the
		// model.
		for (int i = 0; i < 50 && model.getRowCount() < 2; i++)
			Thread.sleep(100);
		Thread.sleep(300);
		model.stop();
		assertEquals("n0", model.getValueAt(0, NAME));
		assertEquals("n1", model.getValueAt(1, NAME));
		server.close();
	}

	@Test
	public void findsFirstAndAll() throws Exception {
		open(3);
		assertTrue(frame.findData("2026-12-17T10:00:12", "Time", false));
		JTable table = logTable();
		// Moving a column changes only the view; the yellow highlight is found through
		// convertColumnIndexToView.
		table.moveColumn(0, 3);
		assertTrue(frame.findData("n1", "Name", false));
		int column = table.convertColumnIndexToView(NAME);
		Component cell = table.prepareRenderer(table.getCellRenderer(1, column), 1, column);
		assertEquals(java.awt.Color.YELLOW, cell.getBackground());
		assertFalse(frame.findData("none", "Name", false));
		int windows = desktop().getAllFrames().length;
		javax.swing.JInternalFrame original = desktop().getSelectedFrame();
		// With the last argument true, the matches open in a new window: only record 1 has f1, so
		// the new model holds n1 at row 0 and nothing at row 1.
		assertTrue(frame.findData("f1", "Function", true));
		assertEquals(windows + 1, desktop().getAllFrames().length);
		assertEquals("n1", selected().getValueAt(0, NAME));
		assertEquals("", selected().getValueAt(1, NAME));
		original.setSelected(true);
		assertSame(original, desktop().getSelectedFrame());
	}

	@Test
	public void findFirstGivesTheRowInTheWholeLog() throws Exception {
		// A model of its own, which no table repaints meanwhile.
		UberLogTableModel model = new UberLogTableModel(new File(dir, "find.raf").getPath(), 0, false);
		for (int i = 0; i < 200; i++) {
			com.drabenix.util.nlog.monitor.util.LogTableDataObject row = new com.drabenix.util.nlog.monitor.util.LogTableDataObject();
			row.setNameEventAttribute("n" + i);
			model.addData(row);
		}
		model.stop();
		// Reading row 170 moves the model to a later part of the log; findFirst must still give
		// absolute rows both after and before that point, with the column reported as NAME - 1.
		model.getValueAt(170, NAME);
		assertEquals(new java.awt.Dimension(175, NAME - 1), model.findFirst("Name", "n175"));
		assertEquals(new java.awt.Dimension(5, NAME - 1), model.findFirst("Name", "n5"));
		model.shutDown();
	}

	@Test
	public void sortsByTheClickedColumnWhereverItIs() throws Exception {
		UberLogTableModel model = open(3);
		JTable table = logTable();
		table.moveColumn(2, 0);
		JTableHeader header = table.getTableHeader();
		for (java.awt.event.MouseListener listener : header.getMouseListeners())
			if (listener instanceof LogTableHeaderListener)
				listener.mousePressed(new MouseEvent(header, MouseEvent.MOUSE_PRESSED, 0, 0,
						header.getHeaderRect(0).x + 1, 1, 1, false));
		assertEquals(FUNCTION, model.getSortingColumn());
		// Records 0 and 2 both carry f0, so they fill the first two rows after sorting.
		assertEquals("f0", model.getValueAt(0, FUNCTION));
		assertEquals("f0", model.getValueAt(1, FUNCTION));
	}

	@Test
	public void filtersDebugRows() throws Exception {
		// Four records alternate debug, info, debug, info; the menu item is found by its text, and
		// each click switches the filter.
		UberLogTableModel model = open(4);
		JMenu file = frame.getJMenuBar().getMenu(1);
		JMenuItem filter = null;
		for (Component c : file.getMenuComponents())
			if (c instanceof JMenuItem && "Filter Debug".equals(((JMenuItem) c).getText()))
				filter = (JMenuItem) c;
		filter.doClick();
		// The first two pages are read again so the rows reflect the filter.
		model.readFirstTwoPages();
		assertEquals("info", model.getValueAt(1, TRACE_LEVEL));
		assertEquals("", model.getValueAt(0, TRACE_LEVEL));
		filter.doClick();
		model.readFirstTwoPages();
		assertEquals("debug", model.getValueAt(0, TRACE_LEVEL));
	}

	@Test
	public void savedWorkingFilesOpenAgain() throws Exception {
		UberLogTableModel model = open(3);
		model.saveFile();
		model.shutDown();
		// The working file is named after the opened file plus " .raf" and lies in the current
		// directory.
		File raf = new File("a.log .raf");
		assertTrue(raf.exists());
		UberLogTableModel again = new UberLogTableModel(raf.getPath(), 0, true);
		again.readFirstTwoPages();
		assertEquals("n2", again.getValueAt(2, NAME));
		// An empty row is added and the file saved again; the third model must still find n0 and
		// n2 at rows 0 and 2.
		again.addData((com.drabenix.util.nlog.monitor.util.ITableDataObject) new com.drabenix.util.nlog.monitor.util.LogTableDataObject());
		again.stop();
		again.saveFile();
		again.shutDown();
		assertTrue(raf.exists());
		UberLogTableModel third = new UberLogTableModel(raf.getPath(), 0, true);
		third.readFirstTwoPages();
		assertEquals("n0", third.getValueAt(0, NAME));
		assertEquals("n2", third.getValueAt(2, NAME));
		third.shutDown();
	}
}
