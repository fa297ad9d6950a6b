/*
 * Adds an event channel to the message channel contract, with codes for the events a channel sends
 * about broker connection changes and pool overflow.
 */
package com.renvetro.cititech.eae.services.app.msg;

import com.renvetro.cititech.services.app.msg.IMessageChannel;
import com.renvetro.cititech.util.event.IEventChannel;

public interface IMessageChannelExt 
extends IMessageChannel
{
    
    //ERROR/EXCEPTION EVENT TYPES
    
    // Event types
    public static final int MESSAGE_CHANNEL_ERROR           = 12901;
    /**
     * Error events mark failures; notification events report a connection dropped or restored.
     */
    public static final int MESSAGE_CHANNEL_NOTIFICATION          = 12902;
    
    // Event IDs
    public static final String BROKER_CONNECTION_DROPPED    = "BROKER_CONNECTION_DROPPED";
    public static final String BROKER_CONNECTION_RESTORED   = "BROKER_CONNECTION_RESTORED";
    public static final String BROKER_CONNECTION_LOST       = "BROKER_CONNECTION_LOST";
    /**
     * Sent with MESSAGE_CHANNEL_ERROR when the server session pool cannot hand out a session,
     * without a reconnect.
     */
    public static final String SERVER_SESSION_POOL_OVERFLOW = "SERVER_SESSION_POOL_OVERFLOW";
    
    
	public IEventChannel getEventChannel();
	public void setEventChannel(IEventChannel eventChannel);
}
