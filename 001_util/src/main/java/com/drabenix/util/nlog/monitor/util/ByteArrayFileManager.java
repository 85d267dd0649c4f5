package com.drabenix.util.nlog.monitor.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * This class will read and write a byte array from a RandomAccessFile.  It keeps 
 * track of where it is in the file and the length of the file.  It will not allow
 * the user to write a null value.  It save the look up list to the file, at the
 * location specified by a separate integer.
 */
public class ByteArrayFileManager
{
	protected List m_lookUpList;
	protected static final String PROP_FILE_NAME = "/com/drabenix/util/nlog/monitor/resources/LogViewer.properties";
	/**
	 * Records start at byte 16. save() uses the first 8 bytes of the file for the look up list's
	 * offset and length.
	 */
	protected static final int STARTING_POSITION = 16;
	/**
	 * In "rws" mode every write also writes the file content and metadata to the storage device
	 * before returning.
	 */
	protected static final String FILE_MODE = "rws";
	protected RandomAccessFile m_RAF; 
	protected int m_writingCounter;
	protected int m_writingPosition = STARTING_POSITION;
	ByteArrayOutputStream m_baos;
	private String m_rafName;
	private boolean m_isSaved;
	
	/**
	 * Constructor for ByteArrayFileManager.
	 * 
	 * @param a_rafName			The name of the RAF.
	 * @param a_isLoadFromFile	Tells wether or not we should load this file from the disk.
	 */
	public ByteArrayFileManager( String a_rafName, boolean a_isLoadFromFile ) throws IOException
	{
		// The list is wrapped so that calls which do not lock this manager, such as
		// getLookUpListSize, still see a consistent list.
		m_lookUpList = Collections.synchronizedList( new LinkedList() );
		m_baos = new ByteArrayOutputStream();
		m_isSaved = false;
		m_rafName = a_rafName; 
		m_writingCounter = 0;
		m_RAF = new RandomAccessFile( m_rafName, FILE_MODE );
		File file = new File( m_rafName );

		if( !file.exists() )
		{
			file.createNewFile();
		}
		else if( a_isLoadFromFile )
		{
			boolean loaded = false;
			try
			{
				load( m_rafName );
				loaded = true;
			}
			finally
			{
				if( !loaded )
				{
					m_RAF.close();
				}
			}
		}
	}
	
	public int getLookUpListSize()
	{
		return m_lookUpList.size();
	}
	
	/**
	 * This method retrieves the information from the look up list
	 * at the index given by a_position.  It then uses that LocationInFile
	 * object to read the bytes in the file.
	 * 
	 * @param a_position	The index in the look up list of the data to read.
	 * @return byte[]		Returns the bytes from the file at the look up list index a_position.
	 */
	public synchronized byte[] read( int a_position ) throws IOException
	{
		// Valid indexes are 0 to size - 1. Any other index throws IllegalArgumentException, not
		// IOException.
		if( a_position < m_lookUpList.size() && a_position >= 0 )
		{
			LocationInFile lInfo = (LocationInFile)m_lookUpList.get( a_position );
			byte[] toReturn = new byte[lInfo.getLength()];

			m_RAF.seek( lInfo.getStartingPosition() );
			m_RAF.read( toReturn, 0, lInfo.getLength() );

			return toReturn;
		}
		else
		{
			throw new IllegalArgumentException( a_position + " is outside of the valid range of data " );
		}
	}

	/**
	 * This method writes the byte array that is passed to it to the file, and saves the 
	 * location of this byte array in a look up list.  It will not allow the user to write
	 * a null value.
	 * 
	 * @param a_byteArray	The byte array to be written to the file.
	 */
	public synchronized void write( byte[] a_byteArray ) throws IOException
	{
		if( a_byteArray == null )
		{
			throw new IllegalArgumentException( "Can't write null values." );
		}
		else
		{
			int length = a_byteArray.length;
			// Records are appended back to back. Writing 10 bytes and then 6 bytes from the start
			// gives entries (16, 10) and (26, 6), and the next write goes at 32.
			int offset = m_writingPosition;
			LocationInFile lInfo = new LocationInFile( offset, length );
			
			m_RAF.seek( offset ); 
			m_RAF.write( a_byteArray );
			
			m_lookUpList.add( lInfo );
			m_writingPosition+=length;
			m_writingCounter++;
			
			// This clears bytes left in the buffer by an earlier save(), so the next save()
			// serializes only the current list.
			m_baos.reset();
		}
	}
	
