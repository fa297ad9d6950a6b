package com.renvetro.cititech.eae.apps;

import com.renvetro.cititech.eae.services.CCS;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

import javax.naming.Context;

/**
 * This is the base component class that provides "CCS extensions" to its derivative classes. 
 * CCSComponent holds references to the following CCS service and util classes: 
 * <ol>
 * <li><code>Logger</code></li>
 * <li><code>Preferences</code></li>
 * <li><code>Context</code></li>
 * </ol>
 * 
 *
 */
public class CCSComponent 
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
	 * Name tag for an property string in CCS config. file that specifies logger name to use.
	 * The <code>init() </code> method uses it.
	 */

	private static final String TAG_LOGGER_NAME = "loggerName";
	
	/**
	 * Name tag for an property string in CCS config. file that specifies service context name to use.
	 */

	private static final String TAG_SERVICE_CONTEXT_NAME = "serviceContextName";
	
	
	/**
	 * Default name of the logger to use. Unless specified otherwise with
	 * given logger name, use CCS default logger. 
	 * 
	 */
	private static final String DEFAULT_LOGGER_NAME		 = "CCSDefaultLogger";
	
	// ----
	// ---- PUBLIC METHODS
	// ----

	/**
	 * This is the main <code> init() </code> method of CCSComponent class.
	 * It initializes class with proper CCS service or utility classes. 
	 * Falls back to <code> CCSDefaultLogger </code> and the default service context
	 * when none is configured.
	 * 
	 */
	public void init(String nodeName) 
	{
		// Init implementation
		try
		{                
			// NOTE: This code should still happen, even if properties file was not found!
			// Instantiate context, logger and preferences
			this.serviceContext	= CCS.getCurrentServiceContext();
			// Node name is resolved under the system root; a relative name such as "CCS/Servlet"
			// becomes "/CCS/Servlet".
			this.thePreferences	= Preferences.systemRoot().node(nodeName);

			// Init logger
			String loggerName = this.thePreferences.get (TAG_LOGGER_NAME, DEFAULT_LOGGER_NAME);
			// LogManager returns null when no logger of that name has been registered, so a
			// configured name alone does not guarantee a logger.
			this.theLogger 			= LogManager.getLogManager().getLogger( loggerName );
			
			// Forgivable and reparable error - use default
			if ( null == this.theLogger )
			{
				// The default logger is made if it was never registered.
				this.theLogger = Logger.getLogger( DEFAULT_LOGGER_NAME );
			}
			
			//	Init service context
			String serviceContextName = this.thePreferences.get ( TAG_SERVICE_CONTEXT_NAME, null );
			
			// Without a configured name the GLOBAL context is used; the earlier assignment already
			// holds it, so this branch repeats the lookup from the cache.
			if ( serviceContextName != null )
			{
				this.serviceContext = CCS.getCurrentServiceContext ( serviceContextName );
			}
			
			//	Forgivable and reparable error - use default
			else
			{
				this.serviceContext = CCS.getCurrentServiceContext();
			}
		}
		
		// ---- Unexpected fatal error
		catch ( java.lang.Throwable throwable )
		{
			// A failed setup is logged and passed on, so a caller knows from init() that the
			// component is not usable.
			String errorMessage = "ERROR: Failed to initialize CCS component";
			
			// The logger may still be null if the failure came before or during logger lookup,
			// hence the stderr fallback.
			if ( this.theLogger != null )
			{
				this.theLogger.log( Level.SEVERE, errorMessage, throwable );
			}		
			else
			{
				StringWriter stringWriter	= new StringWriter();

				// The stack trace is captured into a string so message and trace go out in one
				// println.
				throwable.printStackTrace( new PrintWriter( stringWriter ) );
				String stackTrace			= stringWriter.toString();
				System.err.println( new StringBuffer().append( errorMessage ).append( ".\n-------\n" ).append( stackTrace ).toString() );
			}
			throw new RuntimeException( errorMessage, throwable );
		}
	}
	
	
	/**
	 * Get the <code>Logger</code> (e.g. instance of <code>CCSLogger</code>) 
	 * reference associated with this component.
	 * 
	 * @return 	<code>Logger</code> (e.g. instance of <code>CCSLogger</code>) 
	 * reference associated with this component.
	 */
	protected Logger getLogger() 
	{
		return this.theLogger;
	}

	
	/**
	 * Get the <code>Preferences</code> (e.g. instance of <code>CCSPreferences</code>) 
	 * reference associated with this component.
	 * 
	 * @return 	<code>Preferences</code> (e.g. instance of <code>CCSPreferences</code>) 
	 * reference associated with this component.
	 */
	protected Preferences getPreferences() 
	{
		return this.thePreferences;
	}

	/**
	 * Get service <code>Context</code> reference associated with this component.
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
	 * Set service <code>Context</code> reference that this component will use.
	 * 
	 * @param	context service <code>Context</code> reference that this component will use.
	 */
	protected void setServiceContext( final Context context ) 
	{
		this.serviceContext = context;
	}
	
}
