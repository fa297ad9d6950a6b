/*
 * Creates and hands out cache services configured in the system preferences tree under a global
 * node name. Each request by name checks an in-memory table first. On a miss, the class named by
 * the ImplClassName preference is loaded by reflection, given the global node and service names,
 * initialised and stored, so later calls return the same instance. The global node name must be
 * set before any service is requested.
 */
package com.renvetro.cititech.eae.services.app.cache;

import com.renvetro.cititech.eae.services.app.prefs.PrefsHelper;
import com.renvetro.cititech.services.app.cache.ICacheProvider;
import com.renvetro.cititech.services.app.cache.ICacheService;

import java.util.Hashtable;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.naming.Context;

public class CacheProviderImpl implements ICacheProvider {
	Context serviceContext = null;
	/**
	 * Maps "Global" or a subnode name to its service; a service is stored only after init
	 * succeeds, so a failure leaves no entry and the next call tries again.
	 */
	private Hashtable myInitializedServiceList = new Hashtable();
	private PrefsHelper myPreferencesHelper = new PrefsHelper();

	public String myServiceGlobalNode;
	/**
	 * Preference key whose value is the fully qualified ICacheService class to create; that class
	 * needs a public no-argument constructor for newInstance.
	 */
	private static final String CLASS_NAME="ImplClassName";

	public CacheProviderImpl() {
		super();
	}

	ICacheService buildService() throws Exception{
		ICacheService myService=null;
		String myTempStringName=null;
		myTempStringName = myPreferencesHelper.getProperty(getGlobalNodeName(), CacheProviderImpl.CLASS_NAME);
		if(myTempStringName==null)
		{
			throw new NullPointerException("ERROR: "+CacheProviderImpl.CLASS_NAME+" is null");
		}
	
		Class cl = Class.forName(myTempStringName);
		myService=(ICacheService)cl.newInstance();
		myService.setGlobalNodeName(getGlobalNodeName());
		return myService;
	}
	

	ICacheService buildService(String serviceName) throws Exception{
		ICacheService myService=null;
		String myTempStringName=null;
		// Passes both the service path and the global node, e.g. node "cache" and service "orders"
		// give "cache/orders" and "cache".
		myTempStringName = myPreferencesHelper.getProperty(getGlobalNodeName()+"/"+serviceName, getGlobalNodeName(), CacheProviderImpl.CLASS_NAME);
		if(myTempStringName==null)
		{
			throw new NullPointerException("ERROR: "+CacheProviderImpl.CLASS_NAME+" is null");
		}
		
		Class cl = Class.forName(myTempStringName);

		myService=(ICacheService)cl.newInstance();
		myService.setGlobalNodeName(getGlobalNodeName());
		return myService;
	}

	public Context getCurrentServiceContext() {
		return serviceContext;
	}
	

	public ICacheService getCacheService() throws Exception {
		ICacheService myService=null;
		// A service found here is returned without running init again.
		myService = (ICacheService) myInitializedServiceList.get("Global");
		if(myService==null) {
			Preferences serviceNode = Preferences.systemRoot().node(myServiceGlobalNode);
			try {
				// Passes the global node name as the service name, so the lookup uses a path such
				// as "cache/cache" together with "cache".
				myService=buildService(getGlobalNodeName());
				myService.setServiceName("Global");
				myService.init();
			} catch (Exception e) {
				throw e;
			}
		}
		myInitializedServiceList.put("Global",myService);
		return(myService);
	}

	public ICacheService getCacheService(String serviceName) throws Exception{
		ICacheService myService = null;
		myService = (ICacheService) myInitializedServiceList.get(serviceName);
		if(myService==null) {
			Preferences serviceNode = Preferences.systemRoot().node(myServiceGlobalNode);
			try {
				// nodeExists resolves the name relative to the global node; a missing node and an
				// unreadable store both surface as NullPointerException.
				if (!serviceNode.nodeExists(serviceName)) {
					throw new NullPointerException(getGlobalNodeName()+"/"+serviceName+" does not exist");
				}
			} catch (BackingStoreException e) {
				throw new NullPointerException(getGlobalNodeName()+"/"+serviceName+" could not be verified");
			}
			try {
				myService=buildService(serviceName);
				myService.setServiceName(serviceName);
				myService.init();
			} catch (Exception e) {
				throw e;
			}
		}
		myInitializedServiceList.put(serviceName,myService);
		return(myService);
	}
	
	
	public String getGlobalNodeName() {
		return myServiceGlobalNode;
	}

	/**
	 * 
	 * @param nodeName
	 * @return A preference object for the specified node
	 * @throws Exception
	 */
	private Preferences getServicePreferences(String nodeName) throws Exception {
		Preferences systemRoot = null;
		Preferences myNode = null;
		systemRoot = Preferences.systemRoot();
		if (systemRoot == null)
			throw new NullPointerException("ERROR: Can not get configuration properties for Logging Components. System Preferences is null.");

		myNode = systemRoot.node(nodeName);
		return myNode;
	}


	public void init() throws Exception {}

	public void setCurrentServiceContext(Context serviceContext) {
		this.serviceContext=serviceContext;
}
	

	/**
	 * Call this before any getCacheService call, because the preference node paths are built from
	 * this name.
	 */
	public void setGlobalNodeName(String myServiceGlobalNode) {
	this.myServiceGlobalNode=myServiceGlobalNode;
}
}
