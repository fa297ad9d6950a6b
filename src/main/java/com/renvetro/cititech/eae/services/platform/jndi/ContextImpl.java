/*
 * Implements a flat, in-memory JNDI naming context in which environment properties and bindings
 * share one Hashtable, with properties keyed by String and bindings keyed by Name. The String
 * overloads wrap their argument in a CompositeName and call the Name overloads, so "a/b" is a
 * single key and is not resolved through a subcontext. bind, rebind, rename and unbind work on the
 * table directly, while listing, name parsing, close and destroySubcontext throw NamingException.
 */
package com.renvetro.cititech.eae.services.platform.jndi;

import java.util.Hashtable;

import javax.naming.CompositeName;
import javax.naming.Context;
import javax.naming.InvalidNameException;
import javax.naming.Name;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NameNotFoundException;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;

public class ContextImpl implements Context
{
	/**
	 * Holds both the properties and the bindings, so getEnvironment returns the bindings too; a
	 * binding under a CompositeName never equals a property under a String key, because
	 * CompositeName only equals another CompositeName.
	 */
	Hashtable _env;

	public ContextImpl()
	{
      _env = new Hashtable(7, (float) 0.75);
	}

	/**
	 * The caller's table is cloned, so later changes to it do not reach this context. A null table
	 * gives an empty one.
	 */
	public ContextImpl(Hashtable environment) throws NamingException
	{
      if(environment != null)
      {
          environment = (Hashtable) environment.clone();
      }
      else
      {
          environment = new Hashtable(7, (float) 0.75);
      }
      _env = environment;
	}
	
	public Object addToEnvironment(String propName, Object propVal) throws NamingException
	{
      if (_env == null)
      {
          _env = new Hashtable(7, (float) 0.75);
      }
      else
      {
          // The put goes into a new copy of the table, and the previous value for the key, or
          // null, is returned.
          _env = (Hashtable) _env.clone();
      }
      return _env.put(propName,propVal);
	}

	public void bind(String name, Object obj) throws NamingException
	{
		Name strName = new CompositeName(name);
		bind(strName, obj);
	}

	public void bind(Name name, Object obj) throws NamingException
	{
		if(name.size() == 0)
		{
			throw new InvalidNameException("Name is empty");
		}
        // bind never overwrites a bound name; rebind unbinds it first.
        if (_env.containsKey(name))
        {
              throw new NameAlreadyBoundException("ERROR: Name ["+name.toString()+"] already bound.");
        }
        _env.put(name,obj);
	}

    public String composeName(String name, String prefix) throws NamingException
	{
		Name fullName = composeName(new CompositeName(name), new CompositeName(prefix));
		return fullName.toString();
	}

	public Name composeName(Name name, Name prefix) throws NamingException
	{
		// The prefix is cloned so the caller's Name stays unchanged; for example, name "x" with
		// prefix "a/b" gives "a/b/x".
		Name result = (Name) (prefix.clone());
		result.addAll(name);
		return result;
	}

	public Hashtable getEnvironment() throws NamingException
	{
        if (_env == null)
        {
            return new Hashtable(5, (float) 0.75);
        }
        else
        {
            // The caller gets a copy, so changing it does not change this context; the copy holds
            // the Name-keyed bindings as well as the properties.
            return (Hashtable) _env.clone();
        }
 	}

	public String getNameInNamespace() throws NamingException
	{
    	throw new NamingException( "Operation Not Supported");
	}

	public NameParser getNameParser(String name) throws NamingException
	{
    	throw new NamingException( "Operation Not Supported");
	}

	public NameParser getNameParser(Name name) throws NamingException
	{
    	throw new NamingException( "Operation Not Supported");
	}

	public NamingEnumeration list(String name) throws NamingException
	{
		Name strName = new CompositeName(name);
		return list(strName);
	}

	public NamingEnumeration list(Name name) throws NamingException
	{
		// Forwards to listBindings, so listing through either method throws NamingException.
		return listBindings(name);
	}

