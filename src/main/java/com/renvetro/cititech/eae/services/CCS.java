package com.renvetro.cititech.eae.services;

import com.renvetro.cititech.eae.services.app.logging.LoggingFactory;
import com.renvetro.cititech.eae.services.app.prefs.PrefsHelper;
import com.renvetro.cititech.eae.services.util.security.EAESecurity;
import com.renvetro.cititech.services.IServiceProvider;
import com.renvetro.cititech.services.app.datatransfer.email.IEMailDataTransferService;
import com.renvetro.cititech.services.app.datatransfer.email.IEMailDataTransferServiceProvider;
import com.renvetro.cititech.services.platform.pooleddatasource.IPooledDataSourceProvider;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.prefs.Preferences;

import javax.naming.Context;

/**
 * This is the CCS context launcher implementation. It internally creates
 * various CCS services and caches the service contexts by name.
 */

public class CCS
{
	// ----
	// ---- CLASS MEMBERS
	// ----

	/**
	 * Current repository of all services in use
	 */

	private static IServiceRepository serviceRepository = null;

	/**
	 * Internal flag for denoting whether or not the context has been init'd
	 */
	private static boolean initialized = false;

	/*
	 * Internal hashmap that will house all service contexts
	 */
	private static HashMap serviceContexts = new HashMap();

	/**
	 * Node name in the configuration file for the attribute value which
	 * will reference the class name for the service implementation
	 */
	protected final static String IMPL_CLASS_NAME = "ImplClassName";

	/**
	 * Node name in the configuration file for the path name used for locating
	 * the repository of services in use
	 */
	protected final static String SERVICE_REPOSITORY = "ServiceRepository";

	/**
	 * This is the configuration prefix used for looking up all of
	 * CCS services
	 */
	public final static String CCS_PROP_PREFIX = "CCS";

	/**
	 * This is the configuration key for CCS DataSource services
	 */
	public final static String CCS_DATA_SOURCE = "DATASOURCE";

	/**
	 * This is the configuration key for CCS Pooled DataSource services
	 */
	public final static String CCS_POOLED_DATA_SOURCE = "POOLEDDATASOURCE";

	/**
	 * This is the configuration key for CCS Security Key
	 */
	public final static String CCS_SECURITY_KEY = "SECURITYKEY";

	/**
	 * Node name in the configuration file for the attribute value which
	 * will reference the class name for the service context provider implementation
	 */
	protected final static String SERVICE_CONTEXT_PROVIDER = "ServiceContextProvider";

	/**
	 * Instance of preferences helper
	 */
	private static PrefsHelper prefHelper = null;

	/**
	 *  CCS CONFIG Service Name Identification.
	 */
	public static String CONFIG = "CONFIG";

	/**
	 *  CCS EXCEPTION Service Handler Name Identification.
	 */
	public static String EXCEPTION = "EXCEPTION";

	/**
	 *  CCS EMAIL Service Provider Name Identification.
	 */
	public static String EMAIL = "EMAIL";

	/**
	 *  CCS PAGER Service Providers Name Identification.
	 */
	public static String PAGER = "PAGER";

	/**
	 *  CCS JNDI Service Handler Identification.
	 */
	public static String JNDI = "JNDI";

	/**
	 *  CCS LOGGING Service Name Identification.
	 */
	public static String LOGGING = "LOGGING";

	/**
	 *  CCS XML Service Name Identification.
	 */
	public static String XML = "XML";

	/**
	 *  CCS MSG Service Name Identification.
	 */
	public static String MSG = "MSG";

	/**
	 *  CCS JDBC Service Name Identification.
	 */
	public static String JDBC = "JDBC";

	/**
	 *  CCS CORBA Service Name Identification.
	 */
	public static String CORBA = "CORBA";

	/**
	 *  CCS NAMING Service Name Identification.
	 */
	public static String NAMING = "NAMING";

	/**
	 *  CCS THREADPOOL Service Name Identification.
	 */
	public static String THREADPOOL = "THREADPOOL";


	/**
	 *  CCS INDEX Service Name Identification.
	 */
	public static String INDEX = "INDEX";


	/**
	 *  CCS FTP Service Name Identification.
	 */
	public static String FTP = "FTP";

	/**
	 *  CCS CACHE Service Name Identification.
	 */
	public static String CACHE = "CACHE";

	// ----
	// ---- CLASS CONSTANTS
	// ----

	/**
	 * System property name holding the application name
	 */
	private static final String CCS_APPLICATION_NAME = "CCS.application.name";

	/**
	 * System property name holding the environment name
	 */
	private static final String CCS_ENVIRONMENT_NAME = "CCS.environment.name";

