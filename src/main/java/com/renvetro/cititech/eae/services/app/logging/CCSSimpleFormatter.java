package com.renvetro.cititech.eae.services.app.logging;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

/**
 * Formats each record by expanding a %-delimited pattern through one shared builder; format is
 * synchronized so concurrent handlers do not interleave on it.
 */
public class CCSSimpleFormatter extends Formatter implements ICCSFormatter {


  private FormattedRecordBuilder formatRecordBuilder  =  new FormattedRecordBuilder();
  /**
   * Default pattern emits only the message text, followed by the builder's line separator.
   */
  private String formatString  =  "%MSG%";

  /**
   * Format the given LogRecord.
   *
   * @param record the log record to be formatted.
   * @return a formatted log record
   */
  public synchronized String format(LogRecord record) 
  {

    // Parameters are substituted into the message before building, so the record's message is
    // overwritten in place for later formatters.
    record.setMessage(super.formatMessage(record));

    String formattedText  =  "";

    try
    {
      formattedText  =  formatRecordBuilder.formatRecord(record, formatString);
    }
    catch (Exception e)
    {
      // A failure in the pattern expansion is written into the log line itself with its stack
      // trace, rather than being thrown to the handler.
      formattedText  =  "ERROR: Failed to format log record. Caugth exception : ";
      // Errors while rendering the stack trace are ignored so format still returns the error
      // prefix.
      try
      {
        StringWriter swStringWriter  =  new StringWriter();
        PrintWriter pwPrintWriter  =  new PrintWriter(swStringWriter);
        e.printStackTrace(pwPrintWriter);
        pwPrintWriter.close();
        formattedText  +=  swStringWriter.toString();
      }
      catch (Exception e2)
      {
      }
    }

    return formattedText;
  }


  /**
   * Get formatter string.
   *
   * @return formatter string.
   */
  public String getFormatString()
  {
    return formatString;
  }

  /**
   * Set the formatter string.
   *
   * @param formatString the formatter string.
   */
  public void setFormatString(String formatString)
  {
    this.formatString  =  formatString;
  }

  /**
   * Get the application name.
   *
   * @return the application name.
   */
  public String getApplicationName() 
  {
    return formatRecordBuilder.getApplicationName();
  }

  /**
   * Set the application name.
   *
   * @param applicationName the application name.
   */
  public void setApplicationName(String applicationName) 
  {  
    formatRecordBuilder.setApplicationName(applicationName);
  }

  /**
   * Get the environment name.
   *
   * @return the environment name.
   */
  public String getEnvironmentName()
  {  
    return formatRecordBuilder.getEnvironmentName();
  }

  /**
   * Set the environment name.
   *
   * @param environmentName the environment name.
   */
  public void setEnvironmentName(String environmentName)
  {
    formatRecordBuilder.setEnvironmentName(environmentName);
  }



}
