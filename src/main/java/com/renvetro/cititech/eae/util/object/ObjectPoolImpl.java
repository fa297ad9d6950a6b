package com.renvetro.cititech.eae.util.object;

import com.renvetro.cititech.eae.services.TracerImpl;
import com.renvetro.cititech.services.ITracer;
import com.renvetro.cititech.util.object.IObjectFactory;
import com.renvetro.cititech.util.object.IObjectPool;
import com.renvetro.cititech.util.object.IPooledObject;
import com.renvetro.cititech.util.object.ObjectPoolCapacityExceededException;

import java.util.Date;
import java.util.ListIterator;
import java.util.Vector;

/**
 * This is an implementation of the IObjectPool interface.
 *
 */
public class ObjectPoolImpl implements IObjectPool {

  private IObjectFactory objectFactory = null;
  private int initPoolSize = 1;
  /**
   * Invalidated objects are still in the vector but not counted here, so the vector can be larger
   * than this number.
   */
  private int validPoolSize = 0; // a number of unlocked or locked valid(not invalid) objects in the pool.
                                 // try to manually keep this number in sync with the pooledObjects Vector.size()
  private int maxPoolSize = 1;
  private int retryNumber = 0;
  private int retryDelay = 0;
  /**
   * 60 * 60 * 1000 = 3,600,000 ms.
   */
  private int cleanupInterval = 60* 60 * 1000; // every 1 hour in milliseconds
  private Vector pooledObjects = null;
  private long lastCleanupTime = (new java.util.Date()).getTime();
  /**
   * Static, so object IDs are unique across all pools. The increment is not under a shared lock
   * across pools.
   */
  private static int id = 0;
  private ITracer tracer = new TracerImpl(this.getClass().getName());

  /**
   * Default constructor.
   */
  public ObjectPoolImpl() {
    super();
  }

  /**
   * Return initialized returned instance of IObjectFactory interface.
   * @return returned instance of IObjectFactory interface
   */
  public IObjectFactory getObjectFactory() {
    return objectFactory;
  }

  /**
   * Return the initial size of the object pool.
   * @return the initial size of the object pool
   */
  public int getInitPoolSize() {
    return initPoolSize;
  }

  /**
   * Return the maximum allowable size of the object pool.
   * @return the maximum allowable size of the object pool
   */
  public int getMaxPoolSize() {
    return maxPoolSize;
  }

  /**
   * Return the object pool cleanup interval in milliseconds.
   * @return the object pool cleanup interval in milliseconds
   */
  public int getCleanupInterval() {
    return cleanupInterval;
  }

  /**
   * Return the number of retry attempts for the object pool.
   * @return the number of retry attempts for the object pool
   */
  public int getRetryNumber() {
    return retryNumber;
  }

  /**
   * Return the length of time in milliseconds to sleep during the
   * retry attempts for the object pool.
   * @return the length of time in milliseconds to sleep during the
   *         retry attempts for the object pool
   */
  public int getRetryDelay() {
    return retryDelay;
  }

  /**
   * Initializes object factory for the object pool.
   * @param objectFactory this parameter is an object
   * factory that will be used to initialize pooled objects.
   */
  public void setObjectFactory(IObjectFactory objectFactory) {

    this.objectFactory = objectFactory;

  }

  /**
   * Set new pool size.
   * @param newPoolSize the new initial size of the object pool to set
   */
  public void setInitPoolSize(int newPoolSize)
          throws Exception {

    // we don't check for the new init pool size validity in the setter method,
    // we just set it up.
    initPoolSize = newPoolSize;

  }

  /**
   * Set new max pool size.
   * @param newMaxPoolSize the new maximum allowable size of the object pool to set
   */
  public void setMaxPoolSize(int newMaxPoolSize) throws Exception {


    // we don't check for the new max pool size validity in the setter method,
    // we just set it up.
    maxPoolSize = newMaxPoolSize;

  }

