/*
 * Turns a java.util.logging LogRecord into one line of text by walking a template in which element
 * names between percent signs are replaced by record or date fields and all other text is copied
 * as is. formatRecord reads the record's time once into a calendar, then handles the template
 * tokens in order, with two flags for being inside a percent pair and inside an optional exception
 * section. The application and environment names are per-instance state set by the setters and
 * read only for the APP and ENV elements. Month names come from appendMonthName and generated ids
 * from appendUniqueMessageID.
 */
package com.renvetro.cititech.eae.services.app.logging;

import com.renvetro.cititech.eae.services.util.misc.MessageIDUtil;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.StringTokenizer;
import java.util.logging.LogRecord;

/**
 * FormattedRecordBuilder generates a formatted string from a java.util.logging.LogRecord object.
 *
 */
public class FormattedRecordBuilder
{

  /**
   * Both names stay "undefined", and appear that way in the output, until their setters are
   * called.
   */
  private String applicationName  =  "undefined";
  private String environmentName  =  "undefined";
  /**
   * The constructor replaces this initial value with the platform separator, which is used both
   * for the NL element and for the line ending added to every result.
   */
  private String systemNewLineSeparator  =  "\n";

  /**
   * Passed to the tokenizer as its delimiter set; PARAMETER_DELIMITER is then compared against
   * each returned token to find the percent signs.
   */
  private static final String DELIMITERS  =  "%";
  private static final String PARAMETER_DELIMITER  =  "%";
  private static final String TWO_DIGIT_YEAR_ELEMENT  =  "YY";
  private static final String FOUR_DIGIT_YEAR_ELEMENT  =  "YYYY";
  private static final String TWO_DIGIT_MONTH_ELEMENT  =  "MM";
  private static final String THREE_LETTER_MONTH_ELEMENT  =  "MON";
  private static final String FULL_NAME_MONTH_ELEMENT  =  "MONTH";
  private static final String DAY_ELEMENT  =  "DD";
  private static final String HOUR_ELEMENT  =  "HH";
  private static final String MINUTE_ELEMENT  =  "MIN";
  private static final String SECOND_ELEMENT  =  "SEC";
  private static final String MILLISECOND_ELEMENT  =  "MS";
  private static final String MESSAGE_LEVEL_ELEMENT  =  "ML";
  private static final String THREAD_ID_ELEMENT  =  "TID";
  private static final String APPLICATION_NAME_ELEMENT  =  "APP";
  private static final String ENVIRONMENT_NAME_ELEMENT  =  "ENV";
  private static final String CALLER_CLASS_NAME_ELEMENT  =  "CC";
  private static final String CALLER_METHOD_NAME_ELEMENT  =  "CM";
  private static final String LOGGER_NAME_ELEMENT  =  "LN";
  private static final String MESSAGE_SEQUENCE_NUMBER_ELEMENT  =  "SN";
  private static final String MESSAGE_ELEMENT  =  "MSG";
  private static final String THROWN_OBJECT_ELEMENT  =  "EXC";
  private static final String SYSTEM_LINE_SEPARATOR_ELEMENT  =  "NL";
  private static final String TAB_SEPARATOR_ELEMENT  =  "TAB";
  /**
   * The colon is part of the prefix: tokens are matched with startsWith, and whatever follows the
   * colon is taken as the id format.
   */
  private static final String UNIQUE_MESSAGE_ID_ELEMENT  =  "UID:";
  /**
   * EB and EE bracket a section of the template that is written only when the record carries a
   * throwable.
   */
  private static final String EXCEPTION_SECTION_BEGIN_ELEMENT  =  "EB";
  private static final String EXCEPTION_SECTION_END_ELEMENT  =  "EE";

  /**
   * The month names are fixed English strings, so the output does not depend on the default
   * locale.
   */
  private static final String JANUARY  =  "January";
  private static final String JANUARY_SHORT  =  "Jan";
  private static final String FEBRUARY  =  "February";
  private static final String FEBRUARY_SHORT  =  "Feb";
  private static final String MARCH  =  "March";
  private static final String MARCH_SHORT  =  "Mar";
  private static final String APRIL  =  "April";
  private static final String APRIL_SHORT  =  "Apr";
  private static final String MAY  =  "May";
  private static final String MAY_SHORT  =  "May";
  private static final String JUNE  =  "June";
  private static final String JUNE_SHORT  =  "Jun";
  private static final String JULY  =  "July";
  private static final String JULY_SHORT  =  "Jul";
  private static final String AUGUST  =  "August";
  private static final String AUGUST_SHORT  =  "Aug";
  private static final String SEPTEMBER  =  "September";
  private static final String SEPTEMBER_SHORT  =  "Sep";
  private static final String OCTOBER  =  "October";
  private static final String OCTOBER_SHORT  =  "Oct";
  private static final String NOVEMBER  =  "November";
  private static final String NOVEMBER_SHORT  =  "Nov";
  private static final String DECEMBER  =  "December";
  private static final String DECEMBER_SHORT  =  "Dec";

