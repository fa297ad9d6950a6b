package com.renvetro.cititech.eae.services.app.msg;

import com.renvetro.cititech.services.app.msg.IQueueChannel;

import javax.jms.Connection;
import javax.jms.ConnectionConsumer;
import javax.jms.JMSException;
import javax.jms.MessageListener;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueReceiver;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.ServerSessionPool;

/**
 * Queue channel: getName() doubles as the queue name for both sending and receiving.
 */
public class JMSQueueChannelImpl 
extends JMSMessageChannelImpl
implements IQueueChannel
{
	/**
	 * Created lazily on the publisher session; resetChannel clears it together with that session.
	 */
	private QueueSender  sender     							= null;
	private QueueConnectionFactory queueConnectionFactory		= null;

	// Configuration setters/getters

	public QueueConnectionFactory getQueueConnectionFactory()
	{ return queueConnectionFactory; }

	public void setQueueConnectionFactory(QueueConnectionFactory queueConnectionFactory)
	{ this.queueConnectionFactory = queueConnectionFactory; }

	/**
	 * Returns Queue Sender.
	 *
	 * @return  sender - QueueSender
	 */
	public QueueSender getQueueSender() 
	throws Exception
	{
		tracer.write("Entering getQueueSender.");
		
		if (sender == null) {
			tracer.write("Sender is null.");			
			tracer.write("Getting sender session...");
			QueueSession jmsPublisherSession = (QueueSession)getPublisherSession();

			tracer.write("Creating publisher queue with name ["+getName()+"]...");
			// Each call to createQueue looks the queue up by name; the sender is created only once
			// and cached.
			Queue queue = jmsPublisherSession.createQueue(getName());    

			tracer.write("Creating sender...");
			sender = jmsPublisherSession.createSender(queue);  
		}

		tracer.write("getQueueSender completed. returning sender.");
		return sender;
	}

	/**
	 * Create publisher QueueSession. 
	 * @return QueueSession
	 */
	protected javax.jms.Session createPublisherSession() 
	throws Exception
	{    
		tracer.write("Entering createPublisherSession.");
		tracer.write("Getting queue connection...");

		// Cast assumes the connection came from createConnection, which always returns a
		// QueueConnection.
		QueueConnection qConn = (QueueConnection) getConnection();

        tracer.write("Creating queue session with TransactedFlag ["+getTransacted()+"] and AcknowledgeMode ["+getAcknowledgeMode()+"]...");
		QueueSession qSession = qConn.createQueueSession(getTransacted(), getAcknowledgeMode());
		
		tracer.write("createPublisherSession completed. Returning session.");
		return qSession;
	}

	/**
	 * Create subscriber QueueSession. 
	 * @return QueueSession
	 */
	protected javax.jms.Session createSubscriberSession()
	throws Exception
	{          
		tracer.write("Entering createSubscriberSession.");
		tracer.write("Getting queue connection...");

		QueueConnection qConn = (QueueConnection) getConnection();

        tracer.write("Creating queue session with TransactedFlag ["+getTransacted()+"] and AcknowledgeMode ["+getAcknowledgeMode()+"]...");
		QueueSession qSession = qConn.createQueueSession(getTransacted(),getAcknowledgeMode());

		tracer.write("createSubscriberSession completed. Returning session.");
		
		return qSession;
	}

	/** 
	 * Create JMS connection. 
	 * Implemented so that can reconnect on exceptions.
	 * @return QueueConnection
	 */
	protected synchronized Connection createConnection()
	throws Exception
	{
		QueueConnection connection 				= null; 	

		tracer.write("Entering createConnection.");
		tracer.write("Creating QueueConnection with connectionUserID ["+getConnectionUserID()+"] and connectionUserPassword [****]...");
		
		// Create connection
		for (int i = 0; ; ) {
			try { 
				tracer.write("Attempting to get QueueConnection from QueueConnectionFactory. Attempt number ["+i+"]...");

				connection =
					queueConnectionFactory.createQueueConnection(getConnectionUserID(),
															   getConnectionUserPassword());
																	   
				// A client ID has to be set right after the connection is created, before it is
				// used, or JMS rejects it.
				if (getClientID() != null) {
				    connection.setClientID(getClientID());
				    tracer.write("Set client ID for this connection to ["+getClientID()+"]");
				}

				break;//end of for loop
								
			} catch (JMSException ex) {
				
				// A connection made before the failure, e.g. one whose client ID is in use, is
				// closed so that no attempt leaves one open.
				if (connection != null) {
					connection.close();
					connection = null;
				}
				
				// Only JMSException is retried; any other exception from the factory propagates on
				// the first attempt.
				if (i++ >= getConnectionRetryNumber()) {
					//No more reconnect attempts, throw the last JMSException
					throw ex;	    
				}
				
				tracer.write("Caught JMS exception ["+ex.toString()+"]");
				tracer.write("Sleeping for ["+ (getConnectionRetryInterval())+ "] milliseconds...");
				
				try {
					// Sleeps for retryInterval milliseconds between attempts; an interrupt ends
					// the retries, and the interrupt flag is kept for the caller.
					Thread.sleep(getConnectionRetryInterval());
				} catch (InterruptedException e) {
				    Thread.currentThread().interrupt();
				    throw ex;
				}				
			}	
		}

		tracer.write("createConnection completed. returning connection.");
		return connection;
	}

	/**
	 * Create a queue receiver with the message listener attached.
	 */
	protected void createSubscriber(javax.jms.Session jmsSession,
									MessageListener messageListener,
									String messageSelector)
	throws Exception
	{		
		tracer.write("Entering createSubscriber.");
		QueueSession qSession = (QueueSession)jmsSession;
		
		tracer.write("Creating queue with name ["+getName()+"]...");
	    Queue queue = qSession.createQueue(getName());
			
		tracer.write("Creating queue subscriber with message selector ["+messageSelector+"]...");
		QueueReceiver qReceiver = 
		qSession.createReceiver(queue, messageSelector );

		tracer.write("Setting message listener...");
		qReceiver.setMessageListener(messageListener);
		
		tracer.write("createSubscriber completed.");			            	
	}

	/**
	 * Creates the consumer that hands the queue's messages to the sessions of the channel's
	 * server session pool.
	 */
	protected ConnectionConsumer createConnectionConsumer(String messageSelector)
	throws Exception
	{
		tracer.write("Entering createConnectionConsumer.");
		QueueConnection qConn = (QueueConnection)getConnection();
		Queue queue = ((QueueSession)getPublisherSession()).createQueue(getName());
		return qConn.createConnectionConsumer(queue, messageSelector, (ServerSessionPool)getObjectPool(), getMaxMessageNumber());
	}

	/**
	 * Reset all channel objects.
	 */
	protected void resetChannel() 
	{
		tracer.write("Entering resetChannel.");
		tracer.write("Reseting all the channel objects...");
			
		// Cleared before the superclass drops the sessions so the next getQueueSender builds a
		// sender on the new publisher session.
		sender = null;
		
		super.resetChannel();
					
		tracer.write("resetChannel completed.");		    
	}
}
