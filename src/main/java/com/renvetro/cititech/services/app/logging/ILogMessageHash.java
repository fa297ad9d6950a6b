/*
 * Holds the log messages gathered for one thread ID, with a maximum size, a growth block size,
 * start and end times, and ways to read them, clear them all, or clear a leading block.
 */
package com.renvetro.cititech.services.app.logging;

public interface ILogMessageHash {

    public String getThreadID();

    public int getMaxLogMessageHashSize();

    public int getIncrementBlockSize();

    public void setThreadID(String threadID);

    public void setMaxLogMessageHashSize(int maxLogMessageHashSize);

    public void setIncrementBlockSize(int incrementBlockSize);

    public void addLogMessage(ILogMessage logMessage) throws Exception;

    public ILogMessage[] getLogMessages() throws Exception;

    public void clearAll() throws Exception;

    public void clearHead(int blockSize) throws Exception;

    public int getHashSize();

    public long getLogStartTime();

    public long getLogEndTime();
}
