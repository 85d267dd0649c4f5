package com.drabenix.util.workunit.documents;

import com.drabenix.util.Ternary;
import com.drabenix.util.UnsyncStringBuffer;
import com.drabenix.util.common.Options;
import com.drabenix.util.exception.InvalidOperationException;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The document meta data that provides information about content being
 * sent to and from a client as an InputStream or an OutputStream.
 * An object contains a series of keys and values that describe the contents
 * of an incoming or outgoing data stream and virtually any other information
 * that needs to be recorded.
 *
 *@see com.drabenix.util.workunit.documents.RequestDocument
 *@see com.drabenix.util.workunit.documents.ResponseDocument
 *
 */
public final class DocumentMetaData implements Serializable
{
	/**
	 * The data type for an unset document
	 */
	public static final int DT_NOTSET = 0;

	/**
	 * The data type for non-xml
	 */
	public static final int DT_NONXML = 1;

	/**
	 * The data type for well formed xml
	 */
	public static final int DT_WELLFORMED = 2;

	/**
	 * The data type for valid xml
	 */
	public static final int DT_VALID = 3;

	/**
	 * The system defined key value for the content type meta data. This may or
	 * many not represent the MIME format of the data.
	 */
	public static final String CONTENTTYPE = "type";

	/**
	 * The system defined key value for the detailed description of the meta
	 * data.
	 */
	public static final String DESCRIPTION = "description";

	/**
	 * The system defined key value for the length of the stream of data.
	 */
	public static final String LENGTH = "length";

	/**
	 * The system defined key value for the well formedness of the document.
	 */
	public static final String WELLFORMED = "wellformed";

	/**
	 * The system defined key value for the validation status of the document.
	 */
	public static final String VALID = "valid";

	/**
	 * The system defined key value for the non-xml status of the document.
	 */
	public static final String NONXML = "nonxml";

	/**
	 * The system defined key value for the date a created document
	 */
	public static final String CREATED = "created";

	/**
	 * The system defined key value for the identity creating a document
	 */
	public static final String CREATEDBY = "createdby";

	/**
	 * The system defined key value for the date an updated document
	 */
	public static final String UPDATED = "updated";

	/**
	 * The system defined key value for the identity updating a document
	 */
	public static final String UPDATEDBY = "updatedby";

	/**
	 * The system defined key value for the identity of a user who holds a
	 * long lock on a document.
	 */
	public static final String LLOCKBY = "llockby";

	/**
	 * The system defined key value for the identity of the author of a
	 * document.
	 */
	public static final String AUTHOR = "author";

	/**
	 * The system defined key value for the identity of a user who holds a
	 * transient lock on a document.
	 */
	public static final String TLOCKBY = "tlockby";

	/**
	 * The system defined key value for the data type meta-data. This is a
	 * value that represents one of the constant values of DT_XXXX.
	 */
	public static final String XDATA = "level";

	/**
	 * The system defined key value for file attribute of the content.
	 */
	public static final String FILENAME = "filename";

	/**
	 * The system defined key value for the encoding meta-data. Ex., UTF-8 or UTF-16.
	 */
	public static final String ENCODING = "encoding";

	/**
	 * The system defined key value for the entry ID of a document. This entry ID is
	 * a unique value used to identity a document.
	 */
	public static final String ENTRYID = "entryid";

	/**
	 * The system defined key value for the version information against which a
	 * document was validated.
	 */
	public static final String VALIDATINGVERSION = "validatingversion";

	/**
	 * The default non-set instance of a Ternary object.
	 */
	private static final Ternary DEFAULT_TERNARY = new Ternary();

	/**
	 * The default set of document meta-data specification to use to generate
	 * the XHEADER values.
	 */
	private static final Options DEFAULT_OPTIONS = new Options(Options.ALL);

	/**
	 * The system defined names cached for name-space collision detection.
	 */
	private static final Map SYSTEM_NAMES = new HashMap(DocumentMetaData.INITIAL_CAPACITY);

	/**
	 * The number of system defined names for the initial capacity of the
	 * internal collection associated with the SYSTEM_NAMES static data member.
	 */
	private static final int INITIAL_CAPACITY = 25;

