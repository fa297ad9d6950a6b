/*
 * Builds and caches the FTP data-transfer service and the two factories it needs, reading every
 * class name from preferences under a global node. Callers set the service context and the global
 * node name, then call init, which creates the tracer and both factories. They then call
 * getFTPDataTransferService, which instantiates the configured service class once and hands it the
 * factories. Each class is loaded by name and created through its no-argument constructor. A
 * missing property stops setup with a NullPointerException.
 */
package com.renvetro.cititech.eae.services.app.datatransfer.ftp;

import com.renvetro.cititech.eae.services.TracerImpl;
import com.renvetro.cititech.eae.services.app.prefs.PrefsHelper;
import com.renvetro.cititech.services.app.datatransfer.ftp.IFTPDataTransferService;
import com.renvetro.cititech.services.app.datatransfer.ftp.IFTPDataTransferServiceProvider;
import com.renvetro.cititech.services.app.datatransfer.ftp.IFTPDeliveryInfoFactory;
import com.renvetro.cititech.services.app.datatransfer.ftp.IFTPTransferDataFactory;

import javax.naming.Context;

public class FTPDataTransferServiceProviderImpl implements IFTPDataTransferServiceProvider
{
	/**
	 * Property keys, each resolved as node/key; with node ftpNode, DataTransferService becomes
	 * ftpNode/DataTransferService.
	 */
	private final static String DELIVERY_INFO_FACTORY_CLASS_NAME								= "DeliveryInfoFactory";
	private final static String DELIVERY_INFO_IMPL_CLASS_NAME								= "DeliveryInfo";
	private final static String TRANSFER_DATA_FACTORY_CLASS_NAME								= "TransferDataFactory";
	private final static String TRANSFER_DATA_IMPL_CLASS_NAME									= "TransferData";
    private final static String DATA_TRANSFER_SERVICE_IMPL_CLASS_NAME                           = "DataTransferService";

    private IFTPDataTransferServiceExt ftpDataTransferService;
    private IFTPTransferDataFactory ftpTransferDataFactory;
	private IFTPDeliveryInfoFactory ftpDeliveryInfoFactory;

    	private Context                                         currentServiceContext;
	private Context                                         currentConfigContext;
	private TracerImpl                                             tracer;
	
	private PrefsHelper	myPreferencesHelper = new PrefsHelper();
	/**
	 * Read by getProperty on every lookup, so it must be set before init. If it is null,
	 * StringBuffer appends the text "null" as the node.
	 */
	public String myServiceGlobalNode;

	public IFTPDataTransferService getFTPDataTransferService() throws Exception
	{
	        // Created lazily: the first successful call builds the service and later calls return
	        // the same instance. The tracer and the factories come from init, so init must have
	        // run first.
	        if (ftpDataTransferService != null) return ftpDataTransferService;

		tracer.write("FTPDataTransferServiceProviderImpl: initializing Data Transfer Service class");

		String dataTransferImplClassName = getProperty(DATA_TRANSFER_SERVICE_IMPL_CLASS_NAME);

		if (dataTransferImplClassName == null)
		{
			throw new NullPointerException("ERROR: FTP Data Transfer Service class name is null");
		}
        // The configured class must implement IFTPDataTransferServiceExt, which provides the
        // factory setters called next.
        ftpDataTransferService = (IFTPDataTransferServiceExt)Class.forName(dataTransferImplClassName).newInstance();
		ftpDataTransferService.setFTPDeliveryInfoFactory(ftpDeliveryInfoFactory);
		ftpDataTransferService.setFTPTransferDataFactory(ftpTransferDataFactory);

		tracer.write("FTPDataTransferServiceProviderImpl: Finished initializing Data Transfer Service class");
	        return ftpDataTransferService;
	}

	/**
	 * Null until init has run initFTPDeliveryInfoFactory successfully.
	 */
	public IFTPDeliveryInfoFactory getFTPDeliveryInfoFactory()
	{
		if (ftpDeliveryInfoFactory == null)
		{
			throw new NullPointerException("ERROR: FTPDeliveryInfoFactory has not been initialized");
		}

		return ftpDeliveryInfoFactory;
	}

