package com.renvetro.cititech.eae.services.platform.jdbc;

import com.renvetro.cititech.eae.services.TracerImpl;
import com.renvetro.cititech.eae.services.util.security.EAESecurity;
import com.renvetro.cititech.services.ITracer;
import com.renvetro.cititech.services.platform.jdbc.IJDBCProvider;
import com.renvetro.cititech.util.object.IObjectPool;
import com.renvetro.cititech.util.object.IPooledObject;

import java.sql.Connection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.prefs.Preferences;

import javax.naming.Context;

/**
 * This class is an implementation class for the IJDBCProvider interface.<br><br>
 * About JDBC connection pooling: this API uses the connection pool object to keep a pool 
 * of JDBC connections to a DBMS.  The pool class is loaded by name and used through the 
 * IObjectPool interface.  Requesting applications use the getJDBCConnection() 
 * method to access a JDBC Connection from this pool as well as the returnConnection() method 
 * to release the JDBC Connection back to the pool.<br><br>
 * 
 * The preferences node "JDBCFactory" (see class constants below) 
 *   holds the values used when creating the connection factory.<br><br> 
 * 
 * The preferences structure looks like this:<br>
 * 
 * <code><pre>
 *  JDBCFactory/
 *           =(String)  driver="spy.jdbc.sql.DriverSpy"
 *           =(String)  url="jdbc:sybase:Tds:dbhost.example:6009"
 *           =(String)  user="dbuser"
 *           =(String)  encryptPasswordFlag="true"
 *           =(String)  password="ENCRYPTED_PASSWORD"
 *
 *         ConnectionPool/
 *           =(String) implClassName="com.renvetro.cititech.eae.services.platform.jdbc.JDBCObjectPoolImpl"
 *           =(String) retryNumber="3" 
 *           =(String) retryInterval="5000"                 
 *           =(String) initPoolSize="0"
 *           =(String) maxPoolSize="10"
 *           =(String) cleanupInterval="5000"
 *  </pre></code>
 *
 * The nodes are read below the node "globalNodeName/poolName" of the system preferences.
 */

public class JDBCProviderImpl implements IJDBCProvider {

    // ----------------------------------------------------------------------------------------------
    //
    // Class Constants
    //
    // ----------------------------------------------------------------------------------------------
    // ----------------------------------------------------------------------------------------------

    private static final String TAG_JDBC_CONNECTION_FACTORY_NODE_NAME= "JDBCFactory";
	
	/**
	 * The factory class and the pool class share the key name "implClassName" but are read from
	 * different child nodes.
	 */
	private static final String TAG_JDBC_CONNECTION_FACTORY_NAME = "implClassName";
	private static final String TAG_JDBC_DRIVER_NAME = "driver";
	private static final String TAG_JDBC_URL = "url";
	private static final String TAG_JDBC_USER = "user";
	private static final String TAG_JDBC_PASSWORD = "password";    
private static final String TAG_ENCRYPT_PASSWORD_FLAG = "encryptPasswordFlag";	

    /**
     * Child node of JDBCFactory; if it holds any keys, they replace the user and password keys of
     * JDBCFactory.
     */
    private static final String TAG_JDBC_CONNECTION_FACTORY_PROPERTIES_NODE_NAME= "Properties";
	
    private static final String TAG_CONNECTION_POOL_NODE_NAME = "ConnectionPool";

	private static final String TAG_CONNECTION_POOL_IMPL_CLASS_NAME = "implClassName";
	private static final String TAG_CONNECTION_POOL_INIT_POOL_SIZE = "initPoolSize";
	private static final String TAG_CONNECTION_POOL_MAX_POOL_SIZE = "maxPoolSize";
	private static final String TAG_CONNECTION_POOL_CLEANUP_INTERVAL = "cleanupInterval";
	private static final String TAG_CONNECTION_POOL_RETRY_NUMBER = "retryNumber";
	private static final String TAG_CONNECTION_POOL_RETRY_INTERVAL = "retryInterval";  

	// ----------------------------------------------------------------------------------------------
	//
	// Instance Variables
	//
	// ----------------------------------------------------------------------------------------------
	// ----------------------------------------------------------------------------------------------
	
	/** The services context */
	private Context currentServicesContext = null;
    /** The configuration context */
    private Context currentConfigContext = null;
	/** The connection factory */
	private IJDBCConnectionFactory jdbcConnectionFactory = null;
	/** The connection pool */
	private IObjectPool connectionPool = null;
    /** The tracer service */	
    private ITracer tracer = new TracerImpl(getClass().getName());

