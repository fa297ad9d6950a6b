package com.renvetro.cititech.eae.services.app.msg;

import com.renvetro.cititech.eae.services.TracerImpl;
import com.renvetro.cititech.services.ITracer;
import com.renvetro.cititech.services.app.msg.IMessageChannel;
import com.renvetro.cititech.services.app.msg.IMessageProvider;
import com.renvetro.cititech.services.app.msg.IQueueChannel;
import com.renvetro.cititech.services.app.msg.ITopicChannel;
import com.renvetro.cititech.services.platform.jms.IJMSProvider;
import com.renvetro.cititech.util.object.IObjectPool;

import java.util.Hashtable;
import java.util.prefs.Preferences;

import javax.jms.QueueConnectionFactory;
import javax.jms.Session;
import javax.jms.TopicConnectionFactory;
import javax.naming.Context;

/**
 * <p>Title: MessageProviderImpl</p>
 * <p>Description: This object is the message provider implementation of the IMessageProvider
 *                 interface. This retrieves topic/queue channels and stored in the internal
 *                 hash table.</p>
 */
public class MessageProviderImpl implements IMessageProvider {
  //property name prefix
  private static final String propertyNamePrefix          = "MSG";

  //tags for the implementation class name for the topic/queue channel.
  private static final String tagChannelImplClassName     = "implClassName";
  /**
   * Each tag is a key under the channel's preferences node, or under a child node such as
   * connection, consumerPool or qos.
   */
  private static final String tagTopicQueueName           = "name";

  //connection node and other tags
  private static final String tagConnectionNodeName       = "connection";
  private static final String tagConnectionFactoryName    = "factoryName";
  private static final String tagConnectionClientID       = "clientID";
  private static final String tagConnectionUserID         = "userID";
  private static final String tagConnectionUserPassword   = "password";
  private static final String tagConnectionRetryNumber    = "retryNumber";
  private static final String tagConnectionRetryInterval  = "retryInterval";

  private static final String tagPooledConsumers          = "pooledConsumerSessions";

  private static final String tagSessionPoolNodeName      = "consumerPool";
  private static final String tagSessionPoolImplClassName = "implClassName";
  private static final String tagInitPoolSize             = "initPoolSize";
  private static final String tagMaxPoolSize              = "maxPoolSize";
  private static final String tagCleanupInterval          = "cleanupInterval";
  private static final String tagPoolRetryNumber          = "retryNumber";
  private static final String tagPoolRetryInterval        = "retryInterval";
  private static final String tagMaxMessages              = "maxMessages";

  private static final String tagQOSNodeName              = "qos";
  private static final String tagTransacted               = "transacted";
  private static final String tagAcknowledgeMode          = "acknowledgeMode";
  private static final String tagDurableConsumerFlag      = "durableConsumer";
  private static final String tagDurableSubscriptionName  = "durableSubscriptionName";

  //internal hash table for the message channels.
  private Hashtable             messageChannels         = new Hashtable();
  //current service context, and global node name
  private Context               serviceContext          = null;
  /**
   * Null means channel nodes sit directly under the system preferences root.
   */
  private String                prefsNodeName           = null;
  //global preferences object.
  private Preferences           configPreferences       = null;

  //tracer and JMS Provider object
  private ITracer               tracer                  = new TracerImpl(this.getClass().getName());
  private IJMSProvider          jmsProvider             = null;

  /** IMessageProvider methods. */

  /**  getter/setter methods. */

  public Context getCurrentServiceContext() {
    return      this.serviceContext;
  }

  public void setCurrentServiceContext(Context currentServiceContext) {
    this.serviceContext       = currentServiceContext;
  }

  public String getGlobalNodeName() {
    return      this.prefsNodeName;
  }

  public void setGlobalNodeName(String globalNodeName) {
    prefsNodeName             = globalNodeName;
  }

  /** Init method to be called by the service container. */
  public void init() throws Exception {
    //test if service context is null
    if(serviceContext == null) {
      //service context has to be set.
      throw new NullPointerException("ERROR: Current Service Context is null. Application Message provider has not been properly initialized.");
    } else if(prefsNodeName != null) {
      //set the preferences object to a user specific class.
      configPreferences = Preferences.systemRoot().node(prefsNodeName);
    } else {
      //set the preferences object.
      configPreferences = Preferences.systemRoot();
    } //end if

    //look up the JMS provider by its JNDI name.
    jmsProvider       = (IJMSProvider)serviceContext.lookup("JMS");
  } //end method