	/**
	 * This method writes the look up list to this file and records the start of the
	 * look up list as well as it's length.
	 * 
	 */
	public synchronized void save() throws IOException
	{
		ObjectOutputStream oos = new ObjectOutputStream( m_baos );
		oos.writeObject( m_lookUpList );
		byte[] buf = m_baos.toByteArray();

		// The list is stored right after the last record. m_writingPosition is not advanced, so a
		// later write() overwrites the stored list until save() is called again.
		int offset = m_writingPosition;
		int length = buf.length;
		
		m_RAF.seek( offset );
		m_RAF.write( buf );

		// The header is written after the list, so the offset and length it holds always point at
		// bytes already in the file.
		m_RAF.seek( 0 );
		m_RAF.writeInt( offset );
		m_RAF.writeInt( length );
		
		oos.close();
		m_isSaved = true;
	}
	
	/**
	 * This method closes the resources that are associated with this object.
	 * The file is deleted if it was never saved.
	 */
	public void close() throws IOException
	{
		if( m_baos != null && m_RAF != null )
		{
			m_baos.close();
			m_RAF.close();
			
			// save() and load() set m_isSaved, so only a file never saved is deleted.
			if( !m_isSaved )
			{
				File file = new File( m_rafName );
				file.delete();
			}
		}
	}
	
	/**
	 * This method returns the look up list.
	 * 
	 * @return List		The look up list.
	 */
	List getLookUpList()
	{
		return m_lookUpList;
	}
	
	/**
	 * This method will load the RAF from the disk.  It will locate the look up 
	 * list at it's offset, read it in and bind it to the manager's look up list.
	 * 
	 * @param a_rafName		The name of the Opened RAF.
	 */
	private void load( String a_rafName ) throws IOException
	{
		m_rafName = a_rafName;
		
		try
		{
			m_RAF.close();
			m_RAF = new RandomAccessFile( m_rafName, FILE_MODE );
			
			//Read the look up list from the File
			m_RAF.seek( 0 );
			// Both header ints are big-endian, matching writeInt in save().
			int offset = m_RAF.readInt();
			int length = m_RAF.readInt();
			
			byte[] lookUpListBuffer = new byte[length];
			
			m_RAF.seek( offset );
			m_RAF.read( lookUpListBuffer, 0, length );
			
			ByteArrayInputStream bais = new ByteArrayInputStream( lookUpListBuffer );
			ObjectInputStream ois = new ObjectInputStream( bais )
			{
				protected Class resolveClass( ObjectStreamClass a_desc ) throws IOException, ClassNotFoundException
				{
					// Only classes that make up a look up list may be resolved. Any other class
					// name in the stream throws InvalidClassException before that class is loaded.
					if( !isLookUpListClass( a_desc.getName() ) )
					{
						throw new InvalidClassException( a_desc.getName(), "Unexpected class in look up list" );
					}
					return super.resolveClass( a_desc );
				}

				protected Class resolveProxyClass( String[] a_interfaces ) throws IOException, ClassNotFoundException
				{
					throw new InvalidClassException( "Unexpected proxy class in look up list" );
				}
			};
			
			m_lookUpList = (List)ois.readObject();

			bais.close();
			ois.close();

			// The file is kept, and new records go where the list was, after the last record.
			m_isSaved = true;
			m_writingPosition = offset;
			m_writingCounter = m_lookUpList.size();
		}
		catch( ClassNotFoundException cnfe )
		{
			// This is rethrown as an IOException so callers only need to handle IOException.
			throw new IOException( "ClassNotFoundException while building lookUpList" + cnfe );
		}
	}
	
	/**
	 * This method tells if a class name belongs to the classes that make up
	 * a stored look up list.
	 * 
	 * @param a_className	The name of the class read from the file.
	 * @return boolean		True if the class may appear in a look up list.
	 */
	private static boolean isLookUpListClass( String a_className )
	{
		// Serialization also writes the wrapper's superclass, SynchronizedCollection, so it has to
		// be listed alongside SynchronizedList. Renaming or moving LocationInFile makes saved
		// files unreadable.
		return a_className.equals( LocationInFile.class.getName() )
			|| a_className.equals( "java.util.LinkedList" )
			|| a_className.equals( "java.util.Collections$SynchronizedList" )
			|| a_className.equals( "java.util.Collections$SynchronizedRandomAccessList" )
			|| a_className.equals( "java.util.Collections$SynchronizedCollection" );
	}
	
}//CLASS ENDS ByteArrayFileManager