  public FormattedRecordBuilder()
  {
    // Read once per builder, so a later change to the property does not affect an existing
    // instance.
    systemNewLineSeparator  =  System.getProperty("line.separator");
  }

  public String getApplicationName()
  {
    return applicationName;
  }

  public void setApplicationName(String applicationName)
  {
    this.applicationName  =  applicationName;
  }

  public String getEnvironmentName()
  {
    return environmentName;
  }

  public void setEnvironmentName(String environmentName)
  {
    this.environmentName  =  environmentName;
  }

  /**
   * Format the LogRecord based on the format string.
   *
   * @param record - LogRecord object to be formated.
   * @param formatString - The format string which represents the elements of the log record to be placed in the final result.
   * @return A formatted String representing the LogRecord.
   * @exception Exception
   */
  public String formatRecord(LogRecord record, String formatString)
    throws Exception
  {

    StringBuffer formattedText  =  new StringBuffer();

    // A null record still gives a one-line result ending in the separator, so the caller always
    // gets text back.
    if(record  ==  null)
    {
      formattedText.append("ERROR: LogRecord is null.");
      formattedText.append(systemNewLineSeparator);
      return formattedText.toString();
    }

    // With returnDelims true, each percent sign comes back as its own token; "%DD%-%MM%" yields
    // "%", "DD", "%", "-", "%", "MM", "%".
    StringTokenizer strTknFormat  =  new StringTokenizer(formatString, DELIMITERS, true);

    // Check if there is an exception in the LogRecord.
    boolean isThrownObject  =  (record.getThrown()  !=  null);

    // First get the date and time.
    Date dateTimeStamp  =  new Date();

    // A time of zero or less falls back to the current time taken just above.
    if (record.getMillis()>0)
    {
      dateTimeStamp  =  new Date(record.getMillis());
    }

    // The calendar uses the default time zone and locale, so every date and time field is local
    // time.
    GregorianCalendar gcalendar  =  new GregorianCalendar();
    gcalendar.setTime(dateTimeStamp);

    int dayOfMonth  =  gcalendar.get(GregorianCalendar.DAY_OF_MONTH);
    int hour  =  gcalendar.get(GregorianCalendar.HOUR_OF_DAY);
    int year  =  gcalendar.get(GregorianCalendar.YEAR);
    // Calendar.MONTH counts from zero, so March gives 2 here and becomes 3.
    int month  =  gcalendar.get(GregorianCalendar.MONTH) + 1;

    // isParameter is true between an opening and a closing percent sign, and marks the current
    // token as an element name rather than literal text.
    boolean isParameter  =  false;
    boolean isInExceptionSection  =  false;

    while (strTknFormat.hasMoreTokens())
    {

      String formatToken  =  strTknFormat.nextToken();

      if (isParameter)
      {

        // The section markers are checked before the skip test, so EE can still end a section that
        // is being skipped.
        if (formatToken.equals(EXCEPTION_SECTION_BEGIN_ELEMENT))
        {
          isInExceptionSection  =  true;
        }
        else if (formatToken.equals(EXCEPTION_SECTION_END_ELEMENT))
        {
          isInExceptionSection  =  false;
        }

        // While a section is skipped, continue also bypasses the percent toggle below, so
        // isParameter stays true until a token equal to EE clears the section; the percent sign
        // after EE then closes the pair normally.
        if(isInExceptionSection & !isThrownObject)
        {
          continue;
        }


        // Element names are matched exactly; an unknown name, or a percent sign reached inside a
        // pair, appends nothing.
        if(formatToken.equals(TWO_DIGIT_YEAR_ELEMENT))
        {
          int length = 2;
          String sYear = String.valueOf(year);
          if(sYear.length() > length)
          {
            // Keeps what follows the first two digits: 2024 gives "24"; a year of two digits or
            // fewer is written unchanged.
            sYear = sYear.substring(length);
          }
          formattedText.append(sYear);
        }
        else if (formatToken.equals(FOUR_DIGIT_YEAR_ELEMENT))
        {
          formattedText.append(year);
        }
        else if (formatToken.equals(TWO_DIGIT_MONTH_ELEMENT))
        {
          // Month, day, hour, minute and second are padded to two digits, so 7 is written as "07".
          if(month < 10)
          {
            formattedText.append("0");
          }

          formattedText.append(month);
        }
        else if (formatToken.equals(THREE_LETTER_MONTH_ELEMENT))
        {
          appendMonthName(gcalendar, false, formattedText);
        }
        else if (formatToken.equals(FULL_NAME_MONTH_ELEMENT))
        {
          appendMonthName(gcalendar, true, formattedText);
        }
        else if (formatToken.equals(DAY_ELEMENT))
        {
          if(dayOfMonth < 10)
          {
            formattedText.append("0");
          }
          formattedText.append(dayOfMonth);
        }
        else if (formatToken.equals(HOUR_ELEMENT))
        {
          if(hour < 10)
          {
            formattedText.append("0");
          }
          formattedText.append(hour);
        }
        else if (formatToken.equals(MINUTE_ELEMENT))
        {
          int min  =  gcalendar.get(GregorianCalendar.MINUTE);
          if(min < 10)
          {
            formattedText.append("0");
          }
          formattedText.append(min);
        }
        else if (formatToken.equals(SECOND_ELEMENT))
        {
          int sec  =  gcalendar.get(GregorianCalendar.SECOND);
          if(sec < 10)
          {
            formattedText.append("0");
          }
          formattedText.append(sec);
        }
        else if (formatToken.equals(MILLISECOND_ELEMENT))
        {
          // Milliseconds are padded to three digits: 7 gives "007" and 45 gives "045".
          int msec  =  gcalendar.get(GregorianCalendar.MILLISECOND);
          if(msec < 10)
          {
            formattedText.append("00");
          }
          else if(msec < 100)
          {
            formattedText.append("0");
          }
          formattedText.append(msec);
        }
        else if (formatToken.equals(MESSAGE_LEVEL_ELEMENT))
        {
          // The level's localized name, so its text can differ with the default locale.
          formattedText.append(record.getLevel().getLocalizedName());
        }
        else if (formatToken.equals(APPLICATION_NAME_ELEMENT))
        {
          formattedText.append(applicationName);
        }
        else if (formatToken.equals(ENVIRONMENT_NAME_ELEMENT))
        {
          formattedText.append(environmentName);
        }
        else if (formatToken.equals(THREAD_ID_ELEMENT))
        {
          // Calls to toString on the record's fields are left to StringBuffer, which writes "null"
          // for a null class, method or logger name.
          formattedText.append(record.getThreadID());
        }
        else if (formatToken.equals(CALLER_CLASS_NAME_ELEMENT))
        {
          formattedText.append(record.getSourceClassName());
        }
        else if (formatToken.equals(CALLER_METHOD_NAME_ELEMENT))
        {
          formattedText.append(record.getSourceMethodName());
        }
        else if (formatToken.equals(LOGGER_NAME_ELEMENT))
        {
          formattedText.append(record.getLoggerName());
        }
        else if (formatToken.equals(MESSAGE_SEQUENCE_NUMBER_ELEMENT))
        {
          formattedText.append(record.getSequenceNumber());
        }
        else if (formatToken.equals(MESSAGE_ELEMENT))
        {
          // Writes the message the record holds now, without applying its parameters here.
          formattedText.append(record.getMessage());
        }
        else if (formatToken.startsWith(UNIQUE_MESSAGE_ID_ELEMENT))
        {
          // The whole token, prefix included, is passed on so the helper can split off the format.
          appendUniqueMessageID(formatToken, formattedText);
        }
        else if (formatToken.equals(THROWN_OBJECT_ELEMENT))
        {
          // With no throwable on the record, printStackTrace fails inside this try and nothing is
          // appended, which is why EXC is placed inside an EB/EE section.
          try
          {
            StringWriter sw  =  new StringWriter();
            PrintWriter pw  =  new PrintWriter(sw);
            record.getThrown().printStackTrace(pw);
            pw.close();
            formattedText.append(sw.toString());
          }
          catch (Exception e1)
          {
          }
        }
        else if (formatToken.equals(TAB_SEPARATOR_ELEMENT))
        {
          formattedText.append("\t");
        }
        else if (formatToken.equals(SYSTEM_LINE_SEPARATOR_ELEMENT))
        {
          // Writes the platform separator chosen in the constructor, e.g. "\r\n" on Windows.
          formattedText.append(systemNewLineSeparator);
        }
      }
      else if (!formatToken.equals(PARAMETER_DELIMITER))
      {
        // Literal text inside a section is dropped the same way as elements when there is no
        // throwable.
        if(isInExceptionSection & !isThrownObject)
        {
          continue;
        }
        formattedText.append(formatToken);
      }

      // The toggle comes after the token has been handled, so an opening percent sign is neither
      // appended nor treated as an element; "%%" therefore produces no output.
      if (formatToken.equals(PARAMETER_DELIMITER))
      {
        if (isParameter)
        {
          isParameter  =  false;
        }
        else
        {
          isParameter  =  true;
        }
      }

    }  // end of while loop

    // Every formatted record ends with exactly one separator added here, in addition to any NL
    // elements in the template.
    formattedText.append(systemNewLineSeparator);

    return formattedText.toString();

  }