  /**
   * It returns the topic channel based on the channel name.
   * @param channelName         channel name as the key.
   * @param memberID            memberID (used for durable subscriptions)
   * @return                    topic channel reference.
   */
  public synchronized ITopicChannel getTopicChannel(String channelName, String memberID) throws Exception {
    //try to look for the channel from the hash table
    ITopicChannel     channel     = (ITopicChannel)messageChannels.get((new StringBuffer().append(channelName).append(memberID)).toString());

    //test if it is null
    if(channel == null) {
      //create it from the internal factory method
      channel     = (ITopicChannel)createMessageChannel(channelName, memberID);
      //add it to the internal hash table.
      messageChannels.put((new StringBuffer().append(channelName).append(memberID)).toString(), channel);
    } //end if

    // The cache key is the channel name followed by the member ID, so one channel name gives a
    // separate channel per member; a null member ID adds the text "null" to the key.
    return        channel;
  } //end method

  /**
   * It returns the queue channel based on the channel name.
   * @param channelName         channel name as the key.
   * @param memberID            memberID (used for durable subscriptions)
   * @return                    queue channel reference.
   */
  public synchronized IQueueChannel getQueueChannel(String channelName, String memberID) throws Exception {
    //try to look for the channel from the hash table
    IQueueChannel     channel     = (IQueueChannel)messageChannels.get((new StringBuffer().append(channelName).append(memberID)).toString());

    //test if it is null
    if(channel == null) {
      //create it from the internal factory method
      channel     = (IQueueChannel)createMessageChannel(channelName, memberID);
      //add it to the internal hash table.
      messageChannels.put((new StringBuffer().append(channelName).append(memberID)).toString(), channel);
    } //end if

    // Shares the same table and key scheme as topic channels, so a name cached as a topic channel
    // fails the cast here.
    return        channel;
  } //end method

  /** Internal factory methods for message channel. */

