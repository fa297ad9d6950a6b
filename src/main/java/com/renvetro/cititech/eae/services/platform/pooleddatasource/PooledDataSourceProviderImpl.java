/*
 * Creates the pooled data sources described under the global preferences node and binds each one
 * into JNDI. init lists the children of /<global node>, each of which names one data source.
 * insertDataSourceInJNDI reads that data source's class, pool name, JNDI name and optional JNDI
 * service name through getProperty. The data source is bound into the initial context of the named
 * service, which comes from the JNDI provider in the current service context. With no service
 * name, it is bound into that service context itself. setGlobalNodeName and
 * setCurrentServiceContext must be called before init.
 */
package com.renvetro.cititech.eae.services.platform.pooleddatasource;

import com.renvetro.cititech.eae.services.TracerImpl;
import com.renvetro.cititech.eae.services.app.prefs.PrefsHelper;
import com.renvetro.cititech.services.ITracer;
import com.renvetro.cititech.services.platform.jndi.IJNDIProvider;
import com.renvetro.cititech.services.platform.pooleddatasource.IPooledDataSourceProvider;

import java.util.prefs.Preferences;

import javax.naming.Context;
import javax.naming.NameAlreadyBoundException;

public class PooledDataSourceProviderImpl  implements IPooledDataSourceProvider
{

	/**
	 * Preference keys read for each data source; getProperty requires the first, second and
	 * fourth.
	 */
	private static final String CLASS_NAME = "ImplClassName";
	private static final String JNDI_NAME = "JNDIName";
	private static final String JNDI_SERVICE_NAME = "JNDIServiceName";
	private static final String CONNECTION_POOL_NAME = "PoolName";

	private ITracer tracer = null;
	private PrefsHelper myPrefsHelper = new PrefsHelper();
	private String myGlobalNodeName = null;
	private Context myServiceContext = null;
	/**
	 * Overwritten for each data source, so after init it holds the last one created.
	 */
	private PooledDataSourceImpl myPooledDataSource = null;

	public PooledDataSourceProviderImpl() {}

	public Context getCurrentServiceContext()
	{
		return myServiceContext;
	}

	public java.lang.String getGlobalNodeName()
	{
		return myGlobalNodeName;
	}

	public void init() throws Exception
	{
		this.tracer = new TracerImpl();

		// The path is absolute from the system root, and each child node is one data source.
		String[] dataSourcesConfigNodes =
			Preferences.systemRoot().node("/" + getGlobalNodeName()).childrenNames();

		for (int i = 0; i < dataSourcesConfigNodes.length; i++)
		{
			this.tracer.write("PooledDataSourceProviderImpl: init: service name : " + dataSourcesConfigNodes[i]);
			// A failure for one data source ends the loop, so the data sources after it are not
			// bound.
			insertDataSourceInJNDI(dataSourcesConfigNodes[i]);
		}
	}

