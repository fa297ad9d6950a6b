package com.renvetro.cititech.eae.services.app.logging;

import java.util.Properties;

/**
 * Default logging configuration. It ensures that at least one functional
 * handler is set, logging to the console and a log file.
 * <p>
 */
public class CCSDefaultConfiguration 
{
    /* ====================================================================
      Implementation methods
      ===================================================================*/
   /**
    * Set the parameters for the default handlers and loggers.
    *
    * @param props The properties to fill with the default configuration.
    */
   public void setConfigProperties(Properties props)
   {
       // The default handler list: console, a file, a memory one which copies
       // its log to the file, and a console tracer.
       props.setProperty("CCS.LOGGING.Handlers.Names", "CCSDefaultConsole CCSDefaultFile CCSDefaultMemory CCSTracer");
       // Console handler
       props.setProperty("CCS.LOGGING.Handlers.CCSDefaultConsole.Type", "Console");

       // file handler
       props.setProperty("CCS.LOGGING.Handlers.CCSDefaultFile.Type", "File");

       // get default directory path
       String userDirPath = System.getProperties().getProperty("user.home");
       // set the filename: user directory + name
       props.setProperty("CCS.LOGGING.Handlers.CCSDefaultFile.LogFile.FileName", userDirPath + "/CCSLogFile.log");
       // memory logging handler
       props.setProperty("CCS.LOGGING.Handlers.CCSDefaultMemory.Type", "Memory");
       // memory logging destination handler
       props.setProperty("CCS.LOGGING.Handlers.CCSDefaultMemory.TargetHandler", "CCSDefaultFile");
       // tracer
       props.setProperty("CCS.LOGGING.Handlers.CCSTracer.Type", "Console");
       // Only the tracer handler gets a custom format string; the other default handlers keep
       // their own formatting.
       props.setProperty("CCS.LOGGING.Handlers.CCSTracer.Formatter.FormatString",
                           "%HH%:%MIN%:%SEC%.%MS% |%LN% | %MSG%");
       // The default logger:
       // Log Levels: OFF
       // Handlers: Memory (CCSDefaultMemory)
       // Memory handler Destination : File (CCSDefaultFile)
       // ======== Add additional Loggers ============
       // Named loggers: CCSDefaultLogger, global, CCS1xLogger and com.renvetro.cititech.eae.
       props.setProperty("CCS.LOGGING.Loggers.Names", "CCSDefaultLogger global CCS1xLogger com.renvetro.cititech.eae");
       // Default Logger, new messages are placed to a memory handler
       props.setProperty("CCS.LOGGING.Loggers.CCSDefaultLogger.Trace.LogLevel", "OFF"); // OFF == NO-Logging
       // With level OFF, records for this logger go to the memory handler, which forwards to the
       // file handler.
       props.setProperty("CCS.LOGGING.Loggers.CCSDefaultLogger.MemoryHandler", "CCSDefaultMemory");
       props.setProperty("CCS.LOGGING.Loggers.CCSDefaultLogger.Trace.Handlers", "CCSDefaultConsole");
       props.setProperty("CCS.LOGGING.Loggers.CCSDefaultLogger.Exception.Handlers", "CCSDefaultFile");

       // global
       props.setProperty("CCS.LOGGING.Loggers.global.Trace.LogLevel", "ALL"); 
       // The "global" logger logs everything to the console, and exceptions and audits also to the
       // file.
       props.setProperty("CCS.LOGGING.Loggers.global.Trace.Handlers", "CCSDefaultConsole");
       props.setProperty("CCS.LOGGING.Loggers.global.Exception.Handlers", "CCSDefaultConsole CCSDefaultFile");
       props.setProperty("CCS.LOGGING.Loggers.global.Audit.Handlers", "CCSDefaultConsole CCSDefaultFile");

       // logger with the empty name
       props.setProperty("CCS.LOGGING.Loggers..Trace.LogLevel", "ALL"); 
       // The double dot forms the key of the logger whose name is empty.
       props.setProperty("CCS.LOGGING.Loggers..Trace.Handlers", "CCSDefaultConsole");
       props.setProperty("CCS.LOGGING.Loggers..Exception.Handlers", "CCSDefaultConsole CCSDefaultFile");
       props.setProperty("CCS.LOGGING.Loggers..Audit.Handlers", "CCSDefaultConsole CCSDefaultFile");

       // CCS1xLogger
       props.setProperty("CCS.LOGGING.Loggers.CCS1xLogger.Trace.LogLevel", "OFF"); // OFF == NO-Logging
       // Same layout as CCSDefaultLogger, but exceptions and audits also go to the console.
       props.setProperty("CCS.LOGGING.Loggers.CCS1xLogger.MemoryHandler", "CCSDefaultMemory");
       props.setProperty("CCS.LOGGING.Loggers.CCS1xLogger.Trace.Handlers", "CCSDefaultConsole");
       props.setProperty("CCS.LOGGING.Loggers.CCS1xLogger.Exception.Handlers", "CCSDefaultConsole CCSDefaultFile");
       props.setProperty("CCS.LOGGING.Loggers.CCS1xLogger.Audit.Handlers", "CCSDefaultConsole CCSDefaultFile");

       // Tracer logger for the com.renvetro.cititech.eae package
       props.setProperty("CCS.LOGGING.Loggers.com.renvetro.cititech.eae.Trace.LogLevel", "OFF"); 
       // Package tracing is off by default; raising this level sends trace output to the CCSTracer
       // console handler.
       props.setProperty("CCS.LOGGING.Loggers.com.renvetro.cititech.eae.Trace.Handlers", "CCSTracer");
   }
} // End CCSDefaultConfiguration class
