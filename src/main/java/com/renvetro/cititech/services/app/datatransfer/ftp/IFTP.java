/*
 * Shared FTP command names and transfer-mode flags as constants; here ASCII is true and BIN is
 * false.
 */
package com.renvetro.cititech.services.app.datatransfer.ftp;

public class IFTP
{
  public static final String GET  = "GET" ;
  public static final String PUT  = "PUT" ;
  public static final String LIST = "LIST";

  public static final boolean ASCII = true;
  public static final boolean BIN   = false;

}
