package com.renvetro.cititech.eae.services.util.exception;

import com.renvetro.cititech.services.app.exception.IExceptionContext;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * Nested exception class. Container for checked exceptions
 *
 */
public class NestedException extends Exception
{

    private Exception m_nested; //the nested exception
    
    /**
     * A level of 0 means no level was assigned; see getExceptionLevel.
     */
    private int m_exceptionLevel;

    private IExceptionContext[] exceptionContexts;

    /**
     * get the nested exception.
     *
     * @return Exception - the nested exception.
     */
    public Exception getNested()
    {
	return m_nested;
    }

    /**
     * set the nested exception.
     *
     * @param e Exception - an exception to nest.
     */
    public void setNested( Exception e )
    {
	m_nested = e;
    }
    
    /**
     * Return exception contexts.
     * 
     * @return IExceptionContext[] - exception contexts.
     */
    public IExceptionContext[] getExceptionContexts() {
        return exceptionContexts;
    }
    
    /**
     * Set exception contexts.
     * 
     * @param exceptionContexts IExceptionContext[] New exception contexts.
     */
    public void setExceptionContexts(IExceptionContext[] exceptionContexts) {
        this.exceptionContexts = exceptionContexts;
    }
    
    public void setExceptionLevel(int exceptionLevel)
    {
        this.m_exceptionLevel = exceptionLevel;
    }
    
    /**
     * Only a local level of 0 falls through to a nested NestedException, and this repeats down the
     * chain. For example, an outer 0 wrapping an inner 3 reports 3. A nested exception of another
     * type ends the search with 0.
     */
    public int getExceptionLevel()
    {
        //If it's not assigned a value locally, and there is a nested exception,  ask if 
        //  that exception has one.
        if((m_exceptionLevel == 0) 
           && (m_nested instanceof NestedException))
        {
            return ((NestedException)m_nested).getExceptionLevel();
        }
        return m_exceptionLevel;
    }

    /**
     * Constructor: Accepts an exception
     */
    public NestedException(Exception nested)    
    {
	super();
	m_nested = nested;
    }
    
    public NestedException(Exception nested, int exceptionLevel)    
    {
        super();
        m_nested = nested;
        m_exceptionLevel = exceptionLevel;
    }

    /**
     * Constructor: Accepts a message and a nested exception.
     */
    public NestedException(Exception e, String message)
    {
	super(message);
	m_nested = e;
    }
    
    /**
     * Constructor: Accepts a message
     */
    public NestedException(String message)
    {
	super(message);
    }

    /**
     * Default constructor
     */
    public NestedException()
    {
	super();
    }

    /**
     * get the exception message
     *
     * @return String - the exception message.
     */
    public String getMessage()
    {
	// This exception's own message wins. Only when it is null is the nested message returned, and
	// that may also be null.
	String msg = super.getMessage();

	if( msg == null )
        {
            if( m_nested != null)
                return m_nested.getMessage();
        }
	return msg;
    }


    private String getStackTraceMessage()
    {
	String message = this.getClass().getName();
	// super.getMessage() is used so the header shows only this exception's own message, never the
	// one borrowed from the nested exception. The header ends with a literal backslash.
	String s = super.getMessage();

	if( s != null )
	    message += ":" + s;

	return message + "\\";
    }


    /**
     * implement a specialized verson of the printstack trace so we can
     * see additional nested levels
     */
    public void printStackTrace()
    {
	// With a nested exception, only a one-line header for this exception is printed, followed by
	// the nested trace. This exception's own stack frames do not appear.
	if( m_nested == null )
        {
	    super.printStackTrace();
	}
        else
        {
	    System.err.println( this.getStackTraceMessage() );
	    m_nested.printStackTrace();
	}
    }


    /**
     * implement a specialized verson of the printstack trace so we can
     * see the first level
     */
    public void printStackTrace( PrintStream pstream )
    {

	// Same layout as printStackTrace(), written to the given stream instead of System.err.
	if( m_nested == null )
        {
	    super.printStackTrace( pstream );
	}
        else
        {
	    pstream.println( getStackTraceMessage() );
	    m_nested.printStackTrace( pstream );
	}
    }


    /**
     * implement a specialized verson of the printstack trace so we can
     * see the first level
     */
    public void printStackTrace( PrintWriter pwriter )
    {
	// Same layout as printStackTrace(), written to the given writer.
	if( m_nested == null )
        {
	    super.printStackTrace( pwriter );
	}
        else
        {
	    pwriter.println( this.getStackTraceMessage() );
	    m_nested.printStackTrace( pwriter );
	}
    }

}
