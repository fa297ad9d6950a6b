/*
 * Flattens a preferences subtree into the dotted property keys that LoggingComponentFactory reads.
 * Each child of the Handlers and Loggers nodes becomes a name. Every key under that child, at any
 * depth, becomes a property whose key joins the prefix, the node names and the key with dots. The
 * handler name list is replaced by the preferences' handler names, while the logger names are
 * appended to any list already present.
 */
package com.renvetro.cititech.eae.services.app.logging;

import java.util.Enumeration;
import java.util.Properties;
import java.util.prefs.Preferences;

public class Preferences2ConfigPropertiesConverter
{
    // ====================================================================
    // Constants for preferences strings
    // ====================================================================
    //
    private static final String TAG_HANDLERS = "Handlers";
    private static final String TAG_LOGGERS = "Loggers";
    
    // ====================================================================
    // Constants for name prefixes used when generating properties.
    // ====================================================================
    //
    private static final String TAG_NAME_PREFIX = "CCS.LOGGING";
    private static final String TAG_HANDLER_PREFIX = "CCS.LOGGING.Handlers";
    private static final String TAG_LOGGER_PREFIX = "CCS.LOGGING.Loggers";
    private static final String TAG_NAME_LIST = ".Names";

    // ====================================================================
    // Constructor
    // ====================================================================
    //
    public Preferences2ConfigPropertiesConverter()
    {
        // No-op
    }
   
    /**
     * A null node leaves props untouched. Calling node creates Handlers or Loggers if they are
     * absent, so an empty tree still sets Handlers.Names to an empty string, replacing any default
     * list.
     */
    public void buildProperties(Properties props, Preferences prefs)
            throws Exception
    {
        if (prefs == null)
        {
            return; // Use default config properties if no preference is available.
        }

        Preferences handlers = prefs.node(TAG_HANDLERS);
        String[] handlerNames = handlers.childrenNames();
        for (int i=0; i<handlerNames.length; i++)
        {
            // Example: node Handlers/F1 with key Type=File gives
            // CCS.LOGGING.Handlers.F1.Type=File.
            processPreferencesNode(handlers.node(handlerNames[i]), props, TAG_HANDLER_PREFIX);
        }
        props.setProperty(TAG_HANDLER_PREFIX + TAG_NAME_LIST, convertNames(handlerNames, " "));
        
        Preferences loggers = prefs.node(TAG_LOGGERS);
        String[] loggerNames = loggers.childrenNames();
        
        for (int i=0; i<loggerNames.length; i++)
        {
            processPreferencesNode(loggers.node(loggerNames[i]), props, TAG_LOGGER_PREFIX);
        }
        // Example: a default list "app" plus preference loggers db and web gives "app db web ".
        // parseNameList drops the extra spaces, but duplicate names are kept.
        String loggerNameList = props.getProperty(TAG_LOGGER_PREFIX + TAG_NAME_LIST, "");
        loggerNameList += " " + convertNames(loggerNames, " ");
        props.setProperty(TAG_LOGGER_PREFIX + TAG_NAME_LIST, loggerNameList);
    }

    /**
     * Recurses depth first, and a child's keys carry every ancestor name in their prefix. For
     * example, Loggers/app/sub with key k gives CCS.LOGGING.Loggers.app.sub.k.
     */
    private void processPreferencesNode(Preferences prefs, Properties props, String namePrefix)
            throws Exception
    {
        String[] keys = prefs.keys();
        for (int i=0; i<keys.length; i++)
        {
            // The string "null" is stored only if get finds no value for a key that keys just
            // listed.
            props.setProperty(namePrefix + "." + prefs.name() + "." + keys[i], prefs.get(keys[i], "null"));
        }
        
        String[] children = prefs.childrenNames();
        for (int i=0; i<children.length; i++)
        {
            processPreferencesNode(prefs.node(children[i]), props, namePrefix + "." + prefs.name());
        }
    }

    /**
     * Appends the separator after every name, including the last; an empty array gives an empty
     * string.
     */
    private String convertNames(String[] names, String separator)
    {
        StringBuffer sb = new StringBuffer();
        for (int i=0; i<names.length; i++)
        {
            sb.append(names[i]).append(separator);
        }

        return sb.toString();
    }
    
    /**
     * Copies every name that propertyNames reports, including those from the source's defaults,
     * and overwrites equal keys in the target.
     */
    private void appendProperties(Properties configProperties, Properties ccsConfigProperties)
            throws Exception
    {
        Enumeration nameEnum = ccsConfigProperties.propertyNames();
        while (nameEnum.hasMoreElements())
        {
            String name = (String )nameEnum.nextElement();
            String value = ccsConfigProperties.getProperty(name);
            configProperties.setProperty(name, value);
        }
    }
}
