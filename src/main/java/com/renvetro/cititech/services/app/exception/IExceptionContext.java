/*
 * Holds what is recorded for one routed exception: an id, the stack trace as text, and a
 * Properties map of extra context.
 */
package com.renvetro.cititech.services.app.exception;

import java.util.Properties;

public interface IExceptionContext
{
  public String   getExceptionID();
  public String   getExceptionStackTrace();
  public Properties getProperties();
  public void     setExceptionID(String id);
  public void     setExceptionStackTrace(String stack);
  public void     setProperties(Properties context);
}
