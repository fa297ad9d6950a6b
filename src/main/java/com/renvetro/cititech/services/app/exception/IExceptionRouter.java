package com.renvetro.cititech.services.app.exception;

import com.renvetro.cititech.services.app.logging.ILogger;

public interface IExceptionRouter
{
  public void setExceptionMessageFactory(IExceptionMessageFactory factory);
  public IExceptionMessageFactory getExceptionMessageFactory();
  public void setLogger(ILogger value);
  public ILogger getLogger();
  public void setExceptionMessageFormatter(IExceptionMessageFormatter formatter);
  public IExceptionMessageFormatter getExceptionMessageFormatter();
  public void setExceptionRuleProcessor(IExceptionRuleProcessor ruleProcessor);
  public IExceptionRuleProcessor getExceptionRuleProcessor();
  public void setApplicationName(String value);
  public String getApplicationName();
  public void setEnvironmentName(String value);
  public String getEnvironmentName();
  /**
   * Overloads not given an application or environment presumably use the names set on the router,
   * which the shown interface does not state.
   */
  public IExceptionContext [] routeException(int severity,
                                    String messageID, Object message, String component);
  public IExceptionContext [] routeException(int severity,
                                    String messageID, String application, Object message, String component);
  public IExceptionContext [] routeException(int severity,
                                    String messageID, Object message, Throwable error);
  public IExceptionContext [] routeException(int severity,
                                    String messageID, String application, Object message, Throwable error);
  public IExceptionContext [] routeException(int severity,
                                    String messageID, Object message, String component, Throwable error);
  public IExceptionContext [] routeException(int severity,
                                    String messageID, String application, Object message, String component, Throwable error);
  /**
   * This form and the one above take the same parameter types in a different order. A call passing
   * a String as the message with String application and component matches both and will not
   * compile. Cast the message to Object, or use another overload.
   */
  public IExceptionContext [] routeException(int severity,
                                    String messageID, Object message, String application, String component, Throwable error);
  /**
   * The fullest form: every field of the message is given explicitly.
   */
  public IExceptionContext [] routeException(int severity,
                                    String messageID, String application, Object message, String environment, String component, Throwable error);
  /**
   * Routes a prebuilt message. There is one result context per handler that processed it.
   */
  public IExceptionContext [] routeException(IExceptionMessage message);
  /**
   * Handlers are added and removed by reference, and the array returned by the getter reflects the
   * current set.
   */
  public void addExceptionHandler(IExceptionHandler value);
  public IExceptionHandler [] getExceptionHandlers();
  public void removeExceptionHandler(IExceptionHandler value);
}
