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
   * The application and environment names of the routed message are the ones set on the router.
   */
  public IExceptionContext [] routeException(int severity,
                                    String sessionId, Object messageSource, String messageText);
  public IExceptionContext [] routeException(int severity,
                                    String sessionId, String componentName, Object messageSource, String messageText);
  public IExceptionContext [] routeException(int severity,
                                    String sessionId, Object messageSource, Throwable error);
  public IExceptionContext [] routeException(int severity,
                                    String sessionId, String componentName, Object messageSource, Throwable error);
  public IExceptionContext [] routeException(int severity,
                                    String sessionId, Object messageSource, String messageText, Throwable error);
  public IExceptionContext [] routeException(int severity,
                                    String sessionId, String componentName, Object messageSource, String messageText, Throwable error);
  /**
   * This form and the one above take the same parameter types in a different order. A call passing
   * a String both as the third and as the fourth argument matches both and will not compile. Cast
   * one of them to Object, or use another overload.
   */
  public IExceptionContext [] routeException(int severity,
                                    String sessionId, Object messageSource, String messageId, String messageText, Throwable error);
  /**
   * The fullest form: component, source, message ID, text and error are all given.
   */
  public IExceptionContext [] routeException(int severity,
                                    String sessionId, String componentName, Object messageSource, String messageId, String messageText, Throwable error);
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