  /**
   * This method retrieves the message channels based on the JMS properties
   * and create the internal message channel implementation object.
   * @param channelName         the channel name of which the JMS properties
   *                            resides in.
   * @param memberID            member ID associated with this channel.
   * @return                    message channel reference object.
   */
  protected IMessageChannel createMessageChannel(String channelName, String memberID) throws Exception {
    tracer.write((new StringBuffer("MessageProviderImpl: Entering createMessageChannel for channel name [")).append(channelName).append("].").toString());

    //internal objects
    IMessageChannel   channel                = null;

    //retrieving the implementation class name.
    String            implClassName          = getProperty(channelName, null, tagChannelImplClassName);
    // Class name, topic or queue name, factory name, user ID and password are required; any
    // missing one stops creation.
    if(implClassName == null) {
      tracer.write("MessageProviderImpl: ERROR: channel implementation class name is null.");
      throw new NullPointerException("ERROR: channel implementation class name is null");
    } //end if

    //retrieve the topic/queue channel name
    String            topicQueueName         = getProperty(channelName, null, tagTopicQueueName);
    if(topicQueueName == null) {
      tracer.write("MessageProviderImpl: ERROR: topic/queue name is null.");
      throw new NullPointerException("ERROR: topic/queue name is null.");
    } //end if

    //retrieving connection attributes (connection factory name, user ID, password and etc.)
    String            connectionFactoryName  = getProperty(channelName, tagConnectionNodeName, tagConnectionFactoryName);
    if(connectionFactoryName == null) {
      tracer.write("MessageProviderImpl: ERROR: connection factory name is null.");
      throw new NullPointerException("ERROR: connection factory name is null.");
    } //end if

    String            connectionUserID       = getProperty(channelName, tagConnectionNodeName, tagConnectionUserID);
    if(connectionUserID == null) {
      tracer.write("MessageProviderImpl: ERROR: connection user ID is null.");
      throw new NullPointerException("ERROR: connection user ID is null.");
    } //end if

    String            connectionUserPassword = getProperty(channelName, tagConnectionNodeName, tagConnectionUserPassword);
    if(connectionUserPassword == null) {
      tracer.write("MessageProviderImpl: ERROR: connection user password is null.");
      throw new NullPointerException("ERROR: connection user password is null.");
    } //end if

    //retry number
    int                 connectionRetryNumber   = 3;
    String              connectionRetryNumberProperty = getProperty(channelName, tagConnectionNodeName, tagConnectionRetryNumber);
    if(connectionRetryNumberProperty == null) {
      tracer.write("MessageProviderImpl: WARNING: connection retry number is missign. initializing message channel with default value of [" + connectionRetryNumber + "]");
    } else {
      // A non-numeric value throws NumberFormatException and no channel is created.
      connectionRetryNumber       = Integer.parseInt(connectionRetryNumberProperty);
    } //end if

    //retry interval.
    int                 connectionRetryInterval = 5000;
    String              connectionRetryIntervalProperty = getProperty(channelName, tagConnectionNodeName, tagConnectionRetryInterval);
    if(connectionRetryIntervalProperty == null) {
      tracer.write("MessageProviderImpl: WARNING: connection retry interval is missign. initializing message channel with default value of [" + connectionRetryInterval + "]");
    } else {
      connectionRetryInterval     = Integer.parseInt(connectionRetryIntervalProperty);
    } //end if

    //retrieving pooled session consumers flag
    boolean             pooledConsumers         = false;
    String              pooledConsumersProperty = getProperty(channelName, null, tagPooledConsumers);
    if(pooledConsumersProperty == null) {
      tracer.write("MessageProviderImpl: WARNING: pooled session consumers flag is missing. initializing single consumer message channel.");
    } else {
      // Any text other than "true", ignoring case, gives false.
      pooledConsumers             = Boolean.valueOf(pooledConsumersProperty).booleanValue();
    } //end if

    //retrieving the transacted flag
    boolean                 transacted              = false;
    String                  transactedProperty      = getProperty(channelName, tagQOSNodeName, tagTransacted);
    if(transactedProperty == null) {
      tracer.write("MessageProviderImpl: WARNING: transacted flag is null. will initialize with false.");
    } else {
      transacted                = Boolean.valueOf(transactedProperty).booleanValue();
    } //end if

    //retrieving the acknowledge flag
    int                     acknowledgeMode         = Session.AUTO_ACKNOWLEDGE;
    String                acknowledgeModeProperty = getProperty(channelName, tagQOSNodeName, tagAcknowledgeMode);
    if(acknowledgeModeProperty == null) {
      tracer.write("MessageProviderImpl: WARNING: acknowledge mode is null. will initialize with javax.jms.Session.AUTO_ACKNOWLEDGE.");
    }
    // Only these two names are recognised; any other value, including a misspelt one, leaves
    // AUTO_ACKNOWLEDGE.
    if ("DUPS_OK_ACKNOWLEDGE".equals(acknowledgeModeProperty))
                acknowledgeMode = Session.DUPS_OK_ACKNOWLEDGE;
    else if ("CLIENT_ACKNOWLEDGE".equals(acknowledgeModeProperty))
                acknowledgeMode = Session.CLIENT_ACKNOWLEDGE;

    //retrieving durable consumer flag and subscription name, if any.
    boolean                 durableConsumer         = false;
    String                  durableSubscriptionName = null;
    String                  durableConsumerProperty = getProperty(channelName, tagQOSNodeName, tagDurableConsumerFlag);
    if(durableConsumerProperty == null) {
      tracer.write("MessageProviderImpl: WARNING: durable consumer flag is null. will initialize with [" + durableConsumer + "]");
    } else {
      durableConsumer             = Boolean.valueOf(durableConsumerProperty).booleanValue();
      // The subscription name is required when the flag is true.
      durableSubscriptionName     = getProperty(channelName, tagQOSNodeName, tagDurableSubscriptionName);
      if(durableConsumer && durableSubscriptionName == null) {
        tracer.write("MessageProviderImpl: ERROR: durable subscritpion name is null while durable consumer flag is ON (value is true).");
        throw new NullPointerException("ERROR: durable subscritpion name is null while durable consumer flag is ON (value is true).");
      } //end if
    } //end if

    //end retrieving the properties.
    tracer.write("MessageProviderImpl: Retrieved initialization properties.");

    //create the channel object and then set the properties.
    tracer.write("MessageProviderImpl: Loading message channel implementation class.");

    // The class needs a public no-argument constructor.
    channel = (IMessageChannel)Class.forName(implClassName).newInstance();

    tracer.write("MessageProviderImpl: Setting attributes to message channel implementation class.");

    channel.setAcknowledgeMode(acknowledgeMode);
    channel.setChannelName(channelName);
    // The member ID becomes the JMS client ID, which the connection sets when it is not null.
    channel.setClientID(memberID);
    channel.setConnectionRetryNumber(connectionRetryNumber);
    channel.setConnectionRetryInterval(connectionRetryInterval);
    channel.setConnectionUserID(connectionUserID);
    channel.setConnectionUserPassword(connectionUserPassword);
    channel.setDurableConsumerFlag(durableConsumer);
    channel.setDurableSubscriptionName(durableSubscriptionName);
    channel.setName(topicQueueName);
    channel.setTransacted(transacted);

    //if pooled session consumers is set
    if(pooledConsumers) {
      // The pool is attached before the connection factory; pool settings come from the
      // consumerPool node.
      channel.setObjectPool(createMessagePool(channelName));

      //max messages handled by a listener session.
      int               defaultMaxMessages = 1;
      String            maxMessagesProperty = getProperty(channelName, tagSessionPoolNodeName, tagMaxMessages);

      if(maxMessagesProperty == null) {
        tracer.write("MessageProviderImpl: WARNING: maximum message number for a listener session is null. will initialize with [" + defaultMaxMessages + "] message(s)");
      } //end if

      // Each listener session defaults to one message at a time.
      channel.setMaxMessageNumber(maxMessagesProperty == null ? defaultMaxMessages : Integer.parseInt(maxMessagesProperty));
    } //end if

    //test the instance of the message channel implementation object
    if(channel instanceof ITopicChannel) {
      //set the topic connection factory
      TopicConnectionFactory        topicConnectionFactory      = jmsProvider.getTopicConnectionFactory(connectionFactoryName);
      //cast it to the topic channel object.
      ((ITopicChannel)channel).setTopicConnectionFactory(topicConnectionFactory);
    } else {
      //set the queue connection factory
      QueueConnectionFactory        queueConnectionFactory      = jmsProvider.getQueueConnectionFactory(connectionFactoryName);
      //cast it to the queue channel object.
      ((IQueueChannel)channel).setQueueConnectionFactory(queueConnectionFactory);

    } //end if

    // No init call is made here; the channel connects lazily when first used.
    tracer.write("MessageProviderImpl: Initializing message channel.");
    tracer.write((new StringBuffer("MessageProviderImpl: Completed createMessageChannel for channel name [")).append(channelName).append("].").toString());

    //return the channel object.
    return            channel;
  } //end method

