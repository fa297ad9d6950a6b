package com.renvetro.cititech.services.app.datatransfer;

/**
 * This is a helper data interface which contains data to be transferred.
 * <p>
 * May contain implementation specific information and vendor-specific.
 *
 * @see IDataTransferService
 */

public interface ITransferData
{
}
