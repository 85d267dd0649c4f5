package com.drabenix.util.nlog.monitor.gui;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * This class contains a filter that only let *.raf files go through it.
 */
public class RAFFileLoadingFilter extends FileFilter
{
	/**
	 * Constructor for the RAFFileLoadingFilter.
	 */
	public RAFFileLoadingFilter()
	{
	
	}

	/**
	 * This method determines if the a_file has an extension of .raf.  
	 * Directories are accepted as well.
	 * 
	 * @param a_file	The file that will be checked to see if it's extension is *.raf.
	 * @return boolean 	Tells if the a_file is a *.raf file or not.  Returns true if it
	 * is a *.raf file and returns false if it is not.
	 */
	public boolean accept( File a_file )
	{
		// The extension test ignores case, so "LOG.RAF" passes. Directories are accepted so the
		// user can move through folders in the chooser.
		if( a_file.getName().toLowerCase().endsWith( ".raf" ) || a_file.isDirectory() )
		{
			return true;
		}
		else 
		{
			return false;
		}
	};


	/**
	 * This method returns the description of the RAFFileLoadingFilter.
	 * 
	 * @return String	The description of the RAFFileLoadingFilter.
	 */
	public String getDescription()
	{
		// This text is shown in the chooser's file type list.
		return ".raf files";
	}

}//END CLASS RAFFileLoadingFilter
