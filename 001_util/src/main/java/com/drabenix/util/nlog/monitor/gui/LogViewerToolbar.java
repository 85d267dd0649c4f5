package com.drabenix.util.nlog.monitor.gui;

import com.drabenix.util.nlog.monitor.util.UberLogTableModel;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDesktopPane;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JToolBar;

/**
 * This is the vertical JToolBar for the application. It contains buttons to
 * find text, open a RAF, save a RAF, start streaming data and stop streaming
 * data for the selected frame.
 */
public class LogViewerToolbar extends JToolBar
{
	private static final String STOP_IMAGE_LOCATION = "/com/drabenix/util/nlog/monitor/resources/Stop16.gif";
	private static final String START_IMAGE_LOCATION = "/com/drabenix/util/nlog/monitor/resources/Play16.gif";
	private static final String FIND_IMAGE_LOCATION = "/com/drabenix/util/nlog/monitor/resources/Find16.gif";
	private static final String OPEN_IMAGE_LOCATION = "/com/drabenix/util/nlog/monitor/resources/Open16.gif";
	private static final String SAVE_IMAGE_LOCATION = "/com/drabenix/util/nlog/monitor/resources/Save16.gif";
	
	private LogViewerFrame m_parent;
	private JButton m_findToolBtn;
	private JButton m_startToolBtn;
	private JButton m_stopToolBtn;
	private JButton m_openToolBtn;
	private JButton m_saveToolBtn;
	private JDesktopPane m_desktopPane; 
	
	/**
	 * Constructor for LogViewerToolbar.
	 * 
	 * @param a_parent	The parent of the Toolbar. A LogViewerFrame.
	 */
	public LogViewerToolbar( LogViewerFrame a_parent, JDesktopPane a_desktopPane )
	{
		m_parent = a_parent;
		m_desktopPane = a_desktopPane;
		// Buttons appear in the order they are added here: find, open, save, start, stop. A button
		// whose icon resource is missing is left out and its field stays null.
		addFindButton();
		addOpenButton();
		addSaveButton();
		addStartButton();
		addStopButton();
		
		// Preferred and maximum sizes are both 40 by 200, so a layout that honours the maximum
		// size keeps the bar at that width instead of stretching it.
		this.setPreferredSize( new Dimension( 40, 200 ) );
		this.setFloatable( false );
		this.setMaximumSize( new Dimension( 40, 200 ) );
		this.setOrientation( VERTICAL );
	}
	
	/**
	 * This method reads an image from the disk and creates a button with 
	 * the image as its icon. It then sets the tool tip text. It then adds
	 * the button to the Toolbar. At last it adds an actionListener that starts
	 * the streaming process when the button is pushed.
	 */
	private void addStartButton()
	{
		URL startImageURL = this.getClass().getResource( START_IMAGE_LOCATION );
		if( startImageURL != null)
		{
			m_startToolBtn = new JButton( new ImageIcon( startImageURL ) );
			m_startToolBtn.setToolTipText( "Start Streaming data" );
			this.add( m_startToolBtn );
			m_startToolBtn.addActionListener( new ActionListener()
			{
				public void actionPerformed( ActionEvent ae )
				{
					// With no selected internal frame a click does nothing. The cast assumes every
					// frame on the desktop pane is a LogViewerInternalFrame.
					if( m_desktopPane.getSelectedFrame() != null )
					{
						try
						{
							((LogViewerInternalFrame) m_desktopPane.getSelectedFrame()).getUberLogTableModel().readFirstTwoPages();
						}
						catch( IOException ioe )
						{
							JOptionPane.showMessageDialog( m_parent,"Must have a Selected frame" );
						}
					}
				}

			} );
		}
	}
	
	/**
	 * This method reads an image from the disk and creates a button with 
	 * the image as its icon. It then sets the tool tip text. It then adds
	 * the button to the Toolbar. At last it adds an actionListener that stops
	 * the streaming process if it is running when the button is pushed.
	 */
	private void addStopButton()
	{
		URL stopImageURL = this.getClass().getResource( STOP_IMAGE_LOCATION );
		if( stopImageURL != null)
		{
			m_stopToolBtn = new JButton( new ImageIcon( stopImageURL ) );
			m_stopToolBtn.setToolTipText( "Stop Streaming data" );
			this.add( m_stopToolBtn );
			m_stopToolBtn.addActionListener( new ActionListener()
			{
				public void actionPerformed( ActionEvent ae )
				{
					// A click with nothing selected is ignored here, while save and find show a
					// message instead.
					if( m_desktopPane.getSelectedFrame() != null )
					{
						try
						{
							((LogViewerInternalFrame) m_desktopPane.getSelectedFrame()).getUberLogTableModel().stop();
						}
						catch( IOException ioe )
						{
							JOptionPane.showMessageDialog( m_parent,"Must have a selected frame");
						}
					}
				}
	
			} );
		}
	}
	
