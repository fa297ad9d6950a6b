/*
 * Extends a log message with exception details: a message id, an int severity, the Throwable, and
 * application, environment and component names.
 */
package com.renvetro.cititech.services.app.exception;

import com.renvetro.cititech.services.app.logging.ILogMessage;

public interface IExceptionMessage extends ILogMessage
{
  /**
   * Severity codes run from -10 (UNKNOWN) to -15 (WARNING). The FTP status error codes reuse these
   * numbers, so set severity only through these constants.
   */
  public static final int UNKNOWN  = -10;
  public static final int CRITICAL = -11;
  public static final int MAJOR    = -12;
  public static final int MINOR    = -13;
  public static final int NORMAL   = -14;
  public static final int WARNING  = -15;


  public String getMessageID();
  public int    getMessageSeverity();
  public Throwable getError();
  public String getApplicationName();
  public String getEnvironmentName();
  public String getComponentName();
  public void   setMessageID(String id);
  public void   setMessageSeverity(int severity);
  public void   setError(Throwable error);
  public void   setApplicationName(String app);
  public void   setEnvironmentName(String env);
  public void   setComponentName(String component);
}