	public void insertDataSourceInJNDI(String dataSourceName) throws Exception
	{
		Context jndiContext = null;
		String className, jndiName, jndiServiceName, connectionPoolName;

		// A missing class or pool name makes getProperty throw before anything is looked up or
		// created.
		className = getProperty(dataSourceName, CLASS_NAME);
		connectionPoolName = getProperty(dataSourceName, CONNECTION_POOL_NAME);

		if (connectionPoolName == null)
		{
			tracer.write("PooledDataSourceProviderImpl: ERROR Configuration for the DataSource does not have " +
						 "pool name. Throwing an exception...");

			throw new NullPointerException("ERROR Configuration for the DataSource does not have JDBC pool name.");
		}

		jndiName = getProperty(dataSourceName, JNDI_NAME);
		// The service name is optional: for it, getProperty returns null instead of throwing.
		jndiServiceName = getProperty(dataSourceName, JNDI_SERVICE_NAME);

		this.tracer.write("PooledDataSourceImpl: Will bind DataSource to the name [" + jndiName + "] using JNDI service with name [" + jndiServiceName + "]");

		if (jndiServiceName != null)
		{
			//  Get JNDI provider
			//
			IJNDIProvider jndiProvider = (IJNDIProvider) getCurrentServiceContext().lookup("JNDI");
			// The JNDI provider is found under the name JNDI in the service context, and its
			// getInitialContext(name) resolves the named service.
			this.tracer.write("PooledDataSourceImpl: JNDI provider ID is [" + jndiProvider.hashCode() + "].");

			//  Get initial context for the named JNDI service
			//
			jndiContext = jndiProvider.getInitialContext(jndiServiceName);
			this.tracer.write("PooledDataSourceImpl: Got initial Context for JNDI service with name [" + jndiServiceName + "]. " +
							  "This InitialContext hashCode is [" + jndiContext.hashCode() + "]");
		}
		else
		{
			// Without a service name, the data source goes into the current service context
			// itself.
			jndiContext = getCurrentServiceContext();
			this.tracer.write("PooledDataSourceImpl: JNDI service with name [" + jndiServiceName + "] could NOT be found." +
							  " Will bind DataSource to CCS context");
		}

		//  Now, let's create DataSource instance
		//
		try
		{
			this.tracer.write("PooledDataSourceImpl: DataSource Class Name:" + className);
			// The class needs a no-argument constructor and must be PooledDataSourceImpl or a
			// subclass. Otherwise the exception, including a ClassCastException, is traced and
			// rethrown.
			myPooledDataSource = (PooledDataSourceImpl) Class.forName(className).newInstance();
			myPooledDataSource.setConnectionPoolName(connectionPoolName);
		}
		catch (Exception e)
		{
			this.tracer.write("PooledDataSourceImpl: ERROR in creating an instance of DataSource");
			this.tracer.write(e.getMessage());
			throw e;
		}

		//  Now, we need to bind instance of the created DataSource
		//
		if (jndiName == null)
		{
			this.tracer.write("PooledDataSourceImpl: ERROR Configuration for the DataSource does not have name to bind to into JNDI Context. " +
							  "Throwing an exception..."
							 );

			throw new NullPointerException("ERROR Configuration for the DataSource does not have name to bind to into JNDI Context.");
		}

		try
		{
			// Binding happens before any connection is made, because the pool itself is looked up
			// only on the first getConnection.
			jndiContext.bind(jndiName, myPooledDataSource);

			this.tracer.write("PooledDataSourceImpl: Bound DataSource to the name [" + jndiName + "] using JNDI service with name [" + jndiServiceName + "], " +
							  "Context hashCode [" + jndiContext.hashCode() + "]"
							);
		}
		catch (NameAlreadyBoundException e)
		{
			// An existing binding is traced and kept, so the new instance is dropped and init goes
			// on with the next data source.
			this.tracer.write("PooledDataSourceImpl: WARNING: The JNDI Name [" + jndiName + "] already bound in JNDI.");
		}
		catch (Exception e)
		{
			this.tracer.write("PooledDataSourceImpl: ERROR Failed to bind DataSource to the name [" + jndiName + "].");
			throw e;
		}
	}

	public void setCurrentServiceContext(Context context)
	{
		myServiceContext = context;
	}

	public void setGlobalNodeName(String name)
	{
		myGlobalNodeName = name;
	}

	/**
	 * Reads propName for the data source at <global node>/<serviceName>. A null value is an error
	 * for ImplClassName, JNDIName and PoolName and is thrown as NullPointerException. For any
	 * other key, such as JNDIServiceName, the null is returned. For example, a data source with no
	 * PoolName fails with a message ending in <global node>/PoolName is null.
	 */
	private String getProperty(String serviceName, String propName) throws Exception
	{
		this.tracer.write("PooledDataSourceProviderImpl: Getting property for property name [" + serviceName + "/" + propName + "]");

		String value = myPrefsHelper.getProperty(getGlobalNodeName() + "/" + serviceName, propName );
		this.tracer.write("PooledDataSourceProviderImpl: Found property value [" + (value == null ? "<null>" : value) + "]");

		if (value == null &&
			(propName.equals(CLASS_NAME) || propName.equals(JNDI_NAME) || propName.equals(CONNECTION_POOL_NAME)))
		{
			this.tracer.write("PooledDataSourceImpl: Missing a required property: [" + propName + "]");

			throw new NullPointerException("PooledDataSourceProviderImpl.init: ERROR: " + getGlobalNodeName() + "/" + propName + " is null");
		}

		return value;
	}

}
