/*
 * Builds JNDI initial contexts from system preferences and hands them out by name. init reads the
 * NamingService node under the global node. Each child of that node names a naming context, and
 * each grandchild is one InitialContext instance whose preference keys become its environment
 * properties. If no context named Default is configured, init adds one built only from the default
 * factory class. getInitialContext looks the name up in a static map that every instance of this
 * class shares, and rotates round robin through the instances when a name has several.
 * setGlobalNodeName must be called before init, and init before any getInitialContext call.
 */
package com.renvetro.cititech.eae.services.platform.jndi;

import com.renvetro.cititech.eae.services.TracerImpl;
import com.renvetro.cititech.services.ITracer;
import com.renvetro.cititech.services.platform.jndi.IJNDIProvider;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Properties;
import java.util.prefs.Preferences;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.directory.InitialDirContext;

public class SimpleJNDIProviderImpl implements IJNDIProvider
{
    /**
     * Name used when the caller gives no name, and the one name init makes sure is present.
     */
    private static String DEFAULT_CONTEXT = "Default";
    private static String NAMING_SERVICE = "NamingService";
    private static String DIRECTORY_SERVICE = "DirectoryService";
    /**
     * Factory class placed under Context.INITIAL_CONTEXT_FACTORY for the Default context that is
     * created when the preferences configure none.
     */
    private static String DEFAULT_INITIAL_NAMING_CONTEXT_FACTORY_NAME = "com.renvetro.cititech.eae.services.platform.jndi.InitialContextFactoryImpl";

    private ITracer tracer = null;
    /**
     * Set through setGlobalNodeName; init uses it as the child of the system root that holds the
     * NamingService node.
     */
    private String globalConfigNodeName = null;
    /**
     * Static, so it maps each context name to its ContextList for every provider instance in the
     * JVM. A name already loaded by one instance is skipped by createNamingContext in another.
     */
    private static HashMap initialNamingContexts = new HashMap();

    /**
     * One configured instance: the built context together with the environment it was built from.
     */
    class ProviderContext
    {
        Context context = null;
        Hashtable properties = new Hashtable();
        boolean badContext = false;

        public String toString()
        {
            StringBuffer sb = new StringBuffer("{context=");
            sb.append(this.context);
            sb.append(",properties=");
            // The credentials are not written to the trace.
            Hashtable shown = (Hashtable) this.properties.clone();
            if ( shown.containsKey( Context.SECURITY_CREDENTIALS ) )
            {
                shown.put( Context.SECURITY_CREDENTIALS, "****" );
            }
            sb.append(shown);
            sb.append(",badContext=");
            sb.append(this.badContext);
            sb.append("}");

            return sb.toString();
        }
    }

    /**
     * Holds the instances of one naming context, keyed by Integer 0 to n-1 in configuration order.
     * lastUse is the key handed out last, and its start value of -1 makes the first rotation
     * return key 0.
     */
    class ContextList
    {
        Hashtable contexts = new Hashtable();
        int lastUse = -1;
    }

    /**
     * Throws NullPointerException when the Default entry has no instances, which happens when a
     * configured Default node has no child nodes.
     */
    public InitialContext getInitialContext() throws Exception
    {
        return getNamingContextInstance( DEFAULT_CONTEXT);
    }

    public InitialContext getInitialContext(String name) throws Exception
    {
        // Null and empty both fall back to Default, so getInitialContext("") behaves like
        // getInitialContext().
        if ( name == null || name.length() == 0)
        {
            name = DEFAULT_CONTEXT;
        }

        return getNamingContextInstance( name );
    }

    public InitialDirContext getInitialDirContext() throws Exception
    {
        return null;
    }

    public InitialDirContext getInitialDirContext(String name) throws Exception
    {
        return null;
    }

    public javax.naming.Context getCurrentServiceContext(){return null;}
    public java.lang.String getGlobalNodeName()
    {
        return this.globalConfigNodeName;
    }
    public void setCurrentServiceContext(javax.naming.Context context){}
    public void setGlobalNodeName(java.lang.String name){ this.globalConfigNodeName = name;}

