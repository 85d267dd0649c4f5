/*
 * Lets the user build a set of log files to open and hands them to the calling LogViewerFrame.
 * "New" picks a file and puts its name in the left list, "Add" and "Remove" move names between the
 * left and right lists, and "Open" passes on the File objects whose names are in the right list.
 * Three lists back this: pending names, chosen names, and a File for every pick, matched to one
 * another by file name alone.
 */
package com.drabenix.util.nlog.monitor.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.LinkedList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;

public class DataSourceFileFrame extends JFrame 
{
	private LogViewerFrame m_callingFrame;
	/**
	 * Refers to this frame, so the anonymous listeners can use it as the dialog owner and dispose
	 * it.
	 */
	private JFrame m_parent;

	private JScrollPane m_dataToAddScrollPane;
	private JScrollPane m_dataSourceScrollPane;

	private JList m_dataToAddList;
	private JList m_dataSourceList;

	// Buttons
	private final JButton newBtn;
	private final JButton addBtn;
	private final JButton removeBtn;
	private final JButton clearBtn;
	private final JButton openBtn;
	private final JButton cancelBtn;

	// panels
	private final JPanel m_bottomPanel;
	private final JPanel m_centerPanel;
	private final JPanel m_leftSidePanel;
	private final JPanel m_rightSidePanel;

	// border objects
	private final Border m_etchBorder;

	/**
	 * Names shown in the left list, waiting to be added.
	 */
	private LinkedList m_dataToAdd;
	/**
	 * Names shown in the right list, which Open uses to decide which Files to pass on.
	 */
	private LinkedList m_data;
	/**
	 * A File for every pick made through New, in pick order; it is pruned only when Open runs.
	 */
	private LinkedList m_fileList;

	public DataSourceFileFrame(LogViewerFrame a_callingFrame)
	{
		super("Open Data Source File");
		setSize(300,300);
		m_callingFrame = a_callingFrame;
		m_parent = this;

		m_dataToAddList = new JList();
		m_dataSourceList = new JList();

		newBtn = new JButton("New");
		addBtn = new JButton("Add");
		removeBtn = new JButton("Remove");
		clearBtn = new JButton("Clear");
		openBtn = new JButton("Open");
		cancelBtn = new JButton("Cancel");

		m_bottomPanel = new JPanel();
		m_centerPanel = new JPanel();
		m_leftSidePanel = new JPanel();
		m_rightSidePanel = new JPanel();

		m_etchBorder = BorderFactory.createEtchedBorder(EtchedBorder.RAISED);

		m_dataToAdd = new LinkedList();
		m_data = new LinkedList();
		m_fileList = new LinkedList();		

		m_dataSourceList.setBorder(m_etchBorder);
		m_dataSourceScrollPane = new JScrollPane(m_dataSourceList);
		m_dataSourceScrollPane.setPreferredSize(new Dimension(100,200));
		m_dataToAddList.setBorder(BorderFactory.createEtchedBorder());
		m_dataToAddScrollPane = new JScrollPane(m_dataToAddList);
		m_dataToAddScrollPane.setPreferredSize(new Dimension(100,200));
		m_rightSidePanel.add(m_dataSourceScrollPane, BorderLayout.CENTER);

		m_leftSidePanel.add(m_dataToAddScrollPane,BorderLayout.CENTER);

		m_bottomPanel.add(cancelBtn);
		m_bottomPanel.add(openBtn);
		m_bottomPanel.setBorder(m_etchBorder);
		m_bottomPanel.setPreferredSize(new Dimension(200,40));

		m_centerPanel.add(newBtn);
		m_centerPanel.add(addBtn);
		m_centerPanel.add(removeBtn);
		m_centerPanel.add(clearBtn);
		m_centerPanel.setBorder(m_etchBorder);
		m_centerPanel.setPreferredSize(new Dimension(100,250));

		getContentPane().add(m_leftSidePanel, BorderLayout.WEST);
		getContentPane().add(m_rightSidePanel, BorderLayout.EAST);
		getContentPane().add(m_bottomPanel, BorderLayout.SOUTH);
		getContentPane().add(m_centerPanel, BorderLayout.CENTER);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);