  /**
   * Sets the value of the object pool cleanup interval in milliseconds
   * This is recommended that this interval should be greater than 1000 milliseconds(1 second).
   * @param newCleanupIntervalInMilliseconds the new value of the cleanup interval in milliseconds
   */
  public void setCleanupInterval(int newCleanupIntervalInMilliseconds) {
    cleanupInterval = newCleanupIntervalInMilliseconds;
  }

  /**
   * Sets the value number of retry attempts for the object pool.
   * @param newRetryNumber a new value for the number of retry attempts
   */
  public void setRetryNumber(int newRetryNumber) {
    retryNumber = newRetryNumber;
  }

  /**
   * Sets the value length of time in milliseconds to sleep during the
   * retry attempts for the object pool.
   * @param newRetryDelay new value for the length of time in milliseconds to sleep during the
   * retry attempts for the object pool
   */
  public void setRetryDelay(int newRetryDelay) {
    retryDelay = newRetryDelay;
  }

  /**
   * Initialize the pool to be used.
   * @throws Exception if object pool is not initialized.
   */
  public void init() throws Exception {

    // the objectFactory should be set before calling this
    pooledObjects = new Vector(getInitPoolSize());
    validPoolSize = 0; // the pool starts afresh
    // Fills the pool up to initPoolSize through addObject, so the factory must already be set.
    resize();
  }

  /*
   * Resize the pool according to initPoolSize and maxPoolSize
   */
  public synchronized void resize()
          throws Exception {

    trace("entering resize");

    int currentPoolSize = getCurrentPoolSize();
    int initialPoolSize = getInitPoolSize();
    int maximumPoolSize = getMaxPoolSize();

    trace("initial pool size " + initialPoolSize);
    trace("max pool size " + maximumPoolSize);
    trace("current pool size is " + currentPoolSize);

    if (currentPoolSize < initialPoolSize) {
      trace("init pool size value is greater then current pool size");
      // initial value of the pool size is greater then current size.
      // going to add objects to the pool.
      int objectsToAdd = initialPoolSize - currentPoolSize;
      trace("will add " + objectsToAdd + " objects to the object pool");
      for (int i = 0; i < objectsToAdd; i++) {
        addObject();
      }
    }

    // Only shrinks when max is at least init; cleanup can never go below initPoolSize anyway.
    if (maximumPoolSize >= initialPoolSize && maximumPoolSize < currentPoolSize) {
      trace("max pool size value is smaller then current pool size");
      // the maximum allowable pool size was decreased. check if object pool
      // can be cleaned up

      cleanupObjectPool();


    }

    trace("leaving resize");

  }

  /**
   * The main pooled object return function. Returns an unlocked valid pooled object, locking it
   * first. If none is available and the pool has not reached its maximum size, a new object is added.
   * Otherwise the lookup is retried up to the configured number of times, waiting between attempts.
   * The pool is cleaned up first when the cleanup interval has passed.
   * @return a returned instance of the pooled object.
   * @throws ObjectPoolCapacityExceededException if no object became available within the retries
   */
  public synchronized IPooledObject getPooledObject()
          throws Exception, ObjectPoolCapacityExceededException {


    trace("entering getPooledObject");

    long currentTime = (new java.util.Date()).getTime();
    // Cleanup runs lazily on request, not on a timer.
    if ((lastCleanupTime + getCleanupInterval()) < currentTime) {

      // object pool needs to be cleaned up
      cleanupObjectPool();

    }

    trace("looking for unlocked object...");

    IPooledObject pooledObject = null;
    int retryCounter = 0;

    while (true) { // start retry loop. The return statement inside this loop is mean to exit the loop.

      pooledObject = findUnlockedObject();

      if (pooledObject != null) {
        trace("unlocked object has been found. Object ID is " + pooledObject.getObjectID());
        // lock the object before returning
        pooledObject.lock();
        trace("returning object");
        return pooledObject;
      }

      trace("unlocked object has NOT been found");
      trace("current pool size is " + getCurrentPoolSize());

      // Compares the valid count, so invalidated objects not yet removed do not count toward the
      // max.
      if (getCurrentPoolSize() < getMaxPoolSize()) {
        // object was not found, we have not used all available pooled objects yet. going to add new object to thr object pool
        trace("adding new object to the object pool");
        pooledObject = addObject(); // this method is thread safe
        if (pooledObject != null) {
          trace("added new object");
          // lock the object before returning
          pooledObject.lock();
          trace("returning object");
          return pooledObject;
        } else {
          // should not be here, addObject() will throw and exception if it could not add a new object
          trace("could not add new object to the object pool");
          trace("returning null");
          return null;
        }
      }

      // object was not found and we reached maximum pool size, should retry

      if (retryCounter >= getRetryNumber()) {

        // current retry counter reached the limit of allowable retries.
        // will throw exception

        trace("current retry counter is " + retryCounter);
        trace("retry number is " + getRetryNumber());
        trace("throwing ObjectPoolCapacityExceededException to a caller");
        throw new ObjectPoolCapacityExceededException();

      }
      retryCounter++;
      trace("object pool reached maximum size. will wait for " + getRetryDelay() + " milliseconds and try again");
      // should retry later
      Thread.sleep(getRetryDelay());

    } // end retry loop
  }

