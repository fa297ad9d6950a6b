package com.renvetro.cititech.eae.services.platform.datasource;

/**
 * Reference implementation for the Sybase JDBC DataSource.
 */
public class SybaseDataSourceProviderImpl implements com.renvetro.cititech.services.platform.datasource.IDataSourceProvider {

	private static final String DATASOURCE_DATABASE_NAME = "DatabaseName";
	private static final String DATASOURCE_CLASS_NAME = "ImplClassName";
	private static final String DATASOURCE_JNDI_NAME = "JndiName";
	private static final String DATASOURCE_JNDI_SERVICE_NAME = "JndiServiceName";
	private static final String DATASOURCE_DESCRIPTION = "Description";
	private static final String DATASOURCE_NETWORK_PROTOCOL = "NetworkProtocol";
	private static final String DATASOURCE_USER = "User";
	private static final String DATASOURCE_PASSWORD = "Password";
	private static final String ENCRYPT_DATASOURCE_PASSWORD_FLAG = "EncryptPasswordFlag";
	private static final String DATASOURCE_PORT_NUMBER = "PortNumber";
	private static final String DATASOURCE_SERVER_NAME = "ServerName";
	private static final String DATASOURCE_DRIVER_TYPE = "DriverType";
	private static final String DATASOURCE_URL = "URL";
	private static final String DATASOURCE_NAME = "Name";
    
	private com.renvetro.cititech.services.ITracer tracer;

	//Member variables for DataSource
	private com.sybase.jdbc2.jdbc.SybDataSource mySybDataSource;
        private String mySybDataSourceName =null;
	
	//Member variables for current service
	private com.renvetro.cititech.eae.services.app.prefs.PrefsHelper myPrefsHelper = new com.renvetro.cititech.eae.services.app.prefs.PrefsHelper();
	private String myGlobalNodeName = null;
	private javax.naming.Context myServiceContext = null;

	/**
	 * Constructor for SybaseDataSourceImpl.
	 */
	public SybaseDataSourceProviderImpl() {
		super();
	}

		 
	/**
	 * @return the current service context
	 */
	public javax.naming.Context getCurrentServiceContext() {
		return myServiceContext;
	}
	
	/**
	 * @return the global node name of this service
	 */
	public String getGlobalNodeName(){
		return myGlobalNodeName;
	}

	/**
	 * Creates the tracer and binds the DataSource into JNDI.
	 */
	public void init() throws Exception {
		tracer = new com.renvetro.cititech.eae.services.TracerImpl();
		insertDataSourceInJNDI();
	}

