/*
 * Looks up a key in the "message" bundle of the shared ResourceManager's default locale and fills
 * in MessageFormat arguments. The overloads differ in what a failed lookup yields: the key in
 * brackets, a default given by the caller, or a nested message.
 */
package com.drabenix.util.i18n;

import java.text.MessageFormat;
import java.util.ResourceBundle;

public class ResourceManagerAlgorithms
{

	public static String getMessage(String key, Object[] args)
	{
		if (key == null)
			return "";

		ResourceManager rm = ResourceManager.getResourceManager();
		String resourceKey = rm.loadBundle("message");
		ResourceBundle rb = rm.getBundle(resourceKey);

		// Stays the result if the bundle is absent or the key is missing, so the key "x" yields
		// "[x]".
		String message = "[" + key + "]";
		try
		{
			String formatMessage = rb.getString(key);

			if (args == null || args.length==0)
				return formatMessage;
			
			new MessageFormat(formatMessage);
			message = MessageFormat.format(formatMessage, args);
		}
		catch (Exception e)
		{
			// keep the bracketed key as the message
		}
		return message;
	}

	public static String getMessage(String key, Object[] args, String defaultMessage)
	{
		String message;
		try
		{
			ResourceManager rm = ResourceManager.getResourceManager();
			String resourceKey = rm.loadBundle("message");
			ResourceBundle rb = rm.getBundle(resourceKey);
			
			String formatMessage = rb.getString(key);
			
			if (args == null || args.length==0)
				return formatMessage;
			
			new MessageFormat(formatMessage);
			message = MessageFormat.format(formatMessage, args);
		}
		catch (Exception e)
		{
			// Any failure returns defaultMessage, which may itself be null; failures include a
			// null key, a missing bundle or a bad pattern.
			message = defaultMessage;
		}
		return message;
	}
	
	public static String getMessage(String baseKey, String secondaryKey, Object[] secondaryArgs)
	{
		// The secondary message is resolved and formatted first and becomes argument {0} of the
		// base message.
		Object[] baseArgs = { getMessage(secondaryKey, secondaryArgs) };
		return getMessage(baseKey, baseArgs);
	}

}
