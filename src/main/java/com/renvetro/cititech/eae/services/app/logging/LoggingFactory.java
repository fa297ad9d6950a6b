/*
 * Serves logging configuration properties to a LoggingComponentFactory and runs that factory once
 * from each constructor. The no-argument constructor leaves configProperties null, so lookups go
 * to the LogManager's properties, which fits LogManager creating this class from its config entry.
 * The String constructor builds its own Properties from defaults, then the system preferences node
 * CCS/LOGGING, then the application and environment system properties, each later source
 * overriding the earlier ones.
 */
package com.renvetro.cititech.eae.services.app.logging;

import java.util.Properties;
import java.util.logging.LogManager;
import java.util.prefs.Preferences;

public class LoggingFactory
        implements IConfigProperyProvider
{
    // ====================================================================
    // Constants for property list generation
    // ====================================================================
    //
    private static final String TAG_LOGGING_PREFERENCES_NODE_NAME = "CCS/LOGGING";
    private static final String CCS_APPLICATION_NAME = "CCS.application.name";
    private static final String CCS_ENVIRONMENT_NAME = "CCS.environment.name";

    // ====================================================================
    // Variables for configuring loggers using Preferences
    // ====================================================================
    //
    private Properties configProperties = null;
    
    /**
     * Every lookup is delegated to the LogManager, so the logging properties must already be
     * loaded there.
     */
    public LoggingFactory()
        throws Exception
    {
        LoggingComponentFactory factory = new LoggingComponentFactory();
        factory.setConfigPropertyProvider(this);
        factory.createComponents();
    }

    /**
     * Lookups are answered from the Properties built here rather than from the LogManager. They
     * must be complete before createComponents runs, since the factory reads them through
     * getProperty.
     */
    public LoggingFactory(String configFilePath)
        throws Exception
    {
        configProperties = new Properties();
        new CCSDefaultConfiguration().setConfigProperties(configProperties);
        
        Preferences prefs = null;
        try
        {
            // Preference values are written over the defaults already set; if reading fails
            // partway, whatever was copied before the failure stays.
            prefs = getLoggingPreferences();
            new Preferences2ConfigPropertiesConverter().buildProperties(configProperties, prefs);
        }
        catch (Exception e)
        {
            // Logging goes on with the defaults and what was read; the failure goes to standard error.
            System.err.println("ERROR: Could not read the logging preferences");
            e.printStackTrace(System.err);
        }
        
        // System properties override both the defaults and the preferences for these two keys.
        String applicationName = System.getProperty(CCS_APPLICATION_NAME);
        if (applicationName != null)
            configProperties.setProperty(CCS_APPLICATION_NAME, applicationName);
        String environmentName = System.getProperty(CCS_ENVIRONMENT_NAME);
        if (environmentName != null)
            configProperties.setProperty(CCS_ENVIRONMENT_NAME, environmentName);
        
        LoggingComponentFactory factory = new LoggingComponentFactory();
        factory.setConfigPropertyProvider(this);
        factory.createComponents();
    }

    // ====================================================================
    // Methods to implement IConfigProperyProvider
    // ====================================================================
    //
    public String getProperty(String propertyName)
    {
        String propertyValue = null;
        
        // The source is fixed for the object's life: configProperties is null only after the
        // no-argument constructor.
        if (configProperties == null)
        {
            propertyValue = LogManager.getLogManager().getProperty(propertyName);
        }
        else
        {
            propertyValue = configProperties.getProperty(propertyName);
        }
        
        return propertyValue;
    }

    private Preferences getLoggingPreferences()
            throws Exception
    {
        // Reads the system-wide preferences tree, not a user tree; node creates the CCS/LOGGING
        // path if it is absent.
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
