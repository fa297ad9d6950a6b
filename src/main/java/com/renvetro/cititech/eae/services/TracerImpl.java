package com.renvetro.cititech.eae.services;

import com.renvetro.cititech.services.ITracer;

import java.util.logging.LogManager;
import java.util.logging.Logger;

/**
 * This is just a default implementation of ITracer interface
 * using JDK java.util.logging library.
 *
 * Refer to ITracer class definition to learn proper usage.
 */
public class TracerImpl implements ITracer 
{
	private Logger logger = null;

	//default logger name
	private static final String DEFAULT_LOGGER_NAME = "com.renvetro.cititech.eae";

	//constructor
	public TracerImpl() 
	{
    	// LogManager returns null for a logger not yet registered, so this tracer writes nothing
    	// unless that logger existed before construction.
    	logger = LogManager.getLogManager().getLogger(DEFAULT_LOGGER_NAME);
	}

	//constructor with parameter
	public TracerImpl(String loggerName)
	{
		if(loggerName != null)
			logger = LogManager.getLogManager().getLogger(loggerName);
		
		// Logger may have not been set by passing in a parameter.
		//So, fall back to the default logger
		if(logger == null)
		{
			logger = LogManager.getLogManager().getLogger(DEFAULT_LOGGER_NAME);
		}
	}

	public void write(String msg) 
	{
		if (logger != null) {
		    // Messages appear only when the logger is enabled at FINEST.
		    logger.finest(msg);
		}
	}
}
