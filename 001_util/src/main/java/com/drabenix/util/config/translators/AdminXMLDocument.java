/*
 * Holds the admin settings for one configuration file and moves them between XML and that file. An
 * AdminXMLHandler passed to applyXmlHandler fills the fields through the public setters while an
 * admin document is parsed. A SystemXMLHandler pass also keeps the raw system document, which
 * updateConfiguration requires. updateConfiguration loads that document into a Translator and
 * pushes the logging, resource, category, language, SQL, connector and TLX values held here into
 * it. It then streams the result through a SystemFileWriter into the file. toXML renders the same
 * fields as an admin document stamped with the file's modification time.
 */
package com.drabenix.util.config.translators;

import com.drabenix.error.system.InvalidConfigurationDocException;
import com.drabenix.util.ISODateParser;
import com.drabenix.util.xml.XMLConstants;

import java.io.File;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLReaderFactory;

/**
The AdminXMLDocument object data model for the admin configuration document.
**/
public class AdminXMLDocument {
	/**
	 * These defaults stay in place until a setter changes them, so they are what toXML and
	 * updateConfiguration use when the parsed document lacks the matching attribute.
	 */
	private String logPath = "";
	private boolean traceLogEnabled = false;
	private boolean auditLogEnabled = false;
	/**
	 * Holds a value already mapped by setDefaultLogLevel, passed unchanged to
	 * Translator.setTraceLevel and to the TraceLog Level attribute in toXML.
	 */
	private String defaultLogLevel = "Fatal";
	private String resourcePath = "";
	private boolean preload = false;
	/**
	 * Insertion-ordered lists of trimmed names with no repeats; toXML and updateConfiguration emit
	 * them in this order.
	 */
	private List categories = new ArrayList();
	private List locales = new ArrayList();
	/**
	 * Connector attribute name to value, both trimmed; blank values are never stored, so a missing
	 * key means the attribute is unset.
	 */
	private HashMap adminConnector = new HashMap();
	private HashMap userConnector = new HashMap();
	/**
	 * Maps each trimmed connection id to a HashMap of its attribute names and values; HashMap
	 * iteration makes the order of connections and attributes in any output unspecified.
	 */
	private HashMap sqlConnection = new HashMap();
	private String tlxDatabaseName = "";
	private boolean tlxDefault = false;
	private String tlxIpAddress = "localhost";
	/**
	 * Each element is an Object[3] of strings: default flag ("true" or "false"), IP address and
	 * database name, built by setTlxEntry and read by position in updateConfiguration and toXML.
	 */
	private ArrayList tlxOptions = new ArrayList();

	private DefaultHandler handler = null;
	/**
	 * Raw system document captured by the SystemXMLHandler overload; updateConfiguration refuses
	 * to run while this is null or empty.
	 */
	private String configDocument = null;
	/**
	 * Target file for updateConfiguration and the source of the LastUpdate timestamp in toXML.
	 */
	private File configFile = null;

	
	
	
	/**
	This method creates a new instance of AdminXMLDocument.
	*/
	public AdminXMLDocument(File configFile)
	{
		this.configFile = configFile;
	}

	/**
	 * Nothing is stored by the parse itself; values arrive only through the handler's own document
	 * reference, and list entries already held here are added to, not cleared.
	 */
	public void applyXmlHandler(AdminXMLHandler handler, String adminDocument) throws Exception
	{
		parse(handler, adminDocument);
	}

	/**
	 * configDocument is assigned only after the parse returns, so a document that fails to parse
	 * leaves the previous one in place.
	 */
	public void applyXmlHandler(SystemXMLHandler handler, String configDocument) throws Exception
	{
		parse(handler, configDocument);
		this.configDocument = configDocument;
	}

