package com.drabenix.util.nlog.monitor.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;

import org.xml.sax.InputSource;

/**
 * This class retrieves data from a data source.  It manages the data source
 * resources and parses incoming data.
 */
public class DataSourceRetrieve
{
	protected boolean m_dataSourceIsFile;
	protected boolean m_isRunning = false;
	private String m_hostName;
	private int m_portNumber;
	protected SerializableObjectFileManager m_fileManager;
	protected LogEventSaxParser m_parser;
	protected File[] m_fileArray;
    protected InputSource m_inSource;
	
	/**
	 * Constructor for DataSourceRetrieve.
	 * 
	 * @param a_fileManager The SerializableObjectFileManager 
	 * that will be used to store the logging events.
	 */
	public DataSourceRetrieve( SerializableObjectFileManager a_fileManager )
	{
		m_fileManager = a_fileManager;
		m_parser = new LogEventSaxParser( m_fileManager );
		m_isRunning = false;
		// The source counts as a file until setupDataSourceSocket switches it.
		m_dataSourceIsFile = true;
	}
	
	/**
	 * This method marks the DataSourceRetrieve as no longer running.
	 * This does nothing if the data retrieve is not running.
	 */
	public void stop()
	{
		// This only clears the flag. It does not close the socket or interrupt a parse that is
		// running.
		if( m_isRunning ) 
		{
			m_isRunning = false;
		}
	}
	
	/**
	 * This method determines if the datasource is a file or not.
	 * 
	 * @return boolean	Wheter or not the datasource is a file.  
	 * True if it is a file.  False if it is not a file.
	 */
	public boolean isDataSourceAFile()
	{
		return m_dataSourceIsFile;
	}
	
	/**
	 * This method setup the DataSourceRetrieve to retieve data
	 * from a file.  It sets the m_dataSourceIsFile boolean to 
	 * true and sets the data source file.
	 * 
	 * @param a_fileArray	The XML file the DataSourceRetrieve will 
	 * use to retrieve data in.
	 */
	public void setupDataSourceFile( File[] a_fileArray )
	{
		m_dataSourceIsFile = true;
		m_fileArray = a_fileArray;
	}

	/**
	 * This method setup the DataSourceRetrieve to retieve data
	 * from a socket.  It sets the m_dataSourceIsFile boolean to 
	 * false and sets the host name and the port number.
	 * 
	 * @param a_hostName	The host name that will be used to 
	 * connect to the server.
	 * @param a_portNumber	The port number to wait for data for.
	 */
	public void setupDataSourceSocket( String a_hostName, int a_portNumber )
	{
		m_dataSourceIsFile = false;
		m_hostName = a_hostName;
		m_portNumber = a_portNumber;
	}
	
	/**
	 * This method parses a file source at once. For a socket source it connects to the
	 * host and port set up and parses the stream as the records come, on a thread of
	 * its own, until the server closes it.
	 */
	public void retrieve()
	{
		if( m_dataSourceIsFile )
		{
			parse();
			return;
		}
		m_isRunning = true;
		try
		{
		    System.out.println( "getting connection" );
		    final Socket socket = new Socket( m_hostName, m_portNumber );
		    m_inSource = new InputSource( socket.getInputStream() );
		    Thread reader = new Thread( "DataSourceRetrieve " + m_hostName + ":" + m_portNumber )
		    {
		        public void run()
		        {
		            parse();
		            try { socket.close(); } catch( IOException ioe ) {}
		            m_isRunning = false;
		        }
		    };
		    reader.setDaemon( true );
		    reader.start();
		} 
		catch( IOException ioe )
		{
		    m_isRunning = false;
		    System.err.println( "IOEXCEPTION WHILE CREATING SOCKET " + ioe );
		}
	}
	
	/**
	 * This method is used to parse the some part of the source if it has something
	 * in it.  It uses the LogEventSaxParser to parse it.
	 */
	public void parse()
	{
		if( m_dataSourceIsFile && m_fileArray != null )
		{
			for( int i=0; i<m_fileArray.length; i++ )
			{
				parseFile( m_fileArray[i] );
			}
			// m_fileArray is kept, so each parse() while the source is a file parses every file
			// again.
			m_inSource = null;
		}
		else if( m_inSource != null )
        {
            m_parser.parseData( m_inSource );
            m_inSource = null;
        }
	}
	
	/**
	 * This method will parse a XML file with the LogEventSaxParser.
	 */
	protected void parseFile( File a_file )
	{
		try
		{
			InputStream fileToParse = new FileInputStream( a_file );
			m_inSource = new InputSource( fileToParse );

			m_parser.parseData( m_inSource );
			fileToParse.close();
		}
		catch( FileNotFoundException fnfe )
		{
			System.err.println( "COULD NOT FIND THE FILE " + fnfe );
		}
		catch( IOException ioe )
		{
			System.err.println( "EXCPETION CLOSING INPUTSTREAM " + ioe );
		}
	}	
	
	/**
	 * This method prints and returns the first 100 bytes of the stream.
	 */
	String readFirstBytes(InputStream is)
	{
	    String firstBytes = "";
	    try 
	    {
	        byte[] b = new byte[100];
	        // read() returns -1 at the end of the stream. That value ends the loop early.
	        int n = 0;
	        for( ; n<100; n++ )
	        {
	            int c = is.read();
	            if( c == -1 ) break;
	            b[n] = (byte)c;
	        }
	        firstBytes = new String( b, 0, n );
	        System.out.println( "First 100 bytes of stream are: " + firstBytes );
	        
	    } catch (Exception ioe) {
	        ioe.printStackTrace();
	                
	    }
	    return firstBytes.trim();
	}
	
}//END CLASS DataSourceRetrieve
