package com.renvetro.cititech.services.app.msg;

import com.renvetro.cititech.services.IServiceProvider;

/**
 * Channels are chosen by both channel name and member ID.
 */
public interface IMessageProvider extends IServiceProvider {

    public ITopicChannel getTopicChannel(String channelName, String memberID) throws Exception;

    public IQueueChannel getQueueChannel(String channelName, String memberID) throws Exception;

}
