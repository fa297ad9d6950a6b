package com.renvetro.cititech.eae.services.util.misc;

import java.io.PrintWriter;
import java.io.StringWriter;

/** 
 * Utility class for formatting exceptions. 
 * <p><b>Title:</b>         ExceptionFormatUtil</p>
 */
public class ExceptionFormatUtil {
    /** 
     * Create a stack trace for the specified exception.
     * 
     * @param m Throwable
     * @return String
     */
    public static String createExceptionStackTrace(Throwable m) {
        // A null throwable yields the literal text "<null>" rather than an exception.
        String s = "<null>";

        if (m != null) {
            StringWriter sw = new StringWriter();
            // The text is whatever the throwable's printStackTrace writes, including any
            // overridden nested format.
            m.printStackTrace(new PrintWriter(sw));
            s = sw.toString();
        }

        return s;
    }
}
