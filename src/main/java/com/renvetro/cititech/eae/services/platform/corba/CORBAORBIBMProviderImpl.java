/*
 * Creates one ORB that every instance of this class shares, from arguments and properties held in
 * static fields. init first loads a properties file whose path comes from the preferences under
 * the global node. Then, inside a lock and after a second null check on the volatile singleton, it
 * copies each "-Dname=value" argument into the properties and calls ORB.init. getORB throws until
 * init has succeeded, and once the ORB exists, later init calls and setter changes do not affect
 * it.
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

public class CORBAORBIBMProviderImpl implements ICORBAProvider {

	private static final Object lock = new Object();

	/**
	 * init and getORB read this without the lock, so volatile makes a finished ORB visible to
	 * other threads.
	 */
	private static volatile ORB singleton = null;

	/**
	 * Static like the properties, so setInitArguments on one instance changes them for all
	 * instances; they must be set before the first successful init.
	 */
	private static String[] initArguments = new String[0];

	private static Properties initProperties = null;

	private ITracer tracer = new TracerImpl(this.getClass().getName());

	private PrefsHelper myPreferencesHelper = new PrefsHelper();

	public String myServiceGlobalNode;

	public CORBAORBIBMProviderImpl() {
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
			// setGlobalNodeName must run first, because a null node turns this key into
			// "null/PropertiesFileName".
			String nodeTobeChecked = getGlobalNodeName() + "/PropertiesFileName";
			String propertiesFileName = myPreferencesHelper.getProperty(nodeTobeChecked);
			if (propertiesFileName != null) {
				Properties props = new Properties();
				// A missing or unreadable file makes init throw before the ORB exists; a null
				// preference just skips the file.
				try (FileInputStream in = new FileInputStream(propertiesFileName)) {
					props.load(in);
				}
				// The loaded file replaces any properties set earlier through setInitProperties.
				setInitProperties(props);
			}
			synchronized (lock) {
				if (singleton == null) {
					int index1;
					tracer.write("CORBAORBIBMProviderImpl: " + "processing command line arguments");
					for (int i = 0; i < initArguments.length; i++) {
						// Example: "-Dorb.port=900" gives index1 0, the remainder "orb.port=900"
						// and index2 8, so the name is "orb.port" and the value "900". Arguments
						// without "-D" or "=" are skipped, "-D" may appear in the middle of an
						// argument, and a later duplicate name overwrites earlier values,
						// including one from the file.
						index1 = initArguments[i].indexOf("-D");
						if (index1 == -1) {
							continue;
						}
						String string = initArguments[i].substring(index1 + 2);
						int index2 = string.indexOf('=');
						if (index2 == -1) {
							continue;
						}
						String propName = string.substring(0, index2);
						String propValue = string.substring(index2 + 1);
						tracer.write("CORBAORBIBMProviderImpl: " + "property name [" + propName + "], property value [" + propValue + "]");
						// Properties are created only when an argument needs them, so with no
						// file, no setInitProperties call and no -D argument, ORB.init receives
						// null properties.
						if (initProperties == null) {
							initProperties = new Properties();
						}
						initProperties.put(propName, propValue);
					}
					tracer.write("CORBAORBIBMProviderImpl: " + "initializing ORB with arguments:");
					for (int i = 0; i < initArguments.length; i++)
						tracer.write("CORBAORBIBMProviderImpl: " + "argument[" + i + "] = [" + initArguments[i] + "]");
					tracer.write("CORBAORBIBMProviderImpl: " + "initializing ORB with properties:");
					// The whole argument array, -D entries included, goes to ORB.init together
					// with the properties.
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
