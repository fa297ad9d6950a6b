package com.renvetro.cititech.eae.services.app.exception;

import com.renvetro.cititech.eae.services.CCS;
import com.renvetro.cititech.eae.services.TracerImpl;
import com.renvetro.cititech.services.ITracer;
import com.renvetro.cititech.services.app.exception.IExceptionMessageFactory;
import com.renvetro.cititech.services.app.exception.IExceptionMessageFormatter;
import com.renvetro.cititech.services.app.exception.IExceptionProvider;
import com.renvetro.cititech.services.app.exception.IExceptionRouter;

import java.util.prefs.Preferences;

import javax.naming.Context;

/**
 * Builds the exception message factory, formatter and router from class names found under the
 * "CCS1xLogger" preference node. Each missing name falls back to a default class.
 */
public class CCSExceptionProvider implements IExceptionProvider {
    // utility members
    private ITracer tracer;
    // IServiceProvider members
    private Context serviceContext;
    private String prefsNodeName;
    private Preferences configPreferences;
    // IExceptionProvider members
    private IExceptionMessageFactory exceptionMessageFactory;
    private IExceptionMessageFormatter exceptionMessageFormatter;
    private IExceptionRouter exceptionRouter;

    // general
    private static final String CCS2LOGGER_NAME = "CCS1xLogger";
    // configuration property names
    private static final String EXCEPTION_ADAPTER_CLASS_NAME = "exceptionAdapterClassName";
    private static final String EXCEPTION_MESSAGE_FACTORY_CLASS_NAME = "exceptionMessageFactoryClassName";
    private static final String EXCEPTION_MESSAGE_CLASS_NAME = "exceptionMessageClassName";
    private static final String EXCEPTION_MESSAGE_FORMATTER_CLASS_NAME = "exceptionMessageFormatterClassName";
    // default implementation classes
    private static final String DEFAULT_EXCEPTION_ADAPTER_CLASS_NAME = "com.renvetro.cititech.eae.services.app.exception.ExceptionRouterAdapter";
    private static final String DEFAULT_EXCEPTION_MESSAGE_FACTORY_CLASS_NAME = "com.renvetro.cititech.eae.services.app.exception.ExceptionMessageFactoryImpl";
    private static final String DEFAULT_EXCEPTION_MESSAGE_CLASS_NAME = "com.renvetro.cititech.eae.services.app.exception.ExceptionMessageImpl";
    private static final String DEFAULT_EXCEPTION_MESSAGE_FORMATTER_CLASS_NAME = "com.renvetro.cititech.eae.services.app.exception.ExceptionMessageFormatterAdapter";

    /**
     * All services stay null until init() runs, and until then their getters throw
     * NullPointerException.
     */
    public CCSExceptionProvider() {
        this.tracer = new TracerImpl(this.getClass().getName());

        this.serviceContext = null;
        this.prefsNodeName = null;
        this.configPreferences = null;

        this.exceptionMessageFactory = null;
        this.exceptionMessageFormatter = null;
        this.exceptionRouter = null;
    }

    //
    // Region:
    // IExceptionProvider
    //

    /**
     * Returns the exception message factory
     *
     * @throws Exception when factory has not been initialized
     */

    public IExceptionMessageFactory getExceptionMessageFactory() throws Exception {

        // Throws NullPointerException, not a checked exception, when init() has not run or has
        // failed before this point.
        if (exceptionMessageFactory == null)
            throw new NullPointerException("ERROR: Exception Message Factory has not been initialized");

        return exceptionMessageFactory;
    }

    /**
     * Returns the exception router
     *
     * @throws Exception when reference to the router is null
     */

    public IExceptionRouter getExceptionRouter() throws Exception {

        if (exceptionRouter == null)
            throw new NullPointerException("ERROR: Exception Router has not been initialized");

        return exceptionRouter;
    }
    //
    // End Region:
    // IExceptionProvider
    //

    //
    // Region:
    // IServiceProvider
    //

    public Context getCurrentServiceContext() {
        return serviceContext;
    }

    public String getGlobalNodeName() {
        return prefsNodeName;
    }

    public void setCurrentServiceContext(Context context) {
        this.serviceContext = context;
    }

    public void setGlobalNodeName(String nodeName) {
        this.prefsNodeName = nodeName;
    }


    /**
     * (re-)initializes provider, builds service instances, etc.
     */
    public void init() throws Exception {
        //
        // obtain properties
        //
        if (prefsNodeName != null)
            configPreferences = Preferences.systemRoot().node(prefsNodeName);
        else
            configPreferences = Preferences.systemRoot();

        //
        // initialize each service factory
        //

        // factory for exception messages
        initExceptionMessageFactory();

        // formatter to convert exception messages to text messages
        initExceptionMessageFormatter();

        // router to dispatch exception messages
        initExceptionRouter();
    }

    //
    // End Region:
    // IServiceProvider
    //

    //
    // Region:
    // Helper methods
    //

    /**
     * Returns the exception message formatter
     *
     * @throws Exception when formatter has not been initialized
     */