	/**
	This method creates a new configuration document based on the
	values contained in this object using the Translator class and
	writes it to the configuration file.

	
	
	This is the primary update method.
	*/
	public void updateConfiguration() throws InvalidConfigurationDocException, Exception
	{
		// Calling this before applyXmlHandler with a SystemXMLHandler always ends here, because
		// there is no system document to translate.
		if((configDocument == null) || (configDocument.length() == 0))
		{
			throw new InvalidConfigurationDocException();
		}

		Translator translator = new Translator(configDocument);

		// set logging information

		translator.enableAuditLog(auditLogEnabled);
		translator.enableTraceLog(traceLogEnabled);
		translator.setTraceLevel(defaultLogLevel);
		translator.setLogPath(logPath);

		// set resource information

		translator.enablePreload(preload);
		translator.setResourcePath(resourcePath);

		// set the categories

		translator.removeCategories();

		// After the translator's removeCategories call, each stored category is passed to it in
		// list order.
		Iterator iter = categories.iterator();
		while(iter.hasNext())
		{
			String category = (String) iter.next();
			translator.setCategory(category);
		}

		// set the locales

		translator.removeLanguages();

		iter = locales.iterator();
		while(iter.hasNext())
		{
			translator.setLocale((String) iter.next());
		}

		// set the sqlconnections

		translator.removeSqlConnections();

		// Every attribute of every connection is sent as a separate call keyed by the connection
		// id, in HashMap order.
		iter = sqlConnection.keySet().iterator();
		while(iter.hasNext())
		{
			String uniqueId = (String) iter.next();

			HashMap attributes = (HashMap) sqlConnection.get(uniqueId);

			Iterator jter = attributes.keySet().iterator();
			while(jter.hasNext())
			{
				String name     = (String) jter.next();
				String value = (String) attributes.get(name);

				translator.setSQLConnectionAttribute(uniqueId, name, value);

			}

		}

		// set admin connector information

		iter = adminConnector.keySet().iterator();
		// Connector properties are sent key by key with no prior removal; true here and false in
		// the next loop distinguish admin from user entries.
		while(iter.hasNext())
		{
			String name  = (String) iter.next();
			String value = (String) adminConnector.get(name);

			translator.setConnectionProperty(true, name, value);
		}

		// set user connector information

		iter = userConnector.keySet().iterator();
		while(iter.hasNext())
		{
			String name  = (String) iter.next();
			String value = (String) userConnector.get(name);

			translator.setConnectionProperty(false, name, value);
		}

		translator.removeTlx();

		iter = tlxOptions.iterator();
		while(iter.hasNext())
		{
			// The stored flag is the string "true" or "false", so it is turned back into a boolean
			// before the call.
			boolean isDefault = false;
			Object[] tlxTriple = (Object[]) iter.next();
			String value = (String) tlxTriple[0];
			if(value.equals("true"))
			{
				isDefault = true;
			}
			else
			{
				isDefault = false;
			}

			translator.setTLX(isDefault, (String) tlxTriple[1], (String) tlxTriple[2]);
		}

		// The SystemFileWriter constructor opens and truncates configFile, and re-parsing the
		// translated string with it as content handler writes each element as it is read; close
		// must follow so the file is flushed to disk.
		SystemFileWriter writer = new SystemFileWriter(configFile);
		parse(writer, translator.getString());
		writer.close();
	}

	public void setLogPath(String path)
	{
		// String setters here trim their input and throw NullPointerException on null; only
		// setTlxEntry substitutes empty strings for null.
		logPath = path.trim();
	}

	public void enableTraceLog(boolean enable)
	{
		traceLogEnabled = enable;
	}

	public void enableAuditLog(boolean enable)
	{
		auditLogEnabled = enable;
	}

	public void setDefaultLogLevel(String logLevel)
	{
		// Levels unknown to traceSALevelMap fall back to "Fatal", so a misspelt level never leaves
		// the field null.
		String value = (String) TranslatorHelper.traceSALevelMap.get(logLevel.trim());
		if(value == null)
		{
			value = "Fatal";
		}
		defaultLogLevel = value;
	}

	public void setCategory(String category)
	{
		category = category.trim();
		// Duplicates are checked after trimming, e.g. " Sales" after "Sales" adds nothing.
		if(categories.contains(category))
		{
			return;
		}
		categories.add(category);
	}

	public void removeCategory(String category)
	{
		category = category.trim();
		if(categories.contains(category))
		{
			// List.remove drops the first equal element; since setCategory never adds repeats
			// there is at most one match.
			categories.remove(category);
		}
	}

	public void setLocale(String locale)
	{
		locale = locale.trim();
		if(locales.contains(locale))
		{
			return;
		}
		locales.add(locale);
	}

	public void removeLocale(String locale)
	{
		locale = locale.trim();
		if(locales.contains(locale))
		{
			locales.remove(locale);
		}
	}

	public void setResourcePath(String path)
	{
		path = path.trim();
		resourcePath = path;
	}

	public void enablePreload(boolean enable)
	{
		preload = enable;
	}

	public void setAdminConnector(String name, String value)
	{
		// Name and value are trimmed; a later call with the same name replaces the earlier value.
		// An empty value leaves the field unset.
		if (value.trim().length() > 0)
			adminConnector.put(name.trim(), value.trim());
	}

	/**
	 * Applies the same trimming and blank-value rule as setAdminConnector to the user connector
	 * map.
	 */
	public void setUserConnector(String name, String value)
	{
		if (value.trim().length() > 0)
			userConnector.put(name.trim(), value.trim());
	}