	/**
	 * The array of system defined keys. This is used to populate the SYSTEM_NAMES
	 * collection.
	 */
	private static final String[] SYSTEM_NAMES_ARRAY = {ENCODING,
														LENGTH,
														XDATA,
														LLOCKBY,
														TLOCKBY,
														CONTENTTYPE,
														WELLFORMED,
														VALID,
														NONXML,
														DESCRIPTION,
														FILENAME,
														CREATED,
														CREATEDBY,
														UPDATED,
														UPDATEDBY,
														AUTHOR,
														ENTRYID,
														VALIDATINGVERSION};

	/**
	 * Populate the SYSTEM_NAMES object.
	 */
	static
	{
		// Static initializers run in textual order, so this block must stay below SYSTEM_NAMES and
		// SYSTEM_NAMES_ARRAY. INITIAL_CAPACITY is declared later but is a compile-time constant,
		// so SYSTEM_NAMES already got 25. A HashMap rounds that to 32 slots with a threshold of
		// 24, so the 18 names fit without a resize.
		for (int i = 0; i < SYSTEM_NAMES_ARRAY.length; i++)
		{
			// Each name maps to itself, since isSystemName only checks that the lookup is
			// non-null.
			SYSTEM_NAMES.put(SYSTEM_NAMES_ARRAY[i], SYSTEM_NAMES_ARRAY[i]);
		}
	}

	/**
	 * The user defined meta data for.
	 */
	private final Map m_metaData = new HashMap(INITIAL_CAPACITY);

	/**
	 * The system defined meta data that is specific to XHEADER document elements.
	 */
	private final Map m_xheaderData = new HashMap(INITIAL_CAPACITY);

	/**
	 * The object that defines which meta-data to put into the HTTP call.
	 * This object is patterned to have one bit set to one to represent the
	 * desire of the client to include the meta-data. For example, if the client
	 * wanted to include just the "created" meta-data then the Options value
	 * should only have the bit for the created date set.
	 */
	private Options m_options;

	/**
	 * Constructs a DocumentMetaData object which defaults the included meta-data
	 * values placed into the HTTP header that are associated with this object.
	 */
	public DocumentMetaData()
	{
		this(null);
	}

	/**
	 * Constructs a DocumentMetaData object with a user defined options object
	 * that will define the various header meta-data values.
	 *
	 * @param options The options object to use. If the value is null, then it
	 * defaults to the static value of DEFAULT_OPTIONS.
	 * @see #m_options
	 * @see #DEFAULT_OPTIONS
	 */
	public DocumentMetaData(final Options options)
	{
		// Instances built without options all share the one static DEFAULT_OPTIONS object.
		if (null == options)
		{
			m_options = DEFAULT_OPTIONS;
		}
		else
		{
			m_options = options;
		}
	}

	/**
	 * Add user meta-data. This method enforces the requirement that user defined
	 * meta-data names must not collide with system defined names. See the
	 * static members of this class that represents the name-space restrictions.
	 *
	 * @param name The name of the meta-data value. This may not be static
	 * system defined name value as defined within this class.
	 * @param value The string representation of the meta-data value.
	 * @throws InvalidOperationException If the name was a invalid user defined
	 * noun in that it was a system defined name.
	 */
    public void addUserMetaData(final String name, final String value) throws InvalidOperationException
    {
		// Only the name is checked. The value may be anything, including null, and a repeated name
		// overwrites the earlier value.
		if( ! isSystemName(name))
		{
            m_metaData.put(name, value);
		}
        else
        {
            throw new InvalidOperationException("System meta-data values cannot be set is this manner. Use a mutator method.");
        }
	}

	/**
	 * Getter method to get an author of the document.
	 *
	 * @return May be null if the value is not set.
	 * @see #setAuthor(String)
	 */
    public final String getAuthor()
    {
		// The typed getters cast without checking. The casts hold because addUserMetaData refuses
		// system keys, so only the setters below, or setMetaData, write them.
		return (String)m_metaData.get(AUTHOR);
	}

	/**
	 * Method to get the identity that created the object
	 * @return The identity that created the object.
	 */
	public final String getCreatedBy()
	{
		return (String)m_metaData.get(CREATEDBY);
	}

	/**
	 * Getter method to get the date the object was created.
	 * @return The date the object was created.
	 */
	public final String getCreatedDate()
	{
		return (String)m_metaData.get(CREATED);
	}

	/**
	 * Getter method to get the description of the data on the other end
	 * of the connection.
	 *
	 * @see #setDescription(String)
	 * @see #getType()
	 */
	public final String getDescription()
	{
		return (String)m_metaData.get(DESCRIPTION);
	}

