package com.renvetro.cititech.eae.services;

import com.renvetro.cititech.services.IServiceProvider;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;

/**
 * This is a default implementation of a JNDI context.
 * It loads service provider implementations in runtime, based
 * on a Service provider name. Implementations are taken from
 * service repository.
 * Assumption is that lookup name will be a name of a service.
 * Most other operations are not supported and do nothing or return null.
 */
public class CurrentServiceContextImpl implements Context
{
	//cached objects
	private Hashtable objectCache = new Hashtable();

	//service repositiry
	private IServiceRepository serviceRepository = null;

	//service provider factory
	private IServiceProviderFactory serviceProviderFactory = null;

	/**
	 * Constructor CurrentServiceContextImpl.
	 * @throws java.lang.Exception
	 */
	public CurrentServiceContextImpl(IServiceRepository v_serviceRepository) throws Exception
    {
		// The factory receives this context before init, so every provider it creates is handed
		// this same context and can look up other services through it. Any exception from the
		// factory's init aborts construction.
		serviceRepository = v_serviceRepository;
		serviceProviderFactory = new ServiceProviderFactoryImpl();
		serviceProviderFactory.setCurrentServiceContext(this);
		serviceProviderFactory.setServiceRepository(serviceRepository);
		serviceProviderFactory.init();
	}

	/**
	 * @see javax.naming.Context#addToEnvironment(String, Object)
	 */
	public Object addToEnvironment(String arg0, Object arg1) throws NamingException
    {
		// The environment is never stored: adding returns null, and getEnvironment also returns
		// null.
		return null;
	}

	/**
	 * Puts the object into the cache under the name provided,
	 * replacing any object already stored under that name.
	 *
	 * @see javax.naming.Context#bind(String, Object)
	 */
	public void bind(String name, Object obj) throws NamingException
    {
		// This is the same cache that lookup reads, so lookup returns a bound object without
		// calling the factory. Hashtable rejects null, so a null name or object throws
		// NullPointerException here.
		objectCache.put(name,obj);
	}

	/**
	 * Does nothing
	 *
	 * @see javax.naming.Context#bind(Name, Object)
	 */
	public void bind(Name arg0, Object arg1) throws NamingException
    {

	}

	/**
	 * @see javax.naming.Context#close()
	 */
	public void close() throws NamingException
    {

	}

	/**
	 * Returns null
	 *
	 * @see javax.naming.Context#composeName(String, String)
	 */
	public String composeName(String arg0, String arg1) throws NamingException
    {
		return null;
	}

	/**
	 * Returns null
	 *
	 * @see javax.naming.Context#composeName(Name, Name)
	 */
	public Name composeName(Name arg0, Name arg1) throws NamingException
    {
		return null;
	}

	/**
	 * Returns null
	 *
	 * @see javax.naming.Context#createSubcontext(String)
	 */
	public Context createSubcontext(String arg0) throws NamingException
    {
		return null;
	}

	/**
	 * Returns null
	 *
	 * @see javax.naming.Context#createSubcontext(Name)
	 */
	public Context createSubcontext(Name arg0) throws NamingException
    {
		return null;
	}

	/**
	 * Does nothing
	 *
	 * @see javax.naming.Context#destroySubcontext(String)
	 */
	public void destroySubcontext(String arg0) throws NamingException
    {

	}

	/**
	 * Does nothing
	 *
	 * @see javax.naming.Context#destroySubcontext(Name)
	 */
	public void destroySubcontext(Name arg0) throws NamingException
    {

	}

	/**
	 * Returns null
	 *
	 * @see javax.naming.Context#getEnvironment()
	 */
	public Hashtable getEnvironment() throws NamingException
    {
		return null;
	}

	/**
	 * Returns null
	 *
	 * @see javax.naming.Context#getNameInNamespace()
	 */
	public String getNameInNamespace() throws NamingException
    {
		return null;
	}

	/**
	 * Returns null
	 *
	 * @see javax.naming.Context#getNameParser(String)
	 */
	public NameParser getNameParser(String arg0) throws NamingException
    {
		return null;
	}

	/**
	 * Returns null
	 *
	 * @see javax.naming.Context#getNameParser(Name)
	 */
	public NameParser getNameParser(Name arg0) throws NamingException
    {
		return null;
	}

	/**
	 * Returns null
	 *
	 * @see javax.naming.Context#list(String)
	 */
	public NamingEnumeration list(String arg0) throws NamingException
    {
		return null;
	}

	/**
	 * Returns null
	 *
	 * @see javax.naming.Context#list(Name)
	 */
	public NamingEnumeration list(Name arg0) throws NamingException
    {
		return null;
	}

