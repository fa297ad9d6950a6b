package com.renvetro.cititech.eae.services.app.cache;

import com.renvetro.cititech.services.app.cache.CacheEvent;
import com.renvetro.cititech.services.app.cache.IAccessListener;
import com.renvetro.cititech.services.app.cache.ICacheListener;
import com.renvetro.cititech.services.app.cache.IObservableCache;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.EventListener;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * In-memory cache. It holds at most maxSize entries, dropping the least recently used one when a
 * new key would pass that bound, and an entry put without its own time to live lives
 * defaultTimeToLive milliseconds; 0 sets neither bound. Expired entries are dropped when they are
 * next reached. Listeners get an event for each insert, update, delete and hit.
 */
public class CacheImpl extends AbstractMap implements IObservableCache
{
	private String name;
	private int maxSize;
	private long defaultTimeToLive;
	private long cacheHits = 0;
	private long cacheMisses = 0;

	/** key -> Entry, in least recently used order */
	private LinkedHashMap entries = new LinkedHashMap(16, 0.75f, true);
	private Vector cacheListeners = new Vector();
	private Vector accessListeners = new Vector();
	/**
	 * Maps a key to a Vector of listeners told only of events on that key. The Vector stays in
	 * place after its last listener is removed.
	 */
	private Hashtable keyListeners = new Hashtable();

	/**
	 * A cached value together with its absolute expiry time.
	 */
	static class Entry
	{
		Object value;
		/** time in milliseconds when the entry expires; 0 is never */
		long expires;

		Entry(Object value, long expires)
		{
			this.value = value;
			this.expires = expires;
		}
	}

	public CacheImpl(String name, int maxSize, long defaultTimeToLive)
	{
		this.name = name;
		this.maxSize = maxSize;
		this.defaultTimeToLive = defaultTimeToLive;
	}

	public String getName()
	{
		return name;
	}

	/**
	 * An expired entry counts as a miss. It is dropped on the way, with a delete event.
	 */
	public synchronized Object get(Object key)
	{
		Entry entry = liveEntry(key);
		if (entry == null) {
			cacheMisses++;
			return null;
		}
		cacheHits++;
		// A hit passes the value as both old and new value. It goes to the access listeners and to
		// the listeners of this key.
		fire(CacheEvent.ENTRY_ACCESSED, key, entry.value, entry.value);
		return entry.value;
	}

	public synchronized boolean containsKey(Object key)
	{
		return liveEntry(key) != null;
	}

	public Object put(Object key, Object value)
	{
		// With defaultTimeToLive 0, the entry never expires.
		return put(key, value, defaultTimeToLive);
	}

	/**
	 * A time to live of 0 or less stores the entry without expiry.
	 */
	public Object put(Object key, Object value, long timetolive)
	{
		// For example, 60000 at time T expires at T + 60000. A time to live so large that the sum
		// overflows becomes negative, and the entry counts as expired at once.
		return store(key, value, timetolive > 0 ? System.currentTimeMillis() + timetolive : 0);
	}

	/**
	 * expDate must not be null. A past date stores an entry that is dropped when next reached, and
	 * the epoch itself (0) means no expiry.
	 */
	public Object put(Object key, Object value, Date expDate)
	{
		return store(key, value, expDate.getTime());
	}

	/**
	 * Each entry is stored on its own and fires its own event. Another thread may see only some of
	 * them stored.
	 */
	public void putAll(Map values, long timetolive)
	{
		for (Iterator i = values.entrySet().iterator(); i.hasNext();) {
			Map.Entry value = (Map.Entry) i.next();
			put(value.getKey(), value.getValue(), timetolive);
		}
	}

	public void putAll(Map values, Date expDate)
	{
		for (Iterator i = values.entrySet().iterator(); i.hasNext();) {
			Map.Entry value = (Map.Entry) i.next();
			put(value.getKey(), value.getValue(), expDate);
		}
	}

	/**
	 * Keys that are missing, expired or mapped to null are left out. Each key counts as a hit or a
	 * miss.
	 */
	public Map getAll(Collection keys)
	{
		Map result = new LinkedHashMap();
		for (Iterator i = keys.iterator(); i.hasNext();) {
			Object key = i.next();
			Object value = get(key);
			if (value != null)
				result.put(key, value);
		}
		return result;
	}

	public synchronized Object remove(Object key)
	{
		// An expired entry returns null here; its delete event has already fired inside liveEntry.
		Entry entry = liveEntry(key);
		if (entry == null)
			return null;
		entries.remove(key);
		fire(CacheEvent.ENTRY_DELETED, key, entry.value, null);
		return entry.value;
	}