	/**
	 * Returns the data type of the document. The value is DT_VALID when the
	 * document is valid, otherwise DT_WELLFORMED when it is well formed,
	 * otherwise DT_NONXML when it is non-xml, and DT_NOTSET when none of
	 * these has been set.
	 *
	 * @return One of DT_NOTSET, DT_NONXML, DT_WELLFORMED, or DT_VALID.
	 */
	public final int getDataType()
	{
		int value = DT_NOTSET;
		// XDATA is written only by updateDataType, so this stays DT_NOTSET until setNonXML,
		// setValid or setWellFormed has been called.
		Object datatype = m_metaData.get(XDATA);

		if (null == datatype)
		{
		    value = DT_NOTSET;
		}
		else
		{
		    // The stored object is always an Integer put there by updateDataType.
		    value = ((Integer)datatype).intValue();
		}
		return value;
	}

	/**
	 * Getter method to get the encoding of the object on the other end of the connection.
	 * @return The encoding of the Document.
	 */
    public final String getEncoding()
    {
        return (String)m_metaData.get(ENCODING);
    }

	/**
	 * Getter method to get the Entry ID of the document.
	 * @return The Entry ID of the document.
	 */
	public final String getEntryID()
	{
		return (String)m_metaData.get(ENTRYID);
	}

	/**
	 * Getter method to get the filename.
	 * @return The filename of the Document.
	 */
	public final String getFilename()
	{
		return (String)m_metaData.get(FILENAME);
	}

	/**
	 * Gets the length of the data stream that is coming from the client or
	 * server depending on if this is being used as request document against
	 * the client or a response document against the server.
	 *
	 * @see #setLength(long)
	 */
	public final long getLength()
	{
		long value = 0;
		// A length never set reads as 0, the same as a set length of 0 or a negative one, so
		// callers cannot tell these apart here.
		Object length = m_metaData.get(LENGTH);

		if (null == length)
		{
			value = 0;
		}
		else
		{
			value = ((Long)length).longValue();
		}
		return value;
	}

    /**
     * Method to return the value for the specified meta data.
     * @param metaDataName The name of the meta data
     * @return The value of the meta data specified, or null if it is not set.
     */
    public final String getMetaData(final String metaDataName)
    {
       try
       {
           // A missing name, or one set to null, makes toString throw NullPointerException, which
           // is caught and returned as null. Other values come back as their toString text, so a
           // length reads as its digits.
           return m_metaData.get(metaDataName).toString();
       }
       catch(Exception e)
       {
           return null;
       }
    }

    /**
     * Returns an Iterator that contains Map.Entry objects that represent the
     * meta-data values.
     *
     * @return The Iterator not null. All objects returned by the Iterator
     * are of type <CODE>Map.Entry</CODE>;
     * @see java.util.Map.Entry
     */
    public final Iterator getMetaData()
    {
        // The iterator is backed by m_metaData itself. It covers system keys as well as user ones,
        // with their Long, Integer and Ternary values as stored.
        return m_metaData.entrySet().iterator();
    }

	/**
	 * Getter method to get the username, longlockby, which holds a lock.
	 * @return The username who holds the lock or null if no lock is set.
	 */
	public final String getLongLockBy()
	{
		return (String)m_metaData.get(LLOCKBY);
	}

	/**
	 * Getter method to get the username, tranisentlockby, which holds a lock.
	 * @return The username who holds the lock or null if no lock is set.
	 */
	public final String getTransientLockBy()
	{
		return (String)m_metaData.get(TLOCKBY);
	}

	/**
	 * Returns the XML header (XHEADER) elements associated with a response document
	 * in key-value pairs.
	 *
	 * @return The Iterator not null. All objects returned by the Iterator
	 * are of type <CODE>Map.Entry</CODE>;
	 * @see java.util.Map.Entry
	 */
	public final Iterator getXheader()
	{
		// Only setters whose bit is enabled in m_options fill this map. Encoding and filename
		// never reach it.
		return m_xheaderData.entrySet().iterator();
	}

	/**
	 * Getter method to get the content type of the document. The content type
	 * may be different from the description.
	 *
	 * @see #setType(String)
	 */
	public final String getType()
	{
		return (String)m_metaData.get(CONTENTTYPE);
	}

