package com.renvetro.cititech.eae.integration.servlet.http;

import com.renvetro.cititech.eae.services.CCS;

import java.util.Enumeration;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

import javax.naming.Context;
import javax.servlet.ServletException;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;

/**
 * This is CCS wrapper for HttpServlet class that provides 
 * "CCS extensions" to its derivative classes.
 * 
 *
 */

public class CCSHttpServlet extends HttpServlet 
{
	// ----
	// ---- CLASS MEMBERS
	// ----
	/**
	 * Logger to use
	 */
	private Logger theLogger = null;

	/**
	 * CCS Preferences to use
	 */
	private Preferences thePreferences = null;

	/**
	 * CCS Context to use
	 */
	private Context serviceContext = null;

	/**
	 * CCS Preferences node name to use, if different from default.
	 * The CCSHttpServlet constructor takes node name 
	 * as a parameter. 
	 */
	private String prefNodeName = TAG_DEFAULT_NODE_NAME;
	
	/**
	 * Default CCS Preferences node name to use. This is the node name
	 * used unless otherwise specified in CCSHttpServlet constructor 
	 * argmuments. 
	 */
	private static final String TAG_DEFAULT_NODE_NAME = "CCS/Servlet";

	/**
	 * Name tag for an property string in CCS config. file that specifies logger name to use.
	 * The <code>init() </code> method uses it.
	 */
	private static final String TAG_LOGGER_NAME = "loggerName";
	
	/**
	 * Default name of the logger to use. Unless specified otherwise, use
	 * logger instance with this name. 
	 */
	private static final String DEFAULT_LOGGER_NAME	= "CCSDefaultLogger";
	

	// ----
	// ---- CCSHttpServlet CONSTRUCTORS
	// ----
	/**
	 * Create CCSHttpServlet object that will use CCS Preferences node 
	 * specified with <code>preferencesNodeName</code> parameters.
	 * @param preferencesNodeName - CCS Preferences node name
	 */
	public CCSHttpServlet( String preferencesNodeName ) 
	{
		// Overrides the default node "CCS/Servlet"; there is no no-argument constructor, so
		// subclasses must pass a node name.
		this.prefNodeName = preferencesNodeName;
	}
	
	/**
	 * Get <code>Logger</code> reference associated with this component.
	 * 
	 * @return 	<code>Logger</code> reference associated with this component.
	 */
	protected Logger getLogger() 
	{
		return this.theLogger;
	}
	
	/**
	 * Get <code>Preferences</code> reference associated with this component.
	 * 
	 * @return 	<code>Preferences</code> reference associated with this component.
	 */
	protected Preferences getPreferences() 
	{
		return this.thePreferences;
	}
	
	/**
	 * Get <code>Context</code> reference associated with this component.
	 * 
	 * @return 	<code>Context</code> reference associated with this component.
	 */
	protected Context getServiceContext() 
	{
		return this.serviceContext;
	}
	
	/**
	 * Set the <code>Logger</code> reference that this component will use.
	 * 
	 * @param	logger <code>Logger</code> reference that this component will use.
	 */
	protected void setLogger( final Logger logger ) 
	{
		this.theLogger = logger;
	}
	

	
	/**
	 * Set the <code>Preferences</code> reference that this component will use.
	 * 
	 * @param	preferences <code>Preferences</code> reference that this component will use.
	 */
	protected void setPreferences( final Preferences preferences ) 
	{
		this.thePreferences = preferences;
	}

	
	/**
	 * Set the <code>Context</code> reference that this component will use.
	 * 
	 * @param	context <code>Context</code> reference that this component will use.
	 */
	protected void setServiceContext( final Context context ) 
	{
		this.serviceContext = context;
	}
	
