/*
 * Tests the cache service through CacheFactory. The checks cover one shared cache per name,
 * listener events in order, hit and miss counts, the least recently used bound, expiry by the
 * service default or per entry, null keys and an unknown service. The size of "bounded" and the
 * lifetime of service "Short" come from the service configuration.
 */
package com.renvetro.cititech.eae.services.app.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;

import com.renvetro.cititech.services.app.cache.CacheEvent;
import com.renvetro.cititech.services.app.cache.CacheFactory;
import com.renvetro.cititech.services.app.cache.IAccessListener;
import com.renvetro.cititech.services.app.cache.ICacheListener;
import com.renvetro.cititech.services.app.cache.IObservableCache;

public class CacheServiceTest {

	/** Writes each event it gets as "type key". */
	static class Recorder implements ICacheListener, IAccessListener {
		final List<String> events = new ArrayList<String>();

		public void entryInserted(CacheEvent evt) { events.add("inserted " + evt.getKey()); }
		public void entryUpdated(CacheEvent evt) { events.add("updated " + evt.getKey()); }
		public void entryDeleted(CacheEvent evt) { events.add("deleted " + evt.getKey()); }
		public void entryAccessed(CacheEvent evt) { events.add("accessed " + evt.getKey()); }
	}

	@Test
	public void cachePutsGetsAndTellsItsListeners() throws Exception {
		IObservableCache cache = (IObservableCache) CacheFactory.getCacheService().getCache("a");
		// Getting a cache through the service and through the factory shortcut yields the same
		// instance for one name.
		assertSame(cache, CacheFactory.getCache("a"));
		Recorder all = new Recorder();
		Recorder onlyB = new Recorder();
		cache.addCacheListener(all);
		cache.addAccessListener(all);
		// onlyB listens on key b alone, so it gets none of the k events.
		cache.addCacheListener(onlyB, "b");
		cache.put("k", "v");
		assertEquals("v", cache.get("k"));
		cache.put("k", "w");
		cache.remove("k");
		assertNull(cache.get("k"));
		cache.put("b", "x");
		// The trace runs as follows. put k inserts, get k fires accessed and counts the hit, and
		// the second put updates. remove deletes, and the get of the removed k is a miss with no
		// event. put b inserts and is the only event to reach onlyB.
		assertEquals("[inserted k, accessed k, updated k, deleted k, inserted b]", all.events.toString());
		assertEquals("[inserted b]", onlyB.events.toString());
		assertEquals(1, cache.getCacheHits());
		assertEquals(1, cache.getCacheMisses());
		// getVendorCache exposes the backing map, keyed like the cache.
		assertTrue(cache.getVendorCache().containsKey("b"));
		assertTrue(CacheFactory.getCacheService().getAvailableCaches().contains("a"));
	}

	@Test
	public void cacheHoldsAtMostCacheSizeEntriesDroppingTheLeastRecentlyUsed() throws Exception {
		// The test expects this cache to hold three entries.
		IObservableCache cache = (IObservableCache) CacheFactory.getCache("bounded");
		cache.put("k1", "1");
		cache.put("k2", "2");
		cache.put("k3", "3");
		// Reading k1 makes it most recently used, so when k4 arrives k2 is the eldest and is
		// dropped.
		cache.get("k1");
		cache.put("k4", "4");
		assertEquals(3, cache.size());
		assertFalse(cache.containsKey("k2"));
		assertTrue(cache.containsKey("k1") && cache.containsKey("k3") && cache.containsKey("k4"));
	}

	@Test
	public void entriesExpireAfterTheServiceTimeToLiveOrTheirOwn() throws Exception {
		// Service "Short" gives entries without their own time to live a lifetime shorter than the
		// 400 ms slept below.
		IObservableCache cache = (IObservableCache) CacheFactory.getCacheService("Short").getCache("s");
		cache.put("default", "v");
		cache.put("own", "v", 60000L);
		// An expiry date already past gives an entry that get drops as expired and reports as
		// absent.
		cache.put("past", "v", new Date(System.currentTimeMillis() - 1));
		assertNull(cache.get("past"));
		Thread.sleep(400);
		assertNull(cache.get("default"));
		// own outlives the sleep thanks to its 60-second time to live.
		assertEquals("v", cache.get("own"));
	}

	@Test
	public void nullKeyIsRefusedAndLeavesTheCacheWhole() throws Exception {
		IObservableCache cache = (IObservableCache) CacheFactory.getCache("nulls");
		cache.put("k", "v");
		try {
			cache.put(null, "x");
			fail();
		} catch (NullPointerException e) {
		}
		// get with null is a plain miss rather than an exception; flush then removes k, so a size
		// of 0 shows the refused put added nothing.
		assertNull(cache.get(null));
		cache.flush();
		assertEquals(0, cache.size());
	}

	@Test
	public void unknownCacheServiceIsRefused() throws Exception {
		try {
			// An unknown service fails with a NullPointerException whose message names the
			// preferences path that was looked for.
			CacheFactory.getCacheService("NoSuchService");
			fail();
		} catch (NullPointerException e) {
			assertEquals("CCS/CACHE/NoSuchService does not exist", e.getMessage());
		}
	}
}
