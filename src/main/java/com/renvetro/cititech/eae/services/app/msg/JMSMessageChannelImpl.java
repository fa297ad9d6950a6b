package com.renvetro.cititech.eae.services.app.msg;

import com.renvetro.cititech.eae.services.TracerImpl;
import com.renvetro.cititech.eae.util.event.EventImpl;
import com.renvetro.cititech.services.ITracer;
import com.renvetro.cititech.util.event.IEventChannel;
import com.renvetro.cititech.util.object.IObjectFactory;
import com.renvetro.cititech.util.object.IObjectPool;
import com.renvetro.cititech.util.object.ObjectPoolCapacityExceededException;

import javax.jms.Connection;
import javax.jms.ConnectionConsumer;
import javax.jms.ExceptionListener;
import javax.jms.JMSException;
import javax.jms.MessageListener;
import javax.jms.Session;

/**
 * Base messaging service implementation for JMS providers.
 */
public abstract class JMSMessageChannelImpl 
implements IObjectFactory,
           IMessageChannelExt,
           javax.jms.ExceptionListener
{
	// Initial sleep interval before reconnect
	private static final int INITIAL_RECONNECT_SLEEP_INTERVAL 	= 1000;
	
	// service configuration data
	private String channelName             						= null;   //Channel URL
	private String name								           	= null;	  // Channel name
	private String clientID                                     = null;
	/**
	 * Failed connection attempts retried after the first; with 3, createConnection tries up to
	 * four times.
	 */
	private int retryNumber									 	= 3;      // Default
	private int retryInterval									= 5000;   // Default, in milliseconds
	/**
	 * Not read anywhere in this class.
	 */
	private int pingInterval									= 30;     // Not used, Default
	private String connectionUserID								= null;
	private String connectionUserPassword						= null;
	private boolean transacted									= false;
	private int acknowledgeMode 								= Session.AUTO_ACKNOWLEDGE;
	private boolean durableConsumer								= false;  // Default: NON_durable 
	private String durableSubscriptionName						= null;
	
	private javax.jms.Session publisherSession					= null;
	private javax.jms.Session subscriberSession                 = null;

	private Connection connection				                = null;

	private MessageListener messageListener   					= null;
	private String messageSelector                             	= null;

	private IObjectPool objectPool                              = null;
	/**
	 * Only stored and returned through get/setMaxMessageNumber here; 0 means no limit.
	 */
	private int maxMessagePerThread 							= 0; //default - no limit
	private IObjectFactory listenerFactory                      = null;

	// Exception Listener
	private ExceptionListener exceptionListener                 = null;

	/**
	 * Created per instance from the runtime class name, so traces show the concrete subclass.
	 */
	protected ITracer tracer 									= new TracerImpl(this.getClass().getName());

	//EVENT NOTIFICATION
	private IEventChannel eventChannel = null;
	
	//  Service configuration getters and setters
	
	public String getChannelName()
	{ return channelName; }

	public String getName()
	{ return name; }
		
	public String getClientID() 
	{ return clientID; }

	public int getConnectionRetryNumber()
	{ return retryNumber; }

	public int getConnectionRetryInterval()
	{ return retryInterval; }

	public String getConnectionUserID()
	{ return connectionUserID; }

	public String getConnectionUserPassword()
	{ return connectionUserPassword; }
	
	public boolean getTransacted()
	{ return transacted; }
	
	public int getAcknowledgeMode()
	{ return acknowledgeMode; }

	public boolean getDurableConsumerFlag()
	{ return durableConsumer; }

	public String getDurableSubscriptionName()
	{ return durableSubscriptionName; }

	public IObjectPool getObjectPool()
	{ return objectPool; }

	public int getMaxMessageNumber()
	{ return maxMessagePerThread; }

	public ExceptionListener getExceptionListener()
	{ return exceptionListener; }

	public IEventChannel getEventChannel()
	{ return eventChannel; }
	
	public void setChannelName(String channelName)
	{ this.channelName = channelName ; }

	public void setName(String name)
	{ this.name = name ; }

	public void setClientID(String clientID)
	{ this.clientID = clientID ; }

	public void  setConnectionRetryNumber(int retryNumber)
	{ this.retryNumber = retryNumber ; }

	public void setConnectionRetryInterval(int retryInterval)
	{ this.retryInterval = retryInterval ; }

	public void setConnectionUserID(String connectionUserID)
	{ this.connectionUserID = connectionUserID; }

	public void setConnectionUserPassword(String connectionUserPassword)
	{ this.connectionUserPassword = connectionUserPassword; }
	
	public void setTransacted(boolean transacted)
	{ this.transacted = transacted; }
	
	public void setAcknowledgeMode(int acknowledgeMode)
	{ this.acknowledgeMode = acknowledgeMode; }
	
	public void setDurableConsumerFlag(boolean durableConsumer)
	{ this.durableConsumer = durableConsumer; }

	public void setDurableSubscriptionName(String durableSubscriptionName)
	{ this.durableSubscriptionName = durableSubscriptionName; } 

	public void setObjectPool(IObjectPool objectPool) 
	{this.objectPool = objectPool; }

	public void setMaxMessageNumber(int maxMessagePerThread) 
	{this.maxMessagePerThread = maxMessagePerThread; }

	public void setExceptionListener(ExceptionListener exceptionListener) 
	{this.exceptionListener = exceptionListener; }
	
	public void setEventChannel(IEventChannel eventChannel)
	{ this.eventChannel = eventChannel; }
	
	/**
	 * Initialize service implementation.
	 * 
	 */
	public void init() 
	throws Exception
	{
		tracer.write("Initializing IMessageChannel.");

		// Name, user ID and password are checked before any connection attempt, so a misconfigured
		// channel fails without touching the broker.
		if (getName() == null) {
			tracer.write("ERROR: Name is null. Message channel has not been properly initialiazed.");
			throw new NullPointerException("ERROR: Name is null. Message channel has not been properly initialiazed.");
		}

	    if (getConnectionUserID() == null) {
			tracer.write("ERROR: Connection User ID is null. Message channel has not been properly initialiazed.");
			throw new NullPointerException("ERROR: Connection User ID is null. Message channel has not been properly initialiazed.");
		}

	    if (getConnectionUserPassword() == null) {
			tracer.write("ERROR: Connection User Password is null. Message channel has not been properly initialiazed.");
			throw new NullPointerException("ERROR: Connection User Password is null. Message channel has not been properly initialiazed.");
		}


		// create connection
		connection = createConnection();

		tracer.write("IMessageChannel initialization completed.");
	}

	public Connection getConnection() 
	{
		return connection;	
	}
	
	public javax.jms.Session getPublisherSession() 
	throws Exception
	{	
		tracer.write("Entering getPublisherSession.");
		
		// Created lazily and then reused; resetChannel clears it so the next call builds one on
		// the new connection.
		if (publisherSession == null) {
			publisherSession = createPublisherSession(); 
		}
		
		tracer.write("getPublisherSession completed.");			
		return publisherSession; 
	}
					
	/**
	 * Create message listener.
	 *
	 * @param messageListener
	 * @param messageSelector - message selector expression
	 * @exception Exception
	 */
	public void createMessageListener(MessageListener messageListener,
									  String messageSelector)
	throws Exception
	{ 
		tracer.write("Entering createMessageListener(MessageListener,String).");
		
		// Only stored here; the consumer is created in start, so calling this after start has no
		// effect until a restart.
		this.messageListener = messageListener;
		this.messageSelector = messageSelector;
		
		tracer.write("createMessageListener(MessageListener,String) completed.");			
	}

	/**
	 * Create listener pool.
	 *
	 * @param listenerFactory
	 * @param messageSelector - message selector expression
	 * @exception Exception
	 */
	public void createMessageListenerPool(IObjectFactory listenerFactory,
										  String messageSelector)
	throws Exception
	{
		tracer.write("Entering createMessageListener(IObjectFactory,String).");
		
		// Only stored here; start builds the pooled consumer, which needs objectPool set
		// beforehand or it throws NullPointerException.
		this.listenerFactory = listenerFactory;   
		this.messageSelector = messageSelector;

		tracer.write("createMessageListener(IObjectFactory,String) completed.");			
	}
	
	/**
	 * Also called by onException after resetChannel to reconnect, so everything it builds must be
	 * rebuildable from configuration alone.
	 */
	public void start() 
	throws Exception
	{
		tracer.write("Entering start.");
		
		// init the channel
		init();
		
		// Guards subclasses whose createConnection returns null instead of throwing.
		if (connection == null) {
			throw new NullPointerException("ERROR: JMSMessageChannelImpl.connection is null");
		}
		
		// start listeners if any
		if (messageListener != null) {
			tracer.write("Message listener is not null. Initializing subscriber...");
				
			if (subscriberSession == null) {
				tracer.write("Subscriber session is null.");				
				// Create session if it hasn't been created yet
				subscriberSession = createSubscriberSession();
			}

			// Create message consumer if we have message listener
			createSubscriber(subscriberSession,messageListener,messageSelector);					
		}
		
		// Setting the exception listener for the connection.
		connection.setExceptionListener(this);						

		// Now start the connection, before the pooled sessions are made, so that they deliver
		// messages already waiting
		connection.start();		
		
		// start pooled listeners if any
		if (listenerFactory != null) {
			tracer.write("Message listener object factory is not null. Initializing subscriber pool...");
				
				ServerSessionObjectFactoryImpl listenerPoolFactory = new ServerSessionObjectFactoryImpl();
				// The pool factory calls back into createObject on this channel to build each
				// pooled session.
				listenerPoolFactory.setJMSSessionFactory(this);
				
				objectPool.setObjectFactory(listenerPoolFactory);
				objectPool.init();				
				// A pool that cannot hand out a session reports it to this channel's onException.
				((ServerSessionPoolImpl) objectPool).setExceptionListener(this);
				
				// The connection consumer hands each message to a session of the pool.
				createConnectionConsumer(messageSelector);		
		}		
						
		tracer.write("start completed.");				
	}	
		
    /**
      * Close Session, Connection and release all associated resources.
      */
    public void stop() 
    throws Exception
    {
		tracer.write("Entering stop.");
    	
		// close publisher session    	
		if (publisherSession != null) { 
    		tracer.write("Publisher session is not null. Closing...");
    		publisherSession.close();
			tracer.write("Publisher session has been closed.");    		
    	}
		
		// close subscriber session
		if (subscriberSession != null) { 
    		tracer.write("Subscriber session is not null. Closing...");
    		subscriberSession.close();
			tracer.write("Subscriber session has been closed.");    		
    	}
    	
    	// close connection    	
        if (connection != null) {  
        	tracer.write("Connection is not null. Stoping...");
            // Stopping delivery before close keeps listeners from receiving messages while the
            // connection shuts down.
            connection.stop(); 
			tracer.write("Connection has been stopped.");    		
			connection.close();	
			tracer.write("Connection has been closed.");    		
        }                
        // The closed connection and sessions are dropped, so a later start builds new ones.
        resetChannel();
        tracer.write("stop completed.");    	
    }
    
    /**
     * Reset all channel objects.
     */
    protected synchronized void resetChannel() 
    {
		tracer.write("Entering resetChannel.");
		tracer.write("Reseting all the channel objects...");
		
		// Dereference connection and sessions.
		connection             = null;
		publisherSession       = null;
		subscriberSession      = null;
			
		tracer.write("resetChannel completed.");		        
    }

	/**
	 * Create publisher session. Must be implemented in
	 * overriding classes.
	 */
	 protected abstract javax.jms.Session createPublisherSession()
	 throws Exception;

	/**
	 * Create subscriber session. Must be implemented in
	 * overriding classes.
	 */
	 protected abstract javax.jms.Session createSubscriberSession()
	 throws Exception;

      /**
	   * Create JMS connection. 
       * Implemented so that can reconnect on exceptions.
	   * Must be implemented in overriding classes.
	   */
	  protected abstract Connection createConnection()
	  throws Exception;

	/**
	 * Create subscriber. Must be implemented in
	 * overriding classes.
	 */
	 protected abstract void createSubscriber(javax.jms.Session jmsSession,
									MessageListener messageListener,
									String messageSelector)
	 throws Exception;

	/**
	 * Create connection consumer. Must be implemented in
	 * overriding classes.
	 */
	 protected abstract ConnectionConsumer createConnectionConsumer(String messageSelector) 
	 throws Exception;


	/**
	 * Registered on the connection in start. Pool overflow only raises an event; any other error
	 * triggers a full reset and restart.
	 */
	public void onException(JMSException e) 
	{
		tracer.write("Entering onException for JMSException ["+e.toString()+"]");
	    tracer.write("Restarting Message channel....");
		
		// check if this is overflow exception
		Exception linkedException = e.getLinkedException();
		
		// This branch calls getEventChannel() without a null check, so with no event channel the
		// dispatch throws, is caught and printed, and the method still returns.
		if (linkedException != null && linkedException instanceof ObjectPoolCapacityExceededException) {

			// Send notification	
			EventImpl event = new com.renvetro.cititech.eae.util.event.EventImpl();
			event.setEventType(IMessageChannelExt.MESSAGE_CHANNEL_ERROR);
			event.setEventID(IMessageChannelExt.SERVER_SESSION_POOL_OVERFLOW);
									
			StringBuffer buf = new StringBuffer("ERROR: Channel [");
			buf.append(channelName);
			buf.append("] entered onException method. Please see linked exception.");
			
			// The linked exception is the pool error itself, not the JMSException received.
			JMSException jmse = new JMSException(buf.toString());
			jmse.setLinkedException(linkedException);				
					
			// Event body is the JMSException
			event.setEventBody(jmse);

			// dispatch
			try {
				getEventChannel().dispatch(event);									
			} catch (Exception ex) {
				ex.printStackTrace(System.err);		
			}							
						
			return;
		}
		
	    try { 
			// Notify that the connection dropped
			if (getEventChannel() != null) {
				EventImpl event = new com.renvetro.cititech.eae.util.event.EventImpl();
				event.setEventType(IMessageChannelExt.MESSAGE_CHANNEL_NOTIFICATION);
				event.setEventID(IMessageChannelExt.BROKER_CONNECTION_DROPPED);
										
				StringBuffer buf = new StringBuffer("NOTIFICATION: Channel [");
				buf.append(channelName);
				buf.append("] entered onException method. Please see linked exception.");
				
				JMSException jmse = new JMSException(buf.toString());
				jmse.setLinkedException(e);				
						
				// Event body is the JMSException
				event.setEventBody(jmse);

				// dispatch
				try {
					getEventChannel().dispatch(event);									
				} catch (Exception ex) {
					ex.printStackTrace(System.err);		
				}							
			}
			
			tracer.write("Sleeping for ["+INITIAL_RECONNECT_SLEEP_INTERVAL+"] milliseconds.");
			// A fixed 1000 ms pause before the first reconnect; createConnection then applies its
			// own retry count and interval.
			Thread.sleep(INITIAL_RECONNECT_SLEEP_INTERVAL);   

			// Close the stale connection, and its sessions with it, then drop them before
			// restarting; a broken connection may refuse to close.
			try {
				connection.close();
			} catch (Exception closeException) {
			}
			resetChannel();
			start();
									
			if (getEventChannel() != null) {
				// Send notification	
				EventImpl event = new com.renvetro.cititech.eae.util.event.EventImpl();
				event.setEventType(IMessageChannelExt.MESSAGE_CHANNEL_NOTIFICATION);
				event.setEventID(IMessageChannelExt.BROKER_CONNECTION_RESTORED);
										
				StringBuffer buf = new StringBuffer("NOTIFICATION: Channel [");
				buf.append(channelName);
				buf.append("] restarted.");
				
				event.setEventBody(buf.toString());
				
				// dispatch
				try {
					getEventChannel().dispatch(event);									
				} catch (Exception ex) {
					ex.printStackTrace(System.err);		
				}							
			}

		    tracer.write("onException completed."); 
					
	    } catch (Exception exp) { 
			tracer.write("ERROR: FAILED to restart connection. Notifying exception listeners...");

			if (getExceptionListener() != null) {						    
			    StringBuffer buf = new StringBuffer("ERROR: Channel [");
			    buf.append(channelName);
			    buf.append("] failed to restart");
				
				JMSException jmse = new	JMSException(buf.toString());  
			    jmse.setLinkedException(exp);
				
				// The channel stays reset and is not retried again here; recovery is left to the
				// exception listener.
				getExceptionListener().onException(jmse);
			}

			if (getEventChannel() != null) {
				// Send notification	
				EventImpl event = new com.renvetro.cititech.eae.util.event.EventImpl();
				event.setEventType(IMessageChannelExt.MESSAGE_CHANNEL_ERROR);
				event.setEventID(IMessageChannelExt.BROKER_CONNECTION_LOST);						
						
				// Event body is the exception
				event.setEventBody(exp);

				// dispatch
				try {
					getEventChannel().dispatch(event);									
				} catch (Exception ex) {
					ex.printStackTrace(System.err);		
				}							
			}
			
			tracer.write("onException completed with errors."); 
	    }		
	}

	/**
	 * Creates a subscriber session with a message listener from the
	 * listener factory attached to it.
	 */
	public Object createObject()
	throws Exception 
	{
		tracer.write("Entering createObject.");
		
		// Get session
		javax.jms.Session session = createSubscriberSession();

		tracer.write("Getting message listener from message listener object factory...");
										
		// Get message listener from the application listener factory.
		MessageListener pooledMessageListener =(MessageListener) listenerFactory.createObject();

		tracer.write("Setting message listener to a subscriber session...");
		
		// Tie message listener to the session.
		session.setMessageListener(pooledMessageListener); 

		tracer.write("createObject completed.");
		tracer.write("Returning session object...");
														
		// returned session will be used by ServerSessionPool to deliver messages to
		// pooledMessageListener
		return session;
	}
	
}
