package com.drabenix.util.config.translators;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.InputSource;

/**
 * This class is where the magic happens.  All manipulations to the
 * system.xml file goes through this class.
 *
 * It stores a DOM in memory and goes node by node when the set 
 * methods are called and modifies the values in the DOM.
 *
 * If anything is incorrectly translated by the set methods it can
 * corrupt the system.xml file and render it unusable.  Some of the set
 * methods use the static maps in TranslatorHelper to translate names
 * and values into those used in the system.xml.
 */
public class Translator implements TranslatorConstants
{

	/** The Node Name for the log manager section */
	public static final String LOGMANAGER = "com.drabenix.util.log.LogManager";
	
	/** The Node Name for the resource manager section */
	public static final String RESOURCEMANAGER = "com.drabenix.util.i18n.ResourceManager";
	
	/** The Node Name for the sql pool manager section */
	public static final String SQLCONNECTION = "com.drabenix.server.sql.JDBCPoolManager";
	
	/** The sql entry name for an individual entry */
	public static final String SQLENTRY = "SQLConnection";

	/** The Node Name for the admin engine connection manager section */
	public static final String ADMINENGINEMANAGER = "admin.com.rdta.server.server.EngineConnectionManager";

	/** The Node Name for the client engine connection manager section */
	public static final String CLIENTENGINEMANAGER = "client.com.rdta.server.server.EngineConnectionManager";

	/** The Node Name for the admin engine socket server section */
	public static final String ADMINSOCKET = "admin.com.rdta.server.server.EngineSocketServer";

	/** The Node Name for the client engine socket server section */
	public static final String CLIENTSOCKET = "client.com.rdta.server.server.EngineSocketServer";

	/** The Node Name for the tlx section */
	public static final String TLX = "TLX";
	
	/** The Node Name for the home for logging section */
	public static final String HOME = "com.drabenix.util.Home";

	/** The Node Name for the category section */
	public static final String CATEGORY = "category";

	/**
	 * Only these names are tracked as sections directly under the root element. Other children of
	 * the root are left as they are.
	 */
	private static final String[] nodeNames =
	{
		LOGMANAGER,
		RESOURCEMANAGER,
		SQLCONNECTION,
		SQLENTRY,
		ADMINENGINEMANAGER,
		CLIENTENGINEMANAGER,
		ADMINSOCKET,
		CLIENTSOCKET,
		TLX,
		"TLXEntry",
		HOME 
	};
	
	/**
	 * Maps each name to itself, so a lookup both tests membership and returns the constant.
	 */
	private static final Map nodeNamesLookup = new HashMap();

	// Common Configuration Nodes to configuration element
	private final Map ccNodes;

	// SQLConnection elements keyed by their UniqueId
	private final Map sqlNodes;

	/**
	 * Null if load failed to parse the input.
	 */
	protected Document systemXML = null;
	
	static
	{
		for(int i = 0; i < nodeNames.length; i++)
		{
			nodeNamesLookup.put(nodeNames[i], nodeNames[i]);		
		}		
	}

	/**
	 * Constructs the Translator with the xml representation of the
	 * system file.
	 */
	public Translator(String xmlDoc)
	{
		ccNodes = new HashMap();
		sqlNodes = new HashMap();
		// If load returned null, mapNodes throws a NullPointerException here.
		systemXML = load(xmlDoc); 
		mapNodes();
	}

	/**
	 * Parses the string representing the xml document into a DOM
	 * Document.  Returns the Document that represents the loaded
	 * system.xml
	 *
	 * @param xml 	A String value representing the system xml file
	 *
	 * @return  A Document object representing the value that is ready
	 * to be accessed.
	 */
	public Document load(String xml)
	{
		// Any parse or setup failure is printed and gives a null Document, not an exception.
		Document doc = null;
		try
		{	
			StringReader reader = new StringReader(xml);
			InputSource inputSource = new InputSource(reader);
			
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// Do not resolve external entities or DTDs
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			// Turns off loading of an external DTD. A parser that does not support one of these
			// features throws here, which is caught and gives null.
			dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			DocumentBuilder db = dbf.newDocumentBuilder();
			doc = db.parse(inputSource);
		}
		catch(Exception e) 
		{
			e.printStackTrace();
		}
		
		return doc;
	}
	
