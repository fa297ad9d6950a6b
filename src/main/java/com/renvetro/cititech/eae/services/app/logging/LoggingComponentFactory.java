/*
 * Builds java.util.logging handlers from flat string properties and attaches them to the root
 * logger and to each logger listed under CCS.LOGGING.Loggers.Names. Every property is read through
 * the provider given to setConfigPropertyProvider. That call must come before createComponents,
 * because with no provider every lookup yields null and nothing is configured. For each logger,
 * addLogger clears its handlers and then adds a memory handler plus the trace, exception and audit
 * handlers named in its properties. For each handler, createHandler resolves the name to a class,
 * formatter, filter and level, and builds a memory handler's target recursively.
 */
package com.renvetro.cititech.eae.services.app.logging;

import java.util.Vector;
import java.util.logging.Filter;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;

public class LoggingComponentFactory
{
    // ====================================================================
    // Variables for logging property list.
    // ====================================================================
    //
    private IConfigProperyProvider propertyProvider = null;

    /**
     * LogManager holds loggers only weakly, so every logger configured here is kept, or it would
     * lose its configuration at the next garbage collection.
     */
    private static final Vector configuredLoggers = new Vector();
    
    // ====================================================================
    // Constants for logging property list.
    // ====================================================================
    //
    private static final String TAG_LOGGER_CONFIG_PREFIX = "CCS.LOGGING.Loggers";
    /**
     * Keys are built as prefix + "." + name + "." + tag. For example, handler F1 with
     * TAG_HANDLER_TYPE gives CCS.LOGGING.Handlers.F1.Type. The Names tag is appended directly,
     * giving CCS.LOGGING.Loggers.Names.
     */
    private static final String TAG_HANDLER_CONFIG_PREFIX = "CCS.LOGGING.Handlers";
    
    private static final String TAG_NAMES = ".Names";
    /**
     * Under a logger, this key names at most one handler, created with category ALL and level name
     * ALL, so it gets no category filter.
     */
    private static final String TAG_TRACE_MEMORY_HANDLER_NAME_SUFFIX = "MemoryHandler";
    private static final String TAG_TRACE_HANDLER_NAMES_SUFFIX = "Trace.Handlers";
    private static final String TAG_EXCEPTION_HANDLER_NAMES_SUFFIX = "Exception.Handlers";
    private static final String TAG_AUDIT_HANDLER_NAMES_SUFFIX = "Audit.Handlers";
    
    private static final String TAG_HANDLER_TYPE = "Type";
    private static final String TAG_HANDLER_CATEGORY = "Category";
    private static final String TAG_HANDLER_CLASS_NAME = "ClassName";
    /**
     * Per-logger level name. It becomes the level of each trace handler and is one of the two
     * level names given to its default filter, so it must be a name Level.parse accepts.
     */
    private static final String TAG_TRACE_HANDLERS_LOG_LEVEL = "Trace.LogLevel";
    private static final String TAG_HANDLER_FILTER_CLASS_NAME = "Filter.ClassName";
    private static final String TAG_HANDLER_FORMATTER_CLASS_NAME = "Formatter.ClassName";
    private static final String TAG_HANDLER_FORMATTER_FORMAT_STRING = "Formatter.FormatString";

    /**
     * Read only for handlers whose Type is Memory; without it such a handler is not returned.
     */
    private static final String TAG_HANDLER_TARGET_HANDLER_NAME = "TargetHandler";

    // ====================================================================
    // Constants for handler type.
    // ====================================================================
    //
    private static final String CONSOLE_HANDLER = "Console";
    /**
     * Type values are compared with equals, so they are case-sensitive; an unknown Type with no
     * ClassName yields no handler.
     */
    private static final String FILE_HANDLER = "File";
    private static final String MEMORY_HANDLER = "Memory";
    private static final String DATABASE_HANDLER = "Database";
    private static final String PAGER_HANDLER = "Pager";
    private static final String EMAIL_HANDLER = "EMail";
    private static final String ICE_HANDLER = "ICE";
    private static final String TIVOLI_HANDLER = "Tivoli";


