package com.drabenix.util.config;

/**
 * A component that receives its Configuration from the Configurator: the
 * one stored under its UID, now and whenever it changes.
 */
public interface Configurable
{
	/** Registers with the Configurator. */
	public void subscribe();

	public void unsubscribe();

	public Configuration getConfiguration();

	/** The name of the configuration element this component reads. */
	public String getUID();

	/** Receipt method for when the configuration is changed. */
	public void setConfiguration(Configuration configuration);
}
