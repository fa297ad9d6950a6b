/*
 * Turns an exception message into multi-line text for output and converts severity codes to and
 * from their names. formatMessage reads severity, component name, session ID and message text from
 * the message and lays them out with CRLF line ends. The two static helpers map between the
 * IExceptionMessage severity constants and the words Major, Minor, Normal, Warning, Critical and
 * Unknown.
 */
package com.renvetro.cititech.eae.services.app.exception;

import com.renvetro.cititech.services.app.exception.IExceptionMessage;
import com.renvetro.cititech.services.app.exception.IExceptionMessageFormatter;

public class ExceptionMessageFormatterAdapter implements IExceptionMessageFormatter {

    private String messageFormatString;

    public String getMessageFormatString() {

        return messageFormatString;

    }

    public void setMessageFormatString(String value) {

        messageFormatString = value;
    }

    /**
     * The text starts with a line break, then tab-indented bracketed header lines, then a blank
     * line and the message text between two dashed rules. The severity is shown by name through
     * int2string.
     */
    public String formatMessage(IExceptionMessage exceptionMessage) throws Exception {
        StringBuffer messageBuffer = new StringBuffer("\r\n");

        messageBuffer.append("\tSeverity [");
        messageBuffer.append(int2string(exceptionMessage.getMessageSeverity()));
        messageBuffer.append("]\r\n");
        messageBuffer.append("\tComponent Name [");
        messageBuffer.append(exceptionMessage.getComponentName());
        messageBuffer.append("]\r\n");
        messageBuffer.append("\tSession ID [");
        messageBuffer.append(exceptionMessage.getSessionID());
        messageBuffer.append("]\r\n");
        messageBuffer.append("\r\n");
        messageBuffer.append("----------------------------------------------------------------------");
        messageBuffer.append("\r\n");
        messageBuffer.append(exceptionMessage.getMessageText());
        messageBuffer.append("\r\n");
        messageBuffer.append("----------------------------------------------------------------------");
        messageBuffer.append("\r\n");

        return messageBuffer.toString();
    }

    //
    // utility methods to convert between severity int and string
    //

    public static int string2int(String severityString) {
        // Matching is exact and case-sensitive, so major or an unlisted word returns UNKNOWN, and
        // a null argument throws when equals is called on it.
        if (severityString.equals("Major"))
            return IExceptionMessage.MAJOR;

        if (severityString.equals("Minor"))
            return IExceptionMessage.MINOR;

        if (severityString.equals("Normal"))
            return IExceptionMessage.NORMAL;

        if (severityString.equals("Warning"))
            return IExceptionMessage.WARNING;

        if (severityString.equals("Critical"))
            return IExceptionMessage.CRITICAL;

        return IExceptionMessage.UNKNOWN;
    }

    /**
     * An unlisted code such as 42 gives Undefined : 42, which string2int maps back to UNKNOWN
     * rather than 42.
     */
    public static String int2string(int severityInt) {
        switch (severityInt) {
            case IExceptionMessage.MAJOR:
                return "Major";
            case IExceptionMessage.MINOR:
                return "Minor";
            case IExceptionMessage.NORMAL:
                return "Normal";
            case IExceptionMessage.WARNING:
                return "Warning";
            case IExceptionMessage.CRITICAL:
                return "Critical";
            case IExceptionMessage.UNKNOWN:
                return "Unknown";
            default:
                return "Undefined : " + severityInt;
        }
    }

}
