package com.drabenix.util.i18n;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

/**
 * This class is responsible for managing the various ResourceBundles available.
 * It should be regarded as a singleton.
 */
public final class ResourceManager implements ResourceManagerConstants
{
    private static final int DEFAULT_LOCALE = 0;
    /**
     * Created on the first call to getResourceManager and returned on every later call.
     */
    private static ResourceManager singleton = null;
    private String[] categories = {"message"};
    private String resourceLocation = "com.drabenix.util.i18n.resources";
    /**
     * Maps a key from createKey (category followed by locale string) to its loaded ResourceBundle.
     * It stays null until the first getResourceManager call creates it.
     */
    private static Map resourceCache;
    /**
     * The entry at DEFAULT_LOCALE is the default locale used by loadAllBundles and the
     * one-argument loadBundle.
     */
    private Locale[] supportedLocales = { new Locale("en", "US") };

    public static synchronized ResourceManager getResourceManager()
    {
        if (singleton == null)
        {
            // The cache must exist before loadAllBundles runs, because loadBundle reads and writes
            // it.
            resourceCache = new HashMap();
            singleton = new ResourceManager();
            singleton.loadAllBundles();
        }
        return singleton;
    }

    /**
     * Loads a resource bundle for the given category and locale.
     *
     * @param  category  the category string for RM
     * @param  forLocale the locale of the bundle to load
     * @return  the key string associated with the category and locale
     *          to be used to access the resource bundle
     */
    public String loadBundle(String category, Locale forLocale)
    {
        // The key is the category followed by the locale's string form. Loading the same pair
        // again reuses the cached bundle.
        String key = createKey(category, forLocale);
        loadBundle(key, category, forLocale);
        return key;
    }
	
    /**
     * Loads a resource bundle for the given category and the default locale.
     *
     * @param  category  the category string for RM
     */
    public String loadBundle(String category)
    {
        return loadBundle(category, getDefaultLocale());
    }

    /**
     * Loads the resource bundles of all categories
     * for the default locale.
     */
    public void loadAllBundles()
    {
        // Loads nothing when either array is null.
        if ((categories == null) || (supportedLocales == null))
        {
            return;
        }

        Locale locale = getDefaultLocale();
        int len = categories.length;
        for (int index = 0; index < len; index++)
        {
            String key = createKey(categories[index], locale);
            loadBundle(key, categories[index], locale);
        }
    }

    /**
     * Return the default locale, the first in our array of
     * supported locales.
     *
     * @return  the default locale
     */
    public Locale getDefaultLocale()
    {
        return supportedLocales[DEFAULT_LOCALE];
    }

    /**
     * Return an Iterator for the ResourceBundle key strings.
     *
     * @return an Iterator over the key strings for the ResourceBundles
     */
    public Iterator getKeys()
    {
        if (resourceCache == null)
        {
            return null;
        }
        // Iterates over the cache's live key set, not a copy.
        return resourceCache.keySet().iterator();
    }


    /**
     * Return a ResourceBundle associated with a particular key string.
     *
     * @param   key the key string which identifies a given ResourceBundle
     * @return  the ResourceBundle identified by the key string
     */
    public ResourceBundle getBundle(String key)
    {
        // Returns null for a key that was never loaded or whose bundle could not be found.
        return (ResourceBundle)resourceCache.get(key);
    }

    /**
     * Return an array of the supported Locale s. This includes duplicates
     * if a particular Locale is supported more than once.
     *
     * @return  the array of supported locales
     */
    public Locale[] getSupportedLocales()
    {
        // This is the internal array itself, so changes made by the caller affect the manager.
        return supportedLocales;
    }

    /**
     * Checks to see if the given Locale is supported or not.
     * @param locale the locale to check
     * @return if the locale is supported
     */
    public boolean isSupported(Locale locale)
    {
        if (supportedLocales == null)
        {
            return false;
        }

        int len = supportedLocales.length;

        for (int index = 0; index < len; index++)
        {
            // A null locale throws NullPointerException here.
            if (locale.equals(supportedLocales[index]))
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Return the categories that will be used to prefix the
     * ResourceBundle files. This applies to all Locales.
     *
     * @return  an array of category strings used to identify bundles
     */
    public String[] getCategories()
    {
        return categories;
    }

    private String createKey(String category, Locale locale)
    {
        String key = null;

        try
        {
            // A null category or locale throws here. The key then falls back to "message" plus the
            // default locale.
            key = category.toString() + locale.toString();
        }
        catch (Exception e)
        {
            key = "message" + supportedLocales[DEFAULT_LOCALE];
        }

        return key;
    }

    private void loadBundle(String key, String category, Locale locale)
    {
        // Each key is loaded at most once.
        if (!resourceCache.containsKey(key))
        {
            // For the category "message" this is "com.drabenix.util.i18n.resources.message".
            String bundle = resourceLocation + "." + category;

            try
            {
                resourceCache.put(key, PropertyResourceBundle.getBundle(bundle, locale));
            }
            catch (MissingResourceException e)
            {
            }
        }
    }
}
