package com.renvetro.cititech.services.app.msg;

import javax.jms.TopicConnectionFactory;
import javax.jms.TopicPublisher;

/**
 * A publish-subscribe variant of the channel that holds a JMS TopicConnectionFactory and supplies
 * a TopicPublisher for publishing.
 */
public interface ITopicChannel extends IMessageChannel {
    public TopicConnectionFactory getTopicConnectionFactory();
    public void setTopicConnectionFactory(TopicConnectionFactory topicConnectionFactory);
    public TopicPublisher getTopicPublisher() throws Exception;
}
