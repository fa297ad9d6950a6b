/*
 * Holds the connection side of an FTP transfer: server address, login, password, directory,
 * command and a boolean mode, each with a getter and a setter.
 */
package com.renvetro.cititech.services.app.datatransfer.ftp;

import com.renvetro.cititech.services.app.datatransfer.IDeliveryInfo;

public interface IFTPDeliveryInfo extends IDeliveryInfo
{
  public static final String GET  = "GET" ;
  public static final String PUT  = "PUT" ;
  public static final String LIST = "LIST";

  /**
   * Here ASCII is false and BIN is true, the reverse of IFTP, so compare a mode value only against
   * the constants it was set from.
   */
  public static final boolean ASCII  = false ;
  public static final boolean BIN    = true ;

  public String getFTPAddress();
  public String getFTPLogin();
  public String getFTPPassword();
  public String getFTPDirectory();
  public String getFTPCommand();
  public boolean getFTPMode();

  public void setFTPAddress(String address);
  public void setFTPLogin(String login);
  public void setFTPPassword(String password);
  public void setFTPDirectory(String directory);
  public void setFTPCommand(String command);
  public void setFTPMode(boolean mode);
}