	/**
	 * Getter method to get the date the object was updated.
	 *
	 * @see #setUpdatedDate(String)
	 */
	public final String getUpdatedDate()
	{
		return (String)m_metaData.get(UPDATED);
	}

	/**
	 * Method to get the identity of the object that updated the document.
	 * @return The username of the object that updated the document.
	 */
	public final String getUpdatedBy()
	{
		return (String) m_metaData.get(UPDATEDBY);
	}

	/**
	 * Method to get the validating version of the document. This
	 * value may be null.
	 *
	 * @return The version against which the document was validated.
	 */
    public final String getValidatingVersion()
    {
        return (String)m_metaData.get(VALIDATINGVERSION);
    }

	/**
	 * Returns the non-xml status of the document.
	 *
	 * @return The Ternary value set by setNonXML, or an unset Ternary if it
	 * was never set.
	 */
    public final Ternary isNonXML()
    {
		// The shared DEFAULT_TERNARY is returned but never stored. The setters read the map
		// directly, so they never change it.
		Ternary nonxml = (Ternary)m_metaData.get(NONXML);

		if(nonxml == null)
		{
			nonxml = DEFAULT_TERNARY;
		}

		return nonxml;
	}

	/**
	 * Returns the validation status of the document.
	 *
	 * @return The Ternary value set by setValid, or an unset Ternary if it
	 * was never set.
	 */
    public final Ternary isValid()
    {
		Ternary valid = (Ternary)m_metaData.get(VALID);

		if(valid == null)
		{
			valid = DEFAULT_TERNARY;
		}

		return valid;
	}

	/**
	 * Returns the well-formedness status of the document.
	 *
	 * @return The Ternary value set by setWellFormed, or an unset Ternary if
	 * it was never set.
	 */
	public final Ternary isWellFormed()
	{
		Ternary wellFormed = (Ternary)m_metaData.get(WELLFORMED);
		if(wellFormed == null)
		{
			wellFormed = DEFAULT_TERNARY;
		}
		return wellFormed;
	}

	/**
	 * Reset function for the DocumentMetaData.
	 */
	public void reset()
	{
        // m_options is kept; only the values are dropped.
        m_metaData.clear();
        m_xheaderData.clear();
	}

	/**
	 * Reset function for the DocumentMetaData.
	 *
	 * @param options the options with which the meta data of the document should be set.
	 */
	public void reset(final Options options)
	{
		m_metaData.clear();
        m_xheaderData.clear();
        // Unlike the constructor, this has no fallback to DEFAULT_OPTIONS, and most setters call
        // m_options, so options must not be null.
        m_options = options;
	}

	/**
	 * Setter method to set the author meta-attribute for the given object.
	 *
	 * @param author The author of the document.
	 * @see #getAuthor()
	 */
    public void setAuthor(final String author)
    {
        m_metaData.put(AUTHOR, author);
		// Each setter tests its own single bit, from 1<<16 for description up to 1L<<31 for the
		// data type; this one is 1<<29. The value always goes into m_metaData, and into
		// m_xheaderData only when its bit is enabled.
		if (m_options.isOptionEnabled(Options.AUTHOR))
		{
		    m_xheaderData.put(AUTHOR, author);
		}
	}

	/**
	 * Setter method to set the object's username that created the data.
	 *
	 * @param by The identity as a string that created the object of which
	 * the meta data is representing.
	 */
	public void setCreatedBy(final String by)
	{
        m_metaData.put(CREATEDBY, by);
		if (m_options.isOptionEnabled(Options.CREATEDBY))
		{
		    m_xheaderData.put(CREATEDBY, by);
		}
	}

	/**
	 * Setter method to set the created date of the object.
	 *
	 * @param date The date that will be used as the created date.
	 */
	public void setCreatedDate(final String date)
	{
		m_metaData.put(CREATED, date);
		if (m_options.isOptionEnabled(Options.CREATED))
		{
		    m_xheaderData.put(CREATED, date);
		}
	}

	/**
	 * Setter method to set the description of the object on the other end of
	 * the connection.
	 *
	 * @param description The description of the data that is being transmitted
	 * over the stream.
	 * @see #getDescription()
	 */
	public void setDescription(final String description)
	{
		m_metaData.put(DESCRIPTION, description);
		if (m_options.isOptionEnabled(Options.DESCRIPTION))
		{
		    m_xheaderData.put(DESCRIPTION, description);
		}
    }

