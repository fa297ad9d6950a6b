package com.renvetro.cititech.eae.services.app.cache;

import com.renvetro.cititech.eae.services.app.prefs.PrefsHelper;
import com.renvetro.cititech.services.app.cache.ICache;
import com.renvetro.cititech.services.app.cache.ICacheService;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Cache service whose settings are read from preferences at init and kept as strings. Caches are
 * created on first request and reused by name.
 */
public class CacheServiceImpl  implements ICacheService  {

	private HashMap myInitializedCacheList = new HashMap();
	private PrefsHelper    myPreferencesHelper = new PrefsHelper();

	private String cachingStrategy;
	private String persistenceType;
	private String persistDir;
	private String transactionType;
	private javax.naming.Context initialContext;
	

	private String cacheType;
	private String cacheSize;
	private String expiryTime;
	private String myServiceGlobalNode;
	private String serviceName;
	private String expiry_based_on;
	
	private static final String CACHING_STRATEGY = "caching_strategy";
	private static final String PERSISTENCE_TYPE = "persistence_type";
	private static final String PERSIST_DIR = "persist_dir";
	private static final String TRANSACTION_TYPE = "transaction_type";
	private static final String CACHE_TYPE = "cache_type";
	private static final String CACHE_SIZE = "cache_size";
	private static final String EXPIRY_TIME = "expiry_time";
	private static final String EXPIRY_BASED_ON = "expiry_based_on";

	/**
	 * This is the default constructor for CacheServiceImpl
	 */
	public CacheServiceImpl() {
		super();
	}

	public javax.naming.Context getCurrentServiceContext()
	{
		return null;
	}
	
	public String getGlobalNodeName() { 
		return myServiceGlobalNode;
	}

	public void init() throws Exception {
		
		// setServiceName must be called before init, because a null name throws
		// NullPointerException here. The name "Global" reads only the global node, and any other
		// name reads its own service node.
		if( getServiceName().equals("Global")) {
			//
			// Get the cache size parameter for this global node
			//
			String myTempStringName = myPreferencesHelper.getProperty(getGlobalNodeName(), CacheServiceImpl.CACHE_SIZE);
			if (myTempStringName != null) {
				setCacheSize(myTempStringName);
			}
			//
			// Get the cache type parameter for this global node
			//
			myTempStringName = myPreferencesHelper.getProperty(getGlobalNodeName(), CacheServiceImpl.CACHE_TYPE);
			if (myTempStringName != null) {
				setCacheType(myTempStringName);
			}
			//
			// Get the expiry time parameter for this global node
			//
			myTempStringName = myPreferencesHelper.getProperty(getGlobalNodeName(), CacheServiceImpl.EXPIRY_TIME);
			if (myTempStringName != null) {
				setExpiryTime(myTempStringName);
			}
			//
			// Get the caching strategy parameter for this global node
			//
			myTempStringName = myPreferencesHelper.getProperty(getGlobalNodeName(), CacheServiceImpl.CACHING_STRATEGY);
			if (myTempStringName != null) {
				setCachingStrategy(myTempStringName);
			}
			//
			// Get the persistence type parameter for this global node
			//
			myTempStringName = myPreferencesHelper.getProperty(getGlobalNodeName(), CacheServiceImpl.PERSISTENCE_TYPE);
			if (myTempStringName != null) {
				setPersistenceType(myTempStringName);
			}
			//
			// Get the persist directory parameter for this global node
			//
			myTempStringName = myPreferencesHelper.getProperty(getGlobalNodeName(), CacheServiceImpl.PERSIST_DIR);
			if (myTempStringName != null) {
				setPersistDir(myTempStringName);
			}
			//
			// Get the transaction type parameter for this global node
			//
			myTempStringName = myPreferencesHelper.getProperty(getGlobalNodeName(), CacheServiceImpl.TRANSACTION_TYPE);
			if (myTempStringName != null) {
				setTransactionType(myTempStringName);
			}
			//
			// Get the expiry based on parameter for this global node
			//
			myTempStringName = myPreferencesHelper.getProperty(getGlobalNodeName(), CacheServiceImpl.EXPIRY_BASED_ON);
			if (myTempStringName != null) {
				setExpiry_based_on(myTempStringName);
			}
		}
		else {
			//
			// Get the cache size parameter for this service node
			//
			String myTempStringName = myPreferencesHelper.getProperty(getGlobalNodeName()+"/"+serviceName,getGlobalNodeName(),CacheServiceImpl.CACHE_SIZE);
			if (myTempStringName != null) {
				setCacheSize(myTempStringName);
			}
			//
			// Get the cache type parameter for this service node
			//
			myTempStringName = myPreferencesHelper.getProperty(getGlobalNodeName()+"/"+serviceName,getGlobalNodeName(),CacheServiceImpl.CACHE_TYPE);
			if (myTempStringName != null) {
				setCacheType(myTempStringName);
			}
			//
			// Get the expiry time parameter for this service node
			//
			myTempStringName = myPreferencesHelper.getProperty(getGlobalNodeName()+"/"+serviceName,getGlobalNodeName(),CacheServiceImpl.EXPIRY_TIME);
			if (myTempStringName != null) {
				setExpiryTime(myTempStringName);
			}
			//
			// Get the caching strategy parameter for this service node
			//
			myTempStringName = myPreferencesHelper.getProperty(getGlobalNodeName()+"/"+serviceName,getGlobalNodeName(),CacheServiceImpl.CACHING_STRATEGY);
			if (myTempStringName != null) {
				setCachingStrategy(myTempStringName);
			}
			//
			// Get the persistence type parameter for this service node
			//
			myTempStringName = myPreferencesHelper.getProperty(getGlobalNodeName()+"/"+serviceName,getGlobalNodeName(),CacheServiceImpl.PERSISTENCE_TYPE);
			if (myTempStringName != null) {
				setPersistenceType(myTempStringName);
			}
			//
			// Get the persist directory parameter for this service node
			//
			myTempStringName = myPreferencesHelper.getProperty(getGlobalNodeName()+"/"+serviceName,getGlobalNodeName(),CacheServiceImpl.PERSIST_DIR);
			if (myTempStringName != null) {
				setPersistDir(myTempStringName);
			}
			//
			// Get the transaction type parameter for this service node
			//
			myTempStringName = myPreferencesHelper.getProperty(getGlobalNodeName()+"/"+serviceName,getGlobalNodeName(),CacheServiceImpl.TRANSACTION_TYPE);
			if (myTempStringName != null) {
				setTransactionType(myTempStringName);
			}
			//
			// Get the expiry based on parameter for this service node
			//
			myTempStringName = myPreferencesHelper.getProperty(getGlobalNodeName()+"/"+serviceName,getGlobalNodeName(),CacheServiceImpl.EXPIRY_BASED_ON);
			if (myTempStringName != null) {
				setExpiry_based_on(myTempStringName);
			}			
		}
	}

