/*
 * Lets through only log records at exactly one level, so a handler using it skips higher levels
 * too.
 */
package com.renvetro.cititech.eae.services.app.logging;

import java.util.logging.Filter;
import java.util.logging.Level;
import java.util.logging.LogRecord;

public class SingleLogLevelFilter implements Filter {

    private Level targetLevel = java.util.logging.Level.SEVERE;       

    public SingleLogLevelFilter (String logLevel) {
        // Level.parse accepts a level name or number and throws IllegalArgumentException for an
        // unknown one.
        this.targetLevel = Level.parse(logLevel);
    }

    public boolean isLoggable(LogRecord record)
    {  
        return (record.getLevel().equals(targetLevel));
    }
}
