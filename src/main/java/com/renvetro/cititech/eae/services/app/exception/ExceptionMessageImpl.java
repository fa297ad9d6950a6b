/*
 * Extends the log message with an identifier, a numeric severity, the Throwable that caused it,
 * and application, environment and component names. The getters and setters only store and return
 * these fields. toString adds them after the parent's text as semicolon-separated name=value
 * pairs.
 */
package com.renvetro.cititech.eae.services.app.exception;

import com.renvetro.cititech.eae.services.app.logging.LogMessageImpl;
import com.renvetro.cititech.eae.services.util.misc.ExceptionFormatUtil;
import com.renvetro.cititech.services.app.exception.IExceptionMessage;

public class ExceptionMessageImpl extends LogMessageImpl implements IExceptionMessage {
    private String messageID;
    private int messageSeverity;
    private Throwable error;
    private String applicationName;
    private String environmentName;
    private String componentName;

    /**
     * Each name starts as the text undefined and the severity as UNKNOWN, so an unset field still
     * prints a value rather than null.
     */
    public ExceptionMessageImpl() {
        messageID = "undefined";
        applicationName = "undefined";
        environmentName = "undefined";
        componentName = "undefined";
        messageSeverity = UNKNOWN;
        error = null;
    }

    public String getMessageID() {

        return messageID;
    }

    public int getMessageSeverity() {
        return messageSeverity;
    }

    public Throwable getError() {
        return error;
    }

    public String getApplicationName() {
        return applicationName;
    }

    public String getEnvironmentName() {
        return environmentName;
    }

    public String getComponentName() {
        return componentName;
    }

    public void setMessageID(String value) {

        messageID = value;
    }

    public void setMessageSeverity(int value) {
        messageSeverity = value;
    }

    public void setError(Throwable value) {
        error = value;
    }

    public void setApplicationName(String value) {
        applicationName = value;
    }

    public void setEnvironmentName(String value) {
        environmentName = value;
    }

    public void setComponentName(String value) {
        componentName = value;
    }

    /**
     * The fields follow the parent's text in a fixed order. Severity is written as its raw number,
     * not the name int2string gives. The error goes through
     * ExceptionFormatUtil.createExceptionStackTrace even when it is null, as after default
     * construction.
     */
    public String toString() {
        StringBuffer messageBuffer = new StringBuffer();

        messageBuffer.append(super.toString());

        // dump exception message properties
        messageBuffer.append(";messageID=");
        messageBuffer.append(messageID);
        messageBuffer.append(";messageSeverity=");
        messageBuffer.append(String.valueOf(messageSeverity));
        messageBuffer.append(";error=");
        messageBuffer.append(ExceptionFormatUtil.createExceptionStackTrace(error));
        messageBuffer.append(";applicationName=");
        messageBuffer.append(applicationName);
        messageBuffer.append(";environmentName=");
        messageBuffer.append(environmentName);
        messageBuffer.append(";componentName=");
        messageBuffer.append(componentName);

        return messageBuffer.toString();
    }

}