  /**
   * This is a factory method to create a session pool based on the JMS
   * configuration properties.
   * @param channelName         the channel name of which the JMS properties
   *                            resides in.
   * @return                    object pool reference object.
   * @exception Exception       any exception that has occurred.
   */
  protected IObjectPool createMessagePool(String channelName) throws Exception {
    tracer.write((new StringBuffer("MessageProviderImpl: Entering createMessagePool for channel name [")).append(channelName).append("].").toString());

    //tagging the attributes
    String        implClassName         = getProperty(channelName, tagSessionPoolNodeName, tagSessionPoolImplClassName);
    if(implClassName == null) {
      tracer.write("MessageProviderImpl: ERROR: session pool implementation class name is null.");
      throw new NullPointerException("ERROR: session pool implementation class name is null");
    } //end if

    int           initPoolSize          = 1;
    String        initPoolSizeProperty  = getProperty(channelName, tagSessionPoolNodeName, tagInitPoolSize);

    if(initPoolSizeProperty == null) {
      tracer.write("MessageProviderImpl: WARNING:  initial size for the listener session pool is null. will initialize with [" + initPoolSize + "] session(s).");
    } else {
      initPoolSize        = Integer.parseInt(initPoolSizeProperty);
    } //end if

    int           maxPoolSize           = 1;
    String        maxPoolSizeProperty   = getProperty(channelName, tagSessionPoolNodeName, tagMaxPoolSize);

    if(maxPoolSizeProperty == null) {
      tracer.write("MessageProviderImpl: WARNING:  maximum size for the listener session pool is null. will initialize with [" + maxPoolSize + "] session(s).");
    } else {
      maxPoolSize         = Integer.parseInt(maxPoolSizeProperty);
    } //end if

    // Defaults: 3600000 ms is one hour between cleanups; 120 retries at 5000 ms allow about ten
    // minutes of waiting for a free object.
    int           cleanupInterval       = 3600000;
    String        cleanupIntervalProperty = getProperty(channelName, tagSessionPoolNodeName, tagCleanupInterval);

    if(cleanupIntervalProperty == null) {
      tracer.write("MessageProviderImpl: WARNING:  cleanup interval for the listener session pool is null. will initialize with [" + cleanupInterval + "] milliseconds.");
    } else {
      cleanupInterval     = Integer.parseInt(cleanupIntervalProperty);
    } //end if

    int           retryNumber           = 120;
    String        retryNumberProperty   = getProperty(channelName, tagSessionPoolNodeName, tagPoolRetryNumber);

    if(retryNumberProperty == null) {
      tracer.write("MessageProviderImpl: WARNING:  retry number for the listener session pool is null. will initialize with [" + retryNumber + "] retries.");
    } else {
      retryNumber         = Integer.parseInt(retryNumberProperty);
    } //end if

    int           retryInterval         = 5000;
    String        retryIntervalProperty = getProperty(channelName, tagSessionPoolNodeName, tagPoolRetryInterval);

    if(retryIntervalProperty == null) {
      tracer.write("MessageProviderImpl: WARNING:  retry interval for the listener session pool is null. will initialize with [" + retryInterval + "] milliseconds.");
    } else {
      retryInterval         = Integer.parseInt(retryIntervalProperty);
    } //end if

    //done retrieving the attributes.
    tracer.write("MessageProviderImpl: Retrieved initialization properties for session pool.");

    //create the object pool.
    tracer.write("MessageProviderImpl: Loading session pool implementation class.");

    IObjectPool   pool                  = (IObjectPool)Class.forName(implClassName).newInstance();

    //set the properties.
    tracer.write("MessageProviderImpl: Setting session pool attributes.");

    pool.setCleanupInterval(cleanupInterval);
    pool.setInitPoolSize(initPoolSize);
    pool.setMaxPoolSize(maxPoolSize);
    pool.setRetryDelay(retryInterval);
    pool.setRetryNumber(retryNumber);

    tracer.write((new StringBuffer("MessageProviderImpl: Completed createMessagePool for channel name [")).append(channelName).append("].").toString());

    return        pool;
  } //end method

  /**
   * This method retreives the property value from the preferences based
   * on the channel name , node name and the property name.
   * @param channelName         channel name.
   * @param nodeName            preferences node name under channel name.
   * @param propertyName        preferences property name.
   * @return                    string object representing the property value.
   * @exception Exception       any exception that has occurred.
   */
  protected String getProperty(String channelName, String nodeName, String propertyName) throws Exception {
    tracer.write((new StringBuffer("MessageProviderImpl: Getting property value for property name [")).append(propertyName).append("], channel name [").append(channelName).append("] and node name [").append(nodeName).append("]").toString());

    // Preferences.node creates missing nodes, so an unknown channel name reads as all properties
    // absent rather than failing.
    Preferences   properties      = configPreferences.node(channelName);

    //test if node name is not null
    if(nodeName != null)
      properties        = properties.node(nodeName);

    //get the property.
    String        value           = properties.get(propertyName, null);

    //returning properties; the password value is masked in the trace.
    tracer.write((new StringBuffer("MessageProviderImpl: Returing property value [")).append(value == null ? "<null>" : (tagConnectionUserPassword.equals(propertyName) ? "********" : value)).append("]").toString());

    return        value;
  } //end method
} //end class
