package com.renvetro.cititech.eae.services.platform.jdbc;

import com.renvetro.cititech.eae.util.object.ObjectPoolImpl;
import com.renvetro.cititech.util.object.IPooledObject;

import java.sql.Connection;

/**
  * Platform implementation of connection pool class.
  * This class extends ObjectPoolImpl and overrides a method
  * to close JDBC connection before removable from pool.  
  */
public class JDBCObjectPoolImpl extends ObjectPoolImpl {

  // ----------------------------------------------------------------------------------------------

  //
  // Methods that are overriden
  //

/**
 * This method closes JDBC connection <br>
 * before moving from the pool. 
 * @param poolElement PooledObject holding JDBC connection object.
 * @return true if connection can be removed from pool.
 */
protected boolean preRemove(IPooledObject poolElement) {
		// Always returns true, so a connection leaves the pool even when closing it throws.
		trace("entering JDBCObjectPoolImpl.preRemove");
		trace("Closing the JDBC Connection...");
		try {
			((Connection) poolElement.getObject()).close();
		}
		catch (Exception e) {
			// A failed close is reported on standard error and not rethrown, so removal of the
			// element still goes ahead.
			System.err
				.println(
					"ERROR: Caught Exception while trying to close the JDBC connection before removing it from the connection pool. Will remove the connection anyway.");
			e.printStackTrace(System.err);
		}
		trace("leaving JDBCObjectPoolImpl.preRemove");
		return true;
}

/**
 * Method to recreate JDBC pool if is needed.
 * This makes sure no locked connections 
 * are removed from the pool.
 */
  public synchronized void recreatePool() throws Exception
  {
    trace("entering JDBCObjectPoolImpl.recreatePool");
    // Works on an array taken once; objects added to the pool during the loop are not visited.
    IPooledObject[] pooledObjects = this.getPooledObjects();
    // Free objects are removed at once, while locked ones are only flagged invalid so a caller
    // holding a connection keeps it until release.
    for(int ii=0;ii<pooledObjects.length;ii++)
    {
      // Remove objects that are NOT locked
      if (!pooledObjects[ii].isLocked())      
        removeObject(pooledObjects[ii]);
      // For objects that are locked, if they are NOT invalid, invalidate them to cause them to
      // be removed once they are released.
      else if (!pooledObjects[ii].isInvalid())
        invalidateObject(pooledObjects[ii]);
    }
    // Refills the pool after removals, so replacement connections come from the factory's current
    // settings.
    resize();
    trace("exiting JDBCObjectPoolImpl.recreatePool");
  }
  public void destroy()
  {
    // Unlike recreatePool, this removes locked objects too, closing connections that callers may
    // still hold.
    IPooledObject[] pooledObjects = this.getPooledObjects();
    for(int ii=0;ii<pooledObjects.length;ii++)
    {
      // Remove all objects
      removeObject(pooledObjects[ii]);
    }
  }

}
