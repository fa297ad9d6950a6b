/*
 * Turns an ILogMessage into a string, guided by a settable format string.
 */
package com.renvetro.cititech.services.app.logging;

public interface ILogMessageFormatter {

    public String getMessageFormatString();

    public void setMessageFormatString(String messageFormatString);

    public String formatMessage(ILogMessage logMessage) throws Exception;

}