    public void init() throws Exception
    {
        this.tracer = new TracerImpl();

        this.tracer.write("SimpleJNDIProviderImpl: entering init method...");

        // Reads systemRoot()/<global node>/NamingService. Preferences.node creates an absent node,
        // so no children are found and only the Default context is built.
        Preferences preferences = Preferences.systemRoot().node( getGlobalNodeName() ).node( NAMING_SERVICE );

        String[] initialNamingContextConfigNodes = preferences.childrenNames();

        this.tracer.write("SimpleJNDIProviderImpl: found configuration for [" + initialNamingContextConfigNodes.length + "] Naming contexts.");

        //  Get configuration for each initial naming context
        //
        for (int i = 0; i < initialNamingContextConfigNodes.length; i++)
        {
            this.tracer.write("SimpleJNDIProviderImpl: getting configuration properties for Naming context [" + initialNamingContextConfigNodes[i] + "].");
            // A name already present in the static map is left as it is, so calling init a second
            // time neither rebuilds nor adds instances.
            createNamingContext( preferences.node( initialNamingContextConfigNodes[i] ) );
        }

        //  Check if default Initial Naming Context has been defined.
        //  If it has not, we will create one with default setting
        //
        if ( !initialNamingContexts.containsKey( DEFAULT_CONTEXT ) )
        {
            this.tracer.write( "SimpleJNDIProviderImpl: JNDI configuration preferences do not have configuration for default Initial Naming" +
                               " Context with name [" + DEFAULT_CONTEXT + "] Will create one using [" +
                               DEFAULT_INITIAL_NAMING_CONTEXT_FACTORY_NAME + "] factory class."
                             );

            // Only the factory class is set here; the list built below holds this single instance
            // under key 0.
            Properties props = new Properties();
            props.put( Context.INITIAL_CONTEXT_FACTORY, DEFAULT_INITIAL_NAMING_CONTEXT_FACTORY_NAME);

            ProviderContext itemContext = new ProviderContext();
            // An InitialContext built with a factory class set creates its default context right
            // away, so a factory that cannot be loaded makes init fail here and not at a later
            // lookup.
            itemContext.context = new javax.naming.InitialContext(props);
            itemContext.properties = props;

            this.tracer.write("SimpleJNDIProviderImpl: created instance for name [" + DEFAULT_CONTEXT + "] with hashCode [" + itemContext.context.hashCode() + "].");
            this.tracer.write("SimpleJNDIProviderImpl: SimpleJNDIProviderImpl.ProviderContext [" + itemContext.toString() + "].");

            ContextList contextList = new ContextList();
            // Key 0 matches the numbering createNamingContext uses, so the single-instance path in
            // getNamingContextInstance finds it.
            Integer key = Integer.valueOf( 0 );

            contextList.contexts.put( key, itemContext );

            initialNamingContexts.put( DEFAULT_CONTEXT, contextList );

            this.tracer.write("SimpleJNDIProviderImpl: Initial Naming Context named [" + DEFAULT_CONTEXT + "] has been created and added to the list");
        }

        this.tracer.write("SimpleJNDIProviderImpl: init completed");
     }

    /**
     * Builds one ContextList from a naming context node: each child node is an instance, and every
     * key and value in that child becomes an environment property. If one instance's
     * InitialContext constructor throws, the whole call aborts and the name is not stored. A node
     * with no children is stored as an empty list, which getNamingContextInstance later rejects.
     */
    protected void createNamingContext(Preferences initialNamingContextConfigNode) throws Exception
    {
        this.tracer.write("SimpleJNDIProviderImpl: entering createNamingContext method for Initial Context named [" + initialNamingContextConfigNode.name() + "]...");

        //  First thing, let's see if Naming Context instance by this name was already created
        //
        if ( initialNamingContexts.containsKey( initialNamingContextConfigNode.name() ) )
        {
            this.tracer.write("SimpleJNDIProviderImpl: Initial Naming Context named [" + initialNamingContextConfigNode.name() + "] already exists." +
                              " Exiting SimpleJNDIProviderImpl method without creation of the new instance with the same name"
                             );

            return;
        }

        // The list is put into the shared map only after every instance is built, at the end of
        // this method.
        ContextList contextList = new ContextList();

        String[] itemConfigNodes = initialNamingContextConfigNode.childrenNames();

        //  Create each item and store it in the list
        //
        for ( int i = 0; i < itemConfigNodes.length; i++ )
        {
            String configNodeName = itemConfigNodes[i];

            this.tracer.write("SimpleJNDIProviderImpl: processing instance with name [" + configNodeName + "].");

            Preferences preferences = initialNamingContextConfigNode.node( configNodeName );

            Properties props = new Properties();

            //  Get a list of property keys
            //
            String[] propKeys = preferences.keys();

            //  Initialize property with values
            //
            for (int j = 0; j < propKeys.length; j++)
            {
                String propName = propKeys[j];
                String propValue = preferences.get( propName, null );

                // The credentials are not written to the trace.
                this.tracer.write("SimpleJNDIProviderImpl: adding property with name [" + propName + "] and value [" +
                                   (Context.SECURITY_CREDENTIALS.equals(propName) ? "****" : propValue) + "] " +
                                   "to the Properties to be used when initializing Initial Context."
                                 );

                // If a key disappears between keys() and get(), propValue is null and Properties,
                // being a Hashtable, throws NullPointerException, which fails init.
                props.put( propName, propValue );
            }

            ProviderContext itemContext = new ProviderContext();
            itemContext.context = new javax.naming.InitialContext(props);
            itemContext.properties = props;

            this.tracer.write("SimpleJNDIProviderImpl: created instance for name [" + configNodeName + "].");

            // The key is the child's position in the childrenNames array, so keys run from 0 to
            // n-1 without gaps. The rotation relies on this when it moves from 0 to size-1.
            Integer key = Integer.valueOf( i );

            contextList.contexts.put( key, itemContext );

            this.tracer.write("SimpleJNDIProviderImpl: added instance for name [" + configNodeName + "] with key [" + key + "].");
        }

        initialNamingContexts.put( initialNamingContextConfigNode.name(), contextList );

        this.tracer.write("SimpleJNDIProviderImpl: Initial Naming Context named [" + initialNamingContextConfigNode.name() + "] has been created and added to the list");
        this.tracer.write("SimpleJNDIProviderImpl: createNamingContext method for Initial Context named [" + initialNamingContextConfigNode.name() + "] completed.");
    }