    // ====================================================================
    // Constants for default handler class names.
    // ====================================================================
    //
    private static final String DEFAULT_CONSOLE_HANDLER = "com.renvetro.cititech.eae.services.app.logging.CCSConsoleHandler";
    private static final String DEFAULT_FILE_HANDLER = "com.renvetro.cititech.eae.services.app.logging.CCSFileHandler";
    private static final String DEFAULT_MEMORY_HANDLER = "com.renvetro.cititech.eae.services.app.logging.CCSMemoryHandler";
    private static final String DEFAULT_DATABASE_HANDLER = "com.renvetro.cititech.eae.services.app.logging.CCSDatabaseHandler";
    private static final String DEFAULT_PAGER_HANDLER = "com.renvetro.cititech.eae.services.app.logging.CCSPagerHandler";
    private static final String DEFAULT_EMAIL_HANDLER = "com.renvetro.cititech.eae.services.app.logging.CCSEMailHandler";
    private static final String DEFAULT_ICE_HANDLER = "com.renvetro.cititech.eae.services.app.logging.CCSICEHandler";
    private static final String DEFAULT_TIVOLI_HANDLER = "com.renvetro.cititech.eae.services.app.logging.CCSTivoliHandler";
    
    /**
     * Categories pick the default filter in loadFilter; ALL means no filter at all.
     */
    private static final String TRACE_HANDLER = "Trace";
    private static final String EXCEPTION_HANDLER = "Exception";
    private static final String AUDIT_HANDLER = "Audit";
    private static final String ALL = "ALL";
    
    
    // ====================================================================
    // Constants for default formatter class names.
    // ====================================================================
    //
    private static final String DEFAULT_FORMATTER_CLASS_NAME = "com.renvetro.cititech.eae.services.app.logging.CCSSimpleFormatter";

    // ====================================================================
    // Constants for formatter property names and default format strings.
    // ====================================================================
    //
    private static final String CCS_APPLICATION_NAME = "CCS.application.name";
    private static final String CCS_ENVIRONMENT_NAME = "CCS.environment.name";
    /**
     * Default format strings, chosen per Type by getDefaultFormatString and used only for
     * ICCSFormatter instances that have no Formatter.FormatString property.
     */
    private static final String DEFAULT_CONSOLE_HANDLER_FORMAT_STRING = "%HH%:%MIN%:%SEC%.%MS%|%ML%%TAB%%MSG%%EB%%NL%Exception: %EXC%%NL%%EE%";
    private static final String DEFAULT_FILE_HANDLER_FORMAT_STRING =
        "%YYYY% %MON%. %DD% %HH%:%MIN%:%SEC%.%MS%|%SN%|%ML%%TAB%|%TID%|%LN%%TAB%|%MSG%%EB%%NL%"
        + "%TAB%EXCEPTION BEGIN [%NL%%EXC%%TAB%] EXCEPTION END.%NL%%EE%";
    private static final String DEFAULT_EMAIL_HANDLER_FORMAT_STRING =
        "--------%NL%%ML%%NL%"
        + "Time%TAB%%TAB%:%YYYY% %MON%. %DD% %HH%:%MIN%:%SEC%.%MS%%NL%"
        + "ThreadID%TAB%:%TID%%NL%"
        + "Logger%TAB%:%LN%%NL%"
        + "Caller%TAB%:%CC%|%CM%%NL%"
        + "Message%TAB%:%MSG%%NL%"
        + "%EB%%TAB%EXCEPTION BEGIN [%NL%%EXC%%TAB%] EXCEPTION END.%NL%%EE%--------";

    // ====================================================================
    // Constructor
    // ====================================================================
    //
    public LoggingComponentFactory()
    {
    }

    /**
     * Configures the root logger first and then each listed logger in list order. If the Names
     * property is absent, nothing is configured, not even the root. Exceptions from class loading
     * or instantiation propagate and leave the remaining loggers unconfigured.
     */
    public void createComponents()
        throws Exception
    {
        String loggerNames = getProperty(TAG_LOGGER_CONFIG_PREFIX + TAG_NAMES);
        if (loggerNames == null)
            return;
        
        String [] loggerNameList = parseNameList(loggerNames);
        
        // Example: Names "app, db" gives ["", "app", "db"], where the empty name is the root
        // logger.
        String [] allLoggerNames = new String [1 + loggerNameList.length];
        allLoggerNames[0] = "";
        System.arraycopy(loggerNameList, 0, allLoggerNames, 1, loggerNameList.length);

        for (int i=0; i<allLoggerNames.length; i++)
        {
            addLogger(allLoggerNames[i]);
        }
    }

