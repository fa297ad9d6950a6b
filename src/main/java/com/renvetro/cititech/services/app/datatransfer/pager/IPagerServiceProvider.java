/*
 * Looks up a pager service by id; unlike the other providers here, this lookup declares no
 * exception.
 */
package com.renvetro.cititech.services.app.datatransfer.pager;

import com.renvetro.cititech.services.IServiceProvider;

public interface IPagerServiceProvider extends IServiceProvider
{
  public IPagerService getPagerService(String id);
}
