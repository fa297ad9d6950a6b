/*
 * Loads logging configuration into the global LogManager from defaults, the system preferences
 * node CCS/LOGGING and the application and environment system properties, each later source
 * overriding the earlier ones. It adds a config entry naming LoggingFactory and writes the merged
 * Properties to an in-memory stream. That stream goes to LogManager.readConfiguration, which
 * replaces the current configuration and instantiates the classes listed under config.
 * LoggingFactory's no-argument constructor then reads these same properties back from the
 * LogManager to build the handlers.
 */
package com.renvetro.cititech.eae.services.app.logging;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Properties;
import java.util.logging.LogManager;
import java.util.prefs.Preferences;

public class PrefsLoggingConfigurator
{
    // ====================================================================
    // Constants for property list generation
    // ====================================================================
    //
    private static final String TAG_LOGGING_PREFERENCES_NODE_NAME = "CCS/LOGGING";
    private static final String TAG_LOGGING_COMPONENTS_FACTORY = "config";
    private static final String CCS_LOGGING_COMPONENTS_FACTORY_CLASS_NAME = "com.renvetro.cititech.eae.services.app.logging.LoggingFactory";
    private static final String CCS_APPLICATION_NAME = "CCS.application.name";
    private static final String CCS_ENVIRONMENT_NAME = "CCS.environment.name";

    // ====================================================================
    // Constructor
    // ====================================================================
    //
    public PrefsLoggingConfigurator()
            throws Exception
    {
        Properties configProperties = new Properties();
        new CCSDefaultConfiguration().setConfigProperties(configProperties);

        Preferences prefs = null;
        try
        {
            prefs = getLoggingPreferences();
            // Preference values are written over the defaults; on failure, the defaults and
            // anything already copied are still used.
            new Preferences2ConfigPropertiesConverter().buildProperties(configProperties, prefs);
        }
        catch (Exception e)
        {
            // Logging goes on with the defaults and what was read; the failure goes to standard error.
            System.err.println("ERROR: Could not read the logging preferences");
            e.printStackTrace(System.err);
        }

        // LogManager instantiates the classes named under this key during readConfiguration, and
        // that instantiation is what builds the handlers.
        configProperties.setProperty(TAG_LOGGING_COMPONENTS_FACTORY, 
            CCS_LOGGING_COMPONENTS_FACTORY_CLASS_NAME);
        // System properties override both the defaults and the preferences for these two keys.
        String applicationName = System.getProperty(CCS_APPLICATION_NAME);
        if (applicationName != null)
            configProperties.setProperty(CCS_APPLICATION_NAME, applicationName);
        String environmentName = System.getProperty(CCS_ENVIRONMENT_NAME);
        if (environmentName != null)
            configProperties.setProperty(CCS_ENVIRONMENT_NAME, environmentName);

        LogManager logManager = LogManager.getLogManager();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Properties.store writes escaped text that Properties.load reads back, so keys and values
        // survive the round trip to the LogManager.
        configProperties.store(baos, "");
        ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
        // Resets the LogManager, discarding previously read properties and the handlers on its
        // loggers, before loading these properties.
        logManager.readConfiguration(bais);
        baos.close();
        bais.close();
    }

    private Preferences getLoggingPreferences()
            throws Exception
    {
        // Same lookup as in LoggingFactory: the system preference root, with the CCS/LOGGING node
        // created if missing.
        Preferences prefs = Preferences.systemRoot();
        if (prefs != null)
        {
            return prefs.node(TAG_LOGGING_PREFERENCES_NODE_NAME);
        }
        else
        {
            throw new NullPointerException("ERROR: Can not get configuration properties for Logging Components. System Preferences is null.");
        }
    }
    
}
