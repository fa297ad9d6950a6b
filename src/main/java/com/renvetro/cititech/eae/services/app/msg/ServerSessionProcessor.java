package com.renvetro.cititech.eae.services.app.msg;

import com.renvetro.cititech.eae.services.TracerImpl;
import com.renvetro.cititech.services.ITracer;
import com.renvetro.cititech.util.object.IPooledObject;

import javax.jms.Session;

/**
 * A ServerSessionProcessor processes messages for a ServerSession
 *
 * 
 **/
public class ServerSessionProcessor implements Runnable {
  /**
   * Set through setSession by the owner before run is called; null until then.
   */
  private Session jmsSession = null;
  private IPooledObject container = null;
  private ITracer tracer = new TracerImpl(getClass().getName());

  /**
   * ServerSessionProcessor constructor.
   */
  public ServerSessionProcessor() {}

  /**
   * setPooledObject method.
   */
  public void setPooledObject(IPooledObject container) {
    this.container = container;
  }

  /**
   * getSession method.
   * @return javax.jms.Session
   */
  public javax.jms.Session getSession() {
    tracer.write("In getSession.");
    return this.jmsSession;
  }

  /**
   * setSession method.
   * @param jmsSession javax.jms.Session
   */
  public void setSession(Session jmsSession) {
    this.jmsSession = jmsSession;
  }
  
  /**
   * run method.
   */
  public void run() {
    tracer.write("Entering run.");

    tracer.write("Running javax.jms.Session...");
    // The session and pooled object must both be set before run, or this throws
    // NullPointerException; the container is released even when the session throws.
    try {
      jmsSession.run();
    } finally {
      tracer.write("Releasing pooled object...");
      container.release();
    }

    tracer.write("run completed.");
  }
}
