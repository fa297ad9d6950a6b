package com.renvetro.cititech.eae.services.util.misc;

import java.net.InetAddress;
import java.util.Calendar;
import java.util.GregorianCalendar;

/** 
 * Util class to generate a message identifier for use with IMessage. Uses the given prefix, current machine IP, 
 * date and ms values to form the identifier.
 * <p><b>Title:</b>         MessageIDUtil</p>
 */
public class MessageIDUtil {
    /** 
     * Generate a message identifier to use with IMessage.
     * 
     * @param messagePrefix
     * @return String
     */
    public static String generateMessageID(
        String messagePrefix) {
        // A null prefix throws NullPointerException here.
        StringBuffer key = new StringBuffer(messagePrefix);

        key.append('-');

        String ip = "undefined";

        // Any failure to resolve the local host keeps "undefined" in the ID instead of failing.
        try {
            //
            //Retrieving format in pattern x.x.x.x ip address
            //
            ip = InetAddress.getLocalHost().getHostAddress();
        } catch (Throwable t) {
            // keep "undefined" when the local address is not available
        }

        key.append(ip);
        key.append("-");

        // All date and time fields are read from this one calendar, so they describe the same
        // instant in the default time zone.
        GregorianCalendar d = new GregorianCalendar();

        // The result after the IP is a fixed-width yyyyMMddHHmmssSSS stamp.
        key.append(String.valueOf(d.get(Calendar.YEAR)));

        //
        // January is 0!
        //
        int tmp = d.get(Calendar.MONTH) + 1;

        // Each two-digit field is zero-padded, so month 3 becomes "03".
        if (tmp < 10) {
            key.append("0");
        }

        key.append(String.valueOf(tmp));

        tmp = d.get(Calendar.DAY_OF_MONTH);

        if (tmp < 10) {
            key.append("0");
        }

        key.append(String.valueOf(tmp));


        //
        // Hour of day is 0 based 0(midnight) to 23(11:00pm)
        //
        tmp = d.get(Calendar.HOUR_OF_DAY);

        if (tmp < 10) {
            key.append("0");
        }

        key.append(String.valueOf(tmp));

        tmp = d.get(Calendar.MINUTE);

        if (tmp < 10) {
            key.append("0");
        }

        key.append(String.valueOf(tmp));

        tmp = d.get(Calendar.SECOND);

        if (tmp < 10) {
            key.append("0");
        }

        key.append(String.valueOf(tmp));


        //        
        // Millisecond
        //
        tmp = d.get(Calendar.MILLISECOND);

        // Milliseconds are padded to three digits: 7 becomes "007" and 45 becomes "045".
        if (tmp < 10) {
            key.append("00");
        } else if (tmp < 100) {
            key.append("0");
        }

        key.append(String.valueOf(tmp));


        // The same prefix on the same host within the same millisecond produces the same ID.
        return key.toString();
    }
}
