/*
 * Builds and caches configured e-mail data transfer services from the system preferences tree. A
 * lookup method checks the cache and, on a miss, calls buildService. buildService reads class
 * names and SMTP settings through PrefsHelper, creates the two factories and the service class by
 * reflection, and wires the factories, host, type and MIME type into the service. The global node
 * name must be set before any lookup, because every preference path starts from it. Built services
 * are kept in a Hashtable keyed by service name, so each name is built once per provider.
 */
package com.renvetro.cititech.eae.services.app.datatransfer.email;

import com.renvetro.cititech.eae.services.app.prefs.PrefsHelper;
import com.renvetro.cititech.services.app.datatransfer.email.IEMailDataTransferService;
import com.renvetro.cititech.services.app.datatransfer.email.IEMailDataTransferServiceProvider;
import com.renvetro.cititech.services.app.datatransfer.email.IEMailDeliveryInfoFactory;
import com.renvetro.cititech.services.app.datatransfer.email.IEMailTransferDataFactory;

import java.util.Hashtable;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.naming.Context;

public class EMailDataTransferServiceProviderImpl implements IEMailDataTransferServiceProvider
{
    /**
     * Holds whatever JNDI context callers set; nothing in this class reads it except its getter.
     */
    Context serviceContext = null;

    /**
     * Appears only in error messages; the lookups themselves use the plain keys below.
     */
    private static final String CLASS_NAME = "ClassName";

    private static final String EMAIL_DATA_MIME_TYPE = "MimeType";
    private static final String EMAIL_DATA_TRANSFER_SERVICE = "DataTransferService";

    private static final String EMAIL_DELIVERY_INFO = "DeliveryInfo";
    private static final String EMAIL_DELIVERY_INFO_FACTORY = "DeliveryInfoFactory";

    private static final String EMAIL_TRANSFER_DATA = "TransferData";
    private static final String EMAIL_TRANSFER_DATA_FACTORY = "TransferDataFactory";

    private static final String SMTP_SERVER_NAME = "SmtpServerName";
    /**
     * When this key's value equals "File" ignoring case the service is typed "File"; any other
     * value, or no value, gives "String".
     */
    private static final String SMTP_TYPE = "SmtpServerNameType";


    /**
     * Root of every preference path; set it through setGlobalNodeName before any service is
     * requested.
     */
    public String myServiceGlobalNode;

    /**
     * Cache of built services keyed by service name, with the literal "Global" holding the default
     * service, so a named service called "Global" shares that slot.
     */
    private Hashtable myInitializedServiceList = new Hashtable();
    private PrefsHelper myPreferencesHelper = new PrefsHelper();

