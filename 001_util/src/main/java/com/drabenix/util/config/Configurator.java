package com.drabenix.util.config;

import com.drabenix.error.TLException;
import com.drabenix.error.system.ConfigurationReadFailedException;
import com.drabenix.error.system.ConfigurationUpdateFailedException;
import com.drabenix.util.config.translators.AdminXMLDocument;
import com.drabenix.util.config.translators.AdminXMLHandler;
import com.drabenix.util.config.translators.SystemXMLHandler;
import com.drabenix.util.exception.InvalidOperationException;
import com.drabenix.util.io.StreamHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Loads the XML file into one Configuration per top-level element and polls the file for changes,
 * notifying listeners when they occur. The file, thread, maps and interval are static and shared
 * by every instance.
 */
public class Configurator implements Runnable
{

	// default interval for monitoring file changes. Minimum of 60
	// seconds.
	private static final int DEFAULT_MONITOR_INTERVAL = 60000;

	private static File configFile;
	private static Thread checker;
	private static boolean terminated = false;

	// Made once, so that subscriptions made before or between Configurators are kept.
	private static HashMap componentConfigs = new HashMap();
	private static HashMap listeners = new HashMap();

	private Configurable configurable = null;
	private Document systemDom = null;

	private static final String CHANGE_METHOD = "configurationChanged";

	// Shared like componentConfigs, so every Configurator on the file gives the same XML.
	private static AdminXMLDocument adminXmlDoc = null;
	private Object update = new Object();
	private boolean updating = false;

	// placed the default monitor interval to 60000 milliseconds
	// this interval will not be changed if it is set to less than
	// 60000
	private static int monitorInterval = DEFAULT_MONITOR_INTERVAL;
	private static String MONITOR_INTERVAL_NAME = "monitor interval";

	public Configurator(File file) throws InvalidOperationException
	{
		synchronized (Configurator.class)
		{
			// init runs only while no file is held. Later instances share the static state, but
			// their configurable field stays null until shutdown clears configFile.
			if (configFile == null)
				init(file);
		}
	}

	private void init(File file) throws InvalidOperationException
	{
		try
		{
			// instantiate variables
			terminated = false;

			setConfigFile(file);
			Document doc = (Document) load(file);
			// Filled before subscribing, since addListener notifies straight from
			// componentConfigs.
			componentConfigs = createConfigurations(doc);
			// Listeners subscribed before now get their configuration.
			notifyListeners(componentConfigs);

			// subscribe to own configurables
			configurable = new ConfigurableImpl(this, CHANGE_METHOD);
			configurable.subscribe();

			// Store configuration information
			this.adminXmlDoc = new AdminXMLDocument(configFile);
			String xmlDoc = loadAsString(configFile);
			SystemXMLHandler handler = new SystemXMLHandler(adminXmlDoc);
			adminXmlDoc.applyXmlHandler(handler, xmlDoc);

			// Re-instantiate thread for tracking configuration file changes.
			checker = new Thread(this);
			// Started last. run returns at once if configFile is still null.
			checker.start();
		}
		catch (InvalidOperationException ioe)
		{
			System.out.println("Unable to initialize configurator.");
			configFile = null;
			throw ioe;
		}
		catch (Exception e)
		{
			System.out.println("Unable to initialize configurator.");
			configFile = null;
			InvalidOperationException ioe =
				new InvalidOperationException("Unable to initialize configurator - " + e.getMessage(), e);
			throw ioe;
		}
	}

	/**
	 * Method used to release any resources used by this Configurator.
	 *
	 */
	public synchronized void shutdown()
	{
		terminated = true;
		// The interrupt breaks the sleep, and terminated then ends the loop, so join returns.
		if (checker != null)
			checker.interrupt();
		try
		{
			if (checker != null)
				checker.join();
		}
		catch (Exception e)
		{
		}
		synchronized (Configurator.class)
		{
			listeners.clear();
			componentConfigs.clear();
			// Clearing the file lets the next constructor run init again.
			configFile = null;
			checker = null;
		}

	}

