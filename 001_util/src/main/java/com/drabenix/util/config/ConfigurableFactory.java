package com.drabenix.util.config;

/**
 * Makes the Configurable of a component.
 */
public class ConfigurableFactory
{
	/**
	 * @param target the component
	 * @param methodName the name of its method that takes a Configuration
	 */
	public static Configurable create(Object target, String methodName)
	{
		return new ConfigurableImpl(target, methodName);
	}
}