    /**
     * Reads every key directly under the global node. Each class-name key and the SMTP server name
     * are required, and a missing one raises NullPointerException naming the key. Each class is
     * created through its no-argument constructor, so a bad name fails in Class.forName and a
     * class of the wrong type fails at the cast.
     */
    IEMailDataTransferService buildService() throws Exception
    {
        IEMailDeliveryInfoFactory deliveryInfoFactory = null;
        IEMailTransferDataFactory transferDataFactory = null;

        String taskNode = null;

        // Create objects for EMailMessage
        taskNode = this.getGlobalNodeName();

        String className = myPreferencesHelper.getProperty(taskNode, EMAIL_DELIVERY_INFO_FACTORY);

        if (className == null) throw new NullPointerException("ERROR: " + EMAIL_DELIVERY_INFO_FACTORY + "/" + CLASS_NAME + " is null");
        deliveryInfoFactory = (IEMailDeliveryInfoFactory) Class.forName(className).newInstance();

        String deliveryInfoClassName = myPreferencesHelper.getProperty(taskNode, EMAIL_DELIVERY_INFO);
        if (deliveryInfoClassName == null) throw new NullPointerException("ERROR: " + EMAIL_DELIVERY_INFO + "/" + CLASS_NAME + " is null");
        // The factory only stores this name; the delivery info class is loaded later, each time
        // the factory's createObject runs.
        deliveryInfoFactory.setEMailDeliveryInfoImplClassName(deliveryInfoClassName);

        String transferDataFactoryClassName = myPreferencesHelper.getProperty(taskNode, EMAIL_TRANSFER_DATA_FACTORY);
        if (transferDataFactoryClassName == null) throw new NullPointerException("ERROR: " + EMAIL_TRANSFER_DATA_FACTORY + "/" + CLASS_NAME + " is null");
        transferDataFactory = (IEMailTransferDataFactory) Class.forName(transferDataFactoryClassName).newInstance();

        String transferDataClassName = myPreferencesHelper.getProperty(taskNode, EMAIL_TRANSFER_DATA);
        if (transferDataClassName == null) throw new NullPointerException("ERROR: " + EMAIL_TRANSFER_DATA + "/" + CLASS_NAME + " is null");
        transferDataFactory.setEMailTransferDataImplClassName(transferDataClassName);

        String dataTransferServiceClassName = myPreferencesHelper.getProperty(taskNode, EMAIL_DATA_TRANSFER_SERVICE);
        String mimeType = myPreferencesHelper.getProperty(taskNode, EMAIL_DATA_MIME_TYPE);
        // The MIME type is not required and reaches the service as null when absent.
        if (dataTransferServiceClassName == null) throw new NullPointerException("ERROR: " + EMAIL_DATA_TRANSFER_SERVICE + " is null");

        // The named class must implement the extended interface, since host, type and MIME type
        // can only be set through it.
        IEMailDataTransferServiceExt ext = (IEMailDataTransferServiceExt) Class.forName(dataTransferServiceClassName).newInstance();

        // SMTP Server
        String smtpServerName = myPreferencesHelper.getProperty(taskNode, SMTP_SERVER_NAME);
        if (smtpServerName == null) throw new NullPointerException("ERROR: " + SMTP_SERVER_NAME + " is null");

        // SMTP Type
        String smtpServerType = myPreferencesHelper.getProperty(taskNode, SMTP_TYPE);
        if ((smtpServerType != null) && (smtpServerType.equalsIgnoreCase("File")))
        {
            ext.setType("File");
        }else
        {
            ext.setType("String");
        }

        ext.setHost(smtpServerName);
        ext.setEMailDeliveryInfoFactory(deliveryInfoFactory);
        ext.setEMailTransferDataFactory(transferDataFactory);
        ext.setMimeType(mimeType);

        return ext;
    }

    /**
     * Does the same wiring as buildService(), but passes both the per-service path and the global
     * node name to PrefsHelper for each key. For global node "eae/email" and service "alerts" the
     * path is "eae/email/alerts". The SMTP type is applied before the server name is checked.
     */
    IEMailDataTransferService buildService(String serviceNodeName) throws Exception
    {
        IEMailDeliveryInfoFactory deliveryInfoFactory = null;
        IEMailTransferDataFactory transferDataFactory = null;

        String taskNode = null;

        // Create objects for EMailMessage
        taskNode = this.getGlobalNodeName() + '/' + serviceNodeName;
        String className = myPreferencesHelper.getProperty(taskNode, this.getGlobalNodeName(), EMAIL_DELIVERY_INFO_FACTORY);
        if (className == null) throw new NullPointerException("ERROR: " + EMAIL_DELIVERY_INFO_FACTORY + "/" + CLASS_NAME + " is null");
        deliveryInfoFactory = (IEMailDeliveryInfoFactory) Class.forName(className).newInstance();

        String deliveryInfoClassName = myPreferencesHelper.getProperty(taskNode, this.getGlobalNodeName(), EMAIL_DELIVERY_INFO);
        if (deliveryInfoClassName == null) throw new NullPointerException("ERROR: " + EMAIL_DELIVERY_INFO + "/" + CLASS_NAME + " is null");
        deliveryInfoFactory.setEMailDeliveryInfoImplClassName(deliveryInfoClassName);

        String transferDataFactoryClassName = myPreferencesHelper.getProperty(taskNode, this.getGlobalNodeName(), EMAIL_TRANSFER_DATA_FACTORY);
        if (transferDataFactoryClassName == null) throw new NullPointerException("ERROR: " + EMAIL_TRANSFER_DATA_FACTORY + "/" + CLASS_NAME + " is null");
        transferDataFactory = (IEMailTransferDataFactory) Class.forName(transferDataFactoryClassName).newInstance();

        String transferDataClassName = myPreferencesHelper.getProperty(taskNode, this.getGlobalNodeName(), EMAIL_TRANSFER_DATA);
        if (transferDataClassName == null) throw new NullPointerException("ERROR: " + EMAIL_TRANSFER_DATA + "/" + CLASS_NAME + " is null");
        transferDataFactory.setEMailTransferDataImplClassName(transferDataClassName);

        String dataTransferServiceClassName = myPreferencesHelper.getProperty(taskNode, this.getGlobalNodeName(), EMAIL_DATA_TRANSFER_SERVICE);
        String mimeType = myPreferencesHelper.getProperty(taskNode, this.getGlobalNodeName(), EMAIL_DATA_MIME_TYPE);
        if (dataTransferServiceClassName == null) throw new NullPointerException("ERROR: " + EMAIL_DATA_TRANSFER_SERVICE + " is null");

        IEMailDataTransferServiceExt ext = (IEMailDataTransferServiceExt) Class.forName(dataTransferServiceClassName).newInstance();

        // SMTP Type
        String smtpServerType = myPreferencesHelper.getProperty(taskNode, this.getGlobalNodeName(), SMTP_TYPE);
        if ((smtpServerType != null) && (smtpServerType.equalsIgnoreCase("File")))
        {
            ext.setType("File");
        }else
        {
            ext.setType("String");
        }

        // SMTP Server
        String smtpServerName = myPreferencesHelper.getProperty(taskNode, this.getGlobalNodeName(), SMTP_SERVER_NAME);
        if (smtpServerName == null) throw new NullPointerException("ERROR: " + SMTP_SERVER_NAME + " is null");

        ext.setHost(smtpServerName);
        ext.setEMailDeliveryInfoFactory(deliveryInfoFactory);
        ext.setEMailTransferDataFactory(transferDataFactory);
        ext.setMimeType(mimeType);

        return ext;
    }