	/**
	 * This method reads an image from the disk and creates a button with 
	 * the image as its icon. It then sets the tool tip text. It then adds
	 * the button to the Toolbar. At last it adds an actionListener that 
	 * displays the find frame.
	 */
	private void addFindButton()
	{
		URL findImageURL = this.getClass().getResource( FIND_IMAGE_LOCATION );
		if( findImageURL != null)
		{
			m_findToolBtn = new JButton( new ImageIcon( findImageURL ) );
			m_findToolBtn.setToolTipText( "Find text" );
			this.add( m_findToolBtn );
			m_findToolBtn.addActionListener( new ActionListener()
			{
				public void actionPerformed( ActionEvent ae )
				{
					openFindFrame();
				}
	
			} );
		}
	}
	
	/**
	 * This method reads an image from the disk and creates a button with 
	 * the image as its icon. It then sets the tool tip text. It then adds
	 * the button to the Toolbar. At last it adds an actionListener that 
	 * asks the user for the name of the RAF he/she would like to open and then
	 * opens it.
	 */
	private void addOpenButton()
	{
		
		URL openImageURL = this.getClass().getResource( OPEN_IMAGE_LOCATION );
		if( openImageURL != null)
		{
			m_openToolBtn = new JButton( new ImageIcon( openImageURL ) );
			m_openToolBtn.setToolTipText( "Open RAF" );
			this.add( m_openToolBtn );
			m_openToolBtn.addActionListener( new ActionListener()
			{
				public void actionPerformed( ActionEvent ae )
				{
					String fileName = null;
					// The chooser opens in the working directory of the running JVM.
					String currentDirectory = System.getProperty("user.dir");
					JFileChooser fileChooser = new JFileChooser();
					fileChooser.setFileFilter( new RAFFileLoadingFilter() );
					fileChooser.setCurrentDirectory( new File( currentDirectory ) );
					int returnVal = fileChooser.showOpenDialog( m_parent );

					if( returnVal == fileChooser.APPROVE_OPTION )
					{
						try
						{
							fileName = fileChooser.getSelectedFile().getPath();
							UberLogTableModel selectedUberLogTableModel = new UberLogTableModel( fileName, 0, true );
							LogViewerInternalFrame selectedLogViewerIFrame = new LogViewerInternalFrame( selectedUberLogTableModel );
							selectedLogViewerIFrame.setVisible( true );
							selectedLogViewerIFrame.pack();
							// setSelected and setMaximum are called only after the frame is on the
							// desktop pane, since maximizing sizes the frame to that parent.
							m_desktopPane.add( selectedLogViewerIFrame );
							selectedLogViewerIFrame.setTitle( fileName );
							selectedLogViewerIFrame.setSelected( true );
							selectedLogViewerIFrame.setMaximum( true );
							// Loading the first pages and stopping straight away shows the start
							// of the file without leaving streaming running.
							selectedUberLogTableModel.readFirstTwoPages();
							selectedUberLogTableModel.stop();
							
						}
						catch( Exception e )
						{
							// Any failure, including a vetoed selection, is only printed. Frames
							// that were already added stay on the desktop.
							System.err.println( "EXCEPTION WHILE OPENING " + e );
						}
					}
					else if( returnVal == fileChooser.ERROR_OPTION )
					{
						JOptionPane.showMessageDialog( m_parent, "Error in Input Data.", "Inane error", JOptionPane.ERROR_MESSAGE );
					}
				}
	
			} );
		}

	}			
	
	/**
	 * This method reads an image from the disk and creates a button with 
	 * the image as its icon. It then sets the tool tip text. It then adds
	 * the button to the Toolbar. At last it adds an actionListener that 
	 * saves the RAF of the selected frame.
	 */
	private void addSaveButton()
	{
		URL saveImageURL = this.getClass().getResource( SAVE_IMAGE_LOCATION );
		if( saveImageURL != null)
		{
			m_saveToolBtn = new JButton( new ImageIcon( saveImageURL ) );
			m_saveToolBtn.setToolTipText( "Save RAF" );
			this.add( m_saveToolBtn );
			m_saveToolBtn.addActionListener( new ActionListener()
			{
				public void actionPerformed( ActionEvent ae )
				{
					// Unlike start and stop, a click with no selected frame tells the user instead
					// of being ignored.
					if( m_desktopPane.getSelectedFrame() != null )
					{
						try
						{
							((LogViewerInternalFrame) m_desktopPane.getSelectedFrame()).getUberLogTableModel().saveFile();
						}
						catch( IOException ioe )
						{
							System.err.println( "EXCEPTION WHILE SAVING " + ioe );
							JOptionPane.showMessageDialog( m_parent, "Could not save the file: " + ioe.getMessage(), "Save error", JOptionPane.ERROR_MESSAGE );
						}
					}
					else
					{
						JOptionPane.showMessageDialog( m_parent, "Must have a selected frame."  );
					}
				}
	
			} );
		}
		
	}
	
	/**
	 * This method will open the FIND Frame.  The user can then make a 
	 * selection to search all the fields or a certain field.
	 */
	private void openFindFrame()
	{
		if( m_desktopPane.getSelectedFrame() != null )
		{
			// The find frame gets the headers of the table model behind the selected frame only.
			FindFrame fFrame = new FindFrame( ((LogViewerInternalFrame) m_desktopPane.getSelectedFrame()).getUberLogTableModel().getHeaders(), m_parent );
			fFrame.setVisible( true );
		}
		else
		{
			JOptionPane.showMessageDialog( m_parent, "Must have a selected frame.");
		}
	}

}//END CLASS LogViewerToolbar