	/**
	 * Instantiates DataSource provider based on current prefs settings.
	 * Binds it to the initial Context using the name found in prefs.
	 *
	 * @throws Exception getMessage() provides detailed reason for the instantiation failure.
	 */
	public void insertDataSourceInJNDI() throws Exception {
		String className = null;
		String networkProtocol = null;
		String databaseName = null;
		String description =null;
		String portNumber =null;
		String serverName =null;
		String userID = null;
		String password = null;
		String driverType =null;
		String url =null;
		String jndiName = null;
		boolean encryptPassword = false;
		// presence of this entry indicates that the DataSource must be bound to Context
		// with this name defined in the Java call
		String jndiServiceName = null;
		javax.naming.Context context = null;
        
		className = getProperty(DATASOURCE_CLASS_NAME);
		networkProtocol = getProperty(DATASOURCE_NETWORK_PROTOCOL); 
		databaseName = getProperty(DATASOURCE_DATABASE_NAME); 
		description = getProperty(DATASOURCE_DESCRIPTION); 
		portNumber = getProperty(DATASOURCE_PORT_NUMBER); 
		serverName = getProperty(DATASOURCE_SERVER_NAME); 
		userID = getProperty(DATASOURCE_USER); 
		password = getProperty(DATASOURCE_PASSWORD); 
		driverType = getProperty(DATASOURCE_DRIVER_TYPE); 
		url = getProperty(DATASOURCE_URL); 
		jndiName = getProperty(DATASOURCE_JNDI_NAME); 
                String encryptPasswordFlag = getProperty(ENCRYPT_DATASOURCE_PASSWORD_FLAG); 
                // Only the text "true", in any letter case, turns on decryption; a missing flag or
                // any other value keeps the password as read from prefs.
                encryptPassword = (( encryptPasswordFlag !=null) && (encryptPasswordFlag.equalsIgnoreCase("true")));
		
		if(encryptPassword){
			// Password is optional, so with the flag set and no password configured, null is
			// passed to the decryption call.
			password = com.renvetro.cititech.eae.services.util.security.EAESecurity.decryptStringWithKeyFile(password);
		}
		
    	   	
		// This property is optional and decides below which Context receives the binding.
		jndiServiceName = getProperty(DATASOURCE_JNDI_SERVICE_NAME); 
		tracer.write("SybaseDataSourceProviderImpl: Will bind DataSource to the name "+	"[" + jndiName + "]" +
			" using JNDI service with name ["+jndiServiceName+"]");
    	
    	
		// if no JNDI service name is configured, the current service context is used
		if(jndiServiceName!=null){
			// find JNDI provider using the name from properties
			com.renvetro.cititech.services.platform.jndi.IJNDIProvider provider = (com.renvetro.cititech.services.platform.jndi.IJNDIProvider)this.getCurrentServiceContext().lookup("JNDI");
			tracer.write("SybaseDataSourceProviderImpl: JNDI provider ID is ["+provider.hashCode()+"].");
			context = provider.getInitialContext(jndiServiceName);
			tracer.write("SybaseDataSourceProviderImpl: Got initial Context for JNDI service with name ["+jndiServiceName+"]." +
				" This InitialContext hashCode is ["+context.hashCode()+"]");
		}else{
			// Use CCS from the calling service and not from provider
			context = this.getCurrentServiceContext();
			tracer.write("SybaseDataSourceProviderImpl: JNDI service with name ["+jndiServiceName+"] could NOT be found."+
				 " Will bind DataSource to CCS context");

		} 
       	 
		// Instantiate the DataSource class dynamically from its configured class name
		try{
			tracer.write("SybaseDataSourceProviderImpl: DataSource Class Name:"+className);
			// The configured class must have a public no-argument constructor and be a
			// SybDataSource or a subclass, otherwise creation or the cast fails and the error is
			// rethrown.
			mySybDataSource = (com.sybase.jdbc2.jdbc.SybDataSource) Class.forName(className).newInstance();
                        
		}catch(Exception e){
			tracer.write("SybaseDataSourceProviderImpl: ERROR in creating an instance of DataSource");
			tracer.write( e.getMessage());
			// Re-throw the caught exception.
			throw e;
		}

        tracer.write("SybaseDataSourceProviderImpl: networkProtocol:"+networkProtocol);
		// Each optional setting is applied only when present, so the driver keeps its own default
		// for anything left unset.
		if(networkProtocol!=null)
			mySybDataSource.setNetworkProtocol(networkProtocol);
		tracer.write("SybaseDataSourceProviderImpl: databaseName:"+databaseName);
		if(databaseName!=null)
			mySybDataSource.setDatabaseName(databaseName);
		tracer.write("SybaseDataSourceProviderImpl: description:"+description);
		if(description!=null)
			mySybDataSource.setDescription(description);
		tracer.write("SybaseDataSourceProviderImpl: portNumber:"+portNumber);
		if(portNumber!=null)
			mySybDataSource.setPortNumber(Integer.parseInt(portNumber));
			
		tracer.write("SybaseDataSourceProviderImpl: serverName:"+serverName);
		if(serverName!=null)
			mySybDataSource.setServerName(serverName);
		tracer.write("SybaseDataSourceProviderImpl: userID:"+userID);
		if(userID!=null)
			mySybDataSource.setUser(userID);
		tracer.write("SybaseDataSourceProviderImpl: password: ******");
		// DriverType and URL are read from prefs but never applied to the Sybase DataSource.
		if(password!=null)
			mySybDataSource.setPassword(password);
        
		// getProperty already throws when JndiName is missing, so this check only guards against
		// that rule being relaxed.
		if(jndiName ==null){
			tracer.write("SybaseDataSourceProviderImpl: ERROR Configuration for the DataSource does not have name to bind to into JNDI Context."+
						 " Throwing an exception...");
			throw new NullPointerException("ERROR Configuration for the DataSource does not have name to bind to into JNDI Context.");
		}
		try{
			// Binding happens last, so a configuration error earlier leaves nothing in the
			// Context.
			context.bind(jndiName,mySybDataSource);
			tracer.write("SybaseDataSourceProviderImpl: Bound DataSource to the name "+	"[" + jndiName + "]" +
				" using JNDI service with name ["+jndiServiceName+"]" +
				", Context hashCode ["+context.hashCode()+"]");
		}catch(javax.naming.NameAlreadyBoundException ne){
			tracer.write("SybaseDataSourceProviderImpl: WARNING: The JNDI Name ["+jndiName+"] already bound in JNDI.");
		}catch( Exception e){
			tracer.write("SybaseDataSourceProviderImpl: ERROR Failed to bind DataSource to the name ["+jndiName+"].");
			throw e;
		}
	
	}


	/**
	 * @param jcontext the current service context
	 */
	public void setCurrentServiceContext(javax.naming.Context jcontext) {
		this.myServiceContext = jcontext;
	}

	/**
	 * @param globalName the global node name of this service
	 */
	public void setGlobalNodeName(String globalName){
		this.myGlobalNodeName = globalName;
	}


   /**
   * Inspect current prefs settings through PrefsHelper and return a prop 
   * @param prop Property name to fetch
   * @return String value for the requested property with provided name
   */
	private String getProperty(String prop) throws Exception{
		// Each property is read from the prefs node named by the global node name, which must be
		// set before init.
		tracer.write("SybaseDataSourceProviderImpl: Getting property for property name ["+prop+"]");
		// find the name of the current SDSF node name
		// ask PrefsImpl to find the property in this current SDSF node for this current service
		String result = myPrefsHelper.getProperty(getGlobalNodeName(),prop);
		// The password value is masked in the trace; every other value is written as found.
		tracer.write("SybaseDataSourceProviderImpl: Found property value ["+(result==null ? "<null>" : (prop.equals(DATASOURCE_PASSWORD) ? "******" : result))+"]");
		// the following properties are required and may not be null
		if(result==null
		  &&
		  (prop.equals(DATASOURCE_CLASS_NAME) ||
		  prop.equals(DATASOURCE_DATABASE_NAME) ||
		  prop.equals(DATASOURCE_JNDI_NAME) ||
		  prop.equals(DATASOURCE_SERVER_NAME) ||
		  prop.equals(DATASOURCE_PORT_NUMBER) ||
		  prop.equals(DATASOURCE_NETWORK_PROTOCOL))){
			throw new NullPointerException("SybaseDataSourceProviderImpl.init: ERROR: " + 
				getGlobalNodeName() + "/" + 
				prop + " is null");
		}
		return result;
	}

}
