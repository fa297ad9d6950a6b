package com.renvetro.cititech.eae.services.platform.datasource;

import com.renvetro.cititech.eae.services.TracerImpl;
import com.renvetro.cititech.eae.services.app.prefs.PrefsHelper;
import com.renvetro.cititech.eae.services.util.security.EAESecurity;
import com.renvetro.cititech.services.ITracer;
import com.renvetro.cititech.services.platform.datasource.IDataSourceProvider;
import com.renvetro.cititech.services.platform.jndi.IJNDIProvider;

import javax.naming.Context;

import oracle.jdbc.pool.OracleDataSource;

/**
 * Reference implementation for the Oracle JDBC DataSource Provider.
 * 
 */
public class OracleDataSourceProviderImpl implements IDataSourceProvider {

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
    
	private ITracer tracer = null;

	//Member variables for DataSource
	private OracleDataSource myOracleDataSource;
    private String myOracleDataSourceName =null;
	
	//Member variables for current service
	private PrefsHelper myPrefsHelper = new PrefsHelper();
	private String myGlobalNodeName = null;
	private Context myServiceContext = null;

	/**
	 * Constructor for OracleDataSourceImpl.
	 */
	public OracleDataSourceProviderImpl() {
	}

		 
	/**
	 * @return the current service context
	 */
	public Context getCurrentServiceContext() {
		return myServiceContext;
	}
	
	/**
	 * @return the global node name of this service
	 */
	public String getGlobalNodeName(){
		return myGlobalNodeName;
	}

