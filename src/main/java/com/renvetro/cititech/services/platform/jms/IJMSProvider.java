/*
 * Service provider contract that resolves JMS topic and queue connection factories by a logical
 * name; both lookups may throw any Exception.
 */
package com.renvetro.cititech.services.platform.jms;

import com.renvetro.cititech.services.IServiceProvider;

import javax.jms.QueueConnectionFactory;
import javax.jms.TopicConnectionFactory;

public interface IJMSProvider extends IServiceProvider {
    
    public TopicConnectionFactory getTopicConnectionFactory(String logicalName) 
        throws Exception;
    
    public QueueConnectionFactory getQueueConnectionFactory(String logicalName)
        throws Exception;
}