  /**
   * Return the current size of the pool.
   * @return a current size of the pool
   */
  public int getCurrentPoolSize() {
    // Counts valid objects only, not the vector size.
    return validPoolSize;
  }

   /**
   * Return an array of the current object within the pool.
   * @return a current array of objects within the pool
   */
  public IPooledObject[] getPooledObjects() {
     IPooledObject[] retval = new
             IPooledObject[pooledObjects.size()];
     for (int i = 0; i < retval.length; ++i) {
       retval[i] = (IPooledObject)pooledObjects.get(i);
     }
     return retval;
   }

  /**
   * Find and return pooled object with specified objectID
   * @return a pooled object with specified objectID or null
   * if the object is not found
   */
  public IPooledObject findPooledObject(String objectID) {
    trace("entering findPooledObject with object ID " + objectID);
    IPooledObject tempPooledObject = null;
    for(int i = 0 ; i < pooledObjects.size(); i++){
      tempPooledObject = (IPooledObject)pooledObjects.elementAt(i);
      // Throws NullPointerException if a stored object has a null ID.
      if(tempPooledObject.getObjectID().equals(objectID)){
        trace("object with object ID " + objectID + " has been found");
        return tempPooledObject;
      }
    }
    trace("object with object ID " + objectID + " has NOT been found");
    return null;
  }

  /**
   * This method removes object from object pool.
   * Object will be physically removed if it is in the pool and preRemove() allows it.
   * This method is thread safe.
   * @param pooledObject the pooled object to remove from the pool
   */
  public synchronized void removeObject(IPooledObject pooledObject) {

    trace("entering removeObject");
    if(pooledObjects.contains(pooledObject)){
      trace("pooled object has been found. removing object...");

      trace("preparing the object for removal...");

      if(preRemove(pooledObject)) {
        trace("this object can be removed from the object pool. removing object from the pool...");
        // Objects are removed whether locked or not.
        pooledObjects.remove(pooledObject);
        // invalid objects were already taken off the valid count
        if (!pooledObject.isInvalid()) {
          validPoolSize--;
        }
      } else {
        trace("this object CAN NOT be removed from the object pool. skipping this object...");
      }

    }
    trace("leaving removeObject. object pool size is now " + pooledObjects.size());
    trace("leaving removeObject. Available valid object pool size is now " + getCurrentPoolSize());

  }

  /**
   * This method marks object as invalid and will not be used any more.
   * Object will be physically removed from the pool when it is met while looking for an unlocked object.
   * This method is thread safe.
   * @param pooledObject the pooled object to remove from the pool
   */
  public synchronized void invalidateObject(IPooledObject pooledObject) {

    trace("entering invalidateObject");
    // An object already marked invalid is left as it is, so the count is lowered once.
    if(pooledObjects.contains(pooledObject) && !pooledObject.isInvalid()){
      trace("pooled object has been found. Mark the object as invalid for assignment...");
      pooledObject.setInvalid(true);
      validPoolSize--;
    } else {
      trace("this object CAN NOT be invalidated from the object pool. skipping this object...");
    }
    trace("leaving invalidObject. new valid object pool size is " + getCurrentPoolSize());

  }