    /**
     * Root path under the system preferences; the pool name is appended to it to locate each
     * pool's configuration.
     */
    private String prefsNodeName = null;
    /**
     * Reassigned on every getJDBCConnectionPool call, so getProperty and getConnectionProperties
     * read the node of the pool last requested.
     */
    private Preferences configPreferences = null;

    /** Hashtable of JDBC connection pool instances that have been used */
    private Hashtable myJDBCServiceList = new Hashtable();

  // ----------------------------------------------------------------------------------------------
  //
  // Public Methods
  //
  // ----------------------------------------------------------------------------------------------
  // ----------------------------------------------------------------------------------------------

  /**
   * Obtains a JDBC connection to the requested database from the connection pool.
   * @return A JDBC connection to the requested database from the connection pool.
   */

  public Connection getJDBCConnection() throws Exception {
	  
	  tracer.write("JDBCProviderImpl: entering getJDBCConnection");
	  
      // connectionPool is set only by initConnectionPool, so this fails until a pool has been
      // built through getJDBCConnectionPool.
      if (connectionPool == null) {
      	tracer.write("JDBCProviderImpl: ERROR: JDBC connection pool has not been initialized. throwing NullPointerException.");
      	throw new NullPointerException("ERROR: JDBC connection pool has not been initialized.");
      }
      
	  IPooledObject rval = null;
	  // Uses the pool built most recently, not a pool chosen by name; with several pools this is
	  // the last one built.
	  rval = connectionPool.getPooledObject();

	  tracer.write("JDBCProviderImpl: leaving getJDBCConnection. returning JDBC connection with ID [" + rval.getObjectID() + "] from the JDBC connection pool...");
	  
	  return ((Connection) rval.getObject());    
  }

  /**
   * Obtains a JDBC connection pool instance for the input pool name.
   * @param poolName The name of the JDBC connection pool instance to retrieve
   * @return A JDBC connection pool instance associated with the input pool name.
   */

public IObjectPool getJDBCConnectionPool(String poolName) throws Exception {
	tracer.write("JDBCProviderImpl: entering getJDBCConnection");

	// Pools are cached by name, so configuration changes for a name already built take effect only
	// for a fresh provider instance.
	IObjectPool rval = (IObjectPool) myJDBCServiceList.get(poolName);
	
	if (rval == null) {

	    // Checked only on a cache miss, so a cached pool is returned even if its node was removed
	    // later.
	    if ( ! (prefsNodeName != null ? Preferences.systemRoot().node(prefsNodeName) : Preferences.systemRoot()).nodeExists(poolName) ) {
	        // there is no factory preference node by the name obtained in poolName
	        throw new NullPointerException(getGlobalNodeName() + "/" + poolName + " does not exist");
	    }
	    // node() creates the pool's node, so it is taken only once the node is known to exist
	    if(prefsNodeName != null) {
		// With a null global node name this falls back to the preferences root, as the exists
		// check above does.
		configPreferences = Preferences.systemRoot().node(prefsNodeName + "/" + poolName);
	    } else {
		configPreferences = Preferences.systemRoot();
	    }
	    rval = buildConnectionPool();
	    // Not synchronized; two threads asking for a new name together can each build a pool, and
	    // the second one put wins.
	    myJDBCServiceList.put(poolName, rval);
	}
	return rval;
}

  /**
   * Releases a JDBC connection back into the connection pool.
   * @param conn The JDBC connection to release.
   */
  
  public void returnConnection(Connection conn) throws Exception {
	  tracer.write("JDBCProviderImpl: entering returnConnection");
	  
      if (connectionPool == null) {
      	tracer.write("JDBCProviderImpl: ERROR: JDBC connection pool has not been initialized. throwing NullPointerException.");
      	throw new NullPointerException("ERROR: JDBC connection pool has not been initialized.");
      }

	  IPooledObject pooledObj = null;
	  // Every pool built here is searched, as the connection may come from any of them; one that
	  // none of them handed out causes an exception.
	  Enumeration pools = myJDBCServiceList.elements();
	  while (pooledObj == null && pools.hasMoreElements()) {
		  pooledObj = ((IObjectPool) pools.nextElement()).findPooledObjectByObject(conn);
	  }
  
	  if (pooledObj == null) {
      	tracer.write("JDBCProviderImpl: ERROR: Search for the JDBC connection in the JDBC connection pool returned null. throwing NullPointerException.");
      	throw new NullPointerException("ERROR: Search for the JDBC connection in the JDBC connection pool returned null.");	  	
	  }

    tracer.write("JDBCProviderImpl: pooled object that contains this JDBC connection has been found. releasing the pooled object with ID [" + pooledObj.getObjectID() + "] ...");	
	// Release hands the object back to the pool, so the caller must not use the connection
	// afterwards.
	pooledObj.release();

	tracer.write("JDBCProviderImpl: leaving returnConnection.");	
  }

