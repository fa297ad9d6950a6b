/*
 * Creates log message objects by reflection from a configurable class name, which defaults to
 * "undefined" until its setter is called.
 */
package com.renvetro.cititech.eae.services.app.logging;

import com.renvetro.cititech.services.app.logging.ILogMessage;
import com.renvetro.cititech.services.app.logging.ILogMessageFactory;

/**
 * LogMessageFactoryImpl is a simple implementation of ILogMessageFactory.
 *
 */
public class LogMessageFactoryImpl implements ILogMessageFactory
{

  private String logMessageImplClassName  =  "undefined";

  public LogMessageFactoryImpl()
  {
  }

  public String getMessageImplClassName() 
  {
    return logMessageImplClassName;
  }

  public void setMessageImplClassName(String logMessageImplClassName)
  {
    this.logMessageImplClassName  =  logMessageImplClassName;
  }

  public Object createObject()
    throws Exception
  {
    // Loads the named class, instantiates it through its no-argument constructor and casts it to
    // ILogMessage; failure at any step throws to the caller.
    return (ILogMessage)Class.forName(logMessageImplClassName).newInstance();
  }
}