	/**
	 * Setter method to set the encoding of the object on the other end of the connection.
	 * @param encoding The encoding of the Document.
	 */
    public void setEncoding(final String encoding)
    {
        // Encoding has no option bit, so it is never copied into the xheader data.
        m_metaData.put(ENCODING, encoding);
    }

	/**
	 * Setter method to set the entry ID of the document.
	 * @param entryID The ID for the document.
	 */
	public void setEntryID(final String entryID)
	{
		m_metaData.put(ENTRYID, entryID);
		if (m_options.isOptionEnabled(Options.ENTRYID))
		{
			m_xheaderData.put(ENTRYID, entryID);
		}
	}

	/**
	 * Setter method to set the filename of the object on the other end of the connection.
	 * @param filename The filename of the Document.
	 *
	 * @see #getFilename()
	 */
	public void setFilename(final String filename)
	{
		m_metaData.put(FILENAME, filename);
	}

	/**
	 * Setter method to set the length of the object. If a negative value is
	 * given, then zero is defined as the length of the stream.
	 *
	 * @param length The length of the data in number of bytes.
	 */
	public void setLength(final long length)
	{
		// A negative length is stored as 0, so setLength(-5) reads back as 0.
		if (length >= 0)
		{
			m_metaData.put(LENGTH, new Long(length));
			if (m_options.isOptionEnabled(Options.LENGTH))
			{
			    m_xheaderData.put(LENGTH, new Long(length));
			}
		}
		else
		{
            m_metaData.put(LENGTH, new Long(0));
			if (m_options.isOptionEnabled(Options.LENGTH))
			{
                m_xheaderData.put(LENGTH, new Long(0));
			}
		}
	}

	/**
	 * Setter method to set the identity (username) of the person who has locked the document.
	 * @param by The username of the person that holds the long lock.
	 */
	public void setLongLockBy(final String by)
	{
        m_metaData.put(LLOCKBY, by);
		if (m_options.isOptionEnabled(Options.LLOCKBY))
		{
            m_xheaderData.put(LLOCKBY, by);
		}
	}

	/**
	 * Setter method to set the all of the meta data from another DocumentMetaData
	 * into this one.
	 * @param metaData The meta data to copy from.
	 */
	public void setMetaData(DocumentMetaData metaData)
	{
	// Both maps are replaced by the source's entries. m_options is not copied. The status
	// Ternary values are copied, so a later setValid, setWellFormed or setNonXML on either
	// object does not change the other.
	m_metaData.clear();
	m_metaData.putAll(metaData.m_metaData);
        m_xheaderData.clear();
        m_xheaderData.putAll(metaData.m_xheaderData);
        copyStatus(VALID);
        copyStatus(WELLFORMED);
        copyStatus(NONXML);
	}

	/**
	 * Replaces the shared status Ternary under the given key with a copy of its own.
	 */
	private void copyStatus(final String key)
	{
		final Ternary status = (Ternary)m_metaData.get(key);
		if (status != null)
		{
			final Ternary copy = new Ternary(status.ternaryValue());
			m_metaData.put(key, copy);
			if (m_xheaderData.containsKey(key))
			{
				m_xheaderData.put(key, copy);
			}
		}
	}

	/**
	 * Setter method to set the NonXML value and update the data type.
	 *
	 * @param nonXML If true, then the data is marked as non-xml.
	 */
    public void setNonXML(final boolean nonXML)
	{
		// An existing Ternary is changed in place rather than replaced. The same object held in
		// m_xheaderData, or by a caller of isNonXML, therefore sees the new value too.
		Ternary nonxml = (Ternary)m_metaData.get(NONXML);

		if( nonxml == null )
		{
			nonxml = new Ternary(nonXML);
		}
		else
		{
            nonxml.setTernary(nonXML);
		}

        // Put even after an in-place change, so a Ternary created just above is stored.
        m_metaData.put(NONXML, nonxml);
		if (m_options.isOptionEnabled(Options.NONXML))
		{
            m_xheaderData.put(NONXML, nonxml);
		}
		// This must run after the put, because updateDataType reads the status back through
		// isNonXML, isValid and isWellFormed.
		updateDataType();
	}