  // ----------------------------------------------------------------------------------------------
  //
  // Accessor Methods
  //
  // ----------------------------------------------------------------------------------------------
  // ----------------------------------------------------------------------------------------------

  /**
   * Get accessor method for the services context.
   * @return  The current servicesContext.
   */

  public Context getCurrentServiceContext() {
	return (currentServicesContext) ;
  }

  public String getGlobalNodeName() { return(prefsNodeName); }
  
  /**
   * Set accessor method for the services context.
   *   
   * @param   servicesContext   The servicesContext to set.
   */

  public void setCurrentServiceContext(Context servicesContext) {
	currentServicesContext = servicesContext ;
  }

  public void setGlobalNodeName(String nodeName) { prefsNodeName = nodeName; }

  // ----------------------------------------------------------------------------------------------
  //
  // Implementation of IService Methods
  //
  // ----------------------------------------------------------------------------------------------
  // ----------------------------------------------------------------------------------------------

  /**
   * Method to initialize this class. <br><br>
   * The implementation of this method is empty, but 
   * can be used as a hook in custom extensions 
   * to this class.
   */
  public void init() throws Exception {
    ;
  }

  // ----------------------------------------------------------------------------------------------
  //
  // Private Methods
  //
  // ----------------------------------------------------------------------------------------------
  // ----------------------------------------------------------------------------------------------

  
  /**
   * Creates the JDBC connection factory and a connection pool using the values 
   * stored in the current configuration preferences node.
   */  

  public IObjectPool buildConnectionPool()
  	throws Exception
  {
    // Order matters: the factory must exist before initConnectionPool, which passes it to the pool
    // through getJDBCConnectionFactory.
    initJDBCConnectionFactory();
    return(initConnectionPool());
  }

  /**
   * An accessor method which returns an instance of <code>IJDBCConnectionFactory</code>.
   * If it is not defined (in client prefs) this method  throws
   * a NullPointerException.
   *
   * @return An instance of <code>IJDBCConnectionFactory</code>.
   * @throws NullPointerException if an <code>IJDBCConnectionFactory</code> instance isn't defined.
   */
  protected IJDBCConnectionFactory getJDBCConnectionFactory()
  	throws Exception
  {
    // Check to see if the value has been set...
    if (jdbcConnectionFactory == null) throw new NullPointerException("ERROR: JDBC connection factory has not been initialized.");
    return jdbcConnectionFactory;
  }

	/**
	 * Init IJDBCConnectionFactory - the main JDBC factory.
	 */

