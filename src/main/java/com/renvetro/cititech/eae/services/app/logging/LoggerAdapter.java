package com.renvetro.cititech.eae.services.app.logging;

import com.renvetro.cititech.services.app.logging.ILogMessage;
import com.renvetro.cititech.services.app.logging.ILogMessageFactory;
import com.renvetro.cititech.services.app.logging.ILogWriter;
import com.renvetro.cititech.services.app.logging.ILogger;

import java.text.MessageFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * LoggerAdapter implements the ILogger interface and utilizes java.util.logging.Logger for logging messages.
 *
 */
public class LoggerAdapter implements ILogger
{

  /**
   * The initializer reads the constant declared below, which works only because it is a
   * compile-time constant. The logger is created when none of this name is registered yet.
   */
  private Logger logger  =  Logger.getLogger(CCS2LOGGER_NAME);
  private ILogMessageFactory logMessageFactory  =  null;
  private ILogWriter logWriter  =  null;
  /**
   * Defaults to 0, so only levels 0 and below pass until set.
   */
  private int currentLogLevel  =  ILogMessage.ERRORS;

  private static final String CCS2LOGGER_NAME  =  "CCS1xLogger";
  /**
   * A current level of this value lets every message through.
   */
  private static final int UNDEFINED_LOG_LEVEL  =  -1000;
  public LoggerAdapter()
  {
  }


  /**
   * Get the log message factory.
   *
   * @return the log message factory.
   */
  public ILogMessageFactory getLogMessageFactory()
  {
    return logMessageFactory;
  }


  /**
   * Get the log writer.
   *
   * @return the log writer.
   */
  public ILogWriter getLogWriter()
  {
    return logWriter;
  }

  /**
   * Get current log level.
   *
   * @return the current log level.
   */
  public int getLogLevel()
  {
    return currentLogLevel;
  }

  /**
   * Set the log message factory.
   *
   * @param logMessageFactory the log message factory.
   */
  public void setLogMessageFactory(ILogMessageFactory logMessageFactory)
  {
    this.logMessageFactory  =  logMessageFactory;
  }

  /**
   * Set the log message writer.
   *
   * @param logWriter the log writer.
   */
  public void setLogWriter(ILogWriter logWriter)
  {
    this.logWriter  =  logWriter;
  }

  /**
   * Set the current log level.
   *
   * @param currentLogLevel the log level.
   */
  public void setLogLevel(int currentLogLevel)
  {
    this.currentLogLevel  =  currentLogLevel;
  }

  /**
   * Create and log a message, given the log level and message string.
   *
   * @param logLevel message log level.
   * @param sessionID message session ID.
   * @param callerName message source object.
   * @param messagePattern message pattern.
   */
  public void log(int logLevel, String sessionID, Object callerName, String messagePattern)
  {
    // All overloads route through logN, so the level is checked before any text is formatted.
    logN(logLevel, sessionID, callerName, messagePattern, new Object[0]);
  }

  /**
   * Create and log a message, given the log level and message string.
   *
   * @param logLevel message log level.
   * @param sessionID message session ID.
   * @param callerName message source object.
   * @param messagePattern message pattern.
   * @param messageArg0 first message argument.
   */
  public void log(int logLevel, String sessionID, Object callerName, String messagePattern, Object messageArg0)
  {
    logN(logLevel, sessionID, callerName, messagePattern, new Object[]
         { messageArg0 });
  }

  /**
   * Create and log a message, given the log level and message string.
   *
   * @param logLevel message log level.
   * @param sessionID message session ID.
   * @param callerName message source object.
   * @param messagePattern message pattern.
   * @param messageArg0 first message argument.
   * @param messageArg1 second message argument.
   */
  public void log(int logLevel, String sessionID, Object callerName, String messagePattern, Object messageArg0, Object messageArg1)
  {
    logN(logLevel, sessionID, callerName, messagePattern, new Object[]
         { messageArg0, messageArg1 });
  }

  /**
   * Create and log a message, given the log level and message string.
   *
   * @param logLevel message log level.
   * @param sessionID message session ID.
   * @param callerName message source object.
   * @param messagePattern message pattern.
   * @param messageArg0 first message argument.
   * @param messageArg1 second message argument.
   * @param messageArg2 third message argument.
   */
  public void log(int logLevel, String sessionID, Object callerName, String messagePattern, Object messageArg0, Object messageArg1, Object messageArg2)
  {
    logN(logLevel, sessionID, callerName, messagePattern, new Object[]
         { messageArg0, messageArg1, messageArg2 });
  }

  /**
   * Create and log a message, given the log level and message string.
   *
   * @param logLevel message log level.
   * @param sessionID message session ID.
   * @param callerName message source object.
   * @param messagePattern message pattern.
   * @param messageArg0 first message argument.
   * @param messageArg1 second message argument.
   * @param messageArg2 third message argument.
   * @param messageArg3 fourth message argument.
   */
  public void log(int logLevel, String sessionID, Object callerName, String messagePattern, Object messageArg0, Object messageArg1, Object messageArg2, Object messageArg3)
  {
    logN(logLevel, sessionID, callerName, messagePattern, new Object[]
         { messageArg0, messageArg1, messageArg2, messageArg3 });
  }

