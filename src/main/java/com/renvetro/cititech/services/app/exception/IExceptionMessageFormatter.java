/*
 * Turns an exception message into a String according to a settable format string.
 */
package com.renvetro.cititech.services.app.exception;

public interface IExceptionMessageFormatter
{
  public String getMessageFormatString();
  public void setMessageFormatString(String value);
  public String formatMessage(IExceptionMessage message) throws Exception;
}