	protected void initJDBCConnectionFactory()
		throws Exception {
		tracer.write("JDBCProviderImpl: initializing IJDBCConnectionFactory class");
		String className = getProperty(TAG_JDBC_CONNECTION_FACTORY_NODE_NAME, TAG_JDBC_CONNECTION_FACTORY_NAME);

		if (className == null) {
			    throw new NullPointerException("ERROR: implClassName is null");
			  } else {
				// The factory class needs a public no-argument constructor and must implement
				// IJDBCConnectionFactory, otherwise the cast fails.
				jdbcConnectionFactory =	(IJDBCConnectionFactory) Class.forName(className).newInstance();
		}

		String driverName= getProperty(TAG_JDBC_CONNECTION_FACTORY_NODE_NAME, TAG_JDBC_DRIVER_NAME);
		if (driverName == null) {
   			throw new NullPointerException("ERROR: driver is null");
   		}

		String url = getProperty(TAG_JDBC_CONNECTION_FACTORY_NODE_NAME, TAG_JDBC_URL);
		if (url == null) {
			throw new NullPointerException("ERROR: url is null");
		};
		boolean passwordEncrypted=false;

		String passwordEncryptDirective= getProperty(TAG_JDBC_CONNECTION_FACTORY_NODE_NAME, TAG_ENCRYPT_PASSWORD_FLAG);
		if (passwordEncryptDirective!=null) {
		    // Any value other than "true", ignoring case, including a missing key, leaves the
		    // password as plain text.
		    if (passwordEncryptDirective.equalsIgnoreCase("true")) passwordEncrypted=true;    
		}	
		
		String password=null;
		String user=null;
		// check on JDBC connection properties being present 
		Properties jdbcConnectionProperties = getConnectionProperties(TAG_JDBC_CONNECTION_FACTORY_NODE_NAME + '/' + TAG_JDBC_CONNECTION_FACTORY_PROPERTIES_NODE_NAME);
		// Without a Properties node, user and password are both required; with one, they are not
		// read and stay null.
		if (jdbcConnectionProperties == null) {
	    // userId and password specified at the TAG_JDBC_CONNECTION_FACTORY_NODE_NAME level pertain
		user= getProperty(TAG_JDBC_CONNECTION_FACTORY_NODE_NAME, TAG_JDBC_USER);
		if (user == null) {
	  		 throw new NullPointerException("ERROR: user is null");
	  	};
		password = getProperty(TAG_JDBC_CONNECTION_FACTORY_NODE_NAME, TAG_JDBC_PASSWORD); 	
		if (password == null) {
	  		throw new NullPointerException("ERROR: password is null");
	  	};				  	
		// decrypt password if needed			
		if (passwordEncrypted) {
			    	// Decryption runs after the null check, so an encrypted flag with a missing
			    	// password fails as null, not during decryption.
			    	password=EAESecurity.decryptStringWithKeyFile(password);
		    	}		    
		}		
		else {
	    // connection properties, userId and password specified at the TAG_JDBC_CONNECTION_FACTORY_PROPERTIES_NODE_NAME level pertain
		if (passwordEncrypted) {
	    // decrypt password if present
		String tempPassword=jdbcConnectionProperties.getProperty(TAG_JDBC_PASSWORD);			
	    // Only the key named "password" is decrypted, and only when the flag is set; the trace
	    // below still hides the value.
	    if (tempPassword != null) jdbcConnectionProperties.setProperty(TAG_JDBC_PASSWORD,EAESecurity.decryptStringWithKeyFile(tempPassword));
		}	    
		}

		// The factory gets null user and password whenever connection properties exist, matching
		// its rule to use only the properties.
		jdbcConnectionFactory.init(driverName,url,user,password,jdbcConnectionProperties);

		tracer.write("JDBCProviderImpl: IJDBCConnectionFactory class has been initialized");
    }

  /**
   * Initialize the connection pool using the parameters stored in the "ConnectionPool" preferences node.
   */
   
	protected IObjectPool initConnectionPool()
		throws Exception {
		
		tracer.write("JDBCProviderImpl: initializing IObjectPool class (JDBC connection pool)");
									   
		// All five pool settings are required; a missing one throws, and a non-numeric one throws
		// NumberFormatException from parseInt.
		String className = getProperty(TAG_CONNECTION_POOL_NODE_NAME, TAG_CONNECTION_POOL_IMPL_CLASS_NAME);

		if (className == null) {
			throw new NullPointerException("ERROR: implClassName is null");
		} else {
			// Assigned to the field before validation, so a failure in a later setting leaves
			// connectionPool set to an uninitialized pool.
			connectionPool =
				(IObjectPool) Class.forName(className).newInstance();
		}

		String _tempString = getProperty(TAG_CONNECTION_POOL_NODE_NAME, TAG_CONNECTION_POOL_INIT_POOL_SIZE);

		int initPoolSize = 0;
		if(_tempString == null) {
			throw new NullPointerException("ERROR: initPoolSize is null");
		} else {
			initPoolSize = Integer.parseInt(_tempString);

		}
		
		_tempString = getProperty(TAG_CONNECTION_POOL_NODE_NAME, TAG_CONNECTION_POOL_MAX_POOL_SIZE);

		int maxPoolSize = 0; 
		if(_tempString == null) {
			throw new NullPointerException("ERROR: maxPoolSize is null");
		} else {
			maxPoolSize = Integer.parseInt(_tempString);
		}

		_tempString = getProperty(TAG_CONNECTION_POOL_NODE_NAME, TAG_CONNECTION_POOL_CLEANUP_INTERVAL);
		
		int cleanupInterval = 0; 
		if(_tempString == null) {
			throw new NullPointerException("ERROR: cleanupInterval is null");
		} else {
			cleanupInterval = Integer.parseInt(_tempString);
		}
		
		_tempString = getProperty(TAG_CONNECTION_POOL_NODE_NAME, TAG_CONNECTION_POOL_RETRY_NUMBER);
		
		int retryNumber = 0; 
		if(_tempString == null) {
			throw new NullPointerException("ERROR: retryNumber is null");
		} else {
			retryNumber = Integer.parseInt(_tempString);
		}

		_tempString = getProperty(TAG_CONNECTION_POOL_NODE_NAME, TAG_CONNECTION_POOL_RETRY_INTERVAL);
		
		int retryInterval = 0; 
		if(_tempString == null) {
			throw new NullPointerException("ERROR: retryInterval is null");
		} else {
			retryInterval = Integer.parseInt(_tempString);
		}						

		connectionPool.setCleanupInterval(cleanupInterval);
		connectionPool.setMaxPoolSize(maxPoolSize);
		connectionPool.setInitPoolSize(initPoolSize);
		connectionPool.setObjectFactory(getJDBCConnectionFactory());
		connectionPool.setRetryDelay(retryInterval);
		connectionPool.setRetryNumber(retryNumber);
		// Settings must all be applied before init, which is when the pool starts using them.
		connectionPool.init();
		
		tracer.write("JDBCProviderImpl: IObjectPool class (JDBC connection pool) has been initialized");
		
		return connectionPool;
    }

