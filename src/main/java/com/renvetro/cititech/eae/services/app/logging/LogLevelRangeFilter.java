package com.renvetro.cititech.eae.services.app.logging;

import java.util.logging.Filter;
import java.util.logging.Level;
import java.util.logging.LogRecord;

/**
 * Passes only records whose level lies between the low and the high level, both included; a null
 * low level sets no lower bound.
 */
public class LogLevelRangeFilter implements Filter {

    private Level lowLevel = null;
    private Level highLevel = null;

    /**
     * Level.parse accepts a level name or an integer. A null high level throws a
     * NullPointerException, and an unknown name throws an IllegalArgumentException.
     */
    public LogLevelRangeFilter (String lowLevel, String highLevel) {
        if (lowLevel != null)
            this.lowLevel = Level.parse(lowLevel);
        this.highLevel = Level.parse(highLevel);
    }

    public boolean isLoggable(LogRecord record)
    {
        // For example, low INFO and high WARNING pass INFO (800) and WARNING (900) but not SEVERE
        // (1000).
        int level = record.getLevel().intValue();
        if (lowLevel != null && level < lowLevel.intValue())
            return false;
        return (level <= highLevel.intValue());
    }
}