	/**
	 * Runtime setup property name that reperesents the name of the class to use
	 * for the <code>Preferences</code> factory.
	 */
	private static final String TAG_PREF_FACTORY_NAME = "java.util.prefs.PreferencesFactory";

	/**
	 * Runtime setup property name that reperesents the name of the class to use
	 * for Java logging configuration.
	 */
	private static final String TAG_LOGGING_CONFIGURATOR_NAME = "java.util.logging.config.class";
	private static final String PREF_FACTORY_DEFAULT_NAME = "com.renvetro.cititech.eae.services.app.prefs.XMLFilePreferencesFactory";
	private static final String LOGGING_CONFIGURATOR_DEFAULT_NAME = "com.renvetro.cititech.eae.services.app.logging.PrefsLoggingConfigurator";

	/**
	 * Default name of the CCS Service context. Refers to the global context.
	 */
	private static final String GLOBAL_SERVICE_CONTEXT_NAME = "GLOBAL";

	/**
	 * Stays null until init() runs; every use below checks for null first so tracing before init
	 * is skipped.
	 */
	public static TracerImpl tracer = null;
	private static IAppContextProvider appContext = null;

	public CCS()
	{
	}


	/**
	 * Shorthand for the context cached under "GLOBAL".
	 */
	public static Context getCurrentServiceContext() throws Exception
	{
		return CCS.getCurrentServiceContext( GLOBAL_SERVICE_CONTEXT_NAME );
	}


	/**
	 * Synchronized on the class so each name is created once; callers for an existing name still
	 * serialize on this lock.
	 */
	public static synchronized Context getCurrentServiceContext(String context) throws Exception
	{
		if( tracer != null ) {
			tracer.write( "CCS.getCurrentServiceContext: getting service context with name: " + context );
		}

		// Contexts are cached per name for the life of the class; a failed creation caches
		// nothing, so the next call retries.
		Context serviceContext = (Context) CCS.serviceContexts.get(context);

		if( serviceContext != null )
		{
			if( tracer != null ) {
				tracer.write( "CCS.getCurrentServiceContext: service context with name: " + context
						+ " already created. Returning it to the caller..." );
			}

			return serviceContext;
		}
		// ---- We never called it on this context... create it the first
		else
		{
			IServiceContextProvider serviceContextProvider = null;

			try {
				// Runs one-time global setup; it must come before prefHelper is used, which is
				// null until init() sets it.
				CCS.init();

				if( tracer != null ) {
					tracer.write( "CCS.getCurrentServiceContext: getting configuration properties..." );
				}

				// The provider class is read from node "CCS/ServiceContextProvider", attribute
				// "ImplClassName".
				String serviceContextProviderImplClassName = prefHelper.getProperty(CCS_PROP_PREFIX + "/" + SERVICE_CONTEXT_PROVIDER, IMPL_CLASS_NAME);

				if( serviceContextProviderImplClassName != null )
				{
					Class serviceContextProviderImplClass = Class.forName(serviceContextProviderImplClassName);
					if( tracer != null ) {
						tracer.write( "CCS.getCurrentServiceContext: Loading serviceContextProviderImplClassName: " + serviceContextProviderImplClassName );
					}

					// The security key is set before the provider is instantiated so the
					// provider's construction and init can use it.
					CCS.initSecurityKey();
					serviceContextProvider = (IServiceContextProvider) serviceContextProviderImplClass.newInstance();

					if( tracer != null ) {
						tracer.write( "CCS.getCurrentServiceContext: Creating Service Repository" );
					}
					// ---- initialize the service repository
					serviceContextProvider.setServiceRepository(CCS.getServiceRepository());
					// The repository must be set before init() on the provider.
					serviceContextProvider.init();

					if( tracer != null ) {
						tracer.write( "CCS.getCurrentServiceContext: Initializing serviceContextProvider.init()" );
					}
					serviceContext = serviceContextProvider.getCurrentServiceContext();

					if( tracer != null ) {
						tracer.write( "CCS.getCurrentServiceContext: Initializing DataSources: CCS.initDataSources(serviceContext)" );
					}
					// Data sources are initialized against the new context before it is cached, so
					// a failure here leaves the name uncached.
					initDataSources( serviceContext );
					initPooledDataSources( serviceContext );

					if( tracer != null ) {
						tracer.write( "CCS.getCurrentServiceContext: service context with name: " + context
								+ " created. Adding it to the HashMap..." );
					}

					// The context is cached only after all initialization succeeded.
					CCS.serviceContexts.put(context, serviceContext);

					if( tracer != null ) {
						tracer.write( "CCS.getCurrentServiceContext: Returning service context with name: " + context + " to the caller..." );
					}

					return serviceContext;
				}
				else
				{
					String message = "ERROR: ServiceContextProvider is null";
					// A missing provider class is reported as a NullPointerException, caught and
					// rethrown below.
					throw new NullPointerException(message);
				}
			}
			// ---- Error!
			catch ( Exception ex )
			{
				StringWriter stringWriter = new StringWriter();
				ex.printStackTrace(new PrintWriter(stringWriter));
				String stackTrace = stringWriter.toString();

				String message = "ERROR: In the method CCS.getCurrentServiceContext(). Stacktrace is: [";

				if( tracer != null ) {
					tracer.write( message + stackTrace + " ]" );
				}
				else
				{
					System.err.println(message + stackTrace + " ]");
				}

				// The original exception is rethrown after its trace has been written to the
				// tracer or stderr.
				throw ex;
			}
		}
	}

