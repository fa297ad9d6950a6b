/*
 * Sends a page, given an id string and an array of data strings; it may throw.
 */
package com.renvetro.cititech.services.app.datatransfer.pager;

public interface IPagerService
{
  public void sendPage(String id, String [] data) throws Exception;
}
