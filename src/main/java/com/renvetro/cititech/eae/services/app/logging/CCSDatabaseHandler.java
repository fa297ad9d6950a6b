package com.renvetro.cititech.eae.services.app.logging;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.logging.LogRecord;

/**
 * CCS Database Handler to write log message to RDBMS.
 * <p>
 * <br>
 * <li>Configuration Properties
 * <ul>
 * <li>CCS.LOGGING.Handlers.[HandlerName].Type
 * </ul>
 * <ul>
 * <li>CCS.LOGGING.Handlers.[HandlerName].Encoding
 * </ul>
 * <ul>
 * <li>CCS.LOGGING.Handlers.[HandlerName].DataSourceName
 * </ul>
 * <ul>
 * <li>CCS.LOGGING.Handlers.[HandlerName].JNDIServiceName
 * </ul>
 * <ul>
 * <li>CCS.LOGGING.Handlers.[HandlerName].JNDIServiceType
 * </ul>
 * </li>
 * <li>Uses the following tables
 * <ul>
 * <li><b>EVENT_LOG</b>
 * <LI>EVENT_ID
 * <LI>EVENT_TYPE
 * <LI>DT_TM
 * <LI>LOGGER_NAME
 * <LI>SRC_CLASS
 * <LI>SRC_METHOD
 * <LI>THREAD_ID
 * <LI>MSG
 * </ul>
 * <ul>
 * <li><b>KEY_TABLE</b>
 * <LI>KEY_VALUE
 * </ul>
 * </li>
 */
public class CCSDatabaseHandler 
   extends CCSAbstractDatabaseHandler
{
    /* ====================================================================
      Data members
      =================================================================== */

    /** number of retries after a failed write */
    private static final int MAX_ATTEMPT = 2;

    /** event log insert statement */
    private static final String QRY_INSERT_EVENT_LOG = 
	      "INSERT INTO EVENT_LOG(EVENT_ID, EVENT_TYPE, DT_TM, " 
                  + "LOGGER_NAME, SRC_CLASS, SRC_METHOD, THREAD_ID, MSG) "
                  + "VALUES (?, ?, ?, ?, ?, ?, ?, ?)";
    /** database key update statement */
    private static final String QRY_UPDATE_KEY = 
          "UPDATE KEY_TABLE SET KEY_VALUE = KEY_VALUE + 1"; 
    /** database key query statement */
    private static final String QRY_KEY = "SELECT KEY_VALUE FROM KEY_TABLE"; 
    /** database key insert statement */
    private static final String QRY_INSERT_KEY = 
          "INSERT INTO KEY_TABLE(KEY_VALUE) VALUES ( 1 )";

    /* ====================================================================
      Implementation write method
      ==================================================================== */
       
    /**
    * Write a message to the datastore.
    *
    * @param logRecord The log record to write
    * @param messageText The message text of the record
    */
    protected void write(LogRecord logRecord, String messageText) 
        throws Exception
    {
        // MAX_ATTEMPT is 2, so a write is tried at most three times: attempts 0, 1 and 2 fail, and
        // the third failure is rethrown.
        int attemptNum = 0;
        while ( true ) {
            // Fetched inside the loop so that, after invalidateConnection, the retry uses a newly
            // opened connection.
            Connection connection = getConnection();
            try {
                doWrite(connection, logRecord, messageText);
                return;
            } catch (SQLException e) {
                try {
                    // The key update and event insert share one transaction, so rolling back
                    // undoes a consumed key on failure.
                    if ( connection != null )
                        connection.rollback();
                } catch (Exception ex) {
                } // ignore

                // Only SQLException triggers a retry; any other exception propagates at once
                // without rollback or invalidation.
                if ( attemptNum++ >= MAX_ATTEMPT )
                    throw e;

                // invalidate database connection
                invalidateConnection();
            }
        }
    }/* end write method */
       
   /**
    * write message to database, using the current key value as event id
    * and incrementing the key.
    *
    * @param connection The database connection
    * @param logRecord The log record to write
    * @param messageText The message text of the record
    */
   private void doWrite(Connection connection, LogRecord logRecord,
                            String messageText)
                            throws Exception
   {
        String methodName = "CCSDatabaseHandler.doWrite: ";
        tracer.write(methodName + "entering ...");
      // The key read, key increment and event insert must commit together so an event id is not
      // consumed without its row.
      connection.setAutoCommit( false );
      PreparedStatement ps = null;
      Statement stmt = connection.createStatement();
      ResultSet rs = null;
      try {
         // The key is incremented before it is read, so its row stays locked until the commit
         // and two writers never read the same value. KEY_TABLE is expected to hold a single row;
         // with several rows only the first is read, while the update increments all of them.
         stmt.executeUpdate(QRY_UPDATE_KEY);
         rs = stmt.executeQuery(QRY_KEY);
         int eventID = 0;
         if ( rs.next())
         {
            // The id used is the value before the increment: with KEY_VALUE 42 after it, this
            // event gets 41.
            eventID = rs.getInt("KEY_VALUE") - 1;
         }
         else
         {
            // On an empty key table the row is created with 1 and then incremented to 2, so
            // this first event gets id 1 and the next gets 2.
            stmt.executeUpdate(QRY_INSERT_KEY);
            tracer.write(methodName 
                         + "Key table is empty. Insert key value 1 into table");
            eventID = 1;
            stmt.executeUpdate(QRY_UPDATE_KEY);
         }
         tracer.write(methodName + ":eventID : " + eventID);
         tracer.write(methodName + "eventID : " + eventID);
         tracer.write(methodName + "increase key value + 1");
         
         rs.close();
         stmt.close();
         
         
   
         ps = connection.prepareStatement(QRY_INSERT_EVENT_LOG);
   
         // The integer id and the thread id are bound as doubles to match numeric columns.
         ps.setDouble(1, eventID);
         tracer.write(methodName + "insert these values into KEY EVENT table");
         ps.setString(2, logRecord.getLevel().getLocalizedName() );
         Timestamp timeStamp = new Timestamp(System.currentTimeMillis());
         ps.setTimestamp(3, timeStamp);
         ps.setString(4, logRecord.getLoggerName() );
         ps.setString(5, logRecord.getSourceClassName() );
         ps.setString(6, logRecord.getSourceMethodName() );
         ps.setDouble(7, logRecord.getThreadID() );
         // Messages over 2000 characters are cut to 1999; a 2500-character message is stored as its
         // first 1999. A null messageText throws NullPointerException here, which is not retried.
         if ( messageText.length() > 2000 )
         {
           messageText = messageText.substring(0, 1999);
            ps.setString(8, messageText );
            tracer.write(methodName + eventID + ":" + 
                                    logRecord.getLevel().getLocalizedName() 
                      + ":"  +  timeStamp + ":" + messageText);
         }
         else
         {
            ps.setString(8, messageText);
            tracer.write(methodName + eventID + ":" + 
                           logRecord.getLevel().getLocalizedName() 
                     + ":"  +  timeStamp + ":" + messageText);
           
           }
         ps.executeUpdate();
      } finally {
         // Closed on every path, so a failed attempt leaves no open statement behind.
         if ( rs != null )
            rs.close();
         stmt.close();
         if ( ps != null )
            ps.close();
      }
      // Auto-commit is restored only after a successful commit; on failure the connection is
      // invalidated by the retry loop instead.
      connection.commit();
      connection.setAutoCommit( true );
      tracer.write(methodName + "exiting ...");
    }//end doWrite method
} // End CCSDatabaseHandler class