    /**
     * Rebuilds one logger's handlers from its properties. Calling it again for the same name
     * replaces the handlers rather than stacking them, because the old ones are removed first.
     */
    private void addLogger(String loggerName)
        throws Exception
    {
        Logger logger = Logger.getLogger(loggerName);
        // The contains check keeps the shared static list free of duplicates when createComponents
        // runs more than once; nothing here ever removes entries.
        if (!configuredLoggers.contains(logger))
            configuredLoggers.add(logger);
        // A logger directly under the root stops forwarding records to the root's handlers, so
        // those records are written only by its own handlers. Deeper loggers still forward to
        // their parent, and the root itself has no parent, so it is skipped.
        if (logger.getParent() != null && logger.getParent().getName().equals(""))
            logger.setUseParentHandlers(false);
            
        Handler[] handlers = logger.getHandlers();
        for (int i=0; i<handlers.length; i++)
        {
            logger.removeHandler(handlers[i]); //clear all handlers for each logger
        }

        //
        // Add memory handler
        //
        String propName = TAG_LOGGER_CONFIG_PREFIX + "." + loggerName + "." + TAG_TRACE_MEMORY_HANDLER_NAME_SUFFIX;
        // Key example: logger "app" reads CCS.LOGGING.Loggers.app.MemoryHandler. For the root
        // logger the name is empty, so the key has two dots: CCS.LOGGING.Loggers..MemoryHandler.
        String memoryHandlerName = getProperty(propName);
        if (memoryHandlerName != null)
        {
            // Category ALL gives no filter, and the level name ALL lets every record through. The
            // exception is a handler of Memory type, whose level is left as constructed.
            Handler memoryHandler = createHandler(memoryHandlerName, ALL, Level.ALL.getName());
            if (memoryHandler != null)
            {
                logger.addHandler(memoryHandler);
            }
        }

        //
        // Add trace handlers.
        //
        propName = TAG_LOGGER_CONFIG_PREFIX + "." + loggerName + "." + TAG_TRACE_HANDLERS_LOG_LEVEL;
        // May be null; trace handlers then keep their own level.
        String loggerLogLevel = getProperty(propName);

        propName = TAG_LOGGER_CONFIG_PREFIX + "." + loggerName + "." + TAG_TRACE_HANDLER_NAMES_SUFFIX;
        // A missing property gives an empty array from parseNameList, so the loop does not run.
        String[] loggerTraceHandlerNames = parseNameList(getProperty(propName));
        
        for (int i=0; i<loggerTraceHandlerNames.length; i++)
        {
            Handler traceHandler = createHandler(loggerTraceHandlerNames[i], TRACE_HANDLER, loggerLogLevel);
            if (traceHandler != null)
                logger.addHandler(traceHandler);
        }

        //
        // Add exception handlers ... should write exceptions only, no other trace data.
        //
        propName = TAG_LOGGER_CONFIG_PREFIX + "." + loggerName + "." + TAG_EXCEPTION_HANDLER_NAMES_SUFFIX;
        String[] loggerExceptionHandlerNames = parseNameList(getProperty(propName));
        for (int i=0; i<loggerExceptionHandlerNames.length; i++)
        {
            // No level name is passed, so these handlers keep their constructed level, and their
            // default filter is built from WARNING and SEVERE.
            Handler exceptionHandler = createHandler(loggerExceptionHandlerNames[i], EXCEPTION_HANDLER, null);
            if (exceptionHandler != null)
                logger.addHandler(exceptionHandler);
        }

        // The logger itself passes every level, so only the handlers' levels and filters decide
        // what is written.
        logger.setLevel(Level.ALL);

        //
        // Add audit handlers
        //
        propName = TAG_LOGGER_CONFIG_PREFIX + "." + loggerName + "." + TAG_AUDIT_HANDLER_NAMES_SUFFIX;
        String[] loggerAuditHandlerNames = parseNameList(getProperty(propName));
        for (int i=0; i<loggerAuditHandlerNames.length; i++)
        {
            // With no Filter.ClassName, the filter for this category is a SingleLogLevelFilter for
            // INFO.
            Handler auditHandler = createHandler(loggerAuditHandlerNames[i], AUDIT_HANDLER, null);
            if (auditHandler != null)
                logger.addHandler(auditHandler);
        }
    }
    
