package com.renvetro.cititech.eae.services.app.msg;

import com.renvetro.cititech.eae.util.object.ObjectPoolImpl;
import com.renvetro.cititech.util.object.IPooledObject;

import javax.jms.ExceptionListener;
import javax.jms.JMSException;
import javax.jms.ServerSession;
import javax.jms.ServerSessionPool;

/**
 * <p>Title: ServerSessionPoolImpl</p>
 * <p>Description: Similar to the MessageChannelServerSessionPool. This object pool
 *                 is used when there is multiple consumers is needed.
 */
public class ServerSessionPoolImpl extends ObjectPoolImpl implements ServerSessionPool {
  //exception listener object
  private ExceptionListener     exceptionListener         = null;

  /** ServerSessionPool. */

  /**
   * It returns the server session object from the object pool.
   * @return                    ServerSession object.
   */
  public ServerSession getServerSession() throws JMSException {
    //pooled object is null in the beginning
    IPooledObject         pooledObject        = null;

    // A pool failure is sent to the exception listener, if one is set, and the method then returns
    // null; with no listener the failure is thrown.
    try {
      //get the pooled object
      pooledObject                            = this.getPooledObject();
    } catch (Exception e) {
      //create a new JMS exception object
      JMSException      jmsException        = new JMSException("ERROR: Could not get ServerSession object from the ServerSessionPool. Please see linked exception.");
      //set linked exception
      jmsException.setLinkedException(e);
      //test if exception listener is null
      if(this.exceptionListener != null) {
        //dispatch this exception into the exception listener
        this.exceptionListener.onException(jmsException);
      } else {
        throw jmsException;
      } //end if
    } //end try/catch

    //test if pooled object is null
    if(pooledObject == null) return null;

    //get server session object
    ServerSessionImpl         serverSession       = (ServerSessionImpl)pooledObject.getObject();
    //set pooled object into the server session object
    serverSession.setPooledObject(pooledObject);

    //return server session object.
    return                    serverSession;
  } //end method

  /**
   * Sets an exception listener that is notified of any problem occurred
   * while retrieving the server session object.
   * @param exceptionListener       JMS exception listener object.
   */
  public void setExceptionListener(ExceptionListener exceptionListener) {
    this.exceptionListener          = exceptionListener;
  } //end method
} //end class
