package com.drabenix.util.config;

import java.util.Properties;

import org.w3c.dom.Node;

/**
 * The configuration of one component: a top-level element of the system
 * file, named after the component, and the properties it holds.
 */
public class Configuration
{
	private final String name;
	private final Node element;
	private final Properties properties;

	public Configuration(String name, Node element, Properties properties)
	{
		this.name = name;
		this.element = element;
		this.properties = properties;
	}

	public String getName()
	{
		return name;
	}

	public Node getElement()
	{
		return element;
	}

	public Properties getProperties()
	{
		return properties;
	}

	/**
	 * Two configurations are equal when they have the same name and the same
	 * element content.
	 */
	public boolean equals(Object object)
	{
		if (!(object instanceof Configuration))
			return false;
		Configuration other = (Configuration) object;
		return name.equals(other.name) && new DomCompare().compare(element, other.element);
	}

	public int hashCode()
	{
		return name.hashCode();
	}
}