  /**
   * This method is used to append a generated unique message id.
   */
  private void appendUniqueMessageID(String uniqueMessageIDFormatString, StringBuffer formattedText)
    throws Exception
  {

    // The id format follows the "UID:" prefix, if present.
    String idFormatString  =  "";
    // A token that is exactly the prefix supplies no format, and the initial value is passed on
    // unchanged.
    if (uniqueMessageIDFormatString.length() > UNIQUE_MESSAGE_ID_ELEMENT.length())
    {
      // For a token "UID:abc" the format passed on is "abc".
      idFormatString  =  uniqueMessageIDFormatString.substring(UNIQUE_MESSAGE_ID_ELEMENT.length());
    }

    // Append the generated unique id string.
    formattedText.append(MessageIDUtil.generateMessageID(idFormatString));

  }

  /**
   * Reads the month from the shared calendar and appends its name; a value matching no case
   * appends nothing.
   */
  private void appendMonthName(GregorianCalendar calendar, boolean isFullName, StringBuffer stbText)
    throws Exception
  {
    int month  =  calendar.get(GregorianCalendar.MONTH);
    // true selects the full name such as "January" for MONTH; false selects the three-letter form
    // such as "Jan" for MON.
    if(isFullName)
    {
      switch (month)
      {
        case GregorianCalendar.JANUARY:
          stbText.append(JANUARY);
          break;
        case GregorianCalendar.FEBRUARY:
          stbText.append(FEBRUARY);
          break;
        case GregorianCalendar.MARCH:
          stbText.append(MARCH);
          break;
        case GregorianCalendar.APRIL:
          stbText.append(APRIL);
          break;
        case GregorianCalendar.MAY:
          stbText.append(MAY);
          break;
        case GregorianCalendar.JUNE:
          stbText.append(JUNE);
          break;
        case GregorianCalendar.JULY:
          stbText.append(JULY);
          break;
        case GregorianCalendar.AUGUST:
          stbText.append(AUGUST);
          break;
        case GregorianCalendar.SEPTEMBER:
          stbText.append(SEPTEMBER);
          break;
        case GregorianCalendar.OCTOBER:
          stbText.append(OCTOBER);
          break;
        case GregorianCalendar.NOVEMBER:
          stbText.append(NOVEMBER);
          break;
        case GregorianCalendar.DECEMBER:
          stbText.append(DECEMBER);
          break;
      }
    }
    else
    {
      switch (month)
      {
        case GregorianCalendar.JANUARY:
          stbText.append(JANUARY_SHORT);
          break;
        case GregorianCalendar.FEBRUARY:
          stbText.append(FEBRUARY_SHORT);
          break;
        case GregorianCalendar.MARCH:
          stbText.append(MARCH_SHORT);
          break;
        case GregorianCalendar.APRIL:
          stbText.append(APRIL_SHORT);
          break;
        case GregorianCalendar.MAY:
          stbText.append(MAY_SHORT);
          break;
        case GregorianCalendar.JUNE:
          stbText.append(JUNE_SHORT);
          break;
        case GregorianCalendar.JULY:
          stbText.append(JULY_SHORT);
          break;
        case GregorianCalendar.AUGUST:
          stbText.append(AUGUST_SHORT);
          break;
        case GregorianCalendar.SEPTEMBER:
          stbText.append(SEPTEMBER_SHORT);
          break;
        case GregorianCalendar.OCTOBER:
          stbText.append(OCTOBER_SHORT);
          break;
        case GregorianCalendar.NOVEMBER:
          stbText.append(NOVEMBER_SHORT);
          break;
        case GregorianCalendar.DECEMBER:
          stbText.append(DECEMBER_SHORT);
          break;
      }
    }
  }


}
