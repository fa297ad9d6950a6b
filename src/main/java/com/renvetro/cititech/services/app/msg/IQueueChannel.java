package com.renvetro.cititech.services.app.msg;

import javax.jms.QueueConnectionFactory;
import javax.jms.QueueSender;

/**
 * A point-to-point variant of the channel that holds a JMS QueueConnectionFactory and supplies a
 * QueueSender for sending.
 */
public interface IQueueChannel extends IMessageChannel {
    public QueueConnectionFactory getQueueConnectionFactory();
    public void setQueueConnectionFactory(QueueConnectionFactory queueConnectionFactory);
    public QueueSender getQueueSender() throws Exception;
}
