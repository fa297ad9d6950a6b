package com.renvetro.cititech.services.app.cache;

import com.renvetro.cititech.eae.services.CCS;

/**
 * A Factory for getting cache instances by name.
 *
 */
public class CacheFactory
{
	/**
	 * Filled lazily from the CACHE entry of the current service context and then kept for the life
	 * of the class. Volatile, so a thread that sees it set sees the provider whole.
	 */
	private static volatile ICacheProvider provider = null;

	//----------------------------
	// Static methods
	//----------------------------

	/**
	 * Using CCS, Lookup the default Cache Service and return it.
	 *
	 * @throws Exception if an exception occurs.
	 */
	public static ICacheService getCacheService()
		throws Exception
	{
		// This unsynchronized check is only a shortcut. The synchronized lookup below repeats the
		// test, so concurrent first calls still perform a single lookup.
		if (provider == null) {
			provider = getCacheProvider();
		}
		return provider.getCacheService();
	}

	/**
	 * Using CCS, Lookup the Cache Service and return it.
	 *
	 * @param serviceName		The service name to use for the lookup.
	 * @throws Exception		if an exception occurs.
	 */
	public static ICacheService getCacheService(String serviceName)
		throws Exception
	{
		if (provider == null) {
			provider = getCacheProvider();
		}
		return provider.getCacheService(serviceName);
	}

	/**
	 * @param  name				The name of cached data.
	 * @return the named cache from the default Cache Service.
	 * @throws Exception if an exception occurs.
	 */
	public static ICache getCache(String name)
		throws Exception
	{
		if (provider == null) {
			provider = getCacheProvider();
		}
		return provider.getCacheService().getCache(name);
	}

	/**
	 * Returns the Cache Provider from CCS.
	 */
	private static synchronized ICacheProvider getCacheProvider()
		throws Exception
	{
		if (provider == null) {
			// Any failure to find or cast the CACHE binding propagates to the caller, and provider
			// stays null so the next call tries again.
			provider = (ICacheProvider) CCS.getCurrentServiceContext().lookup("CACHE");
		}
		return provider;
	}
}