    protected IExceptionMessageFormatter getExceptionMessageFormatter() throws Exception {

        if (exceptionMessageFormatter == null)
            throw new NullPointerException("ERROR: Exception Message Formatter has not been initialized");

        return exceptionMessageFormatter;
    }

    /**
     * Initialize exception message factory
     *
     * @throws Exception when exception or error occur
     */

    protected void initExceptionMessageFactory() throws Exception {
        tracer.write("Initializing IExceptionMessageFactory");

        // first get factory class name and try to build an instance of the factory
        String factoryClassName = getProperty(EXCEPTION_MESSAGE_FACTORY_CLASS_NAME);
        // A missing property falls back to the default, but a wrong class name still throws from
        // Class.forName.
        if (factoryClassName == null) {
            tracer.write("WARNING: [" + EXCEPTION_MESSAGE_FACTORY_CLASS_NAME
                    + "] is null in configuration properties. Will use default exception message factory class ["
                    + DEFAULT_EXCEPTION_MESSAGE_FACTORY_CLASS_NAME + "]");
            factoryClassName = DEFAULT_EXCEPTION_MESSAGE_FACTORY_CLASS_NAME;
        }
        exceptionMessageFactory = (IExceptionMessageFactory) Class.forName(factoryClassName).newInstance();

        // second try to get the message implementation class name and set it in factory
        String messageClassName = getProperty(EXCEPTION_MESSAGE_CLASS_NAME);
        if (messageClassName == null) {
            tracer.write("WARNING: [" + EXCEPTION_MESSAGE_CLASS_NAME
                    + "] is null in configuration properties. Will use default exception message class ["
                    + DEFAULT_EXCEPTION_MESSAGE_CLASS_NAME + "]");
            messageClassName = DEFAULT_EXCEPTION_MESSAGE_CLASS_NAME;
        }

        // The message class name is only stored here. A bad name fails later, in createObject().
        exceptionMessageFactory.setMessageImplClassName(messageClassName);

        tracer.write("IExceptionMessageFactory has been initialized");
    }

    /**
     * Initialize exception message formatter
     *
     * @throws Exception when exception or error occur
     */

    protected void initExceptionMessageFormatter() throws Exception {
        tracer.write("Initializing IExceptionMessageFormatter");

        // get name of class and instantiate it
        String formatterClassName = getProperty(EXCEPTION_MESSAGE_FORMATTER_CLASS_NAME);
        if (formatterClassName == null) {
            tracer.write("WARNING: [" + EXCEPTION_MESSAGE_FORMATTER_CLASS_NAME
                    + "] is null in configuration properties. Will use default exception message formatter class ["
                    + DEFAULT_EXCEPTION_MESSAGE_FORMATTER_CLASS_NAME + "]");
            formatterClassName = DEFAULT_EXCEPTION_MESSAGE_FORMATTER_CLASS_NAME;
        }

        exceptionMessageFormatter = (IExceptionMessageFormatter) Class.forName(formatterClassName).newInstance();

        tracer.write("IExceptionMessageFormatter has been initialized");
    }

    /**
     * Initialize exception router
     *
     * @throws Exception when exception or error occur
     */

    protected void initExceptionRouter() throws Exception {
        tracer.write("Initializing IExceptionRouter");

        // get name of exception router adapter class and instantiate it
        String adapterClassName = getProperty(EXCEPTION_ADAPTER_CLASS_NAME);
        if (adapterClassName == null) {
            tracer.write("WARNING: [" + EXCEPTION_ADAPTER_CLASS_NAME
                    + "] is null in configuration properties. Will use default exception router adapter class ["
                    + DEFAULT_EXCEPTION_ADAPTER_CLASS_NAME + "]");
            adapterClassName = DEFAULT_EXCEPTION_ADAPTER_CLASS_NAME;
        }
        exceptionRouter = (IExceptionRouter) Class.forName(adapterClassName).newInstance();

        // inject message factory and formatter
        exceptionRouter.setExceptionMessageFactory(getExceptionMessageFactory());
        exceptionRouter.setExceptionMessageFormatter(getExceptionMessageFormatter());
        // application and environment names that CCS was started with
        exceptionRouter.setApplicationName(CCS.getCurrentApplicationContext().getAppName());
        exceptionRouter.setEnvironmentName(CCS.getCurrentApplicationContext().getEnvName());

        tracer.write("IExceptionRouter has been initialized");
    }

    /**
     * Helper method to extract property value
     */

    private String getProperty(String propertyName) throws Exception {
        tracer.write("Getting property for property name [" + propertyName + "]");

        // get node from global service node
        Preferences prefNode = configPreferences.node(CCS2LOGGER_NAME);

        // get property value
        String propertyValue = prefNode.get(propertyName, null);

        tracer.write("Returing property value [" + ((propertyValue == null) ? "<null>" : propertyValue) + "]");
        return propertyValue;
    }
    //
    // End Region:
    // Helper methods
    //
}
