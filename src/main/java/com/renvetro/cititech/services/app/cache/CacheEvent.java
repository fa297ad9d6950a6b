package com.renvetro.cititech.services.app.cache;

import java.util.EventListener;
import java.util.EventObject;

/**
 * A CacheEvent is propagated to {@link ICacheListener} and
 * {@link IAccessListener} objects.
 * <p>
 * A cache event carries the following information:
 * <ul>
 *    <li>ID: integer value denoting the event type</li>
 *    <li>Key: the object to which this event applies</li>
 *    <li>Old value: the value of <tt>key</tt> before the event</li>
 *    <li>New value: the value of <tt>key</tt> after the event</li>
 * </ul>
 */
public class CacheEvent extends EventObject
{
	//----------------------------
	// Static constants
	//----------------------------

	/**
	 * Event type for an entry being accessed.
	 */
	public static final int ENTRY_ACCESSED = 0;

	/**
	 * Event type for a new value being inserted into the cache.
	 */
	public static final int ENTRY_INSERTED = 1;

	/**
	 * Event type for an existing entry being updated.
	 */
	public static final int ENTRY_UPDATED = 2;

	/**
	 * Event type for an entry being deleted.
	 */
	public static final int ENTRY_DELETED = 3;


	//----------------------------
	// Fields
	//----------------------------


	private int m_nId;

	/**
	 * Key, old value and new value may each be null when the cache that raised the event cannot
	 * supply them.
	 */
	private Object m_oKey;

	private Object m_oValueOld;

	private Object m_oValueNew;

	//----------------------------
	// Constructor
	//----------------------------


	/**
	 * Creates a new CacheEvent.
	 *
	 * @param cache The Cache that initiated this event.
	 * @param id	One of the CacheEvent.ENTRY_* constants.
	 * @param key The key affected by this event.
	 * @param oldValue The value for the specified key before this event
	 * 				 occured, or <tt>null</tt> if this information is not
	 *				 available.
	 * @param newValue The value for the specified key after this event
	 *				 occured, or <tt>null</tt> if this information is not
	 *				 available.
	 */
	public CacheEvent(IObservableCache cache, int id, Object key, Object oldValue, Object newValue)
	{
		// The cache is kept as the EventObject source, which getSource casts back to
		// IObservableCache.
		super(cache);

		m_nId = id;
		m_oKey = key;
		m_oValueOld = oldValue;
		m_oValueNew = newValue;
	}


	//----------------------------
	// Accessors and Mutators
	//----------------------------


	/**
	 * Returns the Cache that initiated this event.
	 *
	 * @return the Cache that initiated this event.
	 */
	public Object getSource()
	{
		// The cast fails fast if the source is not an IObservableCache, although the declared
		// return type is still Object.
		return super.getSource();
	}

	/**
	 * Returns the event type.
	 *
	 * @return one of the CacheEvent.ENTRY_* constants.
	 */
	public int getId()
	{
		return m_nId;
	}

	/**
	 * Returns the key affected by this event.
	 *
	 * @return The key.
	 */
	public Object getKey()
	{
		return m_oKey;
	}

	/**
	 * Returns the value for the specified key before this event was dispatched.
	 *
	 * @return The old value.
	 * @see #getNewValue()
	 */
	public Object getOldValue()
	{
		return m_oValueOld;
	}

	/**
	 * Returns the value for the specified key after this event was dispatched.
	 *
	 * @return The new value.
	 * @see #getOldValue()
	 */
	public Object getNewValue()
	{
		return m_oValueNew;
	}


	//----------------------------
	// Public methods
	//----------------------------


	/**
	 * Returns a String that represents the value of this Object.
	 */
	public String toString()
	{
		StringBuffer bufInfo = new StringBuffer("CacheEvent{");

		// Names the cache class rather than the cache itself, so printing an event does not print
		// the whole cache contents.
		bufInfo.append(getSource().getClass().getName());

		Object key = getKey();
		Object oldValue = getOldValue();
		Object newValue = getNewValue();

		// Inserted and accessed events print the new value and deleted events print the old one.
		// Any id outside the four ENTRY_ constants throws IllegalStateException.
		switch (getId())
		{
			case ENTRY_ACCESSED:
				bufInfo.append(" accessed: key=").append(key)
					   .append(", value=").append(newValue);
				break;

			case ENTRY_INSERTED:
				bufInfo.append(" added: key=").append(key)
					   .append(", value=").append(newValue);
				break;

			case ENTRY_UPDATED:
				bufInfo.append(" updated: key=").append(key)
					   .append(", old value=").append(oldValue)
					   .append(", new value=").append(newValue);
				break;

			case ENTRY_DELETED:
				bufInfo.append(" deleted: key=").append(key)
					   .append(", value=").append(oldValue);
				break;

			default:
				throw new IllegalStateException();
		}

		bufInfo.append('}');

		return bufInfo.toString();
	}


	/**
	 * Delivers this event to each matching listener, last listener first.
	 */
	public void dispatch(EventListener[] listeners)
	{
		// A null listener array is treated as having no listeners.
		if (listeners == null)
		{
			return;
		}

		int length = listeners.length;
		// Walks the array from the end. With three listeners the order is index 2, then 1, then 0.
		while (--length >= 0)
		{
			EventListener listener = listeners[length];

			// Access events go only to IAccessListener instances; insert, update and delete events
			// go only to ICacheListener instances. Other listeners, and unknown ids, are skipped
			// without error.
			switch (getId())
			{
				case ENTRY_ACCESSED:
					if (listener instanceof IAccessListener)
					{
						((IAccessListener)listener).entryAccessed(this);
					}
					break;

				case ENTRY_INSERTED:
					if (listener instanceof ICacheListener)
					{
						((ICacheListener)listener).entryInserted(this);
					}
					break;

				case ENTRY_UPDATED:
					if (listener instanceof ICacheListener)
					{
						((ICacheListener)listener).entryUpdated(this);
					}
					break;

				case ENTRY_DELETED:
					if (listener instanceof ICacheListener)
					{
						((ICacheListener)listener).entryDeleted(this);
					}
					break;
			}
		}
	}
}
