package com.renvetro.cititech.services.app.cache;

import java.util.Collection;
import java.util.Date;
import java.util.Map;

/**
 * <p>Cache Interface. The cache provider may be any flavor cache; for example, local Java vector or
 * servlet cache or a distributed cache such as IBM Websphere Object Cache Manager.</p>
 *
 */
public interface ICache extends java.util.Map
{

	/**
	 * Return the cache name.
	 *
	 * @return		The name of this cache.
	 */
	public String getName();

	/**
	 * Add one object to the cache using the given key and a lifespan.
	 *
	 * @param key			The key that will be used to retrieve the stored object.
	 *						The object must implement equals() and be unique.
	 * @param value			The object value that will be stored.
	 * @param timetolive	The amount of time the value will be kept in the cache.
	 * @return				The old value; if an Entry with the same key exists in this
	 * 						cache, it will be replaced with the new entry and the
	 * 						old value returned to the caller.
	 */
	public Object put(Object key, Object value, long timetolive);

	/**
	 * Add one object to the cache using the given key and expiration date.
	 *
	 * @param key			The key that will be used to retrieve the stored object.
	 *						The object must implement equals() and be unique.
	 * @param value			The object value that will be stored.
	 * @param expDate		The Date object representing the expiration time for the value.
	 * @return				The old value; if an Entry with the same key exists in this
	 * 						cache, it will be replaced with the new entry and the
	 * 						old value returned to the caller.
	 */
	public Object put(Object key, Object value, Date expDate);

	/**
	 * Will add multiple objects to the cache; the input is a Map of key, value
	 * pair entries that will be added to the cache.  If any entries exist, they
	 * will be replaced with the new entries.
	 *
	 * @param values		The Map of entries to add to the cache. The existing
	 *						cache entries will be replaced with the ones passed in.
	 * @param timetolive	The lifspan of each of the entries in the Map.
	 */
	public void putAll(Map values, long timetolive);

	/**
	 * Will add multiple objects to the cache; the input is a Map of key, value
	 * pair entries that will be added to the cache.  If any entries exist, they
	 * will be replaced with the new entries.
	 *
	 * @param values		The Map of entries to add to the cache. The existing
	 *						cache entries will be replaced with the ones passed in.
	 * @param expDate		The expiration date of each of the entries in the Map.
	 */
	public void putAll(Map values, Date expDate);

	/**
	 * Will return a Map of entries that exists in this Cache or return
	 * a Map that represents the subset of entries it found in the Cache.
	 *
	 * @param  keys collection of keys to search for in the cache.
	 * @return A Map of entries; the key is the entry key and the value is the
	 * entry value that exists in the cache for the given key.
	 */
	public Map getAll(Collection keys);

	/**
	 * Flushes all Entries from the Cache.
	 */
	public void flush();

	/**
	 * Returns the Cache Vendor's Map type implementation.
	 *
	 * @return Returns either this instance or the enclosed cache.
	 */
	public Map getVendorCache();
}
