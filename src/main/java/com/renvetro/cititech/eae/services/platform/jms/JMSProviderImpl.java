/*
 * Delegates JMS connection-factory lookups to a provider class named in Java system preferences.
 * Callers set the service context and node name, then call init, which reads the class name from
 * the preferences node, creates that class reflectively, passes on the same context and node name
 * and initializes it. The two factory getters then forward each name to that delegate, so they
 * rely on init having completed.
 */
package com.renvetro.cititech.eae.services.platform.jms;

import com.renvetro.cititech.eae.services.TracerImpl;
import com.renvetro.cititech.services.ITracer;
import com.renvetro.cititech.services.platform.jms.IJMSProvider;

import java.util.prefs.Preferences;

import javax.jms.QueueConnectionFactory;
import javax.jms.TopicConnectionFactory;
import javax.naming.Context;
import javax.naming.InitialContext;

public class JMSProviderImpl implements IJMSProvider
{
    /**
     * Preference key under which the delegate's fully qualified class name is stored.
     */
    private static final String tagImplClassName = "implClassName";
    
    InitialContext webLogicJNDIContext = null;

    private Context currentServicesContext = null;

    private ITracer tracer = new TracerImpl(getClass().getName());
    
    private String prefsNodeName = null;

	private Preferences configPreferences = null;
	
	/**
	 * Set only by init, and null until init succeeds.
	 */
	private IJMSProvider serviceProvider = null;
    
    public JMSProviderImpl()
    {
    }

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

    public void init() throws Exception
    {
        // A null node name means the key is read from the system root itself; otherwise node()
        // resolves a relative path such as "eae/jms" to /eae/jms under the root, creating the node
        // if it is absent.
        if(prefsNodeName!=null)
        {
			configPreferences = Preferences.systemRoot().node(prefsNodeName);
        }
        else
        {
			configPreferences = Preferences.systemRoot();
        }

		String className = configPreferences.get(tagImplClassName, null);
        tracer.write("JMSProviderImpl: service provider implementation class name is [" + className + "]"); 

		// init stops here when no class name is stored, so serviceProvider stays null.
		if (className == null)
		{
			throw new NullPointerException("ERROR: While in JMSProviderImpl.createServiceProvider. Service Provider Class Name not found in the Service Repository for provider name JMS"); 
		}

		// The class needs an accessible no-argument constructor and must implement IJMSProvider,
		// otherwise the creation or the cast throws.
		serviceProvider = (IJMSProvider) Class.forName(className).newInstance();  

        tracer.write("JMSProviderImpl: loaded class. initializing...");
		// Context and node name are set before the delegate's init runs, so it starts with the
		// same configuration as this wrapper.
		serviceProvider.setCurrentServiceContext(currentServicesContext);
		serviceProvider.setGlobalNodeName(prefsNodeName);
		serviceProvider.init();
    }

    public TopicConnectionFactory getTopicConnectionFactory(String factoryName) throws Exception
    {
		return serviceProvider.getTopicConnectionFactory(factoryName);
    }
    
    public QueueConnectionFactory getQueueConnectionFactory(String factoryName) throws Exception
    {
		return serviceProvider.getQueueConnectionFactory(factoryName);
    }
}