    /**
     * Returns null when neither ClassName nor a known Type is set, and callers skip a null
     * handler. A handler with ClassName but no Type gets no default formatter and is not a
     * memory handler.
     */
    private Handler createHandler(String handlerName, String category, String logLevel)
        throws Exception
    {
        Handler handler = null;

        String propName = TAG_HANDLER_CONFIG_PREFIX + "." + handlerName + "." + TAG_HANDLER_CLASS_NAME;
        String handlerClassName = getProperty(propName);

        propName = TAG_HANDLER_CONFIG_PREFIX + "." + handlerName + "." + TAG_HANDLER_TYPE;
        String type = getProperty(propName);

        // An explicit ClassName wins over Type; Type is mapped to a bundled class only when
        // ClassName is missing.
        if (handlerClassName == null)
        {
            if (type == null)
                return handler;

            handlerClassName = getDefaultHandlerClassName(type);
            
            if (handlerClassName == null)
                return handler; 
        }
            
        //
        // create an instance of the handler
        //
        Class handlerClass = ClassLoader.getSystemClassLoader().loadClass(handlerClassName);
        // Uses the public no-argument constructor of a class loaded by the system class loader. A
        // missing class or constructor throws out of createComponents.
        handler = (Handler )handlerClass.newInstance();
    
        // Formatter and filter are set before the level, the target and configure.
        Formatter formatter = loadFormatter(handlerName, type);
        if (formatter != null)
            handler.setFormatter(formatter);
            
        Filter filter = loadFilter(handlerName, category, type, logLevel);
        if (filter != null)
            handler.setFilter(filter);
        
        // Level.parse throws IllegalArgumentException for a name it does not know.
        if (MEMORY_HANDLER.equals(type) == false)
        {            
            if (logLevel != null)
                handler.setLevel(Level.parse(logLevel));
        }
        else
        {
            //
            // If this is Memory Handler, get the target handler name.
            //
        	propName = TAG_HANDLER_CONFIG_PREFIX + "." + handlerName + "." + TAG_HANDLER_TARGET_HANDLER_NAME;
            // A memory handler without a TargetHandler key ends here with null, and the instance
            // created above is not attached anywhere.
            String targetHandlerName = getProperty(propName);
            if (targetHandlerName == null)
                return null;
            // The target is built recursively with category ALL and level name ALL, so it has no
            // default filter. A target name that resolves to no handler passes null to
            // setTargetHandler. A handler class that is not an ILoggingMemoryHandler gets no
            // target.
            if (handler instanceof ILoggingMemoryHandler)
            {
                if (targetHandlerName != null)
                {
                    //
                    // Create the Target Handler
                    //
                    Handler targetHandler = createHandler(targetHandlerName, ALL, ALL);
                    ((ILoggingMemoryHandler )handler).setTargetHandler(targetHandler);
                }
            }
        }
                    
        //
        // Set the name and configure
        //
        if (handler instanceof ILoggingHandler)
        {
            ((ILoggingHandler )handler).setHandlerName(handlerName);
            ((ILoggingHandler )handler).configure(propertyProvider);
        }
        
        // Naming and configure happen after the formatter, filter, level and target are set, and
        // configure receives the same provider used for the lookups here.
        return handler;
    }
    