	/**
	 * Log the given message using <code>Logger</code> associated with
	 * this component. 
	 * 
	 * @param 	message the message to use to record the log
	 */
	public void log( String message )
	{
		// Falls back to the container log when init() has not run or found no logger.
		if ( this.theLogger != null )
		{
			// Plain messages go out at FINEST, so they are dropped unless the logger's level
			// allows FINEST.
			this.theLogger.log(Level.FINEST, message);
		}
		// ---- DEFAULT
		else
		{
			// Uses the servlet's container log, which needs the ServletConfig set by the
			// container.
			super.log( message );
		}
	}
	
	
	/**
	 * Log the given message and throwable using <code>Logger</code> associated with
	 * this component. 
	 * 
	 * @param 	message the message to use to record the log
	 * @param 	throwable the exception object to use to record the log
	 */
	public void log( String message, Throwable throwable )
	{
		if ( this.theLogger != null )
		{
			// Messages with a throwable are logged at SEVERE, unlike the single-argument form.
			this.theLogger.log(Level.SEVERE, message, throwable);
		}

		// ---- DEFAULT
		else
		{
			super.log( message, throwable );
		}
	}
	
	
	
	
	/**
	 * Initialize this <code>CCSHttpServlet</code>
	 */
	public void init() throws ServletException
	{
		// Init implementation
		try
		{                
			// NOTE: This code should still happen, even if properties file was not found!
			// Instantiate context, logger and preferences
			this.serviceContext	= CCS.getCurrentServiceContext();
			// The GLOBAL context is fetched first so any failure there aborts before preferences
			// are read.
			this.thePreferences	= Preferences.systemRoot().node(this.prefNodeName);

			// Init logger
			String loggerName = this.thePreferences.get (TAG_LOGGER_NAME, DEFAULT_LOGGER_NAME);
			this.theLogger 			= LogManager.getLogManager().getLogger( loggerName );
			
			// Forgivable and reparable error - use default, made if not registered yet
			if ( null == this.theLogger )
			{
				this.theLogger = Logger.getLogger( DEFAULT_LOGGER_NAME );
			}
			
		}
		
		// ---- Unexpected fatal error
		catch ( java.lang.Throwable throwable )
		{
			// Logs to the container directly because theLogger may not yet be set when this fails.
			super.log( "ERROR: Failed to initialize CCS", throwable );
			// Unlike the component and tag classes, a failure here is rethrown so the container
			// does not put the servlet in service.
			throw new ServletException( "ERROR: Failed to initialize CCS", throwable );
		}

		// The no-argument GenericServlet init runs only after CCS setup succeeds.
		super.init();		
	}


	/**
	 * Log entire HttpServletRequest: log cookies and values of the cookies,
	 * headers and values of headers, and parameters and their values.
	 * 
 	 * @param	request	<code>HttpServletRequest</code>
	 */
	protected void logRequest(HttpServletRequest request)
	{
		// Any failure while reading the request is logged and not propagated, so logging never
		// breaks request handling.
		try
		{
			
			// ---- Log cookies
			Cookie[] cookies = request.getCookies();
			
			// getCookies() returns null when the request has no cookies.
			if ( cookies != null )
			{
				for ( int i = 0; i < cookies.length; i++ )
				{
					// init() always leaves a logger, the default one at least.
					this.getLogger().log(Level.FINEST,
							"\tCookie from [{0}], domain [{1}], path [{2}], name [{3}], value [{4}]",
							new Object[]{Integer.valueOf(cookies[i].getMaxAge()), cookies[i].getDomain(), cookies[i].getPath(), cookies[i].getName(), cookies[i].getValue() });					
				}
			}
			
			// ---- Log headers
			Enumeration headerNames = request.getHeaderNames();
			
			// Headers and parameters are always logged, even when there are none; only the section
			// heading appears then.
			this.getLogger().log(Level.FINEST,"Request details - headers:" );
			
			while ( headerNames.hasMoreElements() )
			{
				String headerName = (String) headerNames.nextElement();
				this.getLogger().log(Level.FINEST,
					"\tHeader with name [{0}] and value [{1}]", new Object[] {headerName, request.getHeader(headerName)});
			}
			
			// ---- Log parameters
			Enumeration paramNames = request.getParameterNames();
			
			this.getLogger().log(Level.FINEST,"Request details - parameters:" );
			
			while ( paramNames.hasMoreElements() )
			{
				String paramName = (String) paramNames.nextElement();
				// Parameters use the same "Header" wording as headers; getParameter returns only
				// the first value of a multi-valued parameter.
				this.getLogger().log(Level.FINEST,
					"\tHeader with name [{0}] and value [{1}]", new Object[] {paramName, request.getParameter(paramName)});
			}
			
		}
		catch ( Exception exception )
		{
			this.getLogger().log(Level.SEVERE,
				"ERROR: Caugth exception while trying to log HTTP request.", exception );
		}
	}
	
	

}