		// pack resizes the window to the panels' preferred sizes, replacing the 300x300 set
		// earlier.
		pack();

		// add the listeners to the buttons
		newBtn.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// The chooser starts in a resources folder under the working directory and shows
				// only what XMLFileLoadingFilter accepts.
				String currentDirectory = System.getProperty("user.dir");
				JFileChooser fileChooser = new JFileChooser();
				fileChooser.setFileFilter(new XMLFileLoadingFilter());
				fileChooser.setCurrentDirectory( new File(currentDirectory + "/classes/com/drabenix/util/nlog/monitor/resources") );

				int returnVal = fileChooser.showOpenDialog(m_centerPanel);
				if(returnVal == JFileChooser.APPROVE_OPTION)
				{
					// Only the name goes into the visible list, while the File goes into
					// m_fileList, so each approved pick adds one entry to both.
					m_dataToAdd.add(fileChooser.getSelectedFile().getName());
					m_dataToAddList.setListData(m_dataToAdd.toArray());
					m_fileList.add(fileChooser.getSelectedFile());
				}
				else if(returnVal == JFileChooser.ERROR_OPTION)
				{
					// Cancelling the chooser returns CANCEL_OPTION, which neither branch handles,
					// so nothing happens.
					JOptionPane.showMessageDialog(m_parent, "Error in Input Data.",
							"Inane error",
							JOptionPane.ERROR_MESSAGE);
				}
			}
		});

		addBtn.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				Object[] selectedValues = m_dataToAddList.getSelectedValues();
				for(int i = 0; i < selectedValues.length; i++)
				{
					// A name already in the right list is not added twice, but it is still taken
					// out of the left list.
					if(!m_data.contains(selectedValues[i]))
					{
						m_data.add(selectedValues[i]);
					}
					m_dataToAdd.remove(selectedValues[i]);
				}
				m_dataToAddList.setListData(m_dataToAdd.toArray());
				m_dataSourceList.setListData(m_data.toArray());
			}
		});

		removeBtn.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				Object[] selectedValues = m_dataSourceList.getSelectedValues();
				for(int i = 0; i < selectedValues.length; i++)
				{
					m_data.remove(selectedValues[i]);
					// Removed names go back to the left list, where Add can pick them again.
					m_dataToAdd.add(selectedValues[i]);
				}
				m_dataToAddList.setListData(m_dataToAdd.toArray());
				m_dataSourceList.setListData(m_data.toArray());
			}
		});

		clearBtn.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Only the right list is emptied; the names do not return to the left list, and
				// their Files stay in m_fileList until Open prunes them.
				m_data.clear();
				m_dataSourceList.setListData(m_data.toArray());
			}
		});

		cancelBtn.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				m_parent.dispose();
			}
		});

		openBtn.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// With no chosen names, Open does nothing and the window stays open.
				if(m_data.size() > 0)
				{
					// remove unselected files
					for(int i = 0; i < m_fileList.size(); i++)
					{
						// A File is kept only if its name is among the chosen names.
						if(!(m_data.contains(((File) m_fileList.get(i)).getName())))
						{
							m_fileList.remove(i);
							// Stepping i back after a removal checks the element that shifted into
							// slot i. For example, with [a, b, c] and only c chosen, a is removed
							// at 0, b is then removed at 0, and c is kept.
							i--;
						}
					}

					File[] fileArray = new File[m_fileList.size()];
					for(int i = 0; i < m_fileList.size(); i++)
					{
						fileArray[i] = (File) m_fileList.get(i);
					}
					// The window is disposed only after openDataFile returns.
					m_callingFrame.openDataFile(fileArray);
					dispose();
				}
			}
		});
	}
}
