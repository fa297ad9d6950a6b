/*
 * Bean-style contract for an accessor bound to a message channel, with a retry count and retry
 * interval in paired getters and setters.
 */
package com.renvetro.cititech.services;

import com.renvetro.cititech.services.app.msg.IMessageChannel;

public interface IMsgAccessObject
{	
	public IMessageChannel getMessageChannel();

	public int getRetryNumber();
	
	public int getRetryInterval();
	
	public void setMessageChannel(IMessageChannel channel);
	
	public void setRetryNumber(int retryNumber);
	
	public void setRetryInterval(int retryInterval);
}
