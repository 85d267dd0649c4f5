/*
 * Fills an AdminXMLDocument from the SAX events of an admin configuration document. startElement
 * clears the collected text, records which known element is open in currentElementSection, and
 * routes its attributes to the matching handle method, which filters them by name and calls the
 * document's setters. characters accumulates text. endElement uses that text for Category,
 * Language and TLXEntry before marking the section as NONE. The IP address and default flag read
 * at a TLXEntry start tag are held in fields until its end tag adds the entry.
 */
package com.drabenix.util.config.translators;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
This class implements a SAX 2 content hander and applys
the XML data to an AdminXMLDocument object.
**/
public class AdminXMLHandler extends DefaultHandler
		implements ContentHandler, TranslatorConstants 
{
	/**
	 * Receives every value found; the handler only calls its setters and never reads it.
	 */
	AdminXMLDocument doc = null;
	/**
	 * Each index must equal the position of its name in elements, because getElementIndex returns
	 * that position and the switches compare it against these constants; NONE lies outside that
	 * range.
	 */
	private static final int CONFIGURATION = 0;
	private static final int ENGINE = 1;
	private static final int TLXENTRY = 2;
	private static final int TLX = 3;
	private static final int SQL = 4;
	private static final int LOGGING = 5;
	private static final int SYSTEMLOG = 6;
	private static final int AUDITLOG = 7;
	private static final int TRACELOG = 8;
	private static final int CONNECTOR = 9;
	private static final int SQLCONNECTION = 10;
	private static final int RESOURCE = 11;
	private static final int CATEGORY = 12;
	private static final int LANGUAGE = 13;
	private static final int NONE = 99;

	private static String[] elements =	{"Configuration",
										"Engine",
										"TLXEntry",
										"TLX", 
										"SQL",
										"Logging",
										"SystemLog",
										"AuditLog", 
										"TraceLog",
										"Connector",
										"SQLConnection",
										"Resource",
										"Category", 
										"Language"
										}; 										
									 
	
	/**
	 * The same pairing rule ties these indexes to logAttributes, and likewise the connector,
	 * resource and TLX indexes below to their arrays.
	 */
	private static final int LOG_ATTRIBUTE_ISENABLE = 0;
	private static final int LOG_ATTRIBUTE_PATH 	= 1;
	private static final int LOG_ATTRIBUTE_LEVEL 	= 2;
	private static String[] logAttributes = {"isEnabled", "Path", "Level"};

	private static final int ATTRIBUTE_CONNECTOR_TYPE    = 0;
	private static final int ATTRIBUTE_CONNECTOR_MIN     = 1;
	private static final int ATTRIBUTE_CONNECTOR_INIT    = 2;
	private static final int ATTRIBUTE_CONNECTOR_MAX     = 3;
	private static final int ATTRIBUTE_CONNECTOR_PORT    = 4;
	private static final int ATTRIBUTE_CONNECTOR_IDLE    = 5;
	private static final String ATTRIBUTE_CONNECTORTYPE_NAME = "ConnectorType";
	private static final String[] connectorAttributes = {"ConnectorType",
														"MinConnections",
														"InitialConnections",
														"MaxConnections",
														"Port",
														"MaxIdleTime"};

	
    private static final int RESOURCE_ATTRIBUTE_CLASSPATH                = 0;
    private static final int RESOURCE_ATTRIBUTE_PRELOAD                  = 1;
	private static final String[] resourceAttributes = {"ClassPath", "Preload"};

	private static final String CONNECTION_ATTRIBUTE_ID_NAME     = "UniqueId";
	private static final String[] connectionAttributes = {"InitializeFirstUse",
														  "UniqueId",
														  "MinConnections",
														  "InitialConnections",
														  "MaxConnections",
														  "ValidationFrequency",
														  "LoadFactor",
														  "Database",
														  "BatchSize",
														  "IsolationLevel",
														  "IncrementFactor"};

	private static final int ATTRIBUTE_TLX_DEFAULT       = 0;
	private static final int ATTRIBUTE_TLX_IPADDRESS     = 1;
	private static final String[] tlxAttributes = {"Default", "IPAddress"};

	/**
	 * Text gathered since the most recent start tag of any element.
	 */
	private String cdata                        = "";
	/**
	 * Carry a TLXEntry's attributes from its start tag to its end tag; resetTlxData restores these
	 * defaults.
	 */
	private String ipAddress                    = "localhost";
	private boolean isDefault                   = false;

	
	
	public AdminXMLHandler(AdminXMLDocument doc)
	{
		this.doc = doc;
	}

	/**
	 * Section of the element whose start tag came last: -1 for an unknown name and NONE after any
	 * end tag; the attribute and text handlers depend on it.
	 */
	private int currentElementSection = -1;

	
	public void startElement(String namespaceURI, 
	                         String localName, 
	                         String qName, 
	                         Attributes atts)
		throws SAXException
	{
		// Elements are matched by local name, so prefixes are ignored; an unknown name gives -1
		// and matches no case.
		clearData();
		currentElementSection = getElementIndex(localName);


		switch(currentElementSection)
		{
			case TLX :
			{
				// A TLX element only resets the carried entry state; its own attributes are not
				// read here.
				resetTlxData();
				break;
			}
			case TLXENTRY :
			{
				resetTlxData();
				handleTlxEntry(true, atts);
				break;
			}			
			case SQLCONNECTION   : {   handleSQLConnections(localName, atts);					break;}
			// SystemLog shares the logging handler, but none of its attributes is applied there.
			case SYSTEMLOG       : {   handleLogging(localName, atts);                      	break;}
			case TRACELOG        : {   handleLogging(localName, atts);                      	break;}
			case AUDITLOG        : {   handleLogging(localName, atts);                      	break;}
			case LOGGING         : {   handleLogging(localName, atts);                      	break;}
			case CONNECTOR       : {   handleConnector(localName, atts);                    	break;}
			case RESOURCE        : {   handleResource(localName, atts);                     	break;}
		}
	}

	public void endElement(String namespaceURI, 
	                       String localName, 
	                       String qName)
		throws SAXException
	{
		// The switch must run before the section is set to NONE, because handleResource(String)
		// still needs the section of the element just closed.
		switch(getElementIndex(localName))
		{
			case TLXENTRY  :  { handleTlxEntry(false, null);     break;}
			case CATEGORY  :  { handleResource(cdata);    	  	 break;}
			case LANGUAGE  :  { handleResource(cdata);    	  	 break;}
		}
		currentElementSection = NONE;			
	}
		
	public void characters(char[] ch, 
	                       int start, 
	                       int length)
	{
		// SAX may deliver one text node in several calls, so pieces are appended rather than
		// replaced.
		appendData(new String(ch, start, length));
	}

	private void handleLogging(String elementName, Attributes atts)
	{
		for(int index = 0; index < atts.getLength(); index++)
		{

			/* grab the attribute name and the attribute value              */

			String name  = atts.getLocalName(index);
			String value = atts.getValue(index);

			/* based on the anme of each attribute determine
				what log option is associated with it                        */

			switch(getAttributeIndex(name, logAttributes))
			{
				case LOG_ATTRIBUTE_ISENABLE :
				{
					// isEnabled is applied only on AuditLog and TraceLog, Path only on Logging and
					// Level only on TraceLog, each decided by the open section.
					if(currentElementSection == AUDITLOG)
					{
						doc.enableAuditLog(convertEnableString(value));
					}
					if(currentElementSection == TRACELOG)
					{
						doc.enableTraceLog(convertEnableString(value));
					}
					break;
				}

				case LOG_ATTRIBUTE_PATH :
				{
					if(currentElementSection == LOGGING)
					{
						doc.setLogPath(value);
					}
					break;
				}

				case LOG_ATTRIBUTE_LEVEL :
				{
					if(currentElementSection == TRACELOG)
					{
						doc.setDefaultLogLevel(value);
					}
					break;
				}
			}
		}
	}

	private void handleLogging(String cdata)
	{
		doc.setLogPath(cdata);
	}

	private void handleResource(String elementName, Attributes atts)
	{
		for(int index = 0; index < atts.getLength(); index++)
        {

            /* grab the attribute name and the attribute value              */

            String name  = atts.getLocalName(index);
            String value = atts.getValue(index);

            /* based on the anme of each attribute determine
                what resource option is associated with it                   */

            switch(getAttributeIndex(name, resourceAttributes))
            {
                case RESOURCE_ATTRIBUTE_CLASSPATH :
                {
                    if(currentElementSection == RESOURCE)
                    {
                        doc.setResourcePath(value);
                    }
                    break;
                }

                case RESOURCE_ATTRIBUTE_PRELOAD :
                {
                    if(currentElementSection == RESOURCE)
                    {
                        // Preload accepts "on" or "true" in any case; any other value turns
                        // preloading off.
                        doc.enablePreload(convertEnableString(value));
                    }
                    break;
                }

            }
        }
	}

	
	
	public void handleResource(String cdata)
	{
		// The open section, not a tag name, decides where the text goes; it is passed untrimmed
		// and the document trims it.
		switch(currentElementSection)
		{
			case CATEGORY :
			{
				doc.setCategory(cdata);
				break;
			}

			case LANGUAGE :
			{
				doc.setLocale(cdata);
				break;
			}
		}
	}

	
	public void handleConnector(String elementName, Attributes atts)
	{
		// first grab the index of type, this attribute will determine
		// how the attributes are handled.

	    int index = atts.getIndex(ATTRIBUTE_CONNECTORTYPE_NAME);

		// grab the connector type for this element

		String type = atts.getValue(index);

		// If ConnectorType is missing, getIndex gives -1 and getValue(-1) gives null, so neither
		// type matches and nothing is stored. The type comparison ignores case, and ConnectorType
		// itself is in the list, so it is stored along with the other attributes.
		for(index = 0; index < atts.getLength(); index++)
		{
			String name  = atts.getLocalName(index);
			String value = atts.getValue(index);

			if(getAttributeIndex(name, connectorAttributes) != -1)
			{
				if("user".equalsIgnoreCase(type))
				{
					doc.setUserConnector(name, value);
				}
				else if("admin".equalsIgnoreCase(type))
				{
					doc.setAdminConnector(name, value);
				}
			}		    
		}
	}

	public void handleSQLConnections(String elementName, Attributes atts)
	{
		// first grab the index of id and set the id so the other attributes
		// will know what it belongs to, then handle it.

		int index = atts.getIndex(CONNECTION_ATTRIBUTE_ID_NAME);

		// grab the connection id for this element

		String id = atts.getValue(index);

		// Each listed attribute, UniqueId included, is stored under this element's UniqueId value;
		// unlisted names are skipped.
		for(index = 0; index < atts.getLength(); index++)
		{
			String name  = atts.getLocalName(index);
			String value = atts.getValue(index);

			if(getAttributeIndex(name, connectionAttributes) > -1)
			{
				doc.setSQLConnection(id, name, value);
			}		    
		}
	}
	
	/**
	 * Applies Default and IPAddress to the document-level TLX flag and address rather than to an
	 * entry.
	 */
	public void handleTlx(String elementName, Attributes atts)
	{
		for(int index = 0; index < atts.getLength(); index++)
		{
			/* grab the attribute name and the attribute value 				*/

			String name  = atts.getLocalName(index);
			String value = atts.getValue(index);

			/* based on the anme of each attribute determine
				what tlx option is associated with it						*/

			switch(getAttributeIndex(name, tlxAttributes))
			{
				case ATTRIBUTE_TLX_DEFAULT :
				{
					doc.enableTlxDefault(convertEnableString(value));
					break;
				}

				case ATTRIBUTE_TLX_IPADDRESS :
				{
					doc.setTlxIPAddress(value);
					break;
				}
			}
		}
	}

	/**
	On the start tag the IP address and default flag are read; on the end
	tag the entry is added to the document with the element text.
	*/
	private void handleTlxEntry(boolean startElement, Attributes atts)
	{
		if(startElement)
		{
			// A missing IPAddress yields null here, replacing the "localhost" default, and
			// setTlxEntry then stores an empty string; a missing Default gives false.
			int index = atts.getIndex("IPAddress");
			ipAddress = atts.getValue(index);

			index = atts.getIndex("Default");
			String value = atts.getValue(index);

			isDefault = convertEnableString(value);
		}
		else
			doc.setTlxEntry(isDefault, ipAddress, cdata);
	}

	private void handleTlx(String cdata)
	{
		doc.setTlxDatabaseName(cdata);
	}

	/**
	 * Returns the element's position in elements, or -1 when the name is not listed.
	 */
	private int getElementIndex(String elementName)
	{
		int length = elements.length;

		for(int index = 0; index < length; index++)
		{
			if(elements[index].equals(elementName))
			{
				return index;
			}
		}
		return -1;
	}

	private int getAttributeIndex(String attributeName, String[] attributes)
	{
		int length = attributes.length;

		for(int index = 0; index < length; index++)
		{
			if(attributes[index].equals(attributeName))
			{
				return index;
			}
		}
		return -1;
	}

	/**
	 * True only for "on" or "true" in any case; null or any other text, such as "yes" or "1",
	 * gives false.
	 */
	private boolean convertEnableString(String enable)
	{
		if(("on".equalsIgnoreCase(enable)) ||
		   ("true".equalsIgnoreCase(enable)))
		{
			return true;
		}
		return false;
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
	 * Called at both TLX and TLXEntry start tags so one entry's values do not carry into the next.
	 */
	private void resetTlxData()
	{
		isDefault   = false;
		ipAddress   = "localhost";
	}
}