	public NamingEnumeration listBindings(String name) throws NamingException
	{
		Name strName = new CompositeName(name);
		return listBindings(strName);
	}

	public NamingEnumeration listBindings(Name name) throws NamingException
	{
    	throw new NamingException( "Operation Not Supported");
	}

	public Object lookup(String name) throws NamingException
	{
		Name strName = new CompositeName(name);
		return lookup(strName);
	}

	public Object lookup(Name name) throws NamingException
	{
        // The whole Name is looked up as one key: with "a/b" bound, lookup("a/b") finds it, but
        // lookup("a") throws NameNotFoundException.
        if (_env.containsKey(name))
            return _env.get(name);
        else
            throw new NameNotFoundException("ContextImpl: Object Not Found");
	}

	public Object lookupLink(String name) throws NamingException
	{
		Name strName = new CompositeName(name);
		return lookupLink(strName);
	}

	public Object lookupLink(Name name) throws NamingException
	{
        // Links are not followed, so this behaves exactly like lookup.
        return lookup(name);
	}

	public void rebind(String name, Object obj) throws NamingException
	{
		Name strName = new CompositeName(name);
		rebind(strName, obj);
	}

	/**
	 * Replaces an existing binding, and binds a name that is not bound yet.
	 */
	public void rebind(Name name, Object obj) throws NamingException
	{
		if(name.size() == 0)
		{
			throw new InvalidNameException("Name is empty");
		}
        // Unbinding first keeps bind's duplicate check from rejecting a name that is already
        // bound.
        if (_env.containsKey(name))
        {
            unbind(name);
        }
        bind(name,obj);
	}

	public Object removeFromEnvironment(String propName) throws NamingException
	{
        // A copy is made and the key removed only when the key is present; an absent key returns
        // null and leaves the table as it is.
        if (_env != null && _env.get(propName) != null)
        {
            _env = (Hashtable) _env.clone();
            return _env.remove(propName);
        }
        else
        {
            return null;
        }
	}

	public void rename(String oldName, String newName) throws NamingException
	{
		rename(new CompositeName(oldName),new CompositeName(newName));
	}

	public void rename(Name oldName, Name newName) throws NamingException
	{
        if (oldName.size()==0 || newName.size()==0)
        {
            throw new InvalidNameException("One or both names empty");
        }
        // lookup throws if oldName is not bound and bind throws if newName is taken, and both run
        // before unbind, so a failed rename leaves the old binding in place.
        Object oldValue=lookup(oldName);
        bind(newName,oldValue);
        unbind(oldName);
	}

	public void unbind(String name) throws NamingException
	{
		unbind(new CompositeName(name));
	}

	public void unbind(Name name) throws NamingException
	{
		if(name.size() == 0)
		{
			throw new InvalidNameException("Name is empty");
		}
        // Removing a name that is not bound does nothing and throws no exception.
        _env.remove(name);
	}

	public void close() throws NamingException
	{
    	throw new NamingException( "Operation Not Supported");
	}

    public Context createSubcontext(String name) throws NamingException
    {
        return createSubcontext(new CompositeName(name));      
    }

    public Context createSubcontext(Name name) throws NamingException
    {
        // The child gets only the parent's INITIAL_CONTEXT_FACTORY property, if it has one. It is
        // bound under the given name, so the name must not be taken yet.
        Hashtable newEnv = new Hashtable();
        if (_env.get(Context.INITIAL_CONTEXT_FACTORY) != null)
        {
            newEnv.put(Context.INITIAL_CONTEXT_FACTORY,_env.get(Context.INITIAL_CONTEXT_FACTORY));
        }
        // The child has its own table, so names bound in it are not found by lookups on this
        // context.
        ContextImpl obj = new ContextImpl(newEnv);
        bind(name,obj);
        return obj;
    }

    public void destroySubcontext(String name) throws NamingException
    {
        destroySubcontext(new CompositeName(name));       
    }

    public void destroySubcontext(Name name) throws NamingException
    {
        throw new NamingException("Operation Not Supported");
    }
}
