/*
 * A search dialog in which the user picks one column from the names given at construction, types
 * text, and chooses Find First or Find All. Find passes these to findData on the calling
 * LogViewerFrame. A match closes the window; otherwise an error dialog appears and the window
 * stays open for another try.
 */
package com.drabenix.util.nlog.monitor.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedList;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;

public class FindFrame extends JFrame
{
	private LogViewerFrame m_callingFrame;
	private final JFrame m_parent;

	private final JList m_columnList;
	private final JScrollPane m_columnListPane;
	private final JTextField m_searchingTxt;

	private final JButton m_findBtn;
	private final JButton m_cancelBtn;
	private final JRadioButton m_findAllRBtn;
	private final JRadioButton m_findFirstRBtn;

	private final ButtonGroup m_radioBtnGroup;

	private final JPanel m_leftPanel;
	private final JPanel m_bottomPanel;
	private final JPanel m_rightPanel;

	private final Border m_etchBorder;

	private final JLabel m_findStrLbl;
	private final JLabel m_columnLbl;

	/**
	 * A copy of the column names passed in; a null array leaves it empty, so the list shows
	 * nothing.
	 */
	private LinkedList m_columnListData;

	public FindFrame(String[] a_columnListData, LogViewerFrame a_callingFrame)
	{
		super("Find Text");
		setSize(300,200);

		m_parent = this;

		m_columnList = new JList();
		m_searchingTxt = new JTextField();
		m_findBtn = new JButton("Find");
		m_cancelBtn = new JButton("Cancel");
		m_findAllRBtn = new JRadioButton("Find All");
		m_findFirstRBtn = new JRadioButton("Find First");

		m_radioBtnGroup = new ButtonGroup();

		m_leftPanel = new JPanel();
		m_bottomPanel = new JPanel();
		m_rightPanel = new JPanel();

		m_etchBorder = BorderFactory.createEtchedBorder(EtchedBorder.RAISED);

		m_findStrLbl = new JLabel("Text to Find");
		m_columnLbl = new JLabel("Column to Search");

		m_columnListData = new LinkedList();

		m_callingFrame = a_callingFrame;
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);

		if(a_columnListData != null)
		{
			for(int i = 0; i < a_columnListData.length; i++)
			{
				m_columnListData.add(a_columnListData[i]);
			}
		}

		m_radioBtnGroup.add(m_findAllRBtn);
		m_radioBtnGroup.add(m_findFirstRBtn);
		// The group makes the two buttons exclusive, so isFindAll is false unless Find All is
		// chosen.
		m_findFirstRBtn.setSelected(true);

		m_searchingTxt.setPreferredSize(new Dimension(100,20));

		m_rightPanel.setPreferredSize(new Dimension(150,150));
		m_rightPanel.setBorder(m_etchBorder);
		m_rightPanel.add(m_findStrLbl);
		m_rightPanel.add(m_searchingTxt);
		m_rightPanel.add(m_findAllRBtn);
		m_rightPanel.add(m_findFirstRBtn);

		m_bottomPanel.setPreferredSize(new Dimension(150,40));
		m_bottomPanel.setBorder(m_etchBorder);
		m_bottomPanel.add(m_cancelBtn);
		m_bottomPanel.add(m_findBtn);

		m_columnList.setListData(m_columnListData.toArray());
		m_columnList.setBorder(m_etchBorder);
		m_columnList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Selects the second name (index 1) at the start, not the first.
		m_columnList.setSelectedIndex(1);
		m_columnListPane = new JScrollPane(m_columnList);
		m_columnListPane.setPreferredSize(new Dimension(120,80));

		m_leftPanel.add(m_columnLbl);
		m_leftPanel.add(m_columnListPane,BorderLayout.CENTER);
		m_leftPanel.setBorder(m_etchBorder);
		m_leftPanel.setPreferredSize(new Dimension(150,100));

		getContentPane().add(m_leftPanel, BorderLayout.WEST);
		getContentPane().add(m_rightPanel, BorderLayout.EAST);
		getContentPane().add(m_bottomPanel, BorderLayout.SOUTH);

		pack();

		m_cancelBtn.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent ae) 
			{				
				m_parent.dispose();
			}
		});

		m_findBtn.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent ae) 
			{				
				boolean isFindAll = m_findAllRBtn.isSelected();
				boolean isDataFound = false;

				String searchStr = m_searchingTxt.getText();
				// Single selection makes this the one chosen name, or null if none is selected.
				String columnName = (String) m_columnList.getSelectedValue();

				// With no column selected, findData is skipped and isDataFound stays false, so the
				// error dialog appears with "null" in place of the column name.
				if((columnName != null) && (searchStr != null))
				{
					isDataFound = m_callingFrame.findData(searchStr, columnName, isFindAll);
				}
				if(!isDataFound)
				{
					// Shown both when no column is selected and when findData reports no match.
					JOptionPane.showMessageDialog(m_parent, "Could not find the \""+searchStr+"\" in "+columnName+".",
							"Inane error",
							JOptionPane.ERROR_MESSAGE);
				}
				else
				{
					m_parent.dispose();
				}
			}
		});
	}
}
