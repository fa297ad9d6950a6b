/*
 * Describes a JMS channel, configured through getters and setters for its name, client ID,
 * credentials, retry count and interval, transaction and acknowledge mode, durable subscription,
 * object pool and message limit. The init, start and stop methods frame its use. It exposes a
 * Connection and a publisher Session, and it registers listeners either one at a time or as a
 * factory-built pool.
 */
package com.renvetro.cititech.services.app.msg;

import com.renvetro.cititech.util.object.IObjectFactory;
import com.renvetro.cititech.util.object.IObjectPool;

import javax.jms.Connection;
import javax.jms.ExceptionListener;
import javax.jms.MessageListener;
import javax.jms.Session;

public interface IMessageChannel {

    public String getChannelName();
    public String getName();
    public String getClientID();
    public String getConnectionUserID();
    public String getConnectionUserPassword();
    public int getConnectionRetryNumber();
    public int getConnectionRetryInterval();
    public boolean getTransacted();
    /**
     * In JMS a session's acknowledge mode is an int such as Session.AUTO_ACKNOWLEDGE, and a
     * transacted session ignores it.
     */
    public int getAcknowledgeMode();
    public boolean getDurableConsumerFlag();
    public String getDurableSubscriptionName();
    public IObjectPool getObjectPool();
    public int getMaxMessageNumber();

    /**
     * The JMS ExceptionListener receives asynchronous connection errors through its onException
     * callback.
     */
    public ExceptionListener getExceptionListener();




    public void setChannelName(String channelName);
    public void setName(String name);
    public void setClientID(String clientID);
    public void setConnectionUserID(String connectionUserID);
    public void setConnectionUserPassword(String connectionUserPassword);
    public void setConnectionRetryNumber(int connectionRetryNumber);

    public void setConnectionRetryInterval(int connectionRetryInterval);

    public void setTransacted(boolean transacted);
    public void setAcknowledgeMode(int acknowledgeMode);
    public void setDurableConsumerFlag(boolean durableConsumerFlag);
    public void setDurableSubscriptionName(String durableSubscriptionName);
    public void setObjectPool(IObjectPool objectPool);
    public void setMaxMessageNumber(int maxMessageNumber);
    public void setExceptionListener(ExceptionListener exceptionListener);




    public void init() throws Exception;

    /**
     * Declares Exception, so getting a session can fail at call time, unlike getConnection.
     */
    public Session getPublisherSession() throws Exception;

    public Connection getConnection();

    /**
     * Registers a single listener for a message selector, while the pool variant below builds listeners
     * through a factory.
     */
    public void createMessageListener(MessageListener messageListener, String messageSelector) throws Exception;

    public void createMessageListenerPool(IObjectFactory listenerFactory, String messageSelector) throws Exception;

    public void start() throws Exception;

    public void stop() throws Exception;

}