	public synchronized void clear()
	{
		// The keys are copied first, because remove changes the map during the loop. Each removal
		// fires a delete event.
		Object[] keys = entries.keySet().toArray();
		for (int i = 0; i < keys.length; i++)
			remove(keys[i]);
	}

	/**
	 * Empties the cache.
	 */
	public void flush()
	{
		// Every entry fires its own delete event.
		clear();
	}

	/**
	 * A copy of the entries that have not expired.
	 */
	public synchronized Set entrySet()
	{
		Map live = new LinkedHashMap();
		// The entries are copied first, because liveEntry removes from the map inside the loop.
		Object[] all = entries.entrySet().toArray();
		for (int i = 0; i < all.length; i++) {
			Map.Entry item = (Map.Entry) all[i];
			Entry entry = (Entry) item.getValue();
			// Reading the entry directly leaves the order of use as it is
			if (expired(entry))
				liveEntry(item.getKey());
			else
				live.put(item.getKey(), entry.value);
		}
		return live.entrySet();
	}

	/**
	 * The map behind the cache: each key with its value and expiry time.
	 */
	public Map getVendorCache()
	{
		return entries;
	}

	public long getCacheHits()
	{
		return cacheHits;
	}

	public long getCacheMisses()
	{
		return cacheMisses;
	}

	/**
	 * The Vector makes adding and removing thread-safe. A listener added twice gets every event
	 * twice.
	 */
	public void addCacheListener(ICacheListener listener)
	{
		cacheListeners.add(listener);
	}

	public void removeCacheListener(ICacheListener listener)
	{
		cacheListeners.remove(listener);
	}

	public void addAccessListener(IAccessListener listener)
	{
		accessListeners.add(listener);
	}

	public void removeAccessListener(IAccessListener listener)
	{
		accessListeners.remove(listener);
	}

	/**
	 * A listener for a key also gets the access events of that key, not only inserts, updates and
	 * deletes.
	 */
	public synchronized void addCacheListener(ICacheListener listener, Object key)
	{
		Vector forKey = (Vector) keyListeners.get(key);
		if (forKey == null) {
			forKey = new Vector();
			keyListeners.put(key, forKey);
		}
		forKey.add(listener);
	}

	public synchronized void removeCacheListener(ICacheListener listener, Object key)
	{
		Vector forKey = (Vector) keyListeners.get(key);
		if (forKey != null)
			forKey.remove(listener);
	}

	private synchronized Object store(Object key, Object value, long expires)
	{
		// A null key is refused before anything changes.
		if (key == null)
			throw new NullPointerException("ERROR: a cache key can't be null");
		// An old entry that has expired fires a delete here, so the put then counts as an insert.
		Entry old = liveEntry(key);
		// A put moves the key to the most recently used end.
		entries.put(key, new Entry(value, expires));
		// An update leaves the size unchanged, so it never drops an entry.
		if (old != null) {
			fire(CacheEvent.ENTRY_UPDATED, key, old.value, value);
			return old.value;
		}
		fire(CacheEvent.ENTRY_INSERTED, key, null, value);
		// The entry just put is the most recently used, so it is never the one dropped
		Iterator eldest = entries.entrySet().iterator();
		// A maxSize of 0 or less sets no bound. For example, with maxSize 3 and a fourth key, one
		// eldest entry is dropped whether it has expired or not.
		while (maxSize > 0 && entries.size() > maxSize) {
			Map.Entry dropped = (Map.Entry) eldest.next();
			eldest.remove();
			fire(CacheEvent.ENTRY_DELETED, dropped.getKey(), ((Entry) dropped.getValue()).value, null);
		}
		return null;
	}

	// The entry of a key, or null when there is none or it has expired, in which case it is dropped
	private Entry liveEntry(Object key)
	{
		Entry entry = (Entry) entries.get(key);
		if (entry != null && expired(entry)) {
			entries.remove(key);
			fire(CacheEvent.ENTRY_DELETED, key, entry.value, null);
			return null;
		}
		return entry;
	}

	private static boolean expired(Entry entry)
	{
		// An entry whose expiry time equals the current time already counts as expired.
		return entry.expires != 0 && entry.expires <= System.currentTimeMillis();
	}

	/**
	 * Listeners run on the caller's thread while the cache's lock is held.
	 */
	private void fire(int id, Object key, Object oldValue, Object newValue)
	{
		// The listener lists are copied, so a listener may add or remove listeners while events
		// are dispatched.
		ArrayList targets = new ArrayList(id == CacheEvent.ENTRY_ACCESSED ? accessListeners : cacheListeners);
		Vector forKey = (Vector) keyListeners.get(key);
		if (forKey != null)
			targets.addAll(forKey);
		new CacheEvent(this, id, key, oldValue, newValue).dispatch((EventListener[]) targets.toArray(new EventListener[targets.size()]));
	}
}
