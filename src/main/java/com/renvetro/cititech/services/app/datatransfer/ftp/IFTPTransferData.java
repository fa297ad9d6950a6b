/*
 * Holds the file side of an FTP transfer: an array of IFileName entries, paired with delivery info
 * when a transfer runs.
 */
package com.renvetro.cititech.services.app.datatransfer.ftp;

import com.renvetro.cititech.services.app.datatransfer.IFileName;
import com.renvetro.cititech.services.app.datatransfer.ITransferData;

public interface IFTPTransferData extends ITransferData
{
  public IFileName [] getFileNames();
  public void setFileNames(IFileName [] fileNames);
} //end of interface IFTPTransferData
