package com.drabenix.util.nlog.monitor.util;

import java.io.Serializable;

/**
 * This class holds the infromation of where a particular object
 * is located in a serializable object file. 
 */
public class LocationInFile implements Serializable
{
    /**
     * Positions and lengths are ints, so data more than Integer.MAX_VALUE bytes into a file cannot
     * be recorded. Instances are serialized inside the look up list, and ByteArrayFileManager.load
     * accepts this class by its fully qualified name.
     */
    private final int m_startingPosition;
    private final int m_length;
    
    /**
	 * Constructor for LocationInFile.
	 * 
	 * @param a_startingPosition	The starting position (index) of the object in the file.
	 * @param a_length				The length (size) of the object in the file.
	 */
    public LocationInFile( int a_startingPosition, int a_length ) 
    {
        m_startingPosition = a_startingPosition;
        m_length = a_length;
    }

	/**
	 * This method gets the length (size) of the object in the file.
	 * 
	 * @return int	The length of the object in the file.
	 */
    public final int getLength() 
    {
        return m_length;
    }

    /**
	 * This method gets the starting position (index) of the object in the file.
	 * 
	 * @return int	The starting position (index) of the object in the file.
	 */
    public final int getStartingPosition() 
    {
        return m_startingPosition;
    }
}//END CLASS LocationInFile
