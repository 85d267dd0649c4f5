/*
 * Reads a host name and a port as text, passes both unparsed to the calling LogViewerFrame's
 * openDataSocket, and then closes itself; Cancel just closes it.
 */
package com.drabenix.util.nlog.monitor.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;

public class DataSourceSocketFrame extends JFrame 
{
	private LogViewerFrame m_callingFrame;
	/**
	 * Refers to this frame, so the listeners can dispose it.
	 */
	private JFrame m_parent;

	private final JLabel m_hostNameLbl;
	private final JLabel m_portLbl;

	private final JTextField m_hostNameTxt;
	private final JTextField m_portTxt;

	private final Border m_border;

	private final JPanel m_panel;
	private final JPanel m_bottomPanel;

	private final JButton m_enterBtn;
	private final JButton m_cancelBtn;

	/**
	 * The texts last read when Enter was pressed.
	 */
	private String m_hostName;
	private String m_port;

	public DataSourceSocketFrame(LogViewerFrame a_callingFrame)
	{
		super("Open Socket Connection");
		// pack is never called, so the window keeps this size, and with no close operation set the
		// title-bar close button uses JFrame's default of hiding.
		setSize(200,160);

		m_parent = this;

		m_hostNameLbl = new JLabel("Hostname");
		m_portLbl = new JLabel("Port");

		m_hostNameTxt = new JTextField();
		m_portTxt = new JTextField();

		m_border = BorderFactory.createEtchedBorder();

		m_panel = new JPanel();
		m_bottomPanel = new JPanel();

		m_enterBtn = new JButton("Enter");
		m_cancelBtn = new JButton("Cancel");

		m_callingFrame = a_callingFrame;

		m_hostNameTxt.setPreferredSize(new Dimension(100,25));
		m_portTxt.setPreferredSize(new Dimension(50,25));

		m_panel.setBorder(m_border);
		m_panel.setPreferredSize(new Dimension(150,65));
		m_bottomPanel.setBorder(m_border);
		m_bottomPanel.setPreferredSize(new Dimension(150,60));

		m_enterBtn.setPreferredSize(new Dimension(80,30));
		// Alt+E presses Enter.
		m_enterBtn.setMnemonic(KeyEvent.VK_E);
		m_cancelBtn.setPreferredSize(new Dimension(80,30));		

		m_panel.add(m_hostNameLbl);	
		m_panel.add(m_hostNameTxt);
		m_panel.add(m_portLbl);
		m_panel.add(m_portTxt);

		m_bottomPanel.add(m_cancelBtn, BorderLayout.EAST);
		m_bottomPanel.add(m_enterBtn, BorderLayout.WEST);

		getContentPane().add(m_panel, BorderLayout.NORTH);
		getContentPane().add(m_bottomPanel, BorderLayout.SOUTH);

		m_enterBtn.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent ae) 
			{				
				m_hostName = m_hostNameTxt.getText();
				m_port = m_portTxt.getText();
				// An empty field gives an empty string, which passes this check, so blank values
				// still reach openDataSocket.
				if(m_hostName != null && m_port != null)
				{
					m_callingFrame.openDataSocket(m_hostName, m_port);
					// The window closes only after openDataSocket returns.
					m_parent.dispose();
				}
			}
		});

		m_cancelBtn.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent ae) 
			{				
				m_parent.dispose();
			}
		});

	}
}
