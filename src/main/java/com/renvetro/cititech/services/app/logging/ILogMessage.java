/*
 * Describes one log entry: a numeric level, text, session ID and source object, each with a getter
 * and setter.
 */
package com.renvetro.cititech.services.app.logging;

public interface ILogMessage {

    /**
     * Levels are ordered integers: AUDIT is -1, ERRORS is 0, and DEBUG1 to DEBUG5 run from 1 to 5.
     */
    public static final int AUDIT = -1;
    public static final int ERRORS = 0;
    public static final int DEBUG1 = 1;
    public static final int DEBUG2 = 2;
    public static final int DEBUG3 = 3;
    public static final int DEBUG4 = 4;
    public static final int DEBUG5 = 5;

    public int getMessageLevel();

    public String getMessageText();

    public String getSessionID();

    public Object getMessageSource();

    public void setMessageLevel(int messageLevel);

    public void setMessageText(String messageText);

    public void setSessionID(String sessionID);

    public void setMessageSource(Object messageSource);

}