  /**
   * Create and log a message, given the log level and message string.
   *
   * @param logLevel message log level.
   * @param sessionID message session ID.
   * @param callerName message source object.
   * @param messagePattern message pattern.
   * @param messageArg0 first message argument.
   * @param messageArg1 second message argument.
   * @param messageArg2 third message argument.
   * @param messageArg3 fourth message argument.
   * @param messageArg4 fifth message argument.
   */
  public void log(int logLevel, String sessionID, Object callerName, String messagePattern, Object messageArg0, Object messageArg1, Object messageArg2, Object messageArg3, Object messageArg4)
  {
    logN(logLevel, sessionID, callerName, messagePattern, new Object[]
         { messageArg0, messageArg1, messageArg2, messageArg3, messageArg4 });
  }

  /**
   * Log a previously created message.
   *
   * @param logMessage the message to be logged.
   */
  public void log(ILogMessage logMessage)
  {
    logMessage(logMessage);
  }

  protected void logN(int logLevel, String sessionID, Object callerName, String messagePattern, Object[] messageArgs)
  {
    // Skips pattern formatting and object creation for messages that would be discarded.
    if (!needToCreateMessage(logLevel))
    {
      return;
    }

    try
    {
      String messageText  =  createMessageText(messagePattern, messageArgs);
      // Throws if no factory has been set; the catch below reports it to standard error instead of
      // propagating.
      ILogMessage logMessage  =  (ILogMessage)logMessageFactory.createObject();

      logMessage.setMessageLevel(logLevel);
      logMessage.setMessageSource(callerName);
      logMessage.setMessageText(messageText);
      logMessage.setSessionID(sessionID);

      // The level is checked again here, because log(ILogMessage) enters directly.
      logMessage(logMessage);
    }
    catch (Exception e)
    {
      System.err.println("ERROR: Caugth Exception while trying to create log message with message pattern [" + messagePattern + "]");
      e.printStackTrace(System.err);
    }

  }

  protected void logMessage(ILogMessage logMessage)
  {
    try
    {
      if (isValidMessageToLog(logMessage.getMessageLevel()))
      {
        // A configured writer takes over entirely; the JDK logger is used only when no writer is
        // set.
        if (logWriter  !=  null)
        {
          logWriter.write(logMessage);
        }
        else
        {
          logger.logp(convertLogLevel(logMessage.getMessageLevel()),
                      getCallerName(logMessage.getMessageSource()),
                      "undefined",
                      logMessage.getMessageText());
        }
      }
    }
    catch (Exception e)
    {
      // Logging failures never reach the caller; they go to standard error.
      System.err.println("ERROR: Caugth Exception while trying to log message [" + logMessage + "]");
      e.printStackTrace(System.err);
    }

  }

  protected boolean needToCreateMessage(int logLevel)
  {
    return isValidMessageToLog(logLevel);

  }

  protected boolean isValidMessageToLog(int logLevel)
  {
    // Lower numbers are more important: a message passes when its level is at or below the current
    // level, e.g. 2 passes at current level 3.
    if (logLevel <= currentLogLevel)
    {
      return true;
    }
    else if (currentLogLevel  ==  UNDEFINED_LOG_LEVEL)
    {
      return true;
    }
    else
    {
      return false;
    }
  }

  protected String createMessageText(String messagePattern, Object[] messageArgs)
  {
    // Applies MessageFormat rules, so single quotes in the pattern escape braces.
    return MessageFormat.format(messagePattern, cleanupMessageArgs(messageArgs));
  }

  /**
   * Replaces each argument with its string, or "null", in the caller's array. Pre-converting stops
   * MessageFormat from applying locale number or date formatting.
   */
  protected Object[] cleanupMessageArgs(Object[] args)
  {
    if (args  ==  null)
    {
      return new Object[0];
    }

    for(int i =  0; i < args.length; i++ )
    {
      Object currArg  =  args[i];
      if(currArg  ==  null)
      {
        args[i]  =  "null";
      }
      else
      {
        args[i]  =  currArg.toString();
      }
    }

    return args;
  }

  /**
   * Maps numeric levels to JDK levels: -1 is INFO, 1 to 5 map from CONFIG down to FINEST, and
   * everything else, including 0, is SEVERE.
   */
  public static Level convertLogLevel(int logLevel)
  {
    switch (logLevel)
    {
      case ILogMessage.AUDIT:
        return Level.INFO;
      case ILogMessage.DEBUG1:
        return Level.CONFIG;
      case ILogMessage.DEBUG2:
        return Level.FINE;
      case ILogMessage.DEBUG3:
        return Level.FINER;
      case ILogMessage.DEBUG4:
      case ILogMessage.DEBUG5:
        return Level.FINEST;
      default:
        return Level.SEVERE;
    }
  }

  private String getCallerName(Object callerObject)
  {
    String callerName  =  "";

    // A String is used as the name itself, and a Class gives its own name. Any other object gives
    // its class name.
    if (callerObject instanceof String)
    {
      callerName  =  (String)callerObject;
    }
    else
    {
      Class callerClass  =  null;
      if (callerObject instanceof Class)
      {
        callerClass  =  (Class)callerObject;
      }
      else if (callerObject instanceof Object)
      {
        callerClass  =  callerObject.getClass();
      }
      // A null source matches no branch and keeps the empty name.
      if (callerClass  !=  null)
      {
        callerName  =  callerClass.getName();
      }

    }

    return callerName;

  }


}
