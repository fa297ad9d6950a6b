package com.renvetro.cititech.services.app.datatransfer;

/**
 * This is a helper data interface which contains some delivery
 * information, just a destination, a way to deliver data.
 * <p>
 *
 * @see IDataTransferService
 */

public interface IDeliveryInfo
{
	/**
	 * Values accepted by setTransportType to choose between email and FTP delivery.
	 */
	public static final int EMAIL = 0;
	public static final int FTP = 1;

	public int getTransportType();

	public void setTransportType(int value);
}
