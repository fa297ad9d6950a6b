package com.renvetro.cititech.eae.services.app.msg;

import com.renvetro.cititech.eae.services.TracerImpl;
import com.renvetro.cititech.services.ITracer;
import com.renvetro.cititech.util.object.IObjectFactory;

import javax.jms.Session;

/**
 * <p>Title: ServerSessionObjectFactoryImpl</p>
 * <p>Description: This object factory object is used to create the ServerSession
 *                 object instance. It needs the JMS session object to be created first.
 */
public class ServerSessionObjectFactoryImpl implements IObjectFactory {
  //private object JMS session factory object.
  private IObjectFactory        jmsSessionFactory         = null;
  //tracing for development.
  private ITracer               tracer                    = new TracerImpl(this.getClass().getName());

  /** IObjectFactory methods. */

  /**
   * It creates the ServerSessionImpl object.
   * @return                    ServerSessionImpl object.
   * @exception Exception       any exception that has occurred.
   */
  public Object createObject() throws Exception {
    tracer.write("Entering createObject.");
    //try to create a new JMS session object
    Session         session       = (Session)this.jmsSessionFactory.createObject();
    tracer.write("Got javax.jms.Session object. Creating ServerSession...");

    //create the session processor.
    ServerSessionProcessor        processor     = new ServerSessionProcessor();

    //set the session object.
    processor.setSession(session);

    //create and return a new ServerSession object
    ServerSessionImpl    serverSession      = new ServerSessionImpl(processor);
    tracer.write("createObject completed.");

    return              serverSession;
  } //end method

  /**
   * It returns the JMS session factory object.
   * @return              the JMS session factory object.
   */
  IObjectFactory getJMSSessionFactory() {
    return  this.jmsSessionFactory;
  } //end method

  /**
   * It sets the JMS session factory object.
   * @param jmsSessionFactory   the JMS session factory object.
   */
  void setJMSSessionFactory(IObjectFactory jmsSessionFactory) {
    // Package-private, so only code in this package can wire the session factory.
    this.jmsSessionFactory      = jmsSessionFactory;
  } //end method
} //end class
