/*
 * Creates one ORB that every instance of this class shares, from arguments and properties held in
 * static fields. init loads an optional properties file named in the preferences under the global
 * node. Then, under a lock with a second null check on the volatile singleton, it ensures the
 * properties exist and copies in the "vbroker.serverManager.name" system property when that is
 * set. After that it merges each "-Dname=value" argument and calls ORB.init. getORB throws until
 * this has happened, and once the ORB exists, further init calls change nothing.
 */
package com.renvetro.cititech.eae.services.platform.corba;

import com.renvetro.cititech.eae.services.TracerImpl;
import com.renvetro.cititech.eae.services.app.prefs.PrefsHelper;
import com.renvetro.cititech.services.ITracer;
import com.renvetro.cititech.services.platform.corba.ICORBAProvider;

import java.io.FileInputStream;
import java.util.Properties;

import javax.naming.Context;

import org.omg.CORBA.ORB;

public class CORBAORBVisiBrokerProviderImpl implements ICORBAProvider {

	private static final Object lock = new Object();

	/**
	 * Read without the lock in init and getORB, so volatile makes the finished ORB visible to
	 * other threads.
	 */
	private static volatile ORB singleton = null;

	/**
	 * Static, so arguments set on any instance apply to all of them and must be set before the
	 * first successful init.
	 */
	private static String[] initArguments = new String[0];

	private static Properties initProperties = null;

	private ITracer tracer = new TracerImpl(this.getClass().getName());

	private PrefsHelper myPreferencesHelper = new PrefsHelper();

	public String myServiceGlobalNode;

	public CORBAORBVisiBrokerProviderImpl() {
		super();
	}

	public Context getCurrentServiceContext() {
		return null;
	}

	public String getGlobalNodeName() {
		return myServiceGlobalNode;
	}

	public String[] getInitArguments() {
		return initArguments;
	}

	public Properties getInitProperties() {
		return initProperties;
	}

	public ORB getORB() throws Exception {
		if (singleton == null) {
			throw new NullPointerException("ERROR: ORB has not been initialized.");
		}
		return singleton;
	}

	public ITracer getTracer() {
		return tracer;
	}

	public void init() throws Exception {
		if (singleton == null) {
			// setGlobalNodeName must run first, because a null node gives the key
			// "null/PropertiesFileName".
			String nodeTobeChecked = getGlobalNodeName() + "/PropertiesFileName";
			String propertiesFileName = myPreferencesHelper.getProperty(nodeTobeChecked);
			if (propertiesFileName != null) {
				Properties props = new Properties();
				// A missing or unreadable file makes init throw before the ORB is created; a null
				// preference skips the file.
				try (FileInputStream in = new FileInputStream(propertiesFileName)) {
					props.load(in);
				}
				// Replaces any properties given earlier through setInitProperties.
				setInitProperties(props);
			}
			synchronized (lock) {
				if (singleton == null) {
					int index1;
					// Creating the properties here means ORB.init never receives null properties.
					if (initProperties == null) {
						initProperties = new Properties();
					}

					// Copy the value of the System property "vbroker.serverManager.name" to
					// the ORB's properties - ONLY if a value is provided
					String serverManagerName = System.getProperty("vbroker.serverManager.name");
					// This copy happens before the argument loop, so a
					// "-Dvbroker.serverManager.name=..." argument overrides the system property
					// value.
					if (serverManagerName != null) {
						initProperties.put("vbroker.serverManager.name", serverManagerName);
					}

					tracer.write("CORBAORBVisiBrokerProviderImpl: " + "processing command line arguments");
					for (int i = 0; i < initArguments.length; i++) {
						// Example: "-Dx.y=5" gives index1 0, the remainder "x.y=5" and index2 3,
						// so the name is "x.y" and the value "5". Entries without "-D" or "=" are
						// skipped, and a later duplicate name overwrites the earlier value.
						index1 = initArguments[i].indexOf("-D");
						if (index1 == -1)
							continue;
						String string = initArguments[i].substring(index1 + 2);
						int index2 = string.indexOf('=');
						if (index2 == -1)
							continue;
						String propName = string.substring(0, index2);
						String propValue = string.substring(index2 + 1);
						tracer.write("CORBAORBVisiBrokerProviderImpl: " + "property name [" + propName + "], property value ["
								+ propValue + "]");
						initProperties.put(propName, propValue);
					}
					tracer.write("CORBAORBVisiBrokerProviderImpl: " + "initializing ORB with arguments:");
					for (int i = 0; i < initArguments.length; i++)
						tracer.write("CORBAORBVisiBrokerProviderImpl: " + "argument[" + i + "] = [" + initArguments[i] + "]");
					tracer.write("CORBAORBVisiBrokerProviderImpl: " + "initializing ORB with properties:");
					// The full argument array, -D entries included, is passed with the merged
					// properties.
					singleton = ORB.init(initArguments, initProperties);
				}
			}
		}
	}

	public void setCurrentServiceContext(Context context) {

	}

	public void setGlobalNodeName(String name) {

		myServiceGlobalNode = name;

	}

	public void setInitArguments(String[] args) {
		initArguments = args;
	}

	public void setInitProperties(Properties props) {
		initProperties = props;
	}

	public void setTracer(ITracer tracer) {
		this.tracer = tracer;
	}

}