	private void mapNodes()
	{
		// Get the common configuration nodes
		NodeList list = getFirstElementChild(systemXML).getChildNodes();
		// Only direct children of the root are scanned. If a section name appears twice, the later
		// element replaces the earlier one in ccNodes.
		int childCount = list.getLength();
		for ( int i = 0; i < childCount; i++)
		{
			Node child = list.item(i);
			String name = isInNodeNames(child.getNodeName());
			if (name != null)
			{
				ccNodes.put( name, child );	
			}
		}

	}

	private String isInNodeNames(String nodeName)
	{
		// Surrounding whitespace in a node name does not stop it from matching.
		nodeName = nodeName.trim();
		return (String)nodeNamesLookup.get(nodeName);
	}
		
	/** 
	 * Sets the property value in the element.
	 *
	 * The property is a child element of the parent with a "name" and a
	 * "value" attribute:
	 * <pre>
	 * &lt;com.drabenix.util.log.LogManager&gt;
	 *	&lt;property name="trace" value="on"/&gt;
	 * &lt;/com.drabenix.util.log.LogManager&gt;
	 * </pre>
	 */
	private void setProperty( String parentName, String name,  String value )
	{
	 	// Get the common configuration nodes
		Node parentElement = (Node)ccNodes.get(parentName);
		// A missing section is created once, appended as the root's last child, and registered so
		// later calls reuse it.
		if ( parentElement == null)
		{

			// Doesn't exist so create it
			parentElement = systemXML.createElement( parentName );
			getFirstElementChild(systemXML).appendChild( parentElement );
			ccNodes.put( parentName, parentElement );

		}

		// First check if there is an element to change
		Element childElement = (Element)getNodeWithAttributeName( name, parentElement.getChildNodes() );
		// The match is on any attribute value of a child. A property whose value text equals name
		// is therefore found as well.
		if (childElement == null)
		{
			// Create it
			childElement = systemXML.createElement( "property" );
			childElement.setAttribute( "name", name ); 
			parentElement.appendChild( childElement );	
		}
		// An existing property keeps its name attribute, and only its value is overwritten.
		childElement.setAttribute( "value", value );
	}

	/**
	 * Append child to the parent specified in the systemXML
	 * Document.
	 *
	 * @param parentName	The name representing the element that will have the
	 *			child appended to.
	 *
	 * @param child		The new child that will be appended to the 
	 *			parent
	 */
	private void setElement(String parentName, Element child)
	{
		// Get the common configuration nodes
		Node parentElement = (Node)ccNodes.get(parentName);
		if ( parentElement == null)
		{
			// Doesn't exist so create it
			parentElement = systemXML.createElement( parentName );
			getFirstElementChild(systemXML).appendChild( parentElement );
			ccNodes.put( parentName, parentElement );
		}
		parentElement.appendChild(child);
	}
	
	/**
	 * Appends a new child with the Node as a textNode child to the parent node.
	 * <br>
	 * This is usually used when elements have the following form:
	 * <pre>
	 *	&lt;category&gt;Home&lt;/category&gt;
	 * </pre>
	 *
	 * @param parentName	The parent to append the node to.
	 *
	 * @param elementName	The element name.  In the above example this
	 *			would be "category"
	 *
	 * @param elementText	The text node of the element.  In the above
	 *			example this would be "Home"
	 *
	 * @param attributes	The attributes of the element.  The map
	 *			consists of (String, String) key value
	 *			pairs.
	 */
	private void setElement(String parentName, String elementName, String elementText, Map attributes)
	{
	 	// Get the common configuration nodes
		Node parentElement = (Node)ccNodes.get(parentName);
		if ( parentElement == null)
		{
			// Doesn't exist so create it
			parentElement = systemXML.createElement( parentName );
			getFirstElementChild(systemXML).appendChild( parentElement );
			ccNodes.put( parentName, parentElement );
		}
			
		// A new element is always appended, even if one with this name exists
		Element childElement = (Element)getNodeWithName( elementName, parentElement.getChildNodes() );
			childElement = systemXML.createElement( elementName );
			parentElement.appendChild( childElement );
		
		// Set the textNode if not null
		if (elementText != null)
		{
			Text textNode = systemXML.createTextNode(elementText);
			childElement.appendChild(textNode);		
		}
		
		// Set the attributes
		if (attributes != null)
		{
			// Attributes are set in HashMap iteration order, so their written order is not fixed.
			Iterator iter = attributes.entrySet().iterator();
			while(iter.hasNext())
			{
				Map.Entry entry = (Map.Entry)iter.next();
				String name = (String)entry.getKey();
				String value = (String)entry.getValue();
				childElement.setAttribute(name, value);
			}		
		}
	}

