package com.renvetro.cititech.eae.services.app.logging;

import java.util.logging.LogRecord;
import java.util.logging.StreamHandler;

/**
 * CCS Console handler
 * <p>
 * <br>
 * <li>Configuration Properties
 * <ul>
 * <li>CCS.LOGGING.Handlers.[HandlerName].Type
 * </ul>
 * <ul>
 * <li>CCS.LOGGING.Handlers.[HandlerName].Encoding
 * </ul>
 * </li>
 */
public class CCSConsoleHandler 
   extends StreamHandler implements ILoggingHandler
{
    /* ====================================================================
      Data members
      =================================================================== */
    
    /** Handler name */
    private String handlerName = null;
    
    /** Handler configuration tag prefix */
    private static final String TAG_HANDLER_CONFIG_PREFIX = 
       "CCS.LOGGING.Handlers";
    
    /** Handler encoding tag word */
    private static final String TAG_HANDLER_ENCODING = 
       "Encoding";
    
    /* ====================================================================
      Overrides of StreamHandler
      ==================================================================== */
   
    
     /**
    * Format and log this log record
    */
   public void publish(LogRecord logRecord)
   {
        // StreamHandler buffers output, so each record is flushed right away to appear on the
        // console immediately.
        super.publish(logRecord);
        this.flush();
    }

    /**
    * Flush the stream; the console stream itself is not closed.
    */
   public void close()
   {
        // StreamHandler.close would close the underlying stream, which is System.err, so only a
        // flush is done here.
        flush(); // will check null stream
    }
    
    /* ====================================================================
      ILoggingHandler interface implementations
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
     * Set the handler instance name. This will also be the 
     * logging channel name.
     *
     * @param handlerName the name of the logging handler
     */
    public void setHandlerName(String handlerName)
    {
        this.handlerName = handlerName;
    }
   /**
    * Setup the handler with provided parameters: the Encoding
    * and System.err as output stream.
    *
    * @param provider The configuration property provider
    * @throw Exception Catch all errors.
    */
   public void configure(IConfigProperyProvider provider)
            throws Exception
   {
      // setup body encoding
      try
      {
         // A missing Encoding property yields null, which selects the platform default encoding.
         setEncoding(provider.getProperty(TAG_HANDLER_CONFIG_PREFIX + '.' + 
            getHandlerName() + '.' + TAG_HANDLER_ENCODING));
      }
      catch( Exception e )
      {
         try
         {
            // An unsupported encoding name falls back to the platform default instead of failing
            // configure.
            setEncoding(null);
         }
         catch( Exception ex ) {}   // ignore
      }
      
      // stream output setting
      this.setOutputStream(System.err);
   }// End configure method
} // End CCSConsoleHandler class
