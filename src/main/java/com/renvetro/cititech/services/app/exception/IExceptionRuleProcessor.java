/*
 * Applies a rules string to an exception message, using a Hashtable of handlers and holding a
 * settable logger.
 */
package com.renvetro.cititech.services.app.exception;

import com.renvetro.cititech.services.app.logging.ILogger;

import java.util.Hashtable;

public interface IExceptionRuleProcessor
{
  public ILogger getLogger();
  public String getProcessingRules();
  public void    setLogger(ILogger logger);
  public void    setProcessingRules(String rules);
  /**
   * The caller supplies the handler map on each call; the processor does not store it.
   */
  public void processExceptionMessage(IExceptionMessage message, Hashtable handlerMap)
    throws Exception;
}