    /**
     * Returns null when neither Formatter.ClassName nor a known Type gives a class; the handler
     * then keeps its own formatter. Every known Type maps to the same default formatter class.
     */
    private Formatter loadFormatter(String handlerName, String type)
        throws Exception
    {
        Formatter formatter = null;
        
        String propName = TAG_HANDLER_CONFIG_PREFIX + "." + handlerName + "." + TAG_HANDLER_FORMATTER_CLASS_NAME;
        String formatterClassName = getProperty(propName);
        if (formatterClassName == null && type != null)
            formatterClassName = getDefaultFormatterClassName(type);

        if (formatterClassName != null)
        {
            Class formatterClass = ClassLoader.getSystemClassLoader().loadClass(formatterClassName);
            formatter = (Formatter )formatterClass.newInstance();

            // Only ICCSFormatter instances receive the format string and the names; other
            // formatters are used as constructed.
            if (formatter instanceof ICCSFormatter)
            {
                String formatString = null;
                propName = TAG_HANDLER_CONFIG_PREFIX + "." + handlerName + "." + TAG_HANDLER_FORMATTER_FORMAT_STRING;
                formatString = getProperty(propName);
                // With no FormatString property and no known Type, the format string passed on is
                // null.
                if (formatString == null && type != null)
                    formatString = getDefaultFormatString(type);
                ((ICCSFormatter )formatter).setFormatString(formatString);

                // Application and environment names are set only when present, so otherwise the
                // formatter keeps its own values.
                String applicationName = getProperty(CCS_APPLICATION_NAME);
                if (applicationName != null)
                    ((ICCSFormatter )formatter).setApplicationName(applicationName);

                String environmentName = getProperty(CCS_ENVIRONMENT_NAME);
                if (environmentName != null)
                    ((ICCSFormatter )formatter).setEnvironmentName(environmentName);
            }
        }
        
        return formatter;
    }
    
    /**
     * Gives no filter for Memory type or category ALL. Otherwise it uses the Filter.ClassName
     * class if set, or else a default per category. Example: a trace handler of a logger whose
     * Trace.LogLevel is FINE gets LogLevelRangeFilter("FINE", "CONFIG").
     */
    private Filter loadFilter(String handlerName, String category, String type, String logLevel)
        throws Exception
     {
        Filter filter = null;
        
        if (MEMORY_HANDLER.equals(type))
            return filter;
        
        // category cannot be null here, since every caller passes one of the category constants.
        if (category.equals(ALL))
            return filter;

        String propName = TAG_HANDLER_CONFIG_PREFIX + "." + handlerName + "." + TAG_HANDLER_FILTER_CLASS_NAME;
        String filterClassName = getProperty(propName);

        // A configured filter class replaces the category default entirely and receives no level
        // names.
        if (filterClassName != null)
        {
            Class filterClass = ClassLoader.getSystemClassLoader().loadClass(filterClassName);    
            filter = (Filter )filterClass.newInstance();
        }
        else if (category.equals(TRACE_HANDLER))
            filter = new LogLevelRangeFilter(logLevel, Level.CONFIG.getName());
        else if (category.equals(EXCEPTION_HANDLER))
            filter = new LogLevelRangeFilter(Level.WARNING.getName(), Level.SEVERE.getName());
        else if (category.equals(AUDIT_HANDLER))
            filter = new SingleLogLevelFilter(Level.INFO.getName());
            
        return filter;
    }
    
    /**
     * Maps a Type value to the bundled handler class and returns null for an unknown or
     * differently cased type.
     */
    private String getDefaultHandlerClassName(String type)
    {
        if(type.equals(CONSOLE_HANDLER))
            return DEFAULT_CONSOLE_HANDLER;
        else if(type.equals(FILE_HANDLER))
            return DEFAULT_FILE_HANDLER;
        else if(type.equals(MEMORY_HANDLER))
            return DEFAULT_MEMORY_HANDLER;
        else if(type.equals(DATABASE_HANDLER))
            return DEFAULT_DATABASE_HANDLER;
        else if(type.equals(PAGER_HANDLER))
            return DEFAULT_PAGER_HANDLER;
        else if(type.equals(EMAIL_HANDLER))
            return DEFAULT_EMAIL_HANDLER;
        else if(type.equals(ICE_HANDLER))
            return DEFAULT_ICE_HANDLER;
        else if(type.equals(TIVOLI_HANDLER))
            return DEFAULT_TIVOLI_HANDLER;
            
        return null;
    }
    
