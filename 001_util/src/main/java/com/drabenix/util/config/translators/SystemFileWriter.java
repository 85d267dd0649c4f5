package com.drabenix.util.config.translators;

import com.drabenix.util.xml.XMLConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
This extension of the DefaultHandler handles the writing of the
system configuration document to disk.
**/
public class SystemFileWriter extends DefaultHandler
		implements ContentHandler 
{
	String cdata    = "";
	int tab         = 0;
	PrintWriter writer = null;		
	
	public SystemFileWriter(File configFile)
	{
		try
		{	
			System.out.println("Processing config " + configFile);
			// The file is created or truncated here; if that fails the trace is printed and the
			// construction fails with an unchecked exception.
			FileOutputStream fos = new FileOutputStream(configFile);
			writer = new PrintWriter(fos);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			throw new IllegalStateException("Cannot open config file " + configFile, e);
		}		
	}

	
	public void startElement(String namespaceURI, 
	                         String localName, 
	                         String qName, 
	                         Attributes atts)
		throws SAXException
	{
		clearData();	

	    // Every element is written as a separate open and close tag, even if it has no content.
	    writer.print(upTab() + "<" + localName);		

		int length = atts.getLength();
		
		for(int index = 0; index < length; index++)
		{
			String name  = atts.getLocalName(index);
			String value = atts.getValue(index);			
			
			writer.print(" " + name+ "=\"" + XMLConstants.encodeXMLValue(value) + "\"");
		}			
		
	    writer.println(">");		
		
		// Flushed per element so output reaches the file as parsing proceeds.
		writer.flush();		
	}

	public void endElement(String namespaceURI, 
	                       String localName, 
	                       String qName)
		throws SAXException
	{
		// Whitespace-only text is dropped; other text is trimmed and written one level deeper than
		// its tags.
		if(cdata.trim().length() > 0)
		{
			writer.println(upTab() + XMLConstants.encodeXMLValue(cdata.trim()));
			// Undoes the extra level the upTab above added for the text line.
			downTab();
			clearData();
		}
	
		writer.println(downTab() + "</" + localName + ">");
		
		writer.flush();
	}

	public void characters(char[] ch, 
	                       int start, 
	                       int length)
	{
		appendData(new String(ch, start, length));
	}

	private void clearData()
	{
		cdata = "";
	}

	private void appendData(String data)
	{
		if(data == null)
		{
			return;
		}

		cdata = cdata + data;
	}

	/**
	Returns the indentation for the current level and then increases it.
	*/
	private String upTab()
	{
		String tabs = "";
		// tab counts spaces in steps of 4; with tab at 8 this returns 8 spaces and leaves tab at
		// 12.
		for(int index = 0; index < tab; index += 4)
		{
			tabs += "    ";	
		}		
		
		tab += 4;
		return tabs;
	}

	/**
	Decreases the indentation level and returns the indentation for it.
	*/
	private String downTab()
	{
		String tabs = "";
		
		tab -= 4;
		
		// Keeps an unbalanced end tag from driving the level below zero.
		if(tab < 0)
		{
			tab = 0;
		}
		
		for(int index = 0; index < tab; index += 4)
		{
			tabs += "    ";	
		}		
		return tabs;
	}

	
	/**
	This method closes the writer so the file is written to disk.     
	*/
	public void close()
	{
		writer.close();
	}
}