  /**
   * This method will remove unlocked pooled objects until the pool size
   * reaches the predefined initial size or there are no unlocked available objects.
   * This method is thread safe.
   */
  public synchronized void cleanupObjectPool() {

    trace("entering cleanupObjectPool");

    int currentPoolSize = getCurrentPoolSize();
    trace("current valid pool size is " + currentPoolSize);
    trace("init pool size is " + this.initPoolSize);

    // The valid count is compared, so invalid objects alone never trigger cleanup.
    if(currentPoolSize <= this.initPoolSize){
      trace("no object pool cleanup is required. leaving cleanupObjectPool");
      return;
    }

    ListIterator it = pooledObjects.listIterator();
    IPooledObject tmpPooledObject = null;

    while (it.hasNext()) {
      tmpPooledObject = (IPooledObject) it.next();
      trace("processing pooled object with ID " + tmpPooledObject.getObjectID());
      if (!tmpPooledObject.isLocked()) {

        // this pooled object is not locked. will try to remove this object

        if(currentPoolSize <= this.initPoolSize){
          trace("got pool size down to " + currentPoolSize + ". no need to remove more objects...");
          break; // exit this loop since we got the Pool Size down to theInitial Size
        }

        // the current size of the object pool is greater then predefined initial size
        // this object can be removed from the pool

        trace("preparing the object for removal...");

        if(preRemove(tmpPooledObject)) {

          trace("this object can be removed from the object pool. removing object from the pool...");
          // remove object from the pool via Iterator
          it.remove();
          // invalid objects were already taken off the valid count
          if (!tmpPooledObject.isInvalid()) {
            currentPoolSize--; // decrease the value since we have removed one object
            validPoolSize--;
          }
        } else {
          trace("this object CAN NOT be removed from the object pool. skipping this object...");
        }


      } else { // the object is locked. skipping this object
        trace("pooled object with ID " + tmpPooledObject.getObjectID() + " is locked. can not remove this object from the pool.");
      }

    }

    // update last cleanup time
    lastCleanupTime = (new java.util.Date()).getTime();
    trace("set last cleanup time to " + new Date(lastCleanupTime));
    trace("new current pool size is " + currentPoolSize);
    trace("leaving cleanupObjectPool");

  }

  /**
   * Add a pooled object. Adds a pooled object using the factory.
   * this method is thread safe.
   * @return the pooled object that was just added.
   * @throws Exception if we are unable to construct an object using
   * the factory.
   */
  protected synchronized IPooledObject addObject()
          throws Exception {


    trace("entering addObject");

    if (objectFactory == null) {
      // A missing factory fails here rather than adding an empty pooled object.
      throw new NullPointerException("ERROR: Can't add new object to the object pool. Object factory is null.");
    }

    if (null == pooledObjects) {
      // Lets addObject work even before init().
      pooledObjects = new Vector();
    }

    // create an object
    Object obj = objectFactory.createObject();
    trace("new object has been created by object factory");

    // generate ID for this object
    String objectID = generateObjectID();

    trace("ID of new object is [" + objectID + "]");

    IPooledObject pooledObject = new PooledObjectImpl();

    pooledObject.setObjectID(objectID);
    pooledObject.setObject(obj);
    pooledObject.setInvalid(false); // the object is valid for assignment.

    trace("new pooled object has been created and initialized");

    // add pooled object to the object pool
    pooledObjects.add(pooledObject);
    validPoolSize++;
    trace("added new pooled object to an object pool");
    trace("new object pool size is " + pooledObjects.size());
    trace("leaving addObject. new valid object pool size is " + getCurrentPoolSize());


    return pooledObject;

  }

