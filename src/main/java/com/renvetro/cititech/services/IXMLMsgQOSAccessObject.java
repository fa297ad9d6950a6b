package com.renvetro.cititech.services;

/**
 * Adds quality-of-service settings for XML messages: time to live in milliseconds, delivery mode
 * and priority. The numeric meaning of the mode and priority values is left to the implementation.
 */
public interface IXMLMsgQOSAccessObject extends IXMLMsgAccessObject
{	
	/**
	 * This accessor method returns message delivery timeout.
	 * 
	 * @return time in milliseconds to try
	 * @see #setTimeToLive(long)
	 */	
	public long getTimeToLive();

	/** 
	 * This accessor method returns message delivery mode.
	 *
	 * @return delivery mode type value.
	 * @see #setDeliveryMode(int)
	 */
	public int getDeliveryMode();

	/** 
	 * This accessor method returns message priority
	 *
	 * @return message priority value.
	 * @see #setMessagePriority(int)
	 */
	public int getMessagePriority();

	/** 
	 * This accessor method sets message delivery timeout.
	 *
	 * @param timeToLive is a time in milliseconds to try message delivery.
	 */
	public void setTimeToLive(long timeToLive);


	/** 
	 * This accessor method sets message delivery mode.
	 *
	 * @param deliveryMode is an integer value interprited as a specific
	 *			delivery mode option.
	 * @see #getDeliveryMode()
	 */
	public void setDeliveryMode(int deliveryMode);


	/** 
	 * This accessor method sets message delivery priority.
	 *
	 * @param messagePriority is an integer value interprited as a specific
	 *			priority for a message delivery process.
	 * @see #getMessagePriority()
	 */
	public void setMessagePriority(int messagePriority);
}
