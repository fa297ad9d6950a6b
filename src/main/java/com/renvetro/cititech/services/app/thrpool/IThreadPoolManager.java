/*
 * Runs Runnables on a managed thread pool sized by initial, increment, decrement and maximum
 * settings, with optional shrinking at an interval. executeRequest returns a long request ID, and
 * requestDone checks those IDs one at a time or in batches. anymoreBusyThreads reports activity,
 * and close ends the pool's use.
 */
package com.renvetro.cititech.services.app.thrpool;

import com.renvetro.cititech.eae.services.TracerImpl;

public interface IThreadPoolManager {

    public int getThreadPoolCount();

    public int getAvailableThreadCount();

    public void createThreadPool();

    public long executeRequest(Runnable runnable);

    public void setInitialSize(int initialSize);

    public void setDecrementSize(int decrementSize);

    public void setIncrementSize(int incrementSize);

    public void setMaximumSize(int maximumSize);

    public void setShrinking(boolean shrinking);

    public void setShrinkingInterval(int shrinkingInterval);

    public int getInitialSize();

    public int getDecrementSize();

    public int getIncrementSize();

    public int getMaximumSize();

    public boolean getShrinking();

    public int getShrinkingInterval();

    /**
     * Takes the concrete TracerImpl class rather than an interface.
     */
    public void setTracer(TracerImpl tracer);

    public boolean anymoreBusyThreads();

    public boolean requestDone(long requestId);

    public boolean requestDone(long[] requestIDs);

    public void close();

}