    /**
     * Returns the context for a name, and throws NullPointerException when the name was never
     * loaded or has no instances. A single instance is returned directly. With several, the key
     * after lastUse is taken under the list's lock and wraps to 0 after the last.
     */
    protected InitialContext getNamingContextInstance( String namingContextName ) throws Exception
    {
        this.tracer.write("SimpleJNDIProviderImpl: entering getNamingContextInstance method for name [" + namingContextName + "]...");

        //  First, get a context list for naming context with name
        //
        if ( !initialNamingContexts.containsKey( namingContextName ) )
        {
            this.tracer.write("SimpleJNDIProviderImpl: ERROR: Initial Naming Context for name [" + namingContextName + "] does not exist." +
                              " Throwing an exception..."
                             );

            throw new NullPointerException("ERROR: Initial Naming Context with name [" + namingContextName + "] does not exist.");
        }

        ContextList contextList = (ContextList) initialNamingContexts.get( namingContextName );

        int numberInstances = contextList.contexts.size();

        if ( numberInstances < 1 )
        {
            this.tracer.write("SimpleJNDIProviderImpl: ERROR: Initial Naming Context for name [" + namingContextName + "] contains 0 instances." +
                              " Throwing an exception..."
                             );

            throw new NullPointerException("ERROR: Initial Naming Context with name [" + namingContextName + "] contains 0 instances.");
        }

        //  Get an instance.  With several instances they are handed out in turn
        //
        InitialContext ctx = null;
        Integer key = Integer.valueOf( 0 );

        if ( numberInstances == 1 )
        {
            ProviderContext provCtx = ( ProviderContext ) contextList.contexts.get( key );
            this.tracer.write("SimpleJNDIProviderImpl: Found SimpleJNDIProviderImpl.ProviderContext [" + provCtx.toString() + "].");

            // The cast relies on the stored Context being an InitialContext, which holds for every
            // entry this class builds.
            ctx = (InitialContext) provCtx.context;
        }
        else
        {
            int keyToUse;

            //  The list is locked, so two callers never take the same turn
            //
            synchronized ( contextList )
            {
                // With 3 instances lastUse moves -1, 0, 1, 2, 0, so successive calls get keys 0,
                // 1, 2, 0. The >= test also resets any value at or past the last key to 0.
                keyToUse = contextList.lastUse;

                //  Next instance is lastUse + 1 so we can continue processing
                //
                if ( keyToUse >=( contextList.contexts.size() - 1 ) )
                {
                    keyToUse = 0;
                }
                else
                {
                    keyToUse = keyToUse + 1;
                }

                // The read and the write happen under the same lock, so two concurrent callers
                // take different keys.
                contextList.lastUse = keyToUse;
            }

            //  Initialize the key for next instance
            //
            key = Integer.valueOf( keyToUse );

            ProviderContext provCtx = ( ProviderContext ) contextList.contexts.get( key );
            this.tracer.write("SimpleJNDIProviderImpl: Found SimpleJNDIProviderImpl.ProviderContext [" + provCtx.toString() + "].");

            ctx = (InitialContext) provCtx.context;
        }

        this.tracer.write("SimpleJNDIProviderImpl: getNamingContextInstance method for name [" + namingContextName + "] completed." +
                          " Returning Initial Naming Context with ID [" + key + "] and hashCode [" + ctx.hashCode() + "]."
                         );

        return ctx;
    }

}
