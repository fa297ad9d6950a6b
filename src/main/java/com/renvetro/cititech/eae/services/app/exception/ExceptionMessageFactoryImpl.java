package com.renvetro.cititech.eae.services.app.exception;

import com.renvetro.cititech.services.app.exception.IExceptionMessage;
import com.renvetro.cititech.services.app.exception.IExceptionMessageFactory;

/**
 * Creates exception message objects by reflection, from the class name set in
 * setMessageImplClassName.
 */
public class ExceptionMessageFactoryImpl implements IExceptionMessageFactory {
    private String exceptionMessageImplClassName;

    /**
     * Until a name is set, createObject fails with ClassNotFoundException for "undefined".
     */
    public ExceptionMessageFactoryImpl() {
        exceptionMessageImplClassName = "undefined";
    }

    /**
     * Returns the fully qualified name of the exception message implementation class to be instantiated
     */
    public String getMessageImplClassName() {
        return exceptionMessageImplClassName;
    }

    /**
     * Sets the fully qualified name of the exception message implementation class to be instantiated
     *
     * @param value The fully qualified name of the exception message implementation class to be instantiated
     */
    public void setMessageImplClassName(String value) {
        exceptionMessageImplClassName = value;
    }

    /**
     * Creates an instance of IExceptionMessage and returns a reference to it
     *
     * @return a reference to the new instance
     * @throws Exception when an error or exception occur
     */

    public Object createObject() throws Exception {
        // The named class needs a public no-argument constructor and must implement
        // IExceptionMessage, or the cast throws.
        return (IExceptionMessage) Class.forName(exceptionMessageImplClassName).newInstance();
    }
}