	/**
	 * Setter method to set the identity (username) of the person who has locked the document.
	 * @param by The username of the person that holds the transient lock.
	 */
	public void setTransientLockBy(final String by)
	{
        m_metaData.put(TLOCKBY, by);
		if (m_options.isOptionEnabled(Options.TLOCKBY))
		{
            m_xheaderData.put(TLOCKBY, by);
		}
	}

	/**
	 * Setter method to set the MIME specification of the object. The MIME specification
	 * would represent the MIME of what is on the other end of the stream coming for the other end
	 * of the connection; whether it be upstream or downstream.
	 *
	 * <H3>Note to those that want to write a filter</H3>
	 * Filters can lookout for the header of the MIME object such as text/xml. The format
	 * of the MIME format is defined as the following:
	 * <PRE>type "/" subtype [ ";" parameters ]</PRE>
	 * Possible encoding formats would be the following:
	 * <PRE>text/plain; charset=us-ascii</PRE>
	 * @see #getType()
	 * @see #setDescription(String)
	 */
	public void setType(final String type)
	{
		m_metaData.put(CONTENTTYPE, type);
		if (m_options.isOptionEnabled(Options.TYPE))
		{
            m_xheaderData.put(CONTENTTYPE, type);
		}
	}

	/**
	 * Setter method to set the updated date of the object at the other end of the connection.
	 */
	public void setUpdatedDate(final String date)
	{
        m_metaData.put(UPDATED, date);
		if (m_options.isOptionEnabled(Options.UPDATED))
		{
            m_xheaderData.put(UPDATED, date);
		}
	}

	/**
	 * Setter method to set the identity of the person who updated the object.
	 *
	 * @param updatedBy The identity of the person who updated the object.
	 */
	public void setUpdatedBy(final String updatedBy)
	{
        m_metaData.put(UPDATEDBY, updatedBy);
		if (m_options.isOptionEnabled(Options.UPDATEDBY))
        {
            m_xheaderData.put(UPDATEDBY, updatedBy);
        }
	}

	/**
	 * Setter method to set the Ternary value related to validation of the object. If
	 * the object is well formed and correct in its formation of the data based
	 * upon the schema against which the document was validated, then this
	 * value will be set true.
	 *
	 * @param validated If true, then users of the class will believe that a validation
	 * was executed successfully on the data.
	 */
    public void setValid(final boolean validated)
	{
		Ternary valid = (Ternary)m_metaData.get(VALID);

		if( valid == null )
		{
			valid = new Ternary(validated);
		}
		else
		{
            valid.setTernary(validated);
		}

        m_metaData.put(VALID, valid);
		if (m_options.isOptionEnabled(Options.VALID))
		{
            m_xheaderData.put(VALID, valid);
		}
		updateDataType();
	}

	/**
	 * Setter method to set the Validating version of the object on the other end
	 * of the connection.
	 */
	public void setValidatingVersion(final String validatingVersion)
	{
		m_metaData.put(VALIDATINGVERSION, validatingVersion);
		if (m_options.isOptionEnabled(Options.VALVERSION))
		{
            m_xheaderData.put(VALIDATINGVERSION, validatingVersion);
		}
	}

	/**
	 * Setter method to set the Ternary value related to well-formedness of the
	 * object. If the object can be parsed, then this value will be set true.
	 *
	 * @param wellFormed If true, then users of the class will believe that a
	 * well-formedness check was executed successfully on the data.
	 */
    public void setWellFormed(final boolean wellFormed)
	{
		Ternary well = (Ternary)m_metaData.get(WELLFORMED);

		if( well == null )
		{
			well = new Ternary(wellFormed);
		}
		else
		{
            well.setTernary(wellFormed);
		}

        m_metaData.put(WELLFORMED, well);
		if (m_options.isOptionEnabled(Options.WELLFORMED))
		{
            m_xheaderData.put(WELLFORMED, well);
		}
		updateDataType();
	}

	/**
	 * Method to test the name to determine if it is a reserve namespace for
	 * the Document element data.
	 * @param name The name to test.
	 * @return true if the name is a system defined name; otherwise false.
	 */
	private boolean isSystemName(final String name)
	{
		boolean isSystemName = false;

		// HashMap.get returns null for a name not in the set, including a null name, so a null
		// name counts as a user name and is stored under the null key.
		if (null == SYSTEM_NAMES.get(name))
		{
			isSystemName = false;
		}
		else
		{
			isSystemName = true;
		}
		return isSystemName;
	}