    public Context getCurrentServiceContext ()
    {
        return serviceContext;
    }

    /**
     * Builds the default service on first call and caches it under "Global". It passes the global
     * node name to buildService(String) as the service node name, so for global node "eae/email"
     * the path becomes "eae/email/eae/email". Any build failure is rethrown as
     * NullPointerException carrying only the node name, without the original exception.
     */
    public IEMailDataTransferService getEMailDataTransferService() throws Exception
    {
        IEMailDataTransferService dataTransferService = null;

        dataTransferService = (IEMailDataTransferService) myInitializedServiceList.get("Global");
        if (dataTransferService == null)
        {
            Preferences prefs = Preferences.systemRoot();
            Preferences taskNode = prefs.node(myServiceGlobalNode);

            try
            {
                dataTransferService = buildService(this.getGlobalNodeName());
            }catch(Exception e)
            {
                throw new NullPointerException(this.getGlobalNodeName() + " could not create Service");
            }
        }

        // Runs on hits as well as misses; putting back a cached instance changes nothing.
        myInitializedServiceList.put("Global", dataTransferService);
        return dataTransferService;
    }

    /**
     * Checks that the named child of the global node exists before building, so a missing node is
     * reported by name instead of failing inside buildService.
     */
    public IEMailDataTransferService getEMailDataTransferService(String serviceName) throws Exception
    {
        IEMailDataTransferService dataTransferService = null;

        dataTransferService = (IEMailDataTransferService) myInitializedServiceList.get(serviceName);
        if (dataTransferService == null)
        {
            Preferences prefs = Preferences.systemRoot();
            // Preferences.node creates the global node if it is absent, so only the child is
            // tested below.
            Preferences taskNode = prefs.node(myServiceGlobalNode);

            try
            {
                // This NullPointerException is not caught by the BackingStoreException handler and
                // reaches the caller unchanged.
                if(!taskNode.nodeExists(serviceName))
                    throw new NullPointerException(this.getGlobalNodeName() + "/" + serviceName + " does not exist");
            }catch(BackingStoreException e)
            {
                throw new NullPointerException(this.getGlobalNodeName() + "/" + serviceName + " could not be verified");
            }

            try
            {
                // Build errors, including a missing key, are rethrown as NullPointerException
                // without the original cause.
                dataTransferService = buildService(serviceName);
            }catch(Exception e)
            {
                throw new NullPointerException(this.getGlobalNodeName() + "/" + serviceName + " could not create Service");
            }
        }

        myInitializedServiceList.put(serviceName, dataTransferService);
        return dataTransferService;
    }

    public String getGlobalNodeName()
    {
        return myServiceGlobalNode;
    }

    private Preferences getServicePreferences(String taskName) throws Exception
    {
        Preferences lPrefs = Preferences.systemRoot();
        if (lPrefs == null) throw new NullPointerException("ERROR: Can not get configuration properties for Logging Components. System Preferences is null.");
        return lPrefs.node(taskName);
    }

    public void init() throws Exception
    {
    }

    public void setCurrentServiceContext(Context pContext)
    {
        serviceContext = pContext;
    }

    /**
     * Services already cached keep the settings they were built with.
     */
    public void setGlobalNodeName(String name)
    {
        myServiceGlobalNode = name;
    }

}