	public static IAppContextProvider getCurrentApplicationContext() throws Exception
	{

		// Null until init() has run, which only happens through getCurrentServiceContext.
		return CCS.appContext;
	}

	/**
	 * Get the Email Service Provider
	 *
	 * @return IEMailDataTransferService - Service Provider
	 * @throws Exception - if the service context or the lookup fails
	 */
	public static IEMailDataTransferService getEMailService() throws Exception
	{
		// Uses the GLOBAL context; a missing "EMAIL" binding surfaces as a NamingException or
		// ClassCastException from here.
		IEMailDataTransferServiceProvider provider = (IEMailDataTransferServiceProvider)CCS.getCurrentServiceContext().lookup(CCS.EMAIL);

		return provider.getEMailDataTransferService();

	}

	/**
	 * Instantiate the internally repository for services in the current Service Context
	 */
	public static IServiceRepository getServiceRepository() throws Exception
	{
		String message = null;
		// Lazily created once; this method is not synchronized itself and relies on callers such
		// as the synchronized context lookup.
		if (CCS.serviceRepository == null) {

			try
			{
				if( tracer != null ) {
					tracer.write( "CCS.getSerivceRepository: Load serviceRepository Impl ClassName" );
				}
				// Reads node "CCS/ServiceRepository", attribute "ImplClassName"; prefHelper must
				// already be set by init().
				String serviceRepositoryImplClassName = prefHelper.getProperty(CCS_PROP_PREFIX + "/" + SERVICE_REPOSITORY, IMPL_CLASS_NAME);

				if(serviceRepositoryImplClassName != null)
				{
					CCS.serviceRepository = (IServiceRepository) Class.forName( serviceRepositoryImplClassName ).newInstance();
					if( tracer != null ) {
						tracer.write( "CCS.getSerivceRepository:Initializing Service Repository: CCS.serviceRepository.init())" );
					}
					CCS.serviceRepository.init();

				}
				else
				{
					message = "ERROR: ImplClassName is null";
					throw new NullPointerException(message);
				}
			}

			catch ( Exception ex )
			{
				throw ex;
			}
		}

		return CCS.serviceRepository;
	}

	/**
	 * Initializes the repository of all services associated with
	 * the current CCS application. Also instantiates the current context.
	 */
	private static void init() throws Exception
	{
		// initialized is set only after a successful pass, so a failure leaves it false and the
		// next call retries the whole setup.
		if ( ! initialized )
		{
			try
			{
				// ----------------------------------------------------
				// ---- Set Preferences factory to use
				// ----------------------------------------------------
				String prefFactory = System.getProperty(TAG_PREF_FACTORY_NAME, null);

				// A caller-supplied Preferences factory is kept; the default is set only when none
				// is given, and must be set before the first Preferences call.
				if ( prefFactory == null ) {
					System.setProperty(TAG_PREF_FACTORY_NAME, PREF_FACTORY_DEFAULT_NAME);
				}

				CCS.appContext = new AppContextProviderImpl();
				CCS.appContext.setAppName(System.getProperty(CCS_APPLICATION_NAME, "undefined"));
				CCS.appContext.setEnvName(System.getProperty(CCS_ENVIRONMENT_NAME, "undefined"));

				// Logging is configured before the tracer is created and before preferences are
				// read through PrefsHelper.
				CCS.initLogging();
				CCS.tracer = new TracerImpl();
				if( tracer != null ) {
					tracer.write( "CCS.init: LogManager reading Configuration" );
				}

				prefHelper = new PrefsHelper();
				// Assigns the lazily created repository; this is where the repository class is
				// first loaded.
				CCS.serviceRepository = CCS.getServiceRepository();
			}
			catch (Exception ex)
			{
				throw ex ;
			}
		}

		CCS.initialized = true;
	}


