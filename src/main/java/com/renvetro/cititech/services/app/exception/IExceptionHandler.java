/*
 * Handles one exception message; each handler has an id and holds a settable formatter that turns
 * messages into text.
 */
package com.renvetro.cititech.services.app.exception;

public interface IExceptionHandler
{
  public String getHandlerID();
  public IExceptionMessageFormatter getExceptionMessageFormatter();
  public void setHandlerID(String id);
  public void setExceptionMessageFormatter(IExceptionMessageFormatter formatter);
  public void handle(IExceptionMessage message) throws Exception;
}
