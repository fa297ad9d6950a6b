package com.renvetro.cititech.services.app.cache;

import com.renvetro.cititech.services.IServiceProvider;

/**
 * CacheProviders are used by Cache Factory to look up Cache Services.
 */
public interface ICacheProvider extends IServiceProvider
{
	/**
	 * Lookup the Cache Service using the the given Cache Service name.
	 *
	 * @param  serviceName 			The Cache Service name.
	 * @throws Exception			if an exception occurs.
	 */
	public ICacheService getCacheService(String serviceName) throws Exception;

	/**
	 * Lookup the default Cache Service.
	 *
	 * @throws Exception 			if an exception occurs.
	 */
	public ICacheService getCacheService() throws Exception;
}
