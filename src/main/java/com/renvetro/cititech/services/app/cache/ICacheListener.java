package com.renvetro.cititech.services.app.cache;

import java.util.EventListener;

/**
 * A listener for the ENTRY_INSERTED, ENTRY_UPDATED, and ENTRY_DELETED
 * events.
 *
 * @see IAccessListener
 */
public interface ICacheListener extends EventListener
{
	/**
	* This method is called for a ENTRY_INSERTED event.
	*
	* @param evt The CacheEvent.
	*/
	void entryInserted(CacheEvent evt);

	/**
	* This method is called for a ENTRY_UPDATED event.
	*
	* @param evt The CacheEvent.
	*/
	void entryUpdated(CacheEvent evt);

	/**
	* This method is called for a ENTRY_DELETED event.
	*
	* @param evt The CacheEvent.
	*/
	void entryDeleted(CacheEvent evt);
}
