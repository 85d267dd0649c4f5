package com.drabenix.util.nlog.monitor.gui;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * This class contains a filter that only let *.xml files go through it.
 */
public class XMLFileLoadingFilter extends FileFilter
{
	/**
	 * Constructor for the XMLFileLoadingFilter.
	 */
	public XMLFileLoadingFilter()
	{
	
	}

	/**
	 * This method determines if the a_file has an extension of .xml.  
	 * Directories are accepted as well.
	 * 
	 * @param a_file	The file that will be checked to see if it's extension is *.xml.
	 * @return boolean 	Tells if the a_file is a *.xml file or not.  Returns true if it
	 * is a *.xml file and returns false if it is not.
	 */
	public boolean accept( File a_file )
	{
		// The extension test ignores case, so "DATA.XML" passes. Directories are accepted so the
		// user can move through folders in the chooser.
		if( a_file.getName().toLowerCase().endsWith( ".xml" ) || a_file.isDirectory() )
		{
			return true;
		}
		else 
		{
			return false;
		}
	};


	/**
	 * This method returns the description of the XMLFileLoadingFilter.
	 * 
	 * @return String	The description of the XMLFileLoadingFilter.
	 */
	public String getDescription()
	{
		// This text is shown in the chooser's file type list.
		return ".xml files";
	}

}//END CLASS XMLFileLoadingFilter
