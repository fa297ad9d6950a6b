/*
 * Declares an FTP service that runs a command against a server directory for a set of file names
 * and returns a status object. The command is a String, and IFTP and IFTPDeliveryInfo declare GET,
 * PUT and LIST constants for it. Connection details are passed either as separate arguments or
 * packed into delivery-info and transfer-data objects. Settable factories supply those objects.
 */
package com.renvetro.cititech.services.app.datatransfer.ftp;

import com.renvetro.cititech.services.app.datatransfer.IDeliveryInfo;
import com.renvetro.cititech.services.app.datatransfer.IFileName;
import com.renvetro.cititech.services.app.datatransfer.ITransferData;
import com.renvetro.cititech.services.app.datatransfer.ITransferStatus;

public interface IFTPDataTransferService
{
  public void setFTPDeliveryInfoFactory(IFTPDeliveryInfoFactory value);
  public IFTPDeliveryInfoFactory getFTPDeliveryInfoFactory();

  public void setFTPTransferDataFactory(IFTPTransferDataFactory value);
  public IFTPTransferDataFactory getFTPTransferDataFactory();

  /**
   * The boolean mode's meaning depends on which constant set it came from, because IFTP and
   * IFTPDeliveryInfo give true opposite meanings.
   */
  public IFTPTransferStatus transfer(String address,
                                       String login,
                                       String password,
                                       String directory,
                                       IFileName [] fileNames,
                                       String command,
                                       boolean mode
                                       ) throws Exception;

  /**
   * Takes no mode argument; the interface does not fix which mode this overload uses.
   */
  public IFTPTransferStatus transfer(String address,
                                       String login,
                                       String password,
                                       String directory,
                                       IFileName [] fileNames,
                                       String command
                                       ) throws Exception;

  /**
   * Returns the broader ITransferStatus, so reading per-file results needs a cast to
   * IFTPTransferStatus.
   */
  public ITransferStatus transfer(IDeliveryInfo deliveryInfo,
                                    ITransferData transferData) throws Exception;

  /**
   * A dedicated listing call that takes neither a command nor a mode, unlike the transfer
   * overloads.
   */
  public IFTPTransferStatus list(String address,
                                   String login,
                                   String password,
                                   String directory,
                                   IFileName [] destinationFileNames) throws Exception;
} //end of interface IFTPDataTransferService
