package com.renvetro.cititech.eae.util.object;

import com.renvetro.cititech.eae.services.TracerImpl;
import com.renvetro.cititech.services.ITracer;
import com.renvetro.cititech.util.object.IPooledObject;

import java.util.Date;

/**
 * This is the implementation of the IPooledObject interface.
 * A PooledObjectImpl stores the objects it contains as Objects.
 *
 */
public class PooledObjectImpl implements IPooledObject {

  private String objectID;
  private Object object;
  /**
   * False by default, so a new object is available.
   */
  private boolean lock;
  private boolean invalid = false;
  private ITracer tracer = new TracerImpl(this.getClass().getName());

  /**
   *
   * Create a PooledObjectImpl object
   */
  public PooledObjectImpl() {
    super();
  }

  /**
   * Returns the instance of the object that this pooled object contains.
   * @return returned instance of the object
   */
  public Object getObject(){
    return this.object;
  }

  /**
   * Returns the object ID of this pooled object. The Object ID is a unique identifier
   * @return returned ID of the object
   */
  public String getObjectID() {
    return this.objectID;
  }

  /**
   * Sets the ID of this pooled object.
   * @param newObjectID new ID of the object that this pooled object contains
   */
  public void setObjectID(String newObjectID) {
    this.objectID = newObjectID;
  }

  /**
   * Sets the object that this pooled obj contains.
   * @param newObject the object that for this pooled object to contain
   */
  public void setObject(Object newObject) {
    this.object = newObject;
  }

  /**
   * Locks the object in prepartion to return to a caller for enxt use.
   */
  public void lock(){
    this.trace("locking object");
    this.lock = true;
  }

  /**
   * Sets the value of the invalid flag. The value true can prevent the object to be returned to the caller
   * and will be removed from the pool. The value false will make the pooled object available for normal use.
   * @param invalid If the value of this parameter is true then the object with this invalid flag
   * will not be available for assignment
   */
  public void setInvalid(boolean invalid){
    this.trace("set the object with this invalid flag : " + invalid);
    this.invalid = invalid;
  }

  /**
   * Unlocks the object so that it can be handed out again.
   */
  public void release(){
    this.trace("releasing object");
    this.lock = false;
  }

  /**
   * Determines if this pooled object is locked.
   * @return true if pooled object instament is locked
   */
  public boolean isLocked(){
    return this.lock;
  }

  /**
   * Determines if this pooled object is invalid.
   * @return true if pooled object instance is invalid
   */
  public boolean isInvalid(){
    return this.invalid;
  }

  /**
   * This method returns the string containing the following information about the
   * pooled object:
   * <li>Object ID</li>
   * <li>Object lock marker value</li>
   * <li>toString() representation of the object this pooled object contains</li>
   * @retruen returns string containing the information about the pooled object
   */
  public String toString(){
    StringBuffer retval = new StringBuffer("{objectID=");
    retval.append(this.getObjectID());
    retval.append(";lock=");
    retval.append(this.isLocked());
    retval.append(";object=");
    // Shows "null" if no object has been set.
    retval.append(this.getObject());
    retval.append("}");
    return retval.toString();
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
    traceMsg.append(" PooledObjectImpl: ");
    traceMsg.append(msg);
    traceMsg.append(" Object ID is [");
    // Null until setObjectID is called, so early messages show [null].
    traceMsg.append(this.objectID);
    traceMsg.append("]");
    this.tracer.write(traceMsg.toString());
  }

}