	/**
	 * Returns null
	 *
	 * @see javax.naming.Context#listBindings(String)
	 */
	public NamingEnumeration listBindings(String arg0) throws NamingException
    {
		return null;
	}

	/**
	 * Returns null
	 *
	 * @see javax.naming.Context#listBindings(Name)
	 */
	public NamingEnumeration listBindings(Name arg0) throws NamingException
    {
		return null;
	}

	/**
	 * Lookups object for name provided. If object found
	 * in the cache it returns it. If not then it tries to
	 * create new object for name provided through the service
	 * provider factory.
	 * After new object is successfully created it is stored
	 * in Hashtable cache and it is returned as result of this operation.
	 * If it could not be created then it throws javax.naming.NamingException.
	 *
	 * @see javax.naming.Context#lookup(String)
	 */
	public Object lookup(String serviceName) throws NamingException
    {
		CCS.tracer.write("CurrentServiceContextImpl: entering lookup for service name ["+serviceName+"]");
		Object result = null;
		// Check, create and store all run under the cache lock, so concurrent lookups of one name
		// get a single provider. Creation runs while the lock is held, so a slow provider init
		// delays every lookup. The lock is reentrant, so a provider's init may itself call lookup
		// on this context.
		synchronized(objectCache)
        {
			try
            {
				//check cache
				if(objectCache.containsKey(serviceName))
                {
					CCS.tracer.write("CurrentServiceContextImpl: Object has been found in cache. returning reference. leaving lookup for service name ["+serviceName+"].");
					// Cached values can never be null, so a hit always returns an object.
					return objectCache.get(serviceName);
				}
				CCS.tracer.write("CurrentServiceContextImpl: Object has NOT been found in cache. Calling IServiceProviderFactory.createServiceProvider...");
				result = serviceProviderFactory.createServiceProvider(serviceName);
				CCS.tracer.write("CurrentServiceContextImpl: Created. Adding object to a cache...");
				// A provider is cached only after its init has returned. A failed creation leaves
				// no entry, so the next lookup tries again.
				objectCache.put(serviceName,result);
				CCS.tracer.write("CurrentServiceContextImpl: Added.");
			}
			catch (Exception e)
            {
				// Every failure becomes a NamingException whose message carries the full stack
				// trace, since no root cause is attached. This includes a null name and a null
				// result from the factory.
				StringWriter sw = new StringWriter();
				e.printStackTrace(new PrintWriter(sw));
				String stackTrace = sw.toString();
				throw new NamingException("ERROR: Caught Exception while in CurrentServiceContextImpl.lookup for name ["+serviceName+"]. Stack trace: ["+stackTrace+"]");
			}
		}
		// Reached only after a new provider was created; cache hits return earlier.
		CCS.tracer.write("CurrentServiceContextImpl: returning reference. leaving lookup for service name ["+serviceName+"].");
		return result;
	}

	/**
	 * @see javax.naming.Context#lookup(Name)
	 */
	public Object lookup(Name name) throws NamingException
    {
		// Only the first component is used, e.g. a Name of "Logging/extra" looks up "Logging".
		return lookup(name.get(0));
	}

	/**
	 * Returns null
	 *
	 * @see javax.naming.Context#lookupLink(String)
	 */
	public Object lookupLink(String arg0) throws NamingException
    {
		return null;
	}

	/**
	 * Returns null
	 *
	 * @see javax.naming.Context#lookupLink(Name)
	 */
	public Object lookupLink(Name arg0) throws NamingException
    {
		return null;
	}

	/**
	 * Does nothing
	 *
	 * @see javax.naming.Context#rebind(String, Object)
	 */
	public void rebind(String arg0, Object arg1) throws NamingException
    {

	}

	/**
	 * Does nothing
	 *
	 * @see javax.naming.Context#rebind(Name, Object)
	 */
	public void rebind(Name arg0, Object arg1) throws NamingException
    {

	}

	/**
	 * Returns null
	 *
	 * @see javax.naming.Context#removeFromEnvironment(String)
	 */
	public Object removeFromEnvironment(String arg0) throws NamingException
    {
		return null;
	}

	/**
	 * Does nothing
	 *
	 * @see javax.naming.Context#rename(String, String)
	 */
	public void rename(String arg0, String arg1) throws NamingException
    {

	}

	/**
	 * Does nothing
	 *
	 * @see javax.naming.Context#rename(Name, Name)
	 */
	public void rename(Name arg0, Name arg1) throws NamingException
    {

	}

	/**
	 * Does nothing
	 *
	 * @see javax.naming.Context#unbind(String)
	 */
	public void unbind(String arg0) throws NamingException
    {

	}

	/**
	 * Does nothing
	 *
	 * @see javax.naming.Context#unbind(Name)
	 */
	public void unbind(Name arg0) throws NamingException
    {

	}

}
