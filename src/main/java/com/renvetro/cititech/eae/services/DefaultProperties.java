package com.renvetro.cititech.eae.services;

import java.io.InputStream;
import java.util.Properties;

/**
 * This class provides default property values of the framework.
 * They are loaded from the CCSDefault.properties resource
 * on first access.
 */
public class DefaultProperties
{
	private static Properties defaultProperties = null;

	//getter for loaded default properties
	public static synchronized Properties getDefaultPropertyValue()
	{
		// Null until getProperty has run once; this getter does not trigger loading.
		return defaultProperties;
	}

	//method to get value for key/property provided
	public static synchronized String getProperty(String key)
	{
		if(defaultProperties == null)
		{
			initDefaultProperties();
		}
		return (String)defaultProperties.get(key);
	}

	//loads properties through this class's loader, falling back to the system class loader
	private static void initDefaultProperties()
	{
		defaultProperties = new Properties();
		try
		{
			ClassLoader cl = DefaultProperties.class.getClassLoader();
			if(cl == null)
			{
				cl = ClassLoader.getSystemClassLoader();
			}
			// A missing resource gives a null stream, so load fails, the trace is printed and the
			// set stays empty. getProperty then returns null.
			try (InputStream in = cl.getResourceAsStream("CCSDefault.properties"))
			{
				defaultProperties.load(in);
			}
		}
		catch(Exception ee)
		{
			ee.printStackTrace();
		}
	}
}
