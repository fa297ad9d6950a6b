/*
 * Holds the data describing one exception: an identifier, its stack trace as text and an optional
 * Properties set, stored and returned as passed with no checks.
 */
package com.renvetro.cititech.eae.services.app.exception;

import com.renvetro.cititech.services.app.exception.IExceptionContext;

import java.util.Properties;

public class ExceptionContextImpl implements IExceptionContext {

    private String exceptionID;
    private String exceptionStackTrace;
    private Properties properties;

    /**
     * Both strings default to the text undefined and the properties to null, so readers of
     * getProperties must handle null.
     */
    public ExceptionContextImpl() {
        setExceptionID("undefined");
        setExceptionStackTrace("undefined");
        setProperties(null);
    }

    public ExceptionContextImpl(String exceptionID, String exceptionStackTrace, Properties properties) {
        setExceptionID(exceptionID);
        setExceptionStackTrace(exceptionStackTrace);
        setProperties(properties);
    }

    public String getExceptionID() {
        return exceptionID;
    }

    public String getExceptionStackTrace() {
        return exceptionStackTrace;
    }

    public Properties getProperties() {
        return properties;
    }

    public void setExceptionID(String value) {
        exceptionID = value;
    }

    public void setExceptionStackTrace(String value) {
        exceptionStackTrace = value;
    }

    public void setProperties(Properties value) {
        properties = value;
    }

}