	public void setCurrentServiceContext(javax.naming.Context context)
	{
	}

	public void setGlobalNodeName(String name)
	{
		myServiceGlobalNode = name;
	}



	/**
	 * Synchronized so that two threads asking for the same new name do not both build and store a
	 * cache.
	 */
	public synchronized ICache getCache(String cacheName)
			throws Exception {
		ICache cache = (ICache) myInitializedCacheList.get(cacheName);
		if (cache==null) {
			try {
				cache = buildCache(cacheName);
				// An entry is stored only after buildCache returns without throwing.
				myInitializedCacheList.put(cacheName, cache);		
			} catch (Exception e) {
				// Any build failure, whatever its type, is rethrown as NullPointerException
				// carrying the node and cache name. The original exception is not attached.
				throw new NullPointerException(getGlobalNodeName()+"/"+cacheName+" could not create Cache");
			}
		}
		return cache;
	}
	
	public ICache buildCache(String cacheName) throws Exception {
		// The in-memory cache holds at most cache_size entries, and entries put without their own
		// time to live live expiry_time milliseconds; a missing setting sets no bound.
		ICache cacheObject = new CacheImpl(cacheName,
			cacheSize == null ? 0 : Integer.parseInt(cacheSize),
			expiryTime == null ? 0 : Long.parseLong(expiryTime));

		return cacheObject;
	} 

	public synchronized ArrayList getAvailableCaches() throws Exception{
		ArrayList myCacheList = null;
		// Lists only caches already requested through getCache. The list is a new copy, so
		// changing it does not alter the stored names; it is taken under the lock getCache holds.
		myCacheList = new ArrayList(myInitializedCacheList.keySet());
		return myCacheList;
	}
	
	public javax.naming.Context getInitialContext() {
		return initialContext;
	}

	public void setInitialContext(javax.naming.Context context) {
		this.initialContext=context;
		
	}
	
	public String getServiceName() {

		return serviceName;
	}
	public void setServiceName(String Name) {
		this.serviceName=Name;
		
	}

	public String getCacheSize() {
		return (String) cacheSize;
	}

	public String getCacheType() {
		return (String) cacheType;
	}
	
	public String getCachingStrategy() {
		return (String) cachingStrategy;
	}

	public String getExpiryTime() {
		return (String) expiryTime;
	}


	public String getPersistenceType() {
		return (String) persistenceType;
	}

	public String getTransactionType(){
		return (String) transactionType;
	}


	public void setCacheSize(String g_PropertyValue) {
		cacheSize = g_PropertyValue;
	}	
	

	public void setCacheType(String g_PropertyValue){
		cacheType = g_PropertyValue;
	}

	public void setCachingStrategy(String g_PropertyValue){
		cachingStrategy = g_PropertyValue;
	}

	public void setExpiryTime(String g_PropertyValue){
		expiryTime = g_PropertyValue;
	}

	public void setPersistenceType(String g_PropertyValue){
		persistenceType = g_PropertyValue;
	}

	public void setTransactionType(String g_PropertyValue) {
		transactionType = g_PropertyValue;
	}

	public String getPersistDir() {
		return persistDir;
	}

	public void setPersistDir(String g_PropertyValue) {
		persistDir = g_PropertyValue;
	}

	public String getExpiry_based_on() {
		return expiry_based_on;
	}

	public void setExpiry_based_on(String expiry_based_on) {
		this.expiry_based_on = expiry_based_on;
	}

}
