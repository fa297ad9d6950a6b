/*
 * Object pool contract built around an IObjectFactory that supplies the objects, with int settings
 * for initial and maximum size, cleanup interval, retry count and retry delay. init and resize act
 * on the pool as a whole, while getPooledObject hands out IPooledObject wrappers.
 */
package com.renvetro.cititech.util.object;

public interface IObjectPool {
    
    public IObjectFactory getObjectFactory();
    
    public int getInitPoolSize();
    
    public int getMaxPoolSize();
    
    public int getCleanupInterval();
    
    public int getRetryNumber();

    public int getRetryDelay();
    
    public void setObjectFactory(IObjectFactory factory);
    
    public void setInitPoolSize(int size) throws Exception;
    
    public void setMaxPoolSize(int size) throws Exception;
    
    public void setCleanupInterval(int delay);
    
    public void setRetryNumber(int retry);
    
    public void setRetryDelay(int delay);
    
	public void init() throws Exception;

	public void resize() throws Exception;
    
    /**
     * Lists ObjectPoolCapacityExceededException next to Exception so callers can catch the
     * capacity case on its own.
     */
    public IPooledObject getPooledObject() 
    	throws Exception, ObjectPoolCapacityExceededException;
    
    public int getCurrentPoolSize();
    
    public IPooledObject[] getPooledObjects();

	/**
	 * Lookup by the wrapper's string ID; the next method finds a wrapper by the object it
	 * contains.
	 */
	public IPooledObject findPooledObject(String objectID);
	
	public IPooledObject findPooledObjectByObject(Object containedObject);

	public void removeObject(IPooledObject pooledObject);

	public void cleanupObjectPool();
}
