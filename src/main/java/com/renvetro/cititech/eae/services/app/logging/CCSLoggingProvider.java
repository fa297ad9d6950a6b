/*
 * Builds the logger and the log message factory by reflection, from class names read under the
 * "CCS1xLogger" node of the system Preferences or of a sub-node named by setGlobalNodeName. init
 * must run after that setter and before getLogger or getLogMessageFactory, which throw until init
 * has set their fields. Any class name missing from the configuration falls back to a default
 * implementation in this package, and a warning goes to the tracer.
 */
package com.renvetro.cititech.eae.services.app.logging;

import com.renvetro.cititech.eae.services.TracerImpl;
import com.renvetro.cititech.services.ITracer;
import com.renvetro.cititech.services.app.logging.ILogMessage;
import com.renvetro.cititech.services.app.logging.ILogMessageFactory;
import com.renvetro.cititech.services.app.logging.ILogger;
import com.renvetro.cititech.services.app.logging.ILoggingProvider;

import java.util.prefs.Preferences;

import javax.naming.Context;

public class CCSLoggingProvider
    implements ILoggingProvider {

  private ILogger logger = null;
  private ILogMessageFactory logMessageFactory = null;
  private ITracer tracer = new TracerImpl(this.getClass().getName());
  private String prefsNodeName = null;
  private Preferences configPreferences = null;

  public CCSLoggingProvider() {
  }

  /**
   * methods from ILoggingProvider
   */

  public ILogger getLogger() throws Exception {
    if (logger == null)
      throw new NullPointerException("ERROR: Logger has not been initialized.");
    return logger;
  }

  public ILogMessageFactory getLogMessageFactory() throws Exception {
    if (logMessageFactory == null)
      throw new NullPointerException("ERROR: Log message factory has not been initialized.");
    return logMessageFactory;
  }

  /**
   * No service context is kept; the matching setter ignores its argument, so this always returns
   * null.
   */
  public Context getCurrentServiceContext() {
    return null;
  }

  public String getGlobalNodeName() {
    return prefsNodeName;
  }

  public void setCurrentServiceContext(Context serviceCtx) {
  }

  public void setGlobalNodeName(String nodeName) {
    prefsNodeName = nodeName;
  }

  /**
   * The factory is created before the logger because initLogger hands the logger
   * getLogMessageFactory(), which throws while the factory is null.
   */
  public void init() throws Exception {
    if (prefsNodeName != null)
      configPreferences = Preferences.systemRoot().node(prefsNodeName);
    else
      configPreferences = Preferences.systemRoot();
    // Initialize log message factory
    initLogMessageFactory();
    // Initialize logger
    initLogger();
  }

  // ------------------------------------------------------------------------------
  // The following methods and fields are specific to this logging support provider
  // ------------------------------------------------------------------------------

  private static final String CCS2LOGGER_NAME = "CCS1xLogger";
  private static final String LOGGER_ADAPTER_CLASS_NAME = "logAdapterClassName";
  private static final String LOG_MESSAGE_FACTORY_CLASS_NAME = "logMessageFactoryClassName";
  private static final String LOG_MESSAGE_CLASS_NAME = "logMessageClassName";
  // Assign an undefined log level for initialization.
  private static final int UNDEFINED_LOG_LEVEL = -1000;
  private static final String DEFAULT_LOGGER_ADAPTER_CLASS_NAME = "com.renvetro.cititech.eae.services.app.logging.LoggerAdapter";
  private static final String DEFAULT_LOG_MESSAGE_FACTORY_CLASS_NAME = "com.renvetro.cititech.eae.services.app.logging.LogMessageFactoryImpl";
  private static final String DEFAULT_LOG_MESSAGE_CLASS_NAME = "com.renvetro.cititech.eae.services.app.logging.LogMessageImpl";

  /**
   * The class needs a public no-argument constructor; a class that cannot be found or created, or
   * does not implement ILogger, throws out of init and leaves logger null.
   */
  protected void initLogger() throws Exception {
    tracer.write("Initializing ILogger");
    String className = getProperty(LOGGER_ADAPTER_CLASS_NAME);
    if (className == null) {
      className = DEFAULT_LOGGER_ADAPTER_CLASS_NAME;
      tracer.write("WARNING: [" + LOGGER_ADAPTER_CLASS_NAME
                   + "] is null in configuration properties. "
                   + "Will use default adapter class [" + className + "]");
    }

    logger = (ILogger)Class.forName(className).newInstance();
    logger.setLogMessageFactory(getLogMessageFactory());
    // logLevel is not configurable at this time.
    logger.setLogLevel(UNDEFINED_LOG_LEVEL);
    // The second call replaces the first, so the logger ends at DEBUG5 whatever the configuration
    // holds.
    logger.setLogLevel(ILogMessage.DEBUG5);
    tracer.write("ILogger has been initialized");
  }

  /**
   * The factory class is instantiated here, while the message class name is only handed to the
   * factory as a string.
   */
  protected void initLogMessageFactory() throws Exception {
    tracer.write("Initializing ILogMessageFactory");
    String className = getProperty(LOG_MESSAGE_FACTORY_CLASS_NAME);
    if (className == null) {
      className = DEFAULT_LOG_MESSAGE_FACTORY_CLASS_NAME;
      tracer.write("WARNING: [" + LOG_MESSAGE_FACTORY_CLASS_NAME
                   + "] is null in configuration properties. "
                   + "Will use default log message factory class [" + className + "]");
    }
    logMessageFactory = (ILogMessageFactory)Class.forName(className).newInstance();
    className = getProperty(LOG_MESSAGE_CLASS_NAME);
    if (className == null) {
      className = DEFAULT_LOG_MESSAGE_CLASS_NAME;
      tracer.write("WARNING: [" + LOG_MESSAGE_CLASS_NAME
                   + "] is null in configuration properties. "
                   + "Will use default log message class [" + className + "]");
    }
    logMessageFactory.setMessageImplClassName(className);
    tracer.write("ILogMessageFactory has been initialized");
  }

  // Get property from the logger node of the configured preferences
  private String getProperty(String name) throws Exception {
    tracer.write("Getting property for property name [" + name + "]");
    // Preferences.node creates the child node if it does not exist, and get returns the null
    // default when the key is absent or the store cannot be read.
    String value = configPreferences.node(CCS2LOGGER_NAME).get(name, null);
    tracer.write("Returing property value ["
                 + (value == null ? "<null>":value) + "]");
    return value;
  }

}
