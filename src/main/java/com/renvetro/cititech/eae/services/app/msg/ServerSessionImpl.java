package com.renvetro.cititech.eae.services.app.msg;

import com.renvetro.cititech.eae.services.TracerImpl;
import com.renvetro.cititech.services.ITracer;
import com.renvetro.cititech.util.object.IPooledObject;

import javax.jms.ServerSession;
import javax.jms.Session;

/**
 * <p>Title: ServerSessionImpl</p>
 * <p>Description: This runnable object is used to accept the messages (non-batch)
 *                 from the message topic channels via the JMS. The session
 *                 object is wrapped inside the ServerSessionProcessor to allow
 *                 a thread to be attached to it. The ServerSessionImpl object is
 *                 the only object visible outside the message channels for
 *                 the message listener.
 */
public class ServerSessionImpl extends Thread implements ServerSession {
  //object server session processor object.
  private ServerSessionProcessor      processor               = null;
  //tracing for development.
  protected ITracer                   tracer                  = new TracerImpl(this.getClass().getName());

  /**
   * It constructs a ServerSession object around the argument processor.
   * @param processor           the ServerSessionProcessor object.
   */
  public ServerSessionImpl(ServerSessionProcessor processor) {
    // The processor holds the JMS session and does the work; this object is only the handle passed
    // to the JMS provider.
    this.processor    = processor;
  } //end constructor

  /**
   * It sets the pooled object to the current server session object.
   * @param pooledObject        pooled object object.
   */
  public void setPooledObject(IPooledObject pooledObject) {
    // The pooled object is passed on so the processor can give itself back to the pool when it
    // finishes.
    this.processor.setPooledObject(pooledObject);
  } //end method

  /** ServerSession methods. */

  /**
   * It returns the JMS session object.
   * @return              the JMS session object.
   */
  public Session getSession() {
    tracer.write("In getSession.");	
    return              this.processor.getSession();
  } //end method

  /**
   * It starts the processor attached to the current session object.
   */
  public void start() {
    // Overrides Thread.start, so this object's own thread never runs; each call starts a new
    // thread around the processor.
    tracer.write("Entering start.");

    //create a new thread outside the object pool.
    Thread            thread        = new Thread(this.processor);
    tracer.write("Created new Thread.");

    //start the thread.
    thread.start();
    tracer.write("Started new Thread.");
    tracer.write("start completed.");
  } //end method
} //end class
