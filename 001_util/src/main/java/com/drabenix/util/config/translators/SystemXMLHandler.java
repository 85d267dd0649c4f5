/*
 * Reads the system configuration XML as a SAX handler and passes each recognised setting to an
 * AdminXMLDocument. startElement looks up the element name and keeps the current section in
 * currentElementSection, which decides where each property element is sent. Character data builds
 * up in cdata from one start tag until the next, and endElement reads it for category and
 * TLXEntry. A TLXEntry is handled in two halves: its attributes are kept at the start tag and
 * written, together with its text, at the end tag.
 */
package com.drabenix.util.config.translators;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SystemXMLHandler extends DefaultHandler implements ContentHandler,
										TranslatorConstants
{
	
	// The element we are currently in
	private static final int CONFIGURATION = 0;
	private static final int CONFIGURATOR = 1;
	private static final int LOGMANAGER = 2;
	private static final int RESOURCEMANAGER = 3;
	private static final int ADMINENGINECONNECTIONMANAGER = 4;
	private static final int CLIENTENGINECONNECTIONMANAGER = 5;
	private static final int ADMINENGINESOCKETSERVER = 6;
	private static final int CLIENTENGINESOCKETSERVER = 7;
	private static final int PROPERTY = 8;
	private static final int CATEGORY = 9;
	private static final int LOCALE = 10;
	private static final int SQLCONNECTION = 11;
	private static final int SQLPOOLMANAGER = 12;
	private static final int TLX = 13;
	private static final int TLXENTRY = 14;
		private static final int HOME = 15;
	private static final int IGNORE = 16;

	/**
	 * Each name's position in the array equals the matching int constant above, so getElementIndex
	 * can return the constant directly; IGNORE has no entry and is only ever assigned.
	 */
	private static final String[] elements = {
		"configuration",
		"com.drabenix.util.config.Configurator",
		"com.drabenix.util.log.LogManager",
		"com.drabenix.util.i18n.ResourceManager",
		"admin.com.rdta.server.server.EngineConnectionManager",
		"client.com.rdta.server.server.EngineConnectionManager",
		"admin.com.rdta.server.server.EngineSocketServer",
		"client.com.rdta.server.server.EngineSocketServer",
		"property",
		"category",
		"locale",
		"SQLConnection",
		"com.drabenix.server.sql.JDBCPoolManager",
		"TLX",
		"TLXEntry",
		"com.drabenix.util.Home"
	};

	// Used for adding TLXEntry/JDBCConnections
	private String databaseName = "";
	private String ipAddress = "localhost";
	private boolean isDefault = false;

	// The current character data
	private String cdata = "";

	private AdminXMLDocument doc = null;

	/**
	 * Set only by section start tags and by unknown elements, and never reset in endElement, so a
	 * property is routed to the most recently entered section.
	 */
	private int currentElementSection = -1;

  	public SystemXMLHandler(AdminXMLDocument doc)
  	{
    	this.doc = doc;
  	}
  
  	/**
  	 * SAX may deliver one text run in several calls, so the pieces are appended rather than
  	 * replacing cdata.
  	 */
  	public void characters(char[] ch, int start, int length)
  	{
    	appendData(new String(ch, start, length));
  	}

  	public void startElement(String namespaceURI, String localName, 
			String qName, Attributes atts) throws SAXException
  	{
		// Clearing here means cdata at an end tag holds only text that followed the last start
		// tag.
		clearData();

		switch (getElementIndex(localName))
		{
			case CONFIGURATION:
				break;

			case CONFIGURATOR:
				break;

			case LOGMANAGER:
				currentElementSection = LOGMANAGER;
				break;

			case RESOURCEMANAGER:
				currentElementSection = RESOURCEMANAGER;
				break;

			case ADMINENGINECONNECTIONMANAGER:
				currentElementSection = ADMINENGINECONNECTIONMANAGER;
				break;

			case CLIENTENGINECONNECTIONMANAGER:
				currentElementSection = CLIENTENGINECONNECTIONMANAGER;
				break;

			// Both socket-server sections reuse the connection-manager handlers, so a property
			// such as port inside them goes through handleAdminConnection or
			// handleClientConnection.
			case ADMINENGINESOCKETSERVER:
				currentElementSection = ADMINENGINECONNECTIONMANAGER;
				break;

			case CLIENTENGINESOCKETSERVER:
				currentElementSection = CLIENTENGINECONNECTIONMANAGER;
				break;

			case PROPERTY:
			{
				// Properties under the Home section go through the logging handler, where the
				// logDirectory name sets the log path.
				if (currentElementSection == HOME )
				{
					handleLogging(localName, atts);
				}
				else if (currentElementSection == LOGMANAGER)
				{
					handleLogging(localName, atts);
				}
				else if (currentElementSection == RESOURCEMANAGER)
				{
					handleResource(localName, atts);
				}
				else if (currentElementSection == CLIENTENGINECONNECTIONMANAGER)
				{
					handleClientConnection(localName, atts);
				}
				else if (currentElementSection == ADMINENGINECONNECTIONMANAGER)
				{
					handleAdminConnection(localName, atts);
				}
				break;
			}

			case CATEGORY:
				break;

			case LOCALE:
			{
				handleResource(localName, atts);
				break;
			}

			case SQLCONNECTION:
			{
				handleSQLConnections(localName, atts);		
				break;
			}

			case TLX:
				break;
			
			case TLXENTRY:
			{
				// Clear the local data
				resetTlxData();
				
				// Add the info
				handleTlxEntry(true, atts);
				
				break;
			}

			case HOME:
			{
				currentElementSection = HOME;
				break;
			}
			
			// Any unrecognised element (index -1) switches the section to IGNORE, so later
			// property elements are dropped until a known section starts.
			default:
			{
				currentElementSection = IGNORE;
				break;
			}
		}
  	}

  	public void endElement(String namespaceURI, String localName,
			String qName) throws SAXException
  	{
		switch (getElementIndex(localName))
		{
			case CATEGORY:
				handleResource(cdata);
				break;

			case TLXENTRY:
			{
				// The TLXEntry text is complete only at the end tag, so the entry is written here
				// and not at the start.
				handleTlxEntry(false, null);
			}
		}
  	}

	/**
	 * Attributes.getValue(-1) returns null, so a property without a name attribute gives a null
	 * name, and name.equals then throws NullPointerException; names not listed are skipped without
	 * effect.
	 */
	private void handleLogging(String elementName, Attributes atts)
	{
		int index = atts.getIndex("name");
		String name = atts.getValue(index);

		index = atts.getIndex("value");
		String value = atts.getValue(index);

		if (name.equals("trace"))
		{				
			doc.enableTraceLog(convertEnableString(value));
		}
		else if (name.equals("audit"))
		{				
			doc.enableAuditLog(convertEnableString(value));
		}
		else if (name.equals("logDirectory"))
		{
			doc.setLogPath(value);
		}
		else if (name.equals("traceLevel"))
		{
			doc.setDefaultLogLevel(value);
		}
	}
	
	private void handleResource(String elementName, Attributes atts)
	{
		if (elementName.equals("locale"))
		{
			int index = atts.getIndex("language");
			String language = atts.getValue(index);
			
			index = atts.getIndex("country");
			String country = atts.getValue(index);
			
			// Joins the two attributes with a hyphen; language "en" and country "US" give "en-US",
			// the form Translator.setLocale splits back by character position.
			String value = language + "-" + country;
			doc.setLocale(value);
		}
		else
		{
			int index = atts.getIndex("name");
			String name = atts.getValue(index);
			
			index = atts.getIndex("value");
			String value = atts.getValue(index);
			
			if (name.equals("preload"))
			{
				doc.enablePreload(convertEnableString(value));
			}
			else if (name.equals("resourcePath"))
			{
				doc.setResourcePath(value);
			}
		}
	}
	
	/**
	 * Called at a category end tag; text is recorded only while the current section is the
	 * resource manager.
	 */
	private void handleResource(String cdata)
	{
		// Adds the fully qualified name of the category.
		if (currentElementSection == RESOURCEMANAGER)
		{
			doc.setCategory(cdata);
		}
	}
	
	public void handleAdminConnection(String elementName, Attributes atts)
	{
		int index = atts.getIndex("name");
		String name = atts.getValue(index);
		
		index = atts.getIndex("value");
		String value = atts.getValue(index);
		
		if (name.equals("initCapacity"))
		{
			doc.setAdminConnector("InitialConnections", value);
		}
		else if (name.equals("minCapacity"))
		{
			doc.setAdminConnector("MinConnections", value);
		}
		else if (name.equals("maxCapacity"))
		{
			doc.setAdminConnector("MaxConnections", value);
		}
		else if (name.equals("maxIdleTime"))
		{
			doc.setAdminConnector("MaxIdleTime", value);
		}
		else if (name.equals("port"))
		{
			doc.setAdminConnector("Port", value);
		}

		// Runs after every property in the section, including unrecognised names, so the connector
		// type is always marked Admin.
		doc.setAdminConnector("ConnectorType", "Admin");
	}
	
	public void handleClientConnection(String elementName, Attributes atts)
	{
		int index = atts.getIndex("name");
		String name = atts.getValue(index);
		
		index = atts.getIndex("value");
		String value = atts.getValue(index);
		
		if (name.equals("initCapacity"))
		{
			doc.setUserConnector("InitialConnections", value);
		}
		else if (name.equals("minCapacity"))
		{
			doc.setUserConnector("MinConnections", value);
		}
		else if (name.equals("maxCapacity"))
		{
			doc.setUserConnector("MaxConnections", value);
		}
		else if (name.equals("maxIdleTime"))
		{
			doc.setUserConnector("MaxIdleTime", value);
		}
		else if (name.equals("port"))
		{
			doc.setUserConnector("Port", value);
		}

		doc.setUserConnector("ConnectorType", "User");
	}
	
	/**
	 * Every attribute, including UniqueId itself, is stored under that id; for example,
	 * UniqueId="db1" and Driver="x" give two calls keyed "db1".
	 */
	public void handleSQLConnections(String elementName, Attributes atts)
	{
		int index = atts.getIndex("UniqueId");
		String id = atts.getValue(index);

		for (index = 0; index < atts.getLength(); index++)
		{
			String name = atts.getLocalName(index);
			String value = atts.getValue(index);
			doc.setSQLConnection(id, name, value);
		}		
	}

	private void handleTlxEntry(boolean startElement, Attributes atts)
	{
		if (startElement)
		{
			// Grab the ip address
			int index = atts.getIndex("IPAddress");
			// Overwrites the localhost default from resetTlxData; if the attribute is absent,
			// getValue returns null.
			ipAddress = atts.getValue(index);
			
			// Grab the default flag
			index = atts.getIndex("Default");
			String value = atts.getValue(index);
			// A missing Default attribute gives null, which convertEnableString maps to false.
			isDefault = convertEnableString(value);
		}
		else
		{
			// The database name is the character data of the element
			doc.setTlxEntry(isDefault, ipAddress, cdata);
		}
	}
	
	private void clearData()
  	{
    	cdata = "";
  	}

  	/**
  	 * Null input is ignored so that the concatenation never adds the text "null".
  	 */
  	private void appendData(String data)
  	{
    	if (data == null) return;
    	cdata += data;
  	}

	/**
	 * Linear search over the 16 names; a name that is not found returns -1, which no case label
	 * matches.
	 */
	private int getElementIndex(String elementName)
	{
		int length = elements.length;
		for (int index = 0; index < length; index++)
		{
			if (elements[index].equals(elementName))
			{
				return index;
			}
		}

		return -1;
	}

	/**
	 * Case-insensitive: "ON" and "True" give true, while "yes", "1" or null give false.
	 */
	private boolean convertEnableString(String enable)
	{
		if (	("on".equalsIgnoreCase(enable)) ||
			("true".equalsIgnoreCase(enable)))
		{
			return true;
		}

		return false;

	}

	/**
	 * Called at each TLXEntry start so that values from an earlier entry cannot carry into one
	 * that lacks an attribute.
	 */
	private void resetTlxData()
	{
		databaseName = "";
		isDefault = false;
		ipAddress = "localhost";
	}
}