  public synchronized IPooledObject findPooledObjectByObject(Object containedObject) {
    IPooledObject tmpPooledObject = null;

    trace("entering findPooledObjectByObject");

    if(null == containedObject) {
      trace("containedObject that was passed to this method is null. returning null. leaving findPooledObjectByObject");
      return null;
    }

    ListIterator it = pooledObjects.listIterator();
    while (it.hasNext()) {
      tmpPooledObject = (IPooledObject) it.next();
      trace("processing pooled object with ID " + tmpPooledObject.getObjectID());
      if(null == tmpPooledObject.getObject()) {
        trace("the object that is contained by this pooled object is null. continue...");
        continue;
      }
      // the very object is looked for, as two objects may share a hashcode
      if(tmpPooledObject.getObject() == containedObject) {
        trace("pooled object has been found. returning the pooled object. leaving findPooledObjectByObject");
        return tmpPooledObject;
      } else {
        trace("contained objects does not match. continue...");
      }
    }
    trace("pooled object has NOT been found. returning null. leaving findPooledObjectByObject");
    return null;
  }

  /**
   * Generate unique object id
   * @return generate id for the object
   */
  protected String generateObjectID(){
    // IDs look like "OBJECT_ID_0", "OBJECT_ID_1", and so on.
    return "OBJECT_ID_" + id++;
  }

  /**
   * This implementation of preRemove() always returns true.
   * However, this method can be redefined in child classes to change this behaviour.
   * @retrun true if object can be removed from the pool
   */
  protected boolean preRemove(IPooledObject pooledObject){
    return true;

  }

  /**
   * This method writes an information message using the tracer
   * @param msg a string containing a message to log
   */
  protected void trace(String msg){
    StringBuffer traceMsg = new StringBuffer(new Date().toString());
    traceMsg.append(" [");
    traceMsg.append(Thread.currentThread().getName());
    traceMsg.append("]");
    traceMsg.append(" ObjectPoolImpl: ");
    traceMsg.append(msg);
    tracer.write(traceMsg.toString());
  }
  
  /**
   * Checks if the new init pool size is valid.
   * initPoolSize must be greater than 0 and not greater than maxPoolSize
   * @param newPoolSize the new init pool size to check
   * @return true if new initPoolSize is valid
   * @throws IllegalArgumentException if new initPoolSize is not valid.
   */
  private boolean validateNewInitPoolSize(int newPoolSize) {

    if (newPoolSize < 1) {
      throw new IllegalArgumentException("Initial Object Pool size must be an integral value greater than 0. " +
          "Attempt to set init pool size to " + newPoolSize);
    } else if (newPoolSize > getMaxPoolSize()) {
      throw new IllegalArgumentException("Initial Object Pool size can not be greater than " +
          "the Maximum Object Pool Size. Attempt to set init pool size to " +
          newPoolSize + ", current max pool size is " + this.maxPoolSize);
    }

    return true;
  }

  /**
   * Checks if the new max pool size is valid.
   * maxPoolSize must be greater than 0
   * @param newMaxPoolSize the new max pool size to check
   * @return true if new newMaxPoolSize is valid
   * @throws IllegalArgumentException if new max pool size is not valid.
   */
  private boolean validateNewMaxPoolSize(int newMaxPoolSize) {

    if(newMaxPoolSize < 1) {
      throw new IllegalArgumentException("Maximum Object Pool size must be an integral value greater than 0. " +
          "Attempt to set init pool size to " + newMaxPoolSize);

    }

    return true;

  }

  /**
   * This is an internal method, used to find and return unused pooled object
   * @return unused pooled object or null ofr pool is empty or all pooled object are used
   */
  private IPooledObject findUnlockedObject() {

    IPooledObject tempPooledObject = null;

    for(int i = 0 ; i < pooledObjects.size() ; i++){
      tempPooledObject = (IPooledObject)pooledObjects.elementAt(i);
      // check for the lock firat
      if(tempPooledObject.isLocked()){
        continue;
      }
      if(tempPooledObject.isInvalid()){
        // if the object is invalid, then we need to physically remove it from the pool.
        removeObject(tempPooledObject);
        // the next object has moved into this place once it is gone
        if(!pooledObjects.contains(tempPooledObject)){
          i--;
        }
        continue;
      }
      return tempPooledObject;
    }

    return null;

  }

}
