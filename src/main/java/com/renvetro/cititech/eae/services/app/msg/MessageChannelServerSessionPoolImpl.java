package com.renvetro.cititech.eae.services.app.msg;

import com.renvetro.cititech.eae.util.event.EventImpl;
import com.renvetro.cititech.util.event.IEventChannel;
import com.renvetro.cititech.util.object.IObjectPool;
import com.renvetro.cititech.util.object.IPooledObject;

import javax.jms.ServerSession;

/**
 * <p>Title: MessageChannelServerSessionPool</p>
 * <p>Description: This object pool of listening session is used when there is
 *                 multiple message listening consumers.
 */
public class MessageChannelServerSessionPoolImpl implements IMessageChannelServerSessionPool {
  //object pool and event channel for the Java EAE implementation of the 
  //ServerSesionPool.
  private IObjectPool       objectPool              = null;
  private IEventChannel     eventChannel            = null;

  /** IMessageChannelServerSessionPool methods. */

  public ServerSession getServerSession() {
    //pooled object is null in the beginning
    IPooledObject       pooledObject        = null;

    // A failure to take an object from the pool is reported as an event and then turns into a null
    // return, never an exception.
    try {
      //try to get pooled object from the object pool.
      pooledObject = this.getObjectPool().getPooledObject();
    } catch (Exception e) {
      //something happened. test if event channel is null
      if(this.getEventChannel() != null) {
        //create a new event
        EventImpl         event           = new EventImpl();
        //set the type of the event
        event.setEventType(IMessageChannelExt.MESSAGE_CHANNEL_ERROR);
        //set event ID
        event.setEventID(IMessageChannelExt.SERVER_SESSION_POOL_OVERFLOW);
        //set linked exception
        event.setEventBody(e);

        // Dispatch failures are only printed so that the caller still gets its null result.
        try {
          //disptach event.
          this.getEventChannel().dispatch(event);
        } catch (Exception dispatchException) {
          //print out stack trace to system error...
          dispatchException.printStackTrace(System.err);
        } //end try/catch
      } //end if
    } //end try/catch

    //test if pooled object is null
    if(pooledObject == null) return null;

    //get the inside ServerSessionImpl object
    ServerSessionImpl   serverSession   = (ServerSessionImpl)pooledObject.getObject();
    //set the pooled object
    serverSession.setPooledObject(pooledObject);

    //return server session object
    return              serverSession;
  } //end method

  public IObjectPool getObjectPool() {
    return      this.objectPool;
  }

  /**
   * Optional; when null, pool failures are dropped without any report.
   */
  public IEventChannel getEventChannel() {
    return      this.eventChannel;
  }

  public void setObjectPool(IObjectPool objectPool) {
    this.objectPool     = objectPool;
  }

  public void setEventChannel(IEventChannel eventChannel) {
    this.eventChannel   = eventChannel;
  }
} //end class
