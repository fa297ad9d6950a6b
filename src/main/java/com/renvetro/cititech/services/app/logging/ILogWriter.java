/*
 * Writes one ILogMessage at a time, using a formatter that it holds.
 */
package com.renvetro.cititech.services.app.logging;

public interface ILogWriter {

    public ILogMessageFormatter getMessageFormatter();

    public void setMessageFormatter(ILogMessageFormatter messageFormatter);

    public void write(ILogMessage logMessage) throws Exception;

}