    /**
     * Every known Type yields the same class; the null for other types leaves the handler's own
     * formatter in place.
     */
    private String getDefaultFormatterClassName(String type)
    {
        if(type.equals(CONSOLE_HANDLER))
            return DEFAULT_FORMATTER_CLASS_NAME;
        else if(type.equals(FILE_HANDLER))
            return DEFAULT_FORMATTER_CLASS_NAME;
        else if(type.equals(MEMORY_HANDLER))
            return DEFAULT_FORMATTER_CLASS_NAME;
        else if(type.equals(DATABASE_HANDLER))
            return DEFAULT_FORMATTER_CLASS_NAME;
        else if(type.equals(PAGER_HANDLER))
            return DEFAULT_FORMATTER_CLASS_NAME;
        else if(type.equals(EMAIL_HANDLER))
            return DEFAULT_FORMATTER_CLASS_NAME;
        else if(type.equals(ICE_HANDLER))
            return DEFAULT_FORMATTER_CLASS_NAME;
        else if(type.equals(TIVOLI_HANDLER))
            return DEFAULT_FORMATTER_CLASS_NAME;
            
        return null;
    }
    
    /**
     * Memory and Tivoli share the console string; Database, Pager and ICE share the file string;
     * EMail has its own. Any other type gives null.
     */
    private String getDefaultFormatString(String type)
    {
        if(type.equals(CONSOLE_HANDLER))
            return DEFAULT_CONSOLE_HANDLER_FORMAT_STRING;
        else if(type.equals(FILE_HANDLER))
            return DEFAULT_FILE_HANDLER_FORMAT_STRING;
        else if(type.equals(MEMORY_HANDLER))
            return DEFAULT_CONSOLE_HANDLER_FORMAT_STRING;
        else if(type.equals(DATABASE_HANDLER))
            return DEFAULT_FILE_HANDLER_FORMAT_STRING;
        else if(type.equals(PAGER_HANDLER))
            return DEFAULT_FILE_HANDLER_FORMAT_STRING;
        else if(type.equals(EMAIL_HANDLER))
            return DEFAULT_EMAIL_HANDLER_FORMAT_STRING;
        else if(type.equals(ICE_HANDLER))
            return DEFAULT_FILE_HANDLER_FORMAT_STRING;
        else if(type.equals(TIVOLI_HANDLER))
            return DEFAULT_CONSOLE_HANDLER_FORMAT_STRING;

        return null;
    }

    /**
     * Splits on whitespace and commas after trimming, dropping empty tokens while keeping order
     * and duplicates. Example: "a, b  c" scans "a", then an empty token at the space after the
     * comma, then "b", another empty token, then "c", and returns [a, b, c]. A null input returns
     * an empty array.
     */
    private String[] parseNameList(String names)
    {
        if (names == null)
            return new String[0];
        
        String name = null;
        int pos = 0;
        int tokenStart = 0;
        int strLength = names.trim().length();

        Vector pieces = new Vector();
        
        while (pos < strLength)
        {
            tokenStart = pos;

            while (pos < strLength && !Character.isWhitespace(names.trim().charAt(pos)) && names.trim().charAt(pos) != ',')
            {
                pos++;
            }
            name = names.trim().substring(tokenStart, pos);

            // Steps over the separator that ended the token. At the end of the string this moves
            // pos past strLength, which also ends the outer loop.
            pos++; //Increment and continue parsing for words
            name = name.trim();
                
            if (name.length() == 0)
                continue;
            
            pieces.add(name);
        }
        
        return (String[] )pieces.toArray(new String [pieces.size()]);
    }
    
    /**
     * Must be called before createComponents; the provider is also handed to each
     * ILoggingHandler's configure.
     */
    public void setConfigPropertyProvider(IConfigProperyProvider provider)
    {
        propertyProvider = provider;
    }

    /**
     * Without a provider every lookup returns null, so createComponents returns at once.
     */
    private String getProperty(String propName)
    {
        if (propertyProvider != null)
            return propertyProvider.getProperty(propName);
        return null;
    }
    
}
