package com.drabenix.util.config;

public class DummyConfigurable implements Configurable {

	// Declarations
	private Configuration m_configuration;
	
	// SECTION :: BEGIN -- Constuctors

	/**
	 * Null Constructor
	 */
	public DummyConfigurable() {
		super();
	}
	
	// SECTION :: END -- Constructors
	
	// SECTION :: BEGIN -- Public Methods

	/**
	 *  Interface to register the configurable
	 */
	public void subscribe() {
	}
	
	/**
	 * Interface to remove the configurable.
	 */
	public void unsubscribe() {
	}
	
	/**
	 * Method that returns the Configuration object for this configurable
	 * 
	 * @return The Configuration object
	 */
	public Configuration getConfiguration() {
		return m_configuration;
	}
	
	/**
	 * Method that returns the UID of the configurable
	 * 
	 * @return UID The UID of this configurable
	 */
	public String getUID() {
		// Every instance reports the same UID, so only the last one added stays in Configurator's
		// listener map.
		return "";
	}

	/**
	 * Receipt method for when the configuration is changed.
	 *  
	 * param  a_configuration The configuration object
	 */
	public void setConfiguration(Configuration a_configuration) {
		m_configuration = a_configuration;
	}
	
	// SECTION :: END -- Public Methods		
}
