package com.renvetro.cititech.services.app.cache;

import java.util.EventListener;

/**
 * A listener for the ENTRY_ACCESSED event.
 *
 * @see ICacheListener
 */
public interface IAccessListener extends EventListener {

	/**
	* This method is called for a ENTRY_ACCESSED event.
	*
	* @param evt The CacheEvent.
	*/
	public void entryAccessed(CacheEvent evt);
}
