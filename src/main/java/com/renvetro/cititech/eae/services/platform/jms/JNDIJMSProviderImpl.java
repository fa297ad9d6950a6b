package com.renvetro.cititech.eae.services.platform.jms;

import com.renvetro.cititech.eae.services.TracerImpl;
import com.renvetro.cititech.services.ITracer;
import com.renvetro.cititech.services.platform.jms.IJMSProvider;
import com.renvetro.cititech.services.platform.jndi.IJNDIProvider;

import java.util.prefs.Preferences;

import javax.jms.QueueConnectionFactory;
import javax.jms.TopicConnectionFactory;
import javax.naming.Context;

/**
 * JMS provider that looks connection factories up by name in an initial context of the JNDI
 * service. The name of that context is read from "JNDIServiceName" of the JMS node; without one,
 * the JNDI service's default context is used.
 */
public class JNDIJMSProviderImpl implements IJMSProvider
{
    /**
     * This is the key under the JMS node that names the JNDI context.
     */
    private static final String tagJNDIServiceName = "JNDIServiceName";

    private Context currentServicesContext = null;
    private ITracer tracer = new TracerImpl(getClass().getName());
    private String prefsNodeName = null;
    private String jndiServiceName = null;

    public Context getCurrentServiceContext()
    {
        return currentServicesContext;
    }

    public String getGlobalNodeName()
    {
        return prefsNodeName;
    }

    public void setCurrentServiceContext(Context aCurrentServiceContext)
    {
        currentServicesContext = aCurrentServiceContext;
    }

    public void setGlobalNodeName(String globalNodeName)
    {
        prefsNodeName = globalNodeName;
    }

    /**
     * Call this after setGlobalNodeName, since the node is read only here. Without a node name,
     * the system root is read.
     */
    public void init() throws Exception
    {
        Preferences configPreferences = (prefsNodeName != null) ? Preferences.systemRoot().node(prefsNodeName) : Preferences.systemRoot();
        // This is null when the key is missing, and null is then passed on to the JNDI service
        // unchanged.
        jndiServiceName = configPreferences.get(tagJNDIServiceName, null);
        tracer.write("JNDIJMSProviderImpl: JNDI service name is [" + jndiServiceName + "]");
    }

    public TopicConnectionFactory getTopicConnectionFactory(String factoryName) throws Exception
    {
        // A name bound to another kind of object raises a ClassCastException.
        return (TopicConnectionFactory) lookup(factoryName);
    }

    public QueueConnectionFactory getQueueConnectionFactory(String factoryName) throws Exception
    {
        return (QueueConnectionFactory) lookup(factoryName);
    }

    // The context is asked for at each lookup, so the JNDI service may hand out another instance
    private Object lookup(String factoryName) throws Exception
    {
        tracer.write("JNDIJMSProviderImpl: looking up connection factory [" + factoryName + "]");
        // setCurrentServiceContext must have been called first, otherwise this throws a
        // NullPointerException.
        IJNDIProvider jndiProvider = (IJNDIProvider) currentServicesContext.lookup("JNDI");
        return jndiProvider.getInitialContext(jndiServiceName).lookup(factoryName);
    }
}
