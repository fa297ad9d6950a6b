/*
 * Unchecked exception for cache factory failures, built from a message, a cause, or both.
 */
package com.renvetro.cititech.services.app.cache;

import com.renvetro.cititech.eae.services.util.exception.NestedRuntimeException;

/*
 * Exception for the Cache Factory
 *
 * @see com.renvetro.cititech.services.app.cache.CacheFactory
 */
public class CacheFactoryException extends NestedRuntimeException
{
	public CacheFactoryException(String message)
	{
		super(message);
	}

	public CacheFactoryException(String message, Exception exc)
	{
		// The parent takes the cause first and the message second, the reverse of this
		// constructor's order.
		super(exc, message);
	}

	public CacheFactoryException(Exception exc)
	{
		super(exc);
	}

}
