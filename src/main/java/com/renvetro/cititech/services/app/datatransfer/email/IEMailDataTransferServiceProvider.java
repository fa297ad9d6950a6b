/*
 * Hands out email transfer services, either for a caller-named service category or through the
 * no-argument form; both forms declare exceptions.
 */
package com.renvetro.cititech.services.app.datatransfer.email;

import com.renvetro.cititech.services.IServiceProvider;

public interface IEMailDataTransferServiceProvider extends IServiceProvider
{
  public IEMailDataTransferService getEMailDataTransferService(String serviceCategory) throws Exception;
  public IEMailDataTransferService getEMailDataTransferService() throws Exception;
}
