/*
 * A store of message hashes looked up by thread ID, with a hash factory, a life span and a cleanup
 * interval as settings; hashes can be created, added, fetched, removed one at a time or all
 * together, and the store can be cleaned up.
 */
package com.renvetro.cititech.services.app.logging;

public interface ILogMessageHashRepository {

    public ILogMessageHashFactory getLogMessageHashFactory();
    public int getMessageHashLifeSpan();
    public int getCleanupInterval();

    public void setLogMessageHashFactory(ILogMessageHashFactory logMessageHashFactory);

    public void setMessageHashLifeSpan(int messageHashLifeSpan);

    public void setCleanupInterval(int cleanupInterval);


    public ILogMessageHash createLogMessageHash(String threadID) throws Exception;

    public void addLogMessageHash(ILogMessageHash hash) throws Exception;

    public ILogMessageHash getLogMessageHash(String threadID) throws Exception;

    public void removeLogMessageHash(ILogMessageHash hash)  throws Exception;

    public void removeAll() throws Exception;

    public void cleanupRepository() throws Exception;
}