	/**
	 * Sets the category for the resource manager.
	 *
	 * @param category		The category to set.
	 */
	public void setCategory(String category)
	{
		setElement(RESOURCEMANAGER, CATEGORY, category, null);
	}

	/**
	 * Removes all the categories from the resource manager.
	 */
	public void removeCategories()
	{
		try 
		{
			Node parentNode = (Node)ccNodes.get(RESOURCEMANAGER);
			if ( parentNode == null)
			{
				// Doesn't exist so create it
				parentNode = systemXML.createElement( RESOURCEMANAGER );
				getFirstElementChild(systemXML).appendChild( parentNode );
				ccNodes.put( RESOURCEMANAGER, parentNode );
				return;
			}
			
			// Remove the categories
			NodeList list = parentNode.getChildNodes();
			for (int i = 0; i < list.getLength(); i++)
			{
				Node child = list.item(i);
				if (child.getNodeName().equals(CATEGORY))
				{				
					parentNode.removeChild(child);
					// The list is live, so stay on the same index
					i--;
				}
			}

		}
		catch(Exception e )
		{
			e.printStackTrace();
		}	
	}
	
	/**
	 * Sets the locale in the system.xml file.
	 *
	 * @param language		The locale code with the language in the first
	 *				two characters and the country in the fourth
	 *				and fifth, e.g. "en-US".
	 */
	public void setLocale(String language)
	{
		try
		{
			// Expects the form "ll-CC". For "en-US", lang is "en" and country is "US", and the
			// character at index 2 is not checked. Shorter input throws, which is caught and
			// printed, and nothing is written.
			String lang = language.substring(0,2);
			String country = language.substring(3,5);
			HashMap map = new HashMap();
			map.put("language", lang);
			map.put("country", country);
			// Each call appends a new locale. Existing ones are removed only by removeLanguages.
			setElement(RESOURCEMANAGER, "locale", null, map);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void removeLanguages()
	{
		try 
		{
			Node parentNode = (Node)ccNodes.get(RESOURCEMANAGER);
			if ( parentNode == null)
			{
				// Doesn't exist so create it
				parentNode = systemXML.createElement( RESOURCEMANAGER );
				getFirstElementChild(systemXML).appendChild( parentNode );
				ccNodes.put( RESOURCEMANAGER, parentNode );
				return;
			}
			
			// Remove the locales
			NodeList list = parentNode.getChildNodes();
			for (int i = 0; i < list.getLength(); i++)
			{
				Node child = list.item(i);
				if (child.getNodeName().equals("locale"))
				{				
					parentNode.removeChild(child);
					// The list is live, so stay on the same index
					i--;
				}
			}

		}
		catch(Exception e )
		{
			e.printStackTrace();
		}		
	}
	
	/**
	 * Enables the trace log.
	 *
	 * @param enable		Enables the trace log if true, disables the
	 *				trace log if false.
	 */
	public void enableTraceLog(boolean enable)
	{
		String value = "on";
		if (enable)
		{
			value = "on";
		}
		else
		{
			value = "off";
		}
		setProperty( LOGMANAGER, "trace", value );
	}

	/**
	 * Sets the trace level in the log
	 *
	 * @param traceLevel		The trace level to set the 
	 *				trace log level.
	 */
	public void setTraceLevel(String traceLevel)
	{
		// A level missing from traceASLevelMap is written as "Fatal".
		String value = (String)TranslatorHelper.traceASLevelMap.get( traceLevel );
		if (value == null)
		{
			value = "Fatal";
		}
		setProperty( LOGMANAGER, "traceLevel", value );
	}
	
	/**
	 * Enables the audit log.
	 *
	 * @param enable		Enables the audit log if true, disables the
	 *				audit log if false.
	 */
	public void enableAuditLog(boolean enable)
	{
		String value = "on";
		if (enable)
		{
			value = "on";
		}
		else
		{
			value = "off";
		}
		setProperty( LOGMANAGER, "audit", value );
	}
	
	/**
	 * Sets the log path
	 *
	 * @param filename	The path of the log
	 */
	public void setLogPath(String filename)
	{
		// The log directory is stored under the Home section, not under the log manager.
		setProperty( HOME, "logDirectory", filename );	
	}
	
	/**
	 * Enables the preload of this resource bundle.
	 *
	 * @param flag		Enables the preload if true, disables it if 
	 *			false.
	 */
	public void enablePreload(boolean flag)
	{
		if (flag)
			setProperty( RESOURCEMANAGER, "preload", "on" );
		else
			setProperty( RESOURCEMANAGER, "preload", "off" );
	}
	
	/**
	 * Sets the resource path.
	 *
	 * @param path		The path to the resource.
	 */
	public void setResourcePath(String path)
	{
		setProperty( RESOURCEMANAGER, "resourcePath", path );
	}
	
	/**
	 * Sets the connection properties.
	 *
	 * @param type		If true then the type is Admin else User.
	 *
	 * @param name		The name of the property
	 *
	 * @param value		The value to set the property to
	 */
	public void setConnectionProperty(boolean type, String name, String value)
	{
		// Names not found in adminToSystemMap are dropped without any change.
		String transName = (String)TranslatorHelper.adminToSystemMap.get( name );
		if (transName == null)
		{
			return;
		}
		
		
		String target = "";
		if (type)
		{
			// The port goes to the socket server section and every other setting goes to the
			// engine connection manager. For example, admin "port" is written under ADMINSOCKET.
			if (transName.equals("port"))
			{
				target = ADMINSOCKET;
			}
			else
			{
				target = ADMINENGINEMANAGER;
			}
		}
		else
		{
			if (transName.equals("port"))
			{
				target = CLIENTSOCKET;				
			}
			else
			{
				target = CLIENTENGINEMANAGER;
			}
		}
		
		setProperty(target, transName, value);
	}
	
	/**
	 * Sets the property value for the SQL Connection ID.  
	 *
	 * @param uniqueId		The way to search for the connectionid element
	 *				sections.  The system.xml file uses the 
	 *				"UniqueId" attribute on the element to map
	 *				to this.
	 *
	 * @param name		The name of the attribute
	 *
	 * @param value 	The value to set the attribute with.
	 */
	public void setSQLConnectionAttribute(String uniqueId, String name, String value)
	{
	 	// Get the SQL connection element for this id
		Element element = (Element)sqlNodes.get(uniqueId);
		// Only elements created by this method are held in sqlNodes. An id already present in the
		// loaded document therefore gets a new element.
		if ( element == null)
		{
			// Doesn't exist so create it
			element = systemXML.createElement( SQLENTRY );
			sqlNodes.put( uniqueId, element );
			// The new element is appended under the pool manager section, which is created if
			// absent.
			setElement( SQLCONNECTION, element );
		}
		element.setAttribute( name, value );
	}
	
	/**
	 * Set the TLX Entry.
	 *
	 * @param isDefault		If true then this is the default, if false
	 *				then it is not.
	 *
	 * @param ipAddress		The ip address of the entry.
	 *
	 * @param dbName		The name of the database to set.
	 */
	public void setTLX(boolean isDefault, String ipAddress, String dbName )
	{
		String defaultValue = "false";
		if (isDefault)
		{
			defaultValue = "true";
		}
		else
		{
			defaultValue = "false";
		}
		
		HashMap atts = new HashMap();
		atts.put("Default", defaultValue);
		atts.put("IPAddress", ipAddress);
		// dbName becomes the text content of a new TLXEntry. Existing entries are cleared only by
		// removeTlx.
		setElement(TLX, "TLXEntry", dbName, atts);				
	}
	
	/**
	 * Removes the SQL Connections
	 */
	public void removeSqlConnections()
	{
		sqlNodes.clear();
		try 
		{
			Node parentNode = (Node)ccNodes.get(SQLCONNECTION);
			if ( parentNode == null)
			{
				// Doesn't exist so create it
				parentNode = systemXML.createElement( SQLCONNECTION);
				getFirstElementChild(systemXML).appendChild( parentNode );
				ccNodes.put( SQLCONNECTION, parentNode );
				return;
			}
			
			// Remove the SQLConnections
			NodeList list = parentNode.getChildNodes();
			for (int i = 0; i < list.getLength(); i++)
			{
				Node child = list.item(i);
				if (child.getNodeName().equals(SQLENTRY))
				{				
					parentNode.removeChild(child);
					// The list is live, so stay on the same index
					i--;
				}
			}

		}
		catch(Exception e )
		{
			e.printStackTrace();
		}
	}

	/**
	 * Removes the TLX Entries
	 */
	public void removeTlx()
	{
		try 
		{
			Node parentNode = (Node)ccNodes.get(TLX);
			if ( parentNode == null)
			{
				// Doesn't exist so create it
				parentNode = systemXML.createElement( TLX);
				getFirstElementChild(systemXML).appendChild( parentNode );
				ccNodes.put( TLX, parentNode );
				return;
			}
			
			// Remove the TLX entries
			NodeList list = parentNode.getChildNodes();
			for (int i = 0; i < list.getLength(); i++)
			{
				Node child = list.item(i);
				if (child.getNodeName().equals("TLXEntry"))
				{				
					parentNode.removeChild(child);
					// The list is live, so stay on the same index
					i--;
				}
			}

		}
		catch(Exception e )
		{
			e.printStackTrace();
		}	
	}
	
	/* Gets the first node with attribute value */
 	private Node getNodeWithAttributeName( String attributeValue, NodeList list )
 	{
 		int nodeListLength = list.getLength();
 		for ( int i = 0; i < nodeListLength; i++ )
 		{
 			Node child = list.item(i);
 			NamedNodeMap attributes = child.getAttributes();
 			if (attributes != null)
 			{
	 			int attributeLength = attributes.getLength();
	 			for (int j = 0; j < attributeLength; j++)
	 			{
	 				Node attrib = attributes.item(j);
	 				// Every attribute is compared, not only "name".
	 				if (attributeValue.equals(attrib.getNodeValue()))
	 				{
	 					return child;
	 				} 	
	 			}
 			}
 		} 					
 		return null;
 	}
 
	/* Gets the first node with a given name */
 	private Node getNodeWithName( String name, NodeList list )
 	{
 		int nodeListLength = list.getLength();
 		for ( int i = 0; i < nodeListLength; i++ )
 		{
 			Node child = list.item(i);
 			if (name.equals(child.getNodeName()))
 			{
 				return child;
 			}
 		} 					
 		return null;
 	}
 	
 	/**
 	 * Returns a String value representing the xml document.
 	 *
 	 * @return	A String representing the in memory document.
 	 */
	public String getString()
	{	
		return getDomAsString(systemXML);			
	}
 
 	/**
 	 * Converts a DOM document to its string representation.
 	 *
 	 * @param doc		The Document to convert to a string.
 	 *
 	 * @return	A String objects representing the Document object.
 	 */
	public static String getDomAsString(Document doc) 
	{
		OutputFormat format = new OutputFormat(doc);
		format.setEncoding("UTF-8");
		XMLSerializer serializer = new XMLSerializer( format );
		
		// Create an output stream
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		
		// Set the output
		serializer.setOutputByteStream(os);
		try
		{
			// Write out the DOM
			serializer.serialize(doc);
		}
		catch(IOException e)
		{
			// On an IOException the trace is printed, and whatever was already written is still
			// returned.
			e.printStackTrace();
		}
		
		// Return the String
		return os.toString(StandardCharsets.UTF_8);
	}
	
	/**
	 * Skips text and comment nodes. Returns null if parent has no element child.
	 */
	public Node getFirstElementChild(Node parent)
	{
		
		Node childCursor = parent.getFirstChild();
		while( childCursor != null )
		{
			if ( childCursor.getNodeType() == Node.ELEMENT_NODE )
			{
				break;
			}
			
			childCursor = childCursor.getNextSibling();
		}
	
		return childCursor;
	}
}