	public void init() throws Exception {
		tracer = new TracerImpl();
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
		Context context = null;
        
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
        
        // Only the text "true", in any letter case, turns on decryption; a missing flag or any
        // other value keeps the password as read from prefs.
        String encryptPasswordFlag = getProperty(ENCRYPT_DATASOURCE_PASSWORD_FLAG); 
        encryptPassword = (( encryptPasswordFlag !=null) && (encryptPasswordFlag.equalsIgnoreCase("true")));
		
		if(encryptPassword){
			// Password is optional, so with the flag set and no password configured, null is
			// passed to the decryption call.
			password = EAESecurity.decryptStringWithKeyFile(password);
		}
		
    	   	
		// This property is optional and decides below which Context receives the binding.
		jndiServiceName = getProperty(DATASOURCE_JNDI_SERVICE_NAME); 
		tracer.write("OracleDataSourceImpl: Will bind DataSource to the name "+	"[" + jndiName + "]" +
			" using JNDI service with name ["+jndiServiceName+"]");
    	
    	
		// if no JNDI service name is configured, the current service context is used
		if(jndiServiceName!=null){
			// find JNDI provider using the name from properties
			IJNDIProvider provider = (IJNDIProvider)this.getCurrentServiceContext().lookup("JNDI");
			tracer.write("OracleDataSourceImpl: JNDI provider ID is ["+provider.hashCode()+"].");
			context = provider.getInitialContext(jndiServiceName);
			tracer.write("OracleDataSourceImpl: Got initial Context for JNDI service with name ["+jndiServiceName+"]." +
				" This InitialContext hashCode is ["+context.hashCode()+"]");
		}else{
			// Use CCS from the calling service and not from provider
			context = this.getCurrentServiceContext();
			tracer.write("OracleDataSourceImpl: JNDI service with name ["+jndiServiceName+"] could NOT be found."+
				 " Will bind DataSource to CCS context");

		} 
       	 
		// Instantiate the DataSource class dynamically from its configured class name
		try{
			tracer.write("OracleDataSourceImpl: DataSource Class Name:"+className);
			// The configured class must have a public no-argument constructor and be an
			// OracleDataSource or a subclass, otherwise creation or the cast fails and the error
			// is rethrown.
			myOracleDataSource = (OracleDataSource) Class.forName(className).newInstance();
                        
		}catch(Exception e){
			tracer.write("OracleDataSourceImpl: ERROR in creating an instance of DataSource");
			tracer.write( e.getMessage());
			// Re-throw the caught exception.
			throw e;
		}

        tracer.write("OracleDataSourceImpl: networkProtocol:"+networkProtocol);
		// Each optional setting is applied only when present, so the driver keeps its own default
		// for anything left unset.
		if(networkProtocol!=null)
			myOracleDataSource.setNetworkProtocol(networkProtocol);
		tracer.write("OracleDataSourceImpl: databaseName:"+databaseName);
		if(databaseName!=null)
			myOracleDataSource.setDatabaseName(databaseName);
		tracer.write("OracleDataSourceImpl: description:"+description);
		if(description!=null)
			myOracleDataSource.setDescription(description);
		tracer.write("OracleDataSourceImpl: portNumber:"+portNumber);
		if(portNumber!=null)
			myOracleDataSource.setPortNumber(Integer.parseInt(portNumber));
			
		tracer.write("OracleDataSourceImpl: serverName:"+serverName);
		if(serverName!=null)
			myOracleDataSource.setServerName(serverName);
		tracer.write("OracleDataSourceImpl: userID:"+userID);
		if(userID!=null)
			myOracleDataSource.setUser(userID);
		tracer.write("OracleDataSourceImpl: password: ******");
		if(password!=null)
			myOracleDataSource.setPassword(password);
		tracer.write("OracleDataSourceImpl: driverType:"+driverType);
		if(driverType!=null)
			myOracleDataSource.setDriverType(driverType);
		tracer.write("OracleDataSourceImpl: url:"+url);
		if(url!=null)
			myOracleDataSource.setURL(url);
        
		// getProperty already throws when JndiName is missing, so this check only guards against
		// that rule being relaxed.
		if(jndiName ==null){
			tracer.write("OracleDataSourceImpl: ERROR Configuration for the DataSource does not have name to bind to into JNDI Context."+
						 " Throwing an exception...");
			throw new NullPointerException("ERROR Configuration for the DataSource does not have name to bind to into JNDI Context.");
		}
		try{
			// Binding happens last, so a configuration error earlier leaves nothing in the
			// Context.
			context.bind(jndiName,myOracleDataSource);
			tracer.write("OracleDataSourceImpl: Bound DataSource to the name "+	"[" + jndiName + "]" +
				" using JNDI service with name ["+jndiServiceName+"]" +
				", Context hashCode ["+context.hashCode()+"]");
		}catch(javax.naming.NameAlreadyBoundException ne){
			tracer.write("OracleDataSourceImpl: WARNING: The JNDI Name ["+jndiName+"] already bound in JNDI.");
		}catch( Exception e){
			tracer.write("OracleDataSourceImpl: ERROR Failed to bind DataSource to the name ["+jndiName+"].");
			throw e;
		}
	
	}


	/**
	 * @param jcontext
	 */
	public void setCurrentServiceContext(Context jcontext) {
		this.myServiceContext = jcontext;
	}

	/**
	 * @param globalName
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
		tracer.write("OracleDataSourceProviderImpl: Getting property for property name ["+prop+"]");
		// find the name of the current SDSF node name
		// ask PrefsImpl to find the property in this current SDSF node for this current service
		String result = myPrefsHelper.getProperty(getGlobalNodeName(),prop);
		// The password value is masked in the trace; every other value is written as found.
		tracer.write("OracleDataSourceProviderImpl: Found property value ["+(result==null ? "<null>" : (prop.equals(DATASOURCE_PASSWORD) ? "******" : result))+"]");
		// the following properties are required and may not be null
		if(result==null
		  &&
		  (prop.equals(DATASOURCE_CLASS_NAME) ||
		  prop.equals(DATASOURCE_DATABASE_NAME) ||
		  prop.equals(DATASOURCE_JNDI_NAME) ||
		  prop.equals(DATASOURCE_SERVER_NAME) ||
		  prop.equals(DATASOURCE_PORT_NUMBER) ||
		  prop.equals(DATASOURCE_URL))){
			tracer.write("OracleDataSourceImpl: Missing a required property: ["+prop+"]");
			throw new NullPointerException("OracleDataSourceProviderImpl.init: ERROR: " + 
				getGlobalNodeName() + "/" + 
				prop + " is null");
		}
		return result;
	}

}
