/*
 * Extends ILogger with a message hash repository and a separate hash level, plus clear and a flush
 * that takes a level, a source and a program name.
 */
package com.renvetro.cititech.services.app.logging;

public interface ILoggerHash extends ILogger {

    public ILogMessageHashRepository getLogMessageHashRepository();

    public int getLogHashLevel();

    public void setLogMessageHashRepository(ILogMessageHashRepository logMessageHashRepository);

    public void setLogHashLevel(int logHashLevel);


    public void clear() throws Exception;

    public void flush(int logLevel, Object logSource, String programName) throws Exception;
}
