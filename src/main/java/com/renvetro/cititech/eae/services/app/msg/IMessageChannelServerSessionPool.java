package com.renvetro.cititech.eae.services.app.msg;

import com.renvetro.cititech.util.event.IEventChannel;
import com.renvetro.cititech.util.object.IObjectPool;

import javax.jms.ServerSessionPool;

/**
 * defines a contract for ServerSessionPool.
 *
 */
public interface IMessageChannelServerSessionPool
extends ServerSessionPool
{
	/**
	 * Gets the Object Pool used by this ServerSessionPool.
	 * @return - IObjectPool
	 */
	public IObjectPool getObjectPool();
	
	/**
	 * Gets the event channel used by this ServerSessionPool.
	 * @return - IEventChannel
	 */
    public IEventChannel getEventChannel();		 
        
	/**
	 * Sets the Object pool for this ServerSessionPool to use.
	 * @param objectPool - the IObjectPool to set.
	 */
	public void setObjectPool(IObjectPool objectPool);
	
	/**
	 * Sets an IEventChannel to be used for notifications/error messages.
	 * @param eventChannel - IEventChannel 
	 */
	public void setEventChannel(IEventChannel eventChannel);
}