	public IFTPTransferDataFactory getFTPTransferDataFactory()
	{
		if (ftpTransferDataFactory == null)
		{
			throw new NullPointerException("ERROR: FTPTransferDataFactory has not been initialized");
		}

		return ftpTransferDataFactory;
	}

	public Context getCurrentServiceContext()
	{
		return currentServiceContext;
	}

	public void setCurrentServiceContext(Context currentServiceContext)
	{
		this.currentServiceContext = currentServiceContext;
	}

	/**
	 * The context is only checked for null here. Transfer-data factory setup runs first, so a
	 * missing TransferDataFactory property stops init before the delivery-info factory exists.
	 */
	public void init() throws Exception
	{
		tracer = new TracerImpl();
		tracer.write("FTPDataTransferServiceProviderImpl: initializing FTPDataTransferServiceProviderImpl class");

		if (currentServiceContext == null)
		{
			throw new NullPointerException("ERROR: current service context is null");
		}

		initFTPTransferDataFactory();
		initFTPDeliveryInfoFactory();
		tracer.write("FTPDataTransferServiceProviderImpl: finshed initializing FTPDataTransferServiceProviderImpl class");
	}

	private void initFTPTransferDataFactory() throws Exception
	{
		tracer.write("FTPDataTransferServiceProviderImpl: initializing FTPTransferDataFactory class");
			
		String factoryClassName	= getProperty(TRANSFER_DATA_FACTORY_CLASS_NAME);
		
		if (factoryClassName == null)
		{
			throw new NullPointerException("ERROR: TransferDataFactory is null");
		}
		// Each factory needs both its own class and the implementation class it will create. The
		// second is stored on the factory for its later reflective createObject calls.
		ftpTransferDataFactory = (IFTPTransferDataFactory) Class.forName(factoryClassName).newInstance();

		String implClassName = getProperty(TRANSFER_DATA_IMPL_CLASS_NAME);

		if (implClassName == null)
		{
			throw new NullPointerException("ERROR: TransferData is null");
		}

		ftpTransferDataFactory.setFTPTransferDataImplClassName(implClassName);
		tracer.write("FTPDataTransferServiceProviderImpl: finished initializing FTPTransferDataFactory class");
	}

	private void initFTPDeliveryInfoFactory() throws Exception
	{
		tracer.write("FTPDataTransferServiceProviderImpl: initializing FTPDeliveryInfoFactory class");

		String factoryClassName = getProperty(DELIVERY_INFO_FACTORY_CLASS_NAME);
		if (factoryClassName == null)
		{
			throw new NullPointerException("ERROR: DeliveryInfoFactory is null");
		}

		ftpDeliveryInfoFactory = (IFTPDeliveryInfoFactory) Class.forName(factoryClassName).newInstance();
		String implClassName = getProperty(DELIVERY_INFO_IMPL_CLASS_NAME);

		if (implClassName == null)
		{
			throw new NullPointerException("ERROR: DeliveryInfo is null");
		}

		ftpDeliveryInfoFactory.setFTPDeliveryInfoImplClassName(implClassName);
		tracer.write("FTPDataTransferServiceProviderImpl: finished initializing FTPDeliveryInfoFactory class");
	}

	/**
	 * Traces the key and the value, printing <null> for a missing property. A null result is
	 * returned as is, and the callers turn it into an exception.
	 */
	private String getProperty(String key) throws Exception
	{
  		tracer.write("FTPDataTransferServiceProviderImpl: Getting Property for [" + key + "]");
		String fullPropName = new StringBuffer().append(myServiceGlobalNode).append(
				"/").append(key).toString();

		String result = myPreferencesHelper.getProperty(fullPropName);
  		tracer.write("FTPDataTransferServiceProviderImpl: Returning property value [" + (result!=null?result:"<null>") + "]");
		return result ;
	}

	public String getGlobalNodeName()
	{
		return myServiceGlobalNode;
	}

	public void setGlobalNodeName(String globalNodeName)
	{
		myServiceGlobalNode = globalNodeName;
	}

}
