package com.renvetro.cititech.services.app.datatransfer;

/**
 * <code>IDataTransferService</code> interface.
 *
 * @see IDeliveryInfo
 * @see ITransferStatus
 * @see ITransferData
 */


public interface IDataTransferService
{
	/**
	 * Transfer data from the local site to a remote site using specified
	 *  delivery instructions.
	 *
	 * @param  deliveryInfo is a data object that conteins specific delivery
	 *		instructions build to deliver data in a specific manner.
	 * @param	data is a data object ready to be transfered to a remote site
	 *
	 * @throws Exception represents a transfer process problem
	 *
	 * @see IDeliveryInfo
	 * @see ITransferData
	 */

	public void transfer(IDeliveryInfo deliveryInfo, ITransferData data) throws Exception;
}