	private static void initSecurityKey() throws Exception
	{
		try
		{
			String attributeName = "SecurityKey";
			// Absolute node "/CCS/SECURITYKEY"; node() creates it if absent, so it is never null.
			Preferences securityKeyNode = Preferences.systemRoot().node("/" + CCS_PROP_PREFIX + "/" + CCS_SECURITY_KEY );

			if (securityKeyNode != null) {
				// Missing attribute yields an empty string, never null, so setSecurityFile is
				// always called.
				String securityKey = securityKeyNode.get( attributeName, "" );

				if( securityKey != null )
				{
					EAESecurity.setSecurityFile(securityKey);
				}
			}


		}
		catch ( Exception ex )
		{
			// A missing security key configuration is ignored
		}
	}

	/**
	 * The datasource nodes should be of the form "CCS/DATASOURCE/<Unique key>".
	 *
	 * By this method, all Datasources under this "CCS/DATASOURCE" node are initialized.
	 * The context parameter is the context during which the datasource providers are
	 * initialized.
	 */
	private static void initDataSources( Context context) throws Exception
	{
		try
		{
			// ----------------------------------------------------
			// ---- Get Preference for the CCS/DATASOURCE node
			// ----------------------------------------------------

			String nodeName = "/CCS/DATASOURCE";

			// Each child of "/CCS/DATASOURCE" names one provider; a node with no children means no
			// data sources.
			Preferences datasourcesPref = Preferences.systemRoot().node(nodeName);

			String[] providerNames = datasourcesPref.childrenNames();
			String providerImplClassName = null;
			IServiceProvider provider = null;
			// For each DataSourceProvider node
			PrefsHelper prefHelper = new PrefsHelper();

			if( tracer != null ) {
				tracer.write(	"CCS.initDataSources: configuration file contains [" +
						providerNames.length + "] DataSource provider configurations." );
			}

			for (int i = 0; i < providerNames.length; i++)
			{
				String providerNodeName = providerNames[i];
				String providerNodePath = CCS_PROP_PREFIX + "/" + CCS_DATA_SOURCE + "/" + providerNodeName;

				if( tracer != null ) {
					tracer.write(	"CCS.initDataSources: initializing DataSource provider for [" +
							providerNodePath + "]" );
				}

				// Read with a path without the leading slash, while the loop above uses the
				// absolute node; both refer to the same place under the system root.
				providerImplClassName =
					prefHelper.getProperty(	providerNodePath,
							"ProviderImplClassName");

				if( tracer != null ) {
					tracer.write(	"CCS.initDataSources: DataSource provider class " +
									"name for [" +
									providerNodePath + "] is [" +
									providerImplClassName + "]" );
				}

				if ( providerImplClassName == null )
				{
					String message = "ERROR: DataSourceProvider for " + providerNodePath + " is null";
					// A provider node without "ProviderImplClassName" stops the whole context
					// creation.
					throw new NullPointerException(message);
				}
				else
				{
					Class providerImplClass = Class.forName( providerImplClassName );
					provider = (IServiceProvider)providerImplClass.newInstance();

					// Set provider context
					provider.setCurrentServiceContext( context );

					// For each specific datasource name/node, initialize the provider
					String[] instances = Preferences.systemRoot().node( providerNodePath ).childrenNames();
					String fullPathName = null;

					// One provider object is reused for every instance node; it is re-pointed at
					// each node name and init() is called again.
					for ( int j = 0; j < instances.length; j++ )
					{
						fullPathName = providerNodePath + "/" + instances[ j ];
						provider.setGlobalNodeName( fullPathName );
						provider.init();
					}
				}
			}

		}
		// ---- Error!
		catch ( Exception ex )
		{
			throw ex;
		}
	}

	/**
	 * Looks up the pooled datasource provider registered under "POOLEDDATASOURCE"
	 * in the given context.
	 */
	private static void initPooledDataSources( Context context ) throws Exception
	{
		// Only performs the lookup, so a missing "POOLEDDATASOURCE" binding makes context creation
		// fail.
		IPooledDataSourceProvider provider = (IPooledDataSourceProvider) context.lookup( CCS.CCS_POOLED_DATA_SOURCE  );
	}


	private static void initLogging() throws Exception
	{
		// Constructing the factory with prefix "CCS" is what configures logging; the instance
		// itself is not kept.
		new LoggingFactory( CCS.CCS_PROP_PREFIX );
	}
}
