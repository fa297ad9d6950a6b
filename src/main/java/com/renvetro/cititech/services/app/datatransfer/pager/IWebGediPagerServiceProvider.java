/*
 * A pager provider that adds a no-argument lookup beside the inherited lookup by id.
 */
package com.renvetro.cititech.services.app.datatransfer.pager;

public interface IWebGediPagerServiceProvider extends IPagerServiceProvider
{
  public IPagerService getPagerService();
}
