package com.renvetro.cititech.services.app.cache;

/**
 * Observable Cache is an extension of cache that supports the obervable patter.
 * Classes that implement this interface have additional methods for registering
 * and unregistering listeners.
 *
 *
 */
public interface IObservableCache extends ICache
{

	/**
	 * Return the number of times the cache has contained a requested key.
	 *
	 * @return		The number of hits.
	 */
	public long getCacheHits();

	/**
	 * Return the number of times the cache has not contained a requested key.
	 *
	 * @return		The number of misses.
	 */
	public long getCacheMisses();

	/**
	 * Register a listener for CacheEvents for all keys.
	 *
	 * @param  listener 	The listener to register.
	 */
	public void addCacheListener(ICacheListener listener);

	/**
	 * Remove a CacheEvent listener from a registered state.
	 *
	 * @param  listener		Observer which to remove.
	 */
	public void removeCacheListener(ICacheListener listener);

	/**
	 * Register a listener for CacheEvents for all keys.
	 *
	 * @param  listener 	The listener to register.
	 */
	public void addAccessListener(IAccessListener listener);

	/**
	 * Remove a CacheEvent listener from a registered state.
	 *
	 * @param  listener		Observer which to remove.
	 */
	public void removeAccessListener(IAccessListener listener);

	/**
	 * Add a cache listener for a specific key.
	 *
	 * @param listener			Observer which to add.
	 * @param key				The key potentially contained within the cache.
	 */
	public void addCacheListener(ICacheListener listener, Object key);

	/**
	 * Remove a CacheEvent listener for a specific key.
	 *
	 * @param listener			Observer which to remove.
	 * @param key				The key potentially contained within the cache.
	 */
	public void removeCacheListener(ICacheListener listener, Object key);
}
