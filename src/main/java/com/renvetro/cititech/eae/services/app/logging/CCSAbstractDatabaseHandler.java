package com.renvetro.cititech.eae.services.app.logging;

import com.renvetro.cititech.eae.services.CCS;
import com.renvetro.cititech.eae.services.TracerImpl;
import com.renvetro.cititech.services.platform.jndi.IJNDIProvider;

import java.sql.Connection;
import java.util.logging.ErrorManager;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import javax.naming.Context;
import javax.sql.DataSource;

/**
 * Abstract Database Handler.
 * <p>
 * 
 */
public abstract class CCSAbstractDatabaseHandler 
   extends Handler implements ILoggingHandler
{

   /* ====================================================================
        Data members
      ==================================================================== */

   private IConfigProperyProvider configProvider = null;
   
	/** Service Context */
   Context serviceContext = null; 
   
   /** handler name */
   private String handlerName = null;
   
   /** data source name */
   private String datasourceName = null;
   
   /** data source object used for getting database connection */
   private Object dataSource = null;
   
   /** flag used for checking whether datasource is pooled */
   private boolean pooledDataSource = false;
   
   /** database connection */
   private Connection databaseConnection = null;
   
   /** logging message encoding */
   protected String encodingName = null;
   
   /** tag for logging handler configuration */
   private static final String TAG_HANDLER_CONFIG_PREFIX = 
           "CCS.LOGGING.Handlers";
   
   /** tag for getting handler attribute 'Encoding' */
   private static final String TAG_HANDLER_ENCODING = 
           "Encoding";
   
   /** tag for getting datasource name */
   private static final String TAG_DATA_SOURCE_NAME = "DataSourceName";
   
   /** tag for getting JNDI service Name */
   private static final String TAG_JNDI_SERVICE_NAME = "JNDIServiceName";
   
   /** tag for getting JNDI service Type */
   private static final String TAG_JNDI_SERVICE_TYPE = "JNDIServiceType";
   
   /** tag for getting Naming service type */
   private static final String NAMING_SERVICE = "NamingService"; 
   
   /** Tracer*/
   protected TracerImpl tracer = null;

   /* ====================================================================
      Implementation of abstract method in Handler class
     ==================================================================== */

   /**
    * Flush any output buffers
    */
   public void flush()
   {
   }
   
   /**
    * Write or publish a log. Implementation of java.util.logging.Handler class.
    * @param logRecord The log record to write.
    */
   public synchronized void publish(LogRecord logRecord)
   {
      // system check
      if (!isLoggable(logRecord))
         return;

      // No formatter is applied; the raw message is written together with the record.
      String logMessage = null;
      // A failure to read the message is reported but not fatal; write still runs with a null
      // message text.
      try
      {
          // getMessage returns the raw, unlocalized message, without parameter substitution.
          logMessage = logRecord.getMessage();
        }
        catch (Exception e)
        {
            // Reported through the error manager set in configure, so the logging caller never
            // sees the exception.
            reportError(null, e, ErrorManager.FORMAT_FAILURE);
        }

        // Any exception from the subclass, including one from locating the datasource, ends here
        // as a WRITE_FAILURE and the record is dropped.
        try
        {
         // The log record is passed along so that the implementation can
         // store its details (level, logger, source, thread id).
         write(logRecord,logMessage);
        }
        catch (Exception e)
        {
            // Only reported; the record is not queued or retried here, any retry lives in the
            // subclass write.
            reportError(null, e, ErrorManager.WRITE_FAILURE);
        }
    }

    /* ====================================================================
      Implementation methods for ILoggingHandler
     ==================================================================== */

    /**
     * Get the handler instance name.
     *
     * @return The name of the logging handler.
     */
    public String getHandlerName()
    {
        return handlerName;
    }
    
    /**
     * Set the handler instance name. This will also be the logging channel name.
     *
     * @param handlerName the name of the logging handler
     */
    public void setHandlerName(String handlerName)
    {
        this.handlerName = handlerName;
    }

   /**
    * Configure the handler. The datasource is located lazily
    * when the first connection is requested.
    *
    * @exception Exception Catch all errors.
    */
   public void configure(IConfigProperyProvider provider) throws Exception
   {
      // setup error manager.
      this.setErrorManager(new ErrorManager());

      // setup body encoding
      encodingName = provider.getProperty(TAG_HANDLER_CONFIG_PREFIX + '.' + 
              getHandlerName() + '.' + TAG_HANDLER_ENCODING);

      // keep the provider for later database connection creation
      configProvider = provider;
   }

   /**
    * locate the datasource
    *
    * @exception Exception Catch all errors.
    */
    private synchronized void initDataSource() throws Exception {
        // Used only as a prefix in trace output.
        String methodName = "CCSAbstractDatabaseHandler.iniDataSource:";
        // The tracer is created on first use, so subclasses that trace must run after a connection
        // has been requested.
        if (tracer == null) {
            tracer = new TracerImpl();
        }
        tracer.write(methodName + "entering ... ");
        IJNDIProvider jndiProvider = null;
        Object currentDataSource = null;
        Context namingContext = null;
        // Property keys follow CCS.LOGGING.Handlers.<handlerName>.<tag>; a handler named "DB1"
        // reads CCS.LOGGING.Handlers.DB1.JNDIServiceName.
        String jndiServiceName = configProvider.getProperty(
                TAG_HANDLER_CONFIG_PREFIX + '.' + getHandlerName() + '.'
                        + TAG_JNDI_SERVICE_NAME);
        tracer.write(methodName + "jndi service name : " + jndiServiceName);
        // Taken from the current CCS service context at first connection time, replacing any
        // context set through setCurrentServiceContext.
        serviceContext = CCS.getCurrentServiceContext();
        // Get database handler using JNDI to lookup the datasource.
        if (jndiServiceName != null) {
            // With a JNDI service name, the datasource is looked up in that JNDI service rather
            // than in the service context.
            jndiProvider = (IJNDIProvider) serviceContext.lookup("JNDI");
            String contextType = configProvider.getProperty(
                    TAG_HANDLER_CONFIG_PREFIX + '.' + getHandlerName() + '.'
                            + TAG_JNDI_SERVICE_TYPE);
            tracer.write(methodName + "jndi service type : " + contextType);
            // JNDIServiceType is required when JNDIServiceName is set; a missing value throws
            // NullPointerException here. Only the exact value "NamingService" selects a plain
            // context, anything else a directory context.
            if (contextType.equals(NAMING_SERVICE)) {
                namingContext = jndiProvider.getInitialContext(jndiServiceName);
            } else {
                namingContext = jndiProvider.getInitialDirContext(jndiServiceName);
            }
            if (namingContext == null) {
                throw new Exception(
                        "Failed to get JNDI context for JNDI service name: "
                                + jndiServiceName);
            }
            datasourceName = configProvider.getProperty(
                    TAG_HANDLER_CONFIG_PREFIX + '.' + getHandlerName() + '.'
                            + TAG_DATA_SOURCE_NAME);
            tracer.write(methodName + "data source name : " + datasourceName);
            if (datasourceName == null) {
                throw new NullPointerException(
                        "ERROR: Unable to get DataSource for CCS "
                                + "database logging handler.");
            }
            // The result is stored as Object and cast to DataSource only in getConnection, so a
            // lookup returning another type fails there.
            currentDataSource = namingContext.lookup(datasourceName);
            
        } else {
            // Without a JNDI service name the datasource name is resolved directly in the service
            // context.
            datasourceName = configProvider.getProperty(
                    TAG_HANDLER_CONFIG_PREFIX + '.' + getHandlerName() + '.'
                            + TAG_DATA_SOURCE_NAME);
            if (datasourceName == null) {
                throw new NullPointerException(
                        "ERROR: Unable to get DataSource for CCS "
                                + "database logging handler.");
            }
            currentDataSource = serviceContext.lookup(datasourceName);
            tracer.write(methodName + "exiting ...");
        }
        // Both branches end here, so dataSource stays null on any failure and the next
        // getConnection tries the lookup again.
        if (currentDataSource == null) {
            throw new NullPointerException("ERROR: Unable to initialize DataSource for" +
                    " CCS database logging handler. DataSource with [" + datasourceName
                    + "] could not be found in JNDI or service context.");
        } else {
            dataSource = currentDataSource;
        }
    }

    /**
     * Get a database connection
     *
     * @return A database connection
     * @exception Exception Connection errors
     */
    protected synchronized Connection getConnection() throws Exception
    {
        // The datasource is located once, on first demand, so configuration errors surface on the
        // first publish rather than in configure.
        if ( dataSource == null )
           initDataSource();

        // A single connection is cached and reused for all writes until it is closed or
        // invalidated.
        if ( databaseConnection == null )
        {
           databaseConnection = ((DataSource)dataSource).getConnection();
        }

        return databaseConnection;
    }
    
  /* ====================================================================
     Connection management
    ==================================================================== */

   /**
    * Close the connection
    */
   protected synchronized void closeConnection()
                throws Exception
   {
      // Closing twice, or before any connection was opened, is a no-op.
      if ( databaseConnection == null )
         return;

      databaseConnection.close();
      // Cleared after close so the next getConnection opens a fresh connection; if close throws,
      // the stale reference is kept.
      databaseConnection = null;
   }

     /**
    * Invalidate the current connection
    */
   protected void invalidateConnection()
                    throws Exception
   {
      // The retry loop in the subclass calls this after a failed write so the next attempt gets a
      // new connection.
      closeConnection();
   }

   /* ====================================================================
      Public APIs and abstract methods
      ==================================================================== */

    /**
    * Close the connection
    */
   public synchronized void close()
   {
      try
      {
         // Unlike closeConnection, errors are swallowed and the reference is cleared even when
         // close fails, since Handler.close declares no checked exceptions.
         if ( databaseConnection != null )
            databaseConnection.close();
         databaseConnection = null;
      }
      catch( Exception e ) {}
   }

   /**
    * Write a message to the datastore.
    *
    * @param logRecord    The log record to write
    * @param messageText  The message text of the record
    */
   protected abstract void write(LogRecord logRecord ,String messageText) 
           throws Exception;

    /**
    * Return the service context
    *
    * @return serviceContext The service context
    */
   public Context getCurrentServiceContext()
   {
      return serviceContext;
   }

    /**
    * Set the service context
    *
    * @param serviceContext
    *            The service context
    */
   public void setCurrentServiceContext(Context serviceContext)
   {
      this.serviceContext = serviceContext;
   }
} // End CCSAbstractDatabaseHandler class