  /**
   * Get property method which returns a property value from the current configuration preferences. <br>
   * @param  subName is the name of the child node to read from, or null to read from the current node.
   * @param  propName is the key of the property value which this method will return.
   * @return  The String value of the property (propName) or null if it can not be found. 
   */

	
  protected String getProperty(String subName, String propName)
      throws Exception
    {
	  tracer.write("JDBCProviderImpl: Getting property value for property name [" + propName + "], node name [" + subName + "]");

      String propValue = null;
	  Preferences section = null;
      // node() creates the child if it is absent, so a missing child node gives null values, not
      // an exception.
      if (subName != null) section = configPreferences.node(subName);
	  else section=configPreferences;
	  propValue = section.get(propName,null);

	  // never write password values to the trace
	  tracer.write("JDBCProviderImpl: Returing property value [" + (propValue==null?"<null>":(TAG_JDBC_PASSWORD.equals(propName)?"********":propValue)) + "]");
	  return propValue;
   }

  /**
   * Method which reads JDBC connection properties values from the configuration preferences,
   * given the path at which they are stored <br>
   * @param  nodePath is the path of the node which stores connection properties.
   * @return  The Properties instance stored at this path, or null, if none is stored.
   */

	
  protected Properties getConnectionProperties(String nodePath)
      throws Exception
    {
	  tracer.write("JDBCProviderImpl: Getting JDBC connection properties at [" + nodePath +"]");

      Properties jdbcConnectionProperties=null;
        
	  // check on JDBC properties being present
	  Preferences section=null;
	  // node() creates the path if absent, so section is non-null whenever nodePath is; an empty
	  // node gives no keys and null is returned.
	  if (nodePath != null) section = configPreferences.node(nodePath);
      if (section != null) {
		String[] propNames=section.keys();
		// Properties is created only when at least one key exists, so the caller can treat null as
		// meaning no connection properties were configured.
		if (propNames.length > 0) jdbcConnectionProperties=new Properties(); 
		for (int i=0;i<propNames.length;++i) {
			String name=propNames[i];
	  		jdbcConnectionProperties.setProperty(name,section.get(name,null));			
    	}						    
      }

      if (jdbcConnectionProperties != null) {
    	        
    	tracer.write("JDBCProviderImpl: Returing JDBC connection properties:");

            Enumeration en = jdbcConnectionProperties.propertyNames();
			
       		
    	   while( en.hasMoreElements()){
    	     String propertyName = (String)en.nextElement();
    	     String propertyValue = jdbcConnectionProperties.getProperty(propertyName);
    	     // never write password values to the trace
    	     if (TAG_JDBC_PASSWORD.equalsIgnoreCase(propertyName)) propertyValue = "********";

    		tracer.write("JDBCProviderImpl: Name [" + propertyName + "], Value [" + propertyValue + "]");    	     
    	   }
      }
      else {    	
      	tracer.write("JDBCProviderImpl: Returing JDBC connection properties [<null>]");
      }
	  return jdbcConnectionProperties;
      
   }

}