	/**
	 * The text representation of this object. The text representation can be
	 * those system defiend values that have been set by the developer setter
	 * methods or user defined values by the administrator of the object.
	 * @return The text representation of the object.
	 */
	public String toString()
	{
		// Only m_metaData is shown; m_xheaderData is left out.
		return m_metaData.toString();
	}

	/**
	 * The method that can be used to return the XML text representation of
	 * the metadata associated with this request document.
	 *
	 * @param documentName The name of the document to which these meta-data
	 * objects are associated.
	 * @return The XML text representation of the set of meta-data. Where the
	 * name of the document is the exact same case sensitive value as defined
	 * by the caller of this method.
	 */
	public String toXML(final String documentName)
	{
		final UnsyncStringBuffer buffer = new UnsyncStringBuffer();
		buffer.append("<xheaders name=\"");
		// A null documentName is written as the text "null", since escapeXml uses String.valueOf.
		buffer.append(escapeXml(documentName));
		buffer.append("\">");

		// Every entry of m_metaData is written, including system keys whose option bit is off;
		// m_xheaderData is not used. The order follows HashMap iteration and is not fixed.
		final Iterator iter = m_metaData.entrySet().iterator();
		while( iter.hasNext() )
		{
			final Map.Entry entry = (Map.Entry)iter.next();
			buffer.append("<xheader name=\"");
			buffer.append(escapeXml(entry.getKey()));
			buffer.append("\" value=\"");
			buffer.append(escapeXml(entry.getValue()));
			buffer.append("\"/>");
		}
		buffer.append("</xheaders>");
		return buffer.toString();
	}

	/**
	 * Escapes the text form of a value so it can be placed in an XML attribute.
	 */
	private static String escapeXml(final Object value)
	{
		// String.valueOf turns a null value into "null" and any other object into its toString
		// text.
		final String text = String.valueOf(value);
		final StringBuilder escaped = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++)
		{
			final char c = text.charAt(i);
			// Each character is replaced on its own, so an ampersand produced by one entity is
			// never escaped again. For example, a<b&"c" becomes a&lt;b&amp;&quot;c&quot;.
			switch (c)
			{
				case '&': escaped.append("&amp;"); break;
				case '<': escaped.append("&lt;"); break;
				case '>': escaped.append("&gt;"); break;
				case '"': escaped.append("&quot;"); break;
				case '\'': escaped.append("&apos;"); break;
				default: escaped.append(c); break;
			}
		}
		return escaped.toString();
	}

	/**
	 * Sets XDATA from the first status that is set true, checked in the order valid, well formed,
	 * then non-xml. For example, after setWellFormed(true) and setValid(true) the type is
	 * DT_VALID, and a later setValid(false) drops it to DT_WELLFORMED.
	 */
	private void updateDataType()
	{
		if(isValid().isSetTrue())
		{
            m_metaData.put(XDATA, new Integer(DT_VALID));
			// 2147483648 is 1L<<31, which is beyond int range, hence the L suffix.
			if (m_options.isOptionEnabled(Options.XDATA))
			{
                m_xheaderData.put(XDATA, new Integer(DT_VALID));
			}
		} else
		if (isWellFormed().isSetTrue())
		{
            m_metaData.put(XDATA, new Integer(DT_WELLFORMED));
			if (m_options.isOptionEnabled(Options.XDATA))
			{
				m_xheaderData.put(XDATA, new Integer(DT_WELLFORMED));
			}
		} else
		if (isNonXML().isSetTrue())
		{
            m_metaData.put(XDATA, new Integer(DT_NONXML));
			if (m_options.isOptionEnabled(Options.XDATA))
			{
                m_xheaderData.put(XDATA, new Integer(DT_NONXML));
			}
		} else
		{
            // Here's the case where no meta-data was set yet by the user. This may be
            // true of the user never called any meta-data set methods on this class. However,
            // depending upon how the document is being used, the xheaders may or may not
            // be represented via the mechanism to get the correct xheader.
            //
            m_metaData.put(XDATA, new Integer(DT_NOTSET));
			// This branch also runs when every status has been set false, so getDataType cannot
			// tell that case from one never set.
			if (m_options.isOptionEnabled(Options.XDATA))
			{
                m_xheaderData.put(XDATA, new Integer(DT_NOTSET));
			}
		}
	}
}