	public void setSQLConnection(String id, 
	                             String name, 
	                             String value)
	{
		id   = id.trim();
		name = name.trim();
		value = value.trim();


		// A new attribute map is created on the first attribute for an id; a later attribute with
		// the same name overwrites, e.g. MaxConnections 5 then 8 leaves 8.
		HashMap attributes = (HashMap) sqlConnection.get(id);
		if(attributes == null)
			attributes = new HashMap();
			
		attributes.put(name, value);
		
		// Putting back an existing map changes nothing; the put matters only for a newly created
		// one.
		sqlConnection.put(id, attributes);		
	}

	public void setTlxDatabaseName(String name)
	{
		tlxDatabaseName = name.trim();
	}

	public void enableTlxDefault(boolean enable)
	{
		tlxDefault = enable;
	}

	public void setTlxIPAddress(String ip)
	{
		tlxIpAddress = ip.trim();
	}

	/**
	Adds a TLX entry unless an entry for the same database name already exists.
	*/
	public void setTlxEntry(boolean isDefault, 
	                   String ipAddress, 
	                   String databaseName)
	{

		// Nulls become empty strings so the trims and the comparison below cannot throw.
		if(ipAddress == null)
			ipAddress = "";

		if(databaseName == null)
			databaseName = "";


		String defaultValue = "true";

		if(isDefault == true)
			defaultValue = "true";
		else
			defaultValue = "false";

		
		Iterator iter = tlxOptions.iterator();
		
		// The duplicate check uses the trimmed database name only, so a second entry for the same
		// name with another IP or flag is dropped and the first one wins.
		while((iter != null) && (iter.hasNext()))
		{
			Object[] triple = (Object[]) iter.next();
			if(triple[2].equals(databaseName.trim()))
				return;
		}
		
		Object[] tlxTriple = new Object[3];

		tlxTriple[0] = defaultValue;
		tlxTriple[1] = ipAddress.trim();
		tlxTriple[2] = databaseName.trim();

		tlxOptions.add(tlxTriple);
	}

