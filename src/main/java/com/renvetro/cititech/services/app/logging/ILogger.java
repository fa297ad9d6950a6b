/*
 * A logger built from a message factory, a writer and a numeric log level. Its log overloads take
 * a level, session ID, correlation key and text plus up to five extra parameters, or else a
 * ready-made ILogMessage.
 */
package com.renvetro.cititech.services.app.logging;

public interface ILogger {

    public ILogMessageFactory getLogMessageFactory();

    public ILogWriter getLogWriter();

    public int getLogLevel();

    public void setLogMessageFactory(ILogMessageFactory logMessageFactory);

    public void setLogWriter(ILogWriter logWriter);

    public void setLogLevel(int logLevel);


    /**
     * The overloads differ only in how many extra objects they take, from none to five, and none
     * of them declares a checked exception, unlike ILogWriter.write.
     */
    public void log(int messageLevel, String sessionID, Object correlationKey,
                    String messageText);

    public void log(int messageLevel, String sessionID, Object correlationKey,
                    String messageText, Object parm1);

    public void log(int messageLevel, String sessionID, Object correlationKey,
                    String messageText, Object parm1, Object parm2);

    public void log(int messageLevel, String sessionID, Object correlationKey,
                    String messageText, Object parm1, Object parm2, Object parm3);

    public void log(int messageLevel, String sessionID, Object correlationKey,
                    String messageText, Object parm1, Object parm2, Object parm3, Object parm4);

    public void log(int messageLevel, String sessionID, Object correlationKey,
                    String messageText, Object parm1, Object parm2, Object parm3, Object parm4, Object parm5);

    public void log(ILogMessage logMessage);

}
