package com.renvetro.cititech.services.app.msg;

import com.renvetro.cititech.services.IServiceProvider;

/**
 * Channels are chosen by both JMS provider name and channel name.
 */
public interface IMessageProvider extends IServiceProvider {

    public ITopicChannel getTopicChannel(String jmsProvider, String channelName) throws Exception;

    public IQueueChannel getQueueChannel(String jmsProvider, String channelName) throws Exception;

}