	public String toXML()
	{

		StringBuffer xml = new StringBuffer();

		// File.lastModified returns 0 for a missing file, so the timestamp then comes from time 0
		// (the epoch).
		long lastModified = configFile.lastModified();

		Date date = new Date(lastModified);

		ISODateParser dateParser = ISODateParser.getInstance();

		Calendar c = new GregorianCalendar();

		c.setTime(date);

		String theDate = dateParser.parse(c);

		// Slots 0 to 17 feed the attributes below in order; field strings are escaped, while the
		// date, version, boolean strings and level are inserted as they are.
		Object[] args = new Object[18];

		args[0] = theDate;
		args[1] = "1";
		args[2] = escapeXml(logPath);
		args[3] = translateBoolean(auditLogEnabled, true);
		args[4] = translateBoolean(traceLogEnabled, true);
		args[5] = defaultLogLevel;

		// Only these five connector keys are written; any other stored key, such as ConnectorType
		// put by the handler, is left out.
		args[6]  = userConnector.get("MinConnections");
		args[7]  = userConnector.get("InitialConnections");
		args[8]  = userConnector.get("MaxConnections");
		args[9]  = userConnector.get("Port");
		args[10] = userConnector.get("MaxIdleTime");


		args[11] = adminConnector.get("MinConnections");
		args[12] = adminConnector.get("InitialConnections");
		args[13] = adminConnector.get("MaxConnections");
		args[14] = adminConnector.get("Port");
		args[15] = adminConnector.get("MaxIdleTime");

		// An unset connector field is written empty, and an update leaves it unset.
		for (int i = 6; i <= 15; i++)
			args[i] = (args[i] == null) ? "" : escapeXml(args[i]);

		args[16] = escapeXml(resourcePath);
		args[17] = translateBoolean(preload, true);

		// No newlines are appended, so the document is a single line; the spaces and tabs inside
		// the literals carry into it as whitespace text.
		xml.append("<Configuration LastUpdate=\"" + args[0] + "\" " +
		           "Version=\"" + args[1] + "\">");

		xml.append("   <Engine>");

		xml.append("       <Logging Path=\"" + args[2] + "\">");

		xml.append("\t\t    <SystemLog/>");			
		xml.append("\t\t    <AuditLog isEnabled=\"" + args[3] + "\"/>");
		xml.append("            <TraceLog isEnabled=\"" + args[4] + "\" Level=\"" +
		args[5] + "\"/>");
		xml.append("\t    </Logging>");

		xml.append("        <Connectors>");
		xml.append(" \t\t    <Connector ConnectorType=\"User\" " +
		           "MinConnections=\"" + args[6]  + "\" " +
		           "InitialConnections=\"" + args[7]  + "\" " +
		           "MaxConnections=\"" + args[8]  + "\" " +
		           "Port=\"" + args[9]  + "\" " +
		           "MaxIdleTime=\"" + args[10] + "\"" +
		           "/>");

		xml.append("            <Connector ConnectorType=\"Admin\" " +
		           "MinConnections=\"" + args[11]  + "\" " +
		           "InitialConnections=\"" + args[12]  + "\" " +
		           "MaxConnections=\"" + args[13]  + "\" " +
		           "Port=\"" + args[14]  + "\" " +
		           "MaxIdleTime=\"" + args[15] + "\"" +
		           "/>");

		
		xml.append("        </Connectors>");
		

		xml.append("\t\t<Resource ClassPath=\"" + args[16] + "\" " +
		           "Preload=\"" + args[17] + "\">");

		Iterator iter = categories.iterator();
		while(iter.hasNext())
		{
			String category = (String) iter.next();
			xml.append("            <Category>" + escapeXml(category) + "</Category>");
		}

		iter = locales.iterator();
		while(iter.hasNext())
		{
			String langauge = (String) iter.next();
			xml.append("            <Language>" + escapeXml(langauge) + "</Language>");
		}

		xml.append("\t    </Resource>");

		xml.append("   </Engine>");

		xml.append("   <TLX>");
		iter = tlxOptions.iterator();
		
		while(iter.hasNext())
		{
			Object[] tlxTriple = (Object[]) iter.next();
			xml.append("\t\t<TLXEntry Default=\"" + tlxTriple[0] + "\" " +
			           "IPAddress=\"" + escapeXml(tlxTriple[1]) + "\">" + escapeXml(tlxTriple[2]) +
			           "</TLXEntry>");
		}
		xml.append("   </TLX>");

		// The SQL element is omitted when there are no connections, while TLX is always written,
		// even empty.
		if(sqlConnection.isEmpty() == false)
		{
			xml.append("   <SQL>");
			iter = sqlConnection.keySet().iterator();
			
			while(iter.hasNext())
			{
				xml.append("      <SQLConnection ");

				String id = (String) iter.next();

				HashMap attributes = (HashMap) sqlConnection.get(id);

				Iterator jter = attributes.keySet().iterator();
				while(jter.hasNext())
				{
					String name  = (String) jter.next();
					String value = (String) attributes.get(name);


					// Attribute names are written as stored; only the values are escaped.
					xml.append(" " + name + "=\"" + escapeXml(value) + "\" ");
				}

				xml.append("/>");
			}
			xml.append("   </SQL>");		
		}


		xml.append("</Configuration>");		

		return xml.toString();
	}

	private void parse(DefaultHandler handler, String xml) throws Exception
	{
		// The input is parsed from memory with the Xerces SAX parser named by class;
		// createXMLReader throws SAXException if that class cannot be loaded.
		StringReader reader = new StringReader(xml);

		InputSource inputSource = new InputSource(reader);

		XMLReader myReader = XMLReaderFactory.createXMLReader("org.apache.xerces.parsers.SAXParser");

		// do not resolve external entities or load external DTDs
		myReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
		myReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		myReader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);

		// Exceptions from the parser or the handler propagate unchanged to the caller.
		myReader.setContentHandler(handler);
		myReader.parse(inputSource);
	}

	
	
	
	
	
	/**
	Returns the text of the value with XML special characters replaced by entities.
	*/
	private String escapeXml(Object value)
	{
		// String.valueOf turns null into the text "null", which is why toXML replaces missing
		// connector values with "" before escaping.
		return XMLConstants.encodeXMLValue(String.valueOf(value));
	}

	/**
	Returns "true"/"false" when admin is set, otherwise "on"/"off".
	*/
	private String translateBoolean(boolean flag, boolean admin)
	{
		if(admin)
		{
		
			if(flag)
				return "true";
				
			return "false";
		}
		
		
		
		if(flag)
			return "on";
			
		
		return "off";		
	}

	
	/**
	Clears the collected categories, locales, connectors, SQL connections
	and TLX entries.
	*/
	private void resetDocument()
	{
		// Scalar settings such as the log path, log level, resource path and TLX name or address
		// are kept.
		categories.clear();
		locales.clear();
		adminConnector.clear();
		userConnector.clear();
		sqlConnection.clear();
		tlxOptions.clear();
	}
}
