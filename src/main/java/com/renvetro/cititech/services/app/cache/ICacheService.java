package com.renvetro.cititech.services.app.cache;

import com.renvetro.cititech.services.IServiceProvider;

import java.util.ArrayList;

import javax.naming.Context;

/**
 * The cache service interface.
 */
public interface ICacheService extends IServiceProvider
{
	/**
	 * Returns a Cache with a given (unique) name.
	 *
	 * @param  cacheName of cache to create or return.
	 * @return the named Cache object.
	 * @throws Exception if an exception occurs.
	 */
	ICache getCache(String cacheName) throws Exception;

	/**
	 * Returns a collection of available or configured Cache nodes.
	 *
	 * @return collection of available caches.
	 * @throws Exception if an exception occurs.
	 */
	ArrayList getAvailableCaches() throws Exception;

	/**
	 * Returns the initial context which created this service.
	 *
	 * @return j2ee context used to instantiate the service.
	 */
	Context getInitialContext();

	/**
	 * Sets the initial context which was used to obtain this service.
	 *
	 * @param context j2ee context used to instantiate the service.
	 */
	void setInitialContext(Context context);

	/**
	 * Gets the service name.
	 *
	 * @return the name of the cache service.
	 */
	String getServiceName();

	/**
	 * Initialize the service.
	 *
	 * @throws Exception if service could not initialize.
	 */
	void init() throws Exception;

	/**
	 * Sets the service name.
	 *
	 * @param name The service name.
	 */
	void setServiceName(String name);
}
