package com.renvetro.cititech.eae.services.app.msg;

import com.renvetro.cititech.services.app.msg.ITopicChannel;

import javax.jms.Connection;
import javax.jms.ConnectionConsumer;
import javax.jms.JMSException;
import javax.jms.MessageListener;
import javax.jms.ServerSessionPool;
import javax.jms.Session;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;
import javax.jms.TopicSubscriber;

/**
 * <p>Title: JMSTopicChannelImpl</p>
 * <p>Description: Implementation of the ITopicChannel service interface.
 *                 This extends the JMSMessageChannelImpl and specialized
 *                 for Topic sender/receiver.</p>
 */
public class JMSTopicChannelImpl extends JMSMessageChannelImpl implements ITopicChannel {
  //topic publisher and connection factory
  private TopicPublisher      publisher               = null;
  private TopicConnectionFactory      topicConnectionFactory      = null;

  /** ITopicChannel methods. */

  /**
   * Getting the topic connection factory object.
   * @return              the topic connection factory object.
   */
  public TopicConnectionFactory getTopicConnectionFactory() {
    return  topicConnectionFactory;
  }

  /**
   * Setting the topic connection factory object.
   * @param topicConnectionFactory  topic connection factory object.
   */
  public void setTopicConnectionFactory(TopicConnectionFactory topicConnectionFactory) {
    this.topicConnectionFactory = topicConnectionFactory;
  }

  /**
   * Getting the topic connection publisher.
   * @return                        the topic publisher object.
   */
  public TopicPublisher getTopicPublisher() throws Exception {
    tracer.write("Entering getTopicPublisher.");

    // The publisher is created lazily on first use and cached until resetChannel clears it, so
    // every later call reuses the same session and topic.
    if(publisher == null) {
      tracer.write("Publisher is null.");
      tracer.write("Getting publisher session...");
      TopicSession    session         = (TopicSession)getPublisherSession();
      tracer.write("Creating publisher topic with name [" + getName() + "]...");
      // The topic is resolved from the configured name, not the channel name, so both must be set
      // before the first call.
      Topic           topic           = session.createTopic(getName());
      tracer.write("Creating publisher...");
      publisher       = session.createPublisher(topic);
    }
    tracer.write("getTopicPublisher completed. returning publiser.");

    return  publisher;
  } //end method

  /** Implementation of base class abstract methods. */

  /**
   * Create API for publisher session and assign it to the member object.
   */
  protected Session createPublisherSession() throws Exception {
    tracer.write("Entering createPublisherSession.");
    tracer.write("Getting topic connection...");
    TopicConnection     connection      = (TopicConnection)getConnection();
    tracer.write("Creating topic session with TransactedFlag [" + getTransacted() + "] and AcknowledgeMode [" + getAcknowledgeMode() + "]...");
    // Publisher and subscriber sessions are built the same way but are separate sessions, so
    // publishing and listening never share one.
    TopicSession        session        = connection.createTopicSession(getTransacted(), getAcknowledgeMode());
    tracer.write("createPublisherSession completed. Returning session.");

    return                              session;
  } //end method

  /**
   * Create API for subscriber session and assign it to the member object.
   */
  protected Session createSubscriberSession() throws Exception {
    tracer.write("Entering createSubscriberSession.");
    tracer.write("Getting topic connection...");
    TopicConnection     connection      = (TopicConnection)getConnection();
    tracer.write("Creating topic session with TransactedFlag [" + getTransacted() + "] and AcknowledgeMode [" + getAcknowledgeMode() + "]...");
    TopicSession        session        = connection.createTopicSession(getTransacted(), getAcknowledgeMode());
    tracer.write("createSubscriberSession completed. Returning session.");

    return                              session;
  } //end method

  /**
   * Create API for JMS connection object.
   */
  protected synchronized Connection createConnection() throws Exception {
    //intialization.
    int                retry           = 0;
    // Stays null until an attempt fully succeeds, which is what keeps the loop running.
    TopicConnection    connection      = null;

    tracer.write("Entering createConnection.");
    tracer.write("Creating TopicConnection with connectionUserID [" + getConnectionUserID() + "] and connectionUserPassword [********]...");

    //retry logic for the connection factory...
    do {
      // The loop ends only when a connection is built or the retry limit is passed; with a retry
      // number of 3 the factory is tried four times (attempts 0 to 3) before the last exception is
      // rethrown.
      try {
        tracer.write("Attempting to get TopicConnection from TopicConnectionFactory. Attempt number [" + retry + "]...");

        //get the connection from the topic connection factory
        connection      = topicConnectionFactory.createTopicConnection(getConnectionUserID(), getConnectionUserPassword());

        //if clientID is there, set the client ID for the connection
        if(getClientID() != null) {
	        // A client ID can only be set once and before the connection is used, which is why it
	        // is set straight after creation.
	        connection.setClientID(getClientID());
          tracer.write("Set client ID for this connection to [" + getClientID() + "]");
        }
      } catch (JMSException jms) {
        //a connection whose setup failed is closed and not returned; the attempt is retried
        if(connection != null)
          connection.close();
        connection = null;
	    //if it is the last retry attempt
	    if (retry++ >= getConnectionRetryNumber())
          throw jms;
	    else {
          tracer.write("Caught JMS exception [" + jms.toString() + "]");
          tracer.write("Sleeping for [" + getConnectionRetryInterval() + "] milliseconds...");
	      // An interrupted sleep ends the retries; the interrupt flag is kept for the caller.
	      try {
            Thread.sleep(getConnectionRetryInterval());
          } catch (InterruptedException ie) {
	         Thread.currentThread().interrupt();
	         throw jms;
          } //end try/catch
	    } //end if
      } //end try/catch
    } while (connection == null); //end do

    tracer.write("createConnection completed. returning connection.");

    return connection;
  } //end method

  /**
   * Create API for JMS subscriber.
   */
  protected void createSubscriber(Session session, MessageListener listener, String selector) throws Exception {
    tracer.write("Entering createSubscriber.");
    TopicSession     topicSession     = (TopicSession)session;
    tracer.write("Creating topic with name [" + getName() + "]...");
    Topic            topic            = topicSession.createTopic(getName());
    tracer.write("Creating topic subscriber with message selector [" + selector + "] and noLocal [false]...");
    // noLocal is false, so this subscriber also receives messages published through its own
    // connection.
    TopicSubscriber  subscriber       = getDurableConsumerFlag()
      ? topicSession.createDurableSubscriber(topic, getDurableSubscriptionName(), selector, false)
      : topicSession.createSubscriber(topic, selector, false);
    tracer.write("Setting message listener...");
    subscriber.setMessageListener(listener);
    tracer.write("createSubscriber completed.");

  } //end method

  protected ConnectionConsumer createConnectionConsumer(String msgSelector) throws Exception {
    tracer.write("Entering createConnectionConsumer.");
    //the topic's messages go to the sessions of the channel's server session pool
    TopicConnection     connection      = (TopicConnection)getConnection();
    Topic               topic           = ((TopicSession)getPublisherSession()).createTopic(getName());
    return connection.createConnectionConsumer(topic, msgSelector, (ServerSessionPool)getObjectPool(), getMaxMessageNumber());
  } //end method

  /**
   * The publisher is cleared before the base reset so the next getTopicPublisher builds a new one
   * on the fresh session.
   */
  protected void resetChannel() {
    tracer.write("Entering resetChannel.");
    tracer.write("Reseting all the channel objects...");
    //set the topic publisher to null
    publisher = null;
    //reset the base object.
    super.resetChannel();
    tracer.write("resetChannel completed.");
  } //end method

} //end class
