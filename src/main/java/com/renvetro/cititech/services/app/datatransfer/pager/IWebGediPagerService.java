/*
 * A pager service that also keeps a settable WebGEDI URL string.
 */
package com.renvetro.cititech.services.app.datatransfer.pager;

public interface IWebGediPagerService extends IPagerService
{
  public String getWebGEDIURL();
  public void   setWebGEDIURL(String url);
}