	/**
	 * Method used to prematurely reload the configuration file and notify the listeners of
	 * changed configurations. Any error during the reload is ignored.
	 *
	 */
	public void forceUpdate()
	{
		try
		{
			reloadConfiguration();
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Method used to add a configurable + Configuration to a list of objects
	 * which want to be notified of and obtain the their Configuration when
         * the a Configurations have been changed.
	 *
	 * @param listener the Configurable object to add
	 */
	public static synchronized void addListener(Configurable listener)
	{
		// A listener with the same UID replaces the earlier one. It is notified at once if a
		// configuration is stored under its UID.
		listeners.put(listener.getUID(), listener);
		notifyListener(listener.getUID());
	}

	/**
	 * Method used to remove a Configurable + Configuration from a list of objects which want to be
	 * notified and obtain the Configuration when configurations have been changed.
	 *
	 * @param uID the uid of the Configurable object to delete
	 */
	public static synchronized void deleteListener(String uID)
	{
		listeners.remove(uID);
	}

	/**
	 * Method used to remove a Configurable + Configuration from a list of objects which want to be
	 * notified and obtain the Configuration when configurations have been changed.
	 *
	 * @param listener the Configurable object to delete
	 */
	public static synchronized void deleteListener(Configurable listener)
	{
		listeners.remove(listener.getUID());
	}

	/**
	 * Updates the configuration dictated in the specified XML
	 * 
	 * @param adminXml the XML containing the configuration
	 */
	public synchronized void updateConfiguration(String adminXml) throws TLException
	{
		try
		{
			AdminXMLDocument adminXmlDoc = new AdminXMLDocument(configFile);
			AdminXMLHandler aHandler = new AdminXMLHandler(adminXmlDoc);

			// Should this really be done here???
			// wouldn't this better be done in reload
			SystemXMLHandler sHandler = new SystemXMLHandler(adminXmlDoc);
			// The current file is applied before the admin XML. The new document replaces
			// this.adminXmlDoc only after every step succeeds.
			adminXmlDoc.applyXmlHandler(sHandler, loadAsString(configFile));

			adminXmlDoc.applyXmlHandler(aHandler, adminXml);

			adminXmlDoc.updateConfiguration();

			// Reload errors are swallowed, so the update still succeeds if rereading the file
			// fails.
			forceUpdate();

			this.adminXmlDoc = adminXmlDoc;
		}
		catch (Exception e)
		{
			throw new ConfigurationUpdateFailedException(e);
		}
	}

	/**
	 * Returns the XML configuration
	 */
	public synchronized String getConfiguration() throws TLException
	{
		try
		{
			// Rereads the file first so the returned XML reflects it. Any failure becomes
			// ConfigurationReadFailedException.
			reloadConfiguration();
		}
		catch (Exception e)
		{
			throw new ConfigurationReadFailedException(e);
		}
		return this.adminXmlDoc.toXML();
	}

	/**
	 * Method used to query for specific Configurations identified by their config names. If none
	 * are found, the method will return null.
	 *
	 * @param configName the config name
	 *
	 * @return a Configuration object if one is found otherwise return null.
	 */
	public Configuration getConfiguration(String configName)
	{
		synchronized (Configurator.class)
		{
			return (Configuration) componentConfigs.get(configName);
		}
	}

	/**
	 * Updates the new Configurations over the current, and returns all changed Configurations.
	 *
	 * @param newConfigs
	 *
	 * @return new Configuration for all components
	 */
	private HashMap updateConfigurations(HashMap newConfigs)
	{
		// Holds only new or changed configurations. Names missing from newConfigs stay in
		// componentConfigs unchanged.
		HashMap nConfigs = new HashMap();

		Iterator iter = newConfigs.keySet().iterator();
		while (iter.hasNext())
		{
			String configName = (String) iter.next();
			Configuration original = (Configuration) componentConfigs.get(configName);
			Configuration updated = (Configuration) newConfigs.get(configName);
			if (original == null)
			{
				nConfigs.put(configName, updated);
				componentConfigs.put(configName, updated);
				continue;
			}
			if (!original.equals(updated))
			{
                nConfigs.put(configName, updated);
                componentConfigs.put(configName, updated);
			}
		}
		return nConfigs;
	}

	/**
	 * Notify an individual listener with its appropriate Configuration
	 * 
	 * @param uID the uid of the listener
	 */
	private static void notifyListener(String uID)
	{
		Configurable conf = (Configurable) listeners.get(uID);
		if (conf == null)
			return;

		// Looked up by the listener's UID, so a listener receives only the configuration whose
		// element name equals its UID.
		Configuration config = (Configuration) componentConfigs.get(uID);
		if (config == null)
			return;

		// update listeners local configuration references
		conf.setConfiguration(config);		
		// store the configuration for the component
		setConfiguration(config);
	}

	/**
	 * Notifies all listeners with new Configurations
	 * 
	 * @param configs new Configurations
	 */
	private void notifyListeners(HashMap configs)
	{
		if (configs == null || configs.size() == 0)
			return;

		if (listeners == null || listeners.size() == 0)
			return;

		Iterator iter = configs.keySet().iterator();
		while (iter.hasNext())
		{
			String uID = (String) iter.next();
			
			notifyListener(uID);
		}
	}

	/**
	 * Sets a new configuration file for this Configurator
	 * 
	 * @param file new configuration document
	 */
	private void setConfigFile(File file)
	{
	 	configFile = file;		
	}

	/**
	 * Stores the Configuration of a single component under its name.
	 * 
	 * @param c new Configuration
	 */
	private static void setConfiguration(Configuration c)
	{
		componentConfigs.put(c.getName(), c);
	}

	/**
	 * Runs the thread for watching changes in the configuration file. Once changes are found in the
	 * file, notifiers are sent.
	 */
	public void run()
	{
		if (configFile == null)
		{
			return;
		}

		// A change is any difference in timestamp, not in content. A deleted file reports 0, which
		// triggers a reload that fails and is logged.
		long lastModified = configFile.lastModified();

		while (!terminated)
		{
			if (lastModified != configFile.lastModified())
		        {
                        	try
                        	{
                   	 	        reloadConfiguration();
			        }
                   		catch (Exception e)
			        {
                	      		System.out.println("Unable to load " + configFile);
                        	}
                        	// Taken even after a failed reload, so a bad file is not retried until
                        	// it changes again.
                        	lastModified = configFile.lastModified();
			}
                	// The interval is read on every pass, so a value set by configurationChanged
                	// applies from the next sleep.
                	try
                 	{
                    		// wait for the monitor interval before checking again
                    		Thread.sleep(monitorInterval);
                	}
                	catch (Exception e)
                	{
                	}
		}
	}

	public void reloadConfiguration() throws Exception
	{
		synchronized (Configurator.class)
		{
			Document newDoc = (Document) load(configFile);
			HashMap alteredConfigs = updateConfigurations(createConfigurations(newDoc));
			// adminXmlDoc is rebuilt only when some configuration actually changed.
			if (!alteredConfigs.isEmpty())
			{
				String newDocStr = loadAsString(configFile);
				adminXmlDoc = new AdminXMLDocument(configFile);
				SystemXMLHandler handler = new SystemXMLHandler(adminXmlDoc);
				adminXmlDoc.applyXmlHandler(handler, newDocStr);
			}
			// Runs after componentConfigs is updated, so listeners read the new values.
			notifyListeners(alteredConfigs);
		}
	}

	/**
	 * Loads the specified xml Configuration file
	 * 
	 * @param file the xml Configuration file
	 * 
	 * @return the XML Configuration information
	 */
	private Node load(File file) throws InvalidOperationException
	{
		Document doc = null;

		try
		{
			// Use the default (non-validating) parser
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// do not resolve external entities
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			// setFeature throws if the parser lacks a feature. That surfaces as
			// InvalidOperationException below.
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			// Now use the factory to create a DOM parser, a.k.a. DocumentBuilder
			DocumentBuilder db = dbf.newDocumentBuilder();

			// Parse the input file
			doc = db.parse(file);

			return doc;
		}
		catch (Exception e)
		{
			throw new InvalidOperationException("Unable to load configuration documents.", e);
		}
	} // end load methods

	/**
	 * Loads the specified xml Configuration file
	 * 
	 * @param file the xml Configuration file
	 * 
	 * @return the XML Configuration information
	 */
	public String loadAsString(File file) throws InvalidOperationException
	{
		String xml = "";
		ByteArrayOutputStream baos;
		FileInputStream fis;

		try
		{
			baos = new ByteArrayOutputStream();
			fis = new FileInputStream(file);
			try
			{
				// fis.available() is passed as the size. For a local file it is the remaining byte
				// count.
				StreamHelper.copy(fis, baos, fis.available());
			}
			finally
			{
				fis.close();
			}
			baos.close();
			// Decoded with the platform default charset.
			xml = baos.toString();
		}
		catch (Exception e)
		{
			throw new InvalidOperationException("Unable to load the specified file " + file, e);
		}

		return xml;
	} // end loadAsString method

	/**
	 * Creates a Configuration object for every element below the root of the document.
	 * 
	 * @param doc used to create new Configurations.
	 */
	private HashMap createConfigurations(Document doc)
	{
		HashMap map = new HashMap();

		Configuration config;

		NodeList n = doc.getDocumentElement().getChildNodes();

		int nodeCount = n.getLength();
		for (int index = 0; index < nodeCount; index++)
		{
			// Only element children become configurations. With duplicate element names, the last
			// one wins.
			if (n.item(index).getNodeType() == Node.ELEMENT_NODE)
			{
				String name = n.item(index).getNodeName();

				Properties props = nodeToProperties(n.item(index).getChildNodes());

				config = new Configuration(name, n.item(index), props);

				map.put(config.getName(), config);
			}
		}
		return map;
	} // end createConfigurations methods

	/**
	 * Transforms the property elements of a NodeList into a Properties object
	 * 
	 * @param prop the input NodeList
	 * 
	 * @return the Properties object
	 */
	private Properties nodeToProperties(NodeList prop)
	{
		Properties properties = new Properties();

		String name = null;
		String value = null;
		/*
		 * don't really want to load the properties here!! node conversion should be done at the
		 * component level. But its here for convenience.
		 *
		 */
		Node item;

		// strip away unnecessary nodes, such as #Text
		for (int index = 0; index < prop.getLength(); index++)
		{
			item = prop.item(index);

			if (item.getNodeType() == Node.ELEMENT_NODE)
			{
				if (item.getNodeName().equals("property"))
				{
					// extract the nodes here.
					NamedNodeMap map = item.getAttributes();

					// A property element missing either attribute throws NullPointerException
					// here. A repeated name keeps the last value.
					name = map.getNamedItem("name").getNodeValue();
					value = map.getNamedItem("value").getNodeValue();
					properties.setProperty(name, value);
				}
			}

		}

		return properties;
	} // end nodeToProperties methods


	// ======================= configurationChanged ===================== //

	// Reached through notifyListener, which always runs under the class lock.
	void configurationChanged(Configuration config)
	{
		Properties p = config.getProperties();

		try
    	{
			// A missing property fails on trim, and the catch resets the interval to the default.
			String value = p.getProperty(MONITOR_INTERVAL_NAME).trim();
			// read in the value
			int newMonitorInterval = Integer.valueOf(value).intValue();
			
			// get the maximum between the value and the default time
			// to make sure it does not get set to below this value
			
			if(newMonitorInterval != this.monitorInterval)
			{
				// Example: 30000 becomes 60000, 120000 stays 120000, and a non-number such as abc
				// resets to 60000 in the catch.
				newMonitorInterval = Math.max(DEFAULT_MONITOR_INTERVAL, newMonitorInterval);
				this.monitorInterval = newMonitorInterval;
			}
		}
    	// any exception thrown we set it to the default monitor interval
    	catch(Exception e)
    	{
    		monitorInterval = DEFAULT_MONITOR_INTERVAL;
    	}
	}
}
