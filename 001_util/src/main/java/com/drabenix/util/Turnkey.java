/*
 * Bootstraps the system. The constructor runs preinit, then init, then postinit, so subclasses can
 * hook in before and after setup. init takes the home directory from the "tigerlogic.home" system
 * property, or DEFAULT_HOME_DIRECTORY if that is missing. It stores the home and config paths in
 * static fields shared by all instances, then builds the configurator, resource manager, request
 * manager and log manager that the getters hand out.
 */
package com.drabenix.util;

import com.drabenix.util.config.Configuration;
import com.drabenix.util.config.Configurator;
import com.drabenix.util.exception.InvalidOperationException;
import com.drabenix.util.i18n.ResourceManager;
import com.drabenix.util.log.LogManager;

import java.io.File;

/**
 * Turnkey bootstraps the system: it resolves the home and configuration
 * directories and gives access to the subsystems.
 *
 * To bootstrap your system, subclass it and create an instance of the
 * subclass with the name of the configuration file.
 */
public class Turnkey
{
    /**
     * Used when the property is null or all whitespace; being public and non-final, it can be
     * reassigned before construction.
     */
    public static String DEFAULT_HOME_DIRECTORY = "./";
    private String filename = null;
    private Configuration config = null;
    private Configurator configurator = null;
    private ResourceManager resourceManager = null;
    private LogManager logManager = null;
    private RequestManager requestManager = null;
    /**
     * Stays null until some instance has run init, and each later init overwrites it.
     */
    private static String homeDir = null;
    private static String configDir = null;

    Turnkey(String filename) throws InvalidOperationException
    {
        preinit();
        init(filename);
        postinit();
    }

    ResourceManager getResourceManager()
    {
        return this.resourceManager;
    }

    LogManager getLogManager()
    {
        return this.logManager;
    }

    Configurator getConfigurator()
    {
        return this.configurator;
    }

    RequestManager getRequestManager()
    {
        return this.requestManager;
    }

    public void shutdown()
    {
        getConfigurator().shutdown();
    }

    public static String getWorkingDirectory()
    {
        return Turnkey.homeDir;
    }

    public static String getConfigDirectory()
    {
        return Turnkey.configDir;
    }

    protected void init(String filename) throws InvalidOperationException
    {
        this.filename = filename;

        try
        {
            try {
                // A SecurityException from reading the property is caught and treated like an
                // unset property.
                Turnkey.homeDir = System.getProperties().getProperty("tigerlogic.home");
            } catch (Exception e) {
                Turnkey.homeDir = null;
            }

            if ( Turnkey.homeDir == null || Turnkey.homeDir.trim().length() == 0 )
            {
                Turnkey.homeDir = DEFAULT_HOME_DIRECTORY;
                System.out.println( "Warning: using default home " + Turnkey.homeDir );
            }

            File file = new File( Turnkey.homeDir );
            // Resolves relative homes against the process working directory, so "./" becomes that
            // directory followed by "/.".
            Turnkey.homeDir = file.getAbsolutePath();
            System.out.println( "Acme Suite home directory: " + Turnkey.homeDir );

            // File treats "/config" as a child path, giving the home path followed by "/config".
            Turnkey.configDir = new File(Turnkey.homeDir, "/config").getAbsolutePath();

            // The Configurator comes first, so that the subscriptions of the others find it.
            this.configurator = new Configurator(new File(Turnkey.configDir, filename));
            this.resourceManager = ResourceManager.getResourceManager();
            this.requestManager = new RequestManager();
            LogManager.init();
        }
        catch (Exception e)
        {
            // Any failure is printed, then rethrown as InvalidOperationException with the cause
            // kept, so the constructor fails and no half-built instance escapes.
            e.printStackTrace();

            InvalidOperationException ioe = new InvalidOperationException
                ("Unable to initialize the system - " + e.getMessage(), e);

            throw ioe;
        }
    }

    /**
     * Runs before init has set any field.
     */
    protected void preinit()
    {

    }

    protected void postinit()
    {

    }
}
