/*
 * Builds pager services on demand from preference settings and caches them per provider instance.
 * Each lookup checks the cache first. On a miss, buildService reads an implementation class name
 * and a URL under a prefixed preference path, creates that class by reflection, and the result is
 * stored for later calls. The global node name set through setGlobalNodeName is the prefix for
 * every path, so it must be set before either lookup runs.
 */
package com.renvetro.cititech.eae.services.app.datatransfer.pager;

import com.renvetro.cititech.eae.services.app.prefs.PrefsHelper;
import com.renvetro.cititech.services.app.datatransfer.pager.IPagerService;
import com.renvetro.cititech.services.app.datatransfer.pager.IWebGediPagerService;
import com.renvetro.cititech.services.app.datatransfer.pager.IWebGediPagerServiceProvider;

import java.util.Hashtable;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.naming.Context;

public class WebGediPagerServiceProviderImpl implements IWebGediPagerServiceProvider {

	private Context myCurrentServiceContext;
	private IWebGediPagerService myPagerService;
	private static final String TAG_SERVICE_NAME = "CCS/PAGER";
	private static final String PAGER_SERVICE = "PagerService";
	private static final String SERVICE_URL = "WebGEDIURL";
	private static final String SERVICE_CLASS_NAME = "ImplClassName";
	
	public String myServiceGlobalNode;
	/**
	 * Cache of built services, keyed by service name; the no-argument lookup uses the key Global,
	 * so a call asking for a service named Global gets that same cached instance.
	 */
	private Hashtable myInitializedServiceList = new Hashtable();
	
	private PrefsHelper myPreferencesHelper = new PrefsHelper();

	/**
	 * Reads theServiceName/ImplClassName and theServiceName/WebGEDIURL; for a global node X and
	 * service S the keys are X/S/ImplClassName and X/S/WebGEDIURL. The named class needs an
	 * accessible no-argument constructor and must implement IWebGediPagerService, or the
	 * reflective call or the cast throws.
	 */
	IWebGediPagerService buildService(String theServiceName) throws Exception {

		String theServiceClassName = myPreferencesHelper.getProperty(
				theServiceName + "/" + SERVICE_CLASS_NAME);

		if (theServiceClassName == null) {
			throw new NullPointerException("ERROR:" + SERVICE_CLASS_NAME + " is null");
		}

		IWebGediPagerService pagerService = (IWebGediPagerService) Class.forName(theServiceClassName).newInstance();
		pagerService.setWebGEDIURL(myPreferencesHelper.getProperty(theServiceName + "/" + SERVICE_URL));

		return pagerService;

	}

	public Context getCurrentServiceContext() {
	
		return myCurrentServiceContext;
	}

	public String getGlobalNodeName() {
	
		return myServiceGlobalNode;
	}

	public IPagerService getPagerService() {
		
		IPagerService theTransferServiceImpl = null;
		theTransferServiceImpl = (IPagerService)myInitializedServiceList.get("Global");
			
			
		if (theTransferServiceImpl == null) {
			Preferences thePrefs = Preferences.systemRoot().node(myServiceGlobalNode);

			try {
				theTransferServiceImpl = buildService(getGlobalNodeName());
			} catch (Exception e) {
				throw new NullPointerException(getGlobalNodeName() + " could not create Service");
			}

		}

		myInitializedServiceList.put("Global", theTransferServiceImpl);	
		return theTransferServiceImpl;
	}

	public IPagerService getPagerService(String serviceName) {
	
		IPagerService theTransferServiceImpl = null;

		theTransferServiceImpl = (IPagerService)myInitializedServiceList.get(serviceName);
	
		if (theTransferServiceImpl == null) {
			Preferences thePrefs = Preferences.systemRoot().node(myServiceGlobalNode);

			try {
				// A missing child node is reported before any class is loaded. Each failure here,
				// whether a backing-store error or a failed build, reaches the caller as a
				// NullPointerException whose message names the node path.
				if (!thePrefs.nodeExists(serviceName)) {
					throw new NullPointerException(getGlobalNodeName() + "/" + serviceName + " does not exist");
				}
			} catch (BackingStoreException e) {
				throw new NullPointerException(getGlobalNodeName() + "/" + serviceName + " could not be verified");
			}

			try {
				theTransferServiceImpl = buildService(getGlobalNodeName() + "/" + serviceName);
			} catch (Exception e) {
				throw new NullPointerException(getGlobalNodeName() + "/" + serviceName + " could not create Service");
			}

		}

		myInitializedServiceList.put(serviceName, theTransferServiceImpl);
		return theTransferServiceImpl;
	}

	public void init() throws Exception {
		
	}

	public void setCurrentServiceContext(Context val) {
	
		myCurrentServiceContext = val;
		
	}

	public void setGlobalNodeName(String val) {
	
		myServiceGlobalNode = val;
	}

}
