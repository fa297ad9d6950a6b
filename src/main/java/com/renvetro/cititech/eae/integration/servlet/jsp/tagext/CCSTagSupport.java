package com.renvetro.cititech.eae.integration.servlet.jsp.tagext;

import com.renvetro.cititech.eae.services.CCS;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

import javax.naming.Context;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * CCSTagSupport is a base support class for simple action tags.
 * This class is CCS wrapper for the JSP TagSupport class and 
 * holds references to the following CCS service and util classes: 
 * <ol>
 * <li><code>Logger</code></li>
 * <li><code>Preferences</code></li>
 * <li><code>Context</code></li>
 * </ol>
 * 
 *
 */

public class CCSTagSupport extends TagSupport
{
	// ----
	// ---- CLASS MEMBERS
	// ----
	
	/**
	 * Instance of <code>Logger</code> to use
	 */
	private Logger theLogger = null;
	
	/**
	 * Instance of <code>Preferences</code> to use
	 */
	private Preferences thePreferences = null;

	/**
	 * Instance of <code>Context</code> to use
	 */
	private Context	serviceContext = null;

	/**
	 * Default CCS Preferences node name to use. This is the node name
	 * used unless otherwise specified in CCSTagSupport constructor 
	 * argmuments. 
	 */
	private static final String DEFAULT_PREF_NODE_NAME	= "CCS/JSP";
		
	/**
	 * Name tag for an property string in CCS config. file that specifies logger name to use.
	 * The <code>init() </code> method uses it.
	 */

	private static final String TAG_LOGGER_NAME = "loggerName";
	
	/**
	 * Name tag for an property string in CCS config. file that specifies service context name to use.
	 */

	private static final String TAG_SERVICE_CONTEXT_NAME = "serviceContextName";
		
	
	/**
	 * Default name of the logger to use. Unless specified otherwise, use
	 * logger instance with this name. 
	 */
	private static final String DEFAULT_LOGGER_NAME	= "CCSDefaultLogger";
	

	// ----
	// ---- CLASS CONSTRUCTORS
	// ----
	/**
	 * Create CCSTagSupport object that will use default
	 * CCS Preferences node.
	 */
	public CCSTagSupport()
	{
		// Setup runs in the constructor, so each tag instance the container creates pays for the
		// preference and context lookups.
		this.init( DEFAULT_PREF_NODE_NAME );
	}

	/**
	 * Create CCSTagSupport object that will use CCS Preferences node 
	 * specified with <code>preferencesNodeName</code> parameters.
	 * @param preferencesNodeName - CCS Preferences node name
	 */
	public CCSTagSupport( String preferencesNodeName )
	{
		// Same as the default constructor but with a caller-chosen preferences node.
		this.init( preferencesNodeName );
	}
	
	// ----
	// ---- PUBLIC METHODS
	// ----

	/**
	 * Initialize the CCSTagSupport instance
	 * 
	 */
	public void init( String preferencesNodeName  ) 
	{
		// Init implementation
		try
		{                
			// NOTE: This code should still happen, even if properties file was not found!
			// Instantiate context, logger and preferences
			this.serviceContext		= CCS.getCurrentServiceContext();
			// Relative node names resolve under the system root, e.g. "CCS/JSP" becomes
			// "/CCS/JSP".
			this.thePreferences		= Preferences.systemRoot().node( preferencesNodeName );

			// Init logger
			String loggerName = this.thePreferences.get (TAG_LOGGER_NAME, DEFAULT_LOGGER_NAME);
			// Null when no logger with this name is registered with LogManager.
			this.theLogger 			= LogManager.getLogManager().getLogger( loggerName );
			
			// Forgivable and reparable error - use default
			if ( null == this.theLogger )
			{
				// The default logger is made if it is not registered either.
				this.theLogger = Logger.getLogger( DEFAULT_LOGGER_NAME );
			}
			
			//	Init service context
			String serviceContextName = this.thePreferences.get ( TAG_SERVICE_CONTEXT_NAME, null );
			
			// A configured name selects a named context; each distinct name is created once and
			// then cached by CCS.
			if ( serviceContextName != null )
			{
				this.serviceContext = CCS.getCurrentServiceContext ( serviceContextName );
			}
			
			//	Forgivable and reparable error - use default
			else
			{
				// Without a configured name the GLOBAL context, already fetched above, is kept.
				this.serviceContext = CCS.getCurrentServiceContext();
			}
			
		}
		
		// ---- Unexpected fatal error
		catch ( java.lang.Throwable throwable )
		{
			// A failed setup is logged and passed on, so no tag is used half made.
			String errorMessage = "ERROR: Failed to initialize CCSTagSupport.";
			
			if ( this.theLogger != null )
			{
				this.theLogger.log( Level.SEVERE, errorMessage, throwable );
			}		
			else
			{
				// Used only when no logger is available to record the failure.
				StringWriter stringWriter	= new StringWriter();

				throwable.printStackTrace( new PrintWriter( stringWriter ) );
				String stackTrace			= stringWriter.toString();
				System.err.println( new StringBuffer().append( errorMessage ).append( "\n-------\n" ).append( stackTrace ).toString() );
			}
			throw new RuntimeException( errorMessage, throwable );
		}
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
	
}
