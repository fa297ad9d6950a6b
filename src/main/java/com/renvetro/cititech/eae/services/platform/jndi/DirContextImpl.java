/*
 * Adds attribute storage to the in-memory naming context: a second Hashtable maps a String name to
 * an Attributes set, kept apart from the bindings that ContextImpl holds. modifyAttributes(String,
 * int, Attributes) with ADD_ATTRIBUTE writes to this table, and the String-named getAttributes
 * methods read from it. The Name overloads and the directory bind, rebind, search, schema and
 * subcontext methods return null or do nothing.
 */
package com.renvetro.cititech.eae.services.platform.jndi;

import java.util.Hashtable;

import javax.naming.Name;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.SearchControls;

public class DirContextImpl extends ContextImpl implements DirContext
{
    /**
     * Keys are the String names exactly as given, so "a/b" and "a/b/" are separate entries;
     * unbinding a name in ContextImpl leaves its entry here.
     */
    private Hashtable attributes = new Hashtable();

    /**
     * The implicit super() call gives this context ContextImpl's empty environment table.
     */
    public DirContextImpl()
    {
    }


    public DirContextImpl(Hashtable environment) throws NamingException
    {
        super(environment);
    }

    @Override
    public Attributes getAttributes(Name name)
    {
        return null;
    }

    @Override
    public Attributes getAttributes(String name)
    {
        // Returns the stored set itself, or null when the name has none, unlike the two-argument
        // form, which gives an empty set.
        return (Attributes) attributes.get(name);
    }

    @Override
    public Attributes getAttributes(Name name, String[] ids)
    {
        return null;
    }

    /**
     * Copies only the requested ids that exist, or gives all the attributes for null ids. An
     * unknown name, or ids that match nothing, give an empty set rather than null.
     */
    @Override
    public Attributes getAttributes(String name, String[] ids)
    {
        // Example: with {cn, mail} stored and ids {"mail", "x"}, only mail is copied into this new
        // set, because get returns null for "x".
        Attributes result = new BasicAttributes();

        Attributes storedAttributes = (Attributes) attributes.get(name);
        if(storedAttributes != null)
        {
            // Null ids ask for all the attributes of the name.
            if (ids == null)
                return storedAttributes;
            // For null ids the caller receives the stored object itself, so changes to it show in
            // later reads; this loop instead copies only the attributes it finds.
            for (int i = 0; i < ids.length; i++)
            {
                Attribute attrib = storedAttributes.get(ids[i]);
                if(attrib != null)
                    result.put(attrib);
            }
        }

        return result;
    }

    @Override
    public void modifyAttributes(Name name, int mod_op, Attributes attrs)
    {
    }

    @Override
    public void modifyAttributes(String name, int mod_op, Attributes attrs)
    {
        // ADD_ATTRIBUTE stores attrs as the name's whole set, replacing any earlier set instead of
        // merging with it: adding {mail} after {cn} leaves only mail. The caller's Attributes
        // object is kept as it is, not copied. Any other mod_op leaves the table unchanged.
        if(mod_op == DirContext.ADD_ATTRIBUTE)
        {
            attributes.put(name, attrs);
        }
    }

    @Override
    public void modifyAttributes(Name name, ModificationItem[] mods)
    {
    }

    @Override
    public void modifyAttributes(String name, ModificationItem[] mods)
    {
    }

    @Override
    public void bind(Name name, Object obj, Attributes attrs)
    {
    }

    @Override
    public void bind(String name, Object obj, Attributes attrs)
    {
    }

    @Override
    public void rebind(Name name, Object obj, Attributes attrs)
    {
    }

    @Override
    public void rebind(String name, Object obj, Attributes attrs)
    {
    }

    @Override
    public DirContext createSubcontext(Name name, Attributes attrs)
    {
        return null;
    }

    @Override
    public DirContext createSubcontext(String name, Attributes attrs)
    {
        return null;
    }

    @Override
    public DirContext getSchema(Name name)
    {
        return null;
    }

    @Override
    public DirContext getSchema(String name)
    {
        return null;
    }

    @Override
    public DirContext getSchemaClassDefinition(Name name)
    {
        return null;
    }

    @Override
    public DirContext getSchemaClassDefinition(String name)
    {
        return null;
    }

    @Override
    public NamingEnumeration search(Name name, Attributes matchingAttributes, String[] attributesToReturn)
    {
        return null;
    }

    @Override
    public NamingEnumeration search(String name, Attributes matchingAttributes, String[] attributesToReturn)
    {
        return null;
    }

    @Override
    public NamingEnumeration search(Name name, Attributes matchingAttributes)
    {
        return null;
    }

    @Override
    public NamingEnumeration search(String name, Attributes matchingAttributes)
    {
        return null;
    }

    @Override
    public NamingEnumeration search(Name name, String filter, SearchControls cons)
    {
        return null;
    }

    @Override
    public NamingEnumeration search(String name, String filterExpr, SearchControls cons)
    {
        return null;
    }

    @Override
    public NamingEnumeration search(Name name, String filterExpr, Object[] filterArgs, SearchControls cons)
    {
        return null;
    }

    @Override
    public NamingEnumeration search(String name, String filterExpr, Object[] filterArgs, SearchControls cons)
    {
        return null;
    }

}
