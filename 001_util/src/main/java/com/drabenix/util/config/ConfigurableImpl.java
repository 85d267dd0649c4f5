package com.drabenix.util.config;

import java.lang.reflect.Method;

/**
 * A Configurable on behalf of a target object: its UID is the target's class
 * name, and each new Configuration is handed to the target's method of the
 * given name, which takes a Configuration.
 */
public class ConfigurableImpl implements Configurable
{
	private final Object target;
	private final Method method;
	private Configuration configuration;

	public ConfigurableImpl(Object target, String methodName)
	{
		this.target = target;
		try
		{
			method = target.getClass().getDeclaredMethod(methodName, new Class[] { Configuration.class });
			method.setAccessible(true);
		}
		catch (NoSuchMethodException e)
		{
			throw new IllegalArgumentException(target.getClass().getName() + " has no method " + methodName);
		}
	}

	public void subscribe()
	{
		Configurator.addListener(this);
	}

	public void unsubscribe()
	{
		Configurator.deleteListener(this);
	}

	public Configuration getConfiguration()
	{
		return configuration;
	}

	public String getUID()
	{
		return target.getClass().getName();
	}

	public void setConfiguration(Configuration configuration)
	{
		this.configuration = configuration;
		try
		{
			method.invoke(target, new Object[] { configuration });
		}
		catch (Exception e)
		{
			throw new IllegalStateException("Unable to configure " + getUID(), e);
		}
	}
}
