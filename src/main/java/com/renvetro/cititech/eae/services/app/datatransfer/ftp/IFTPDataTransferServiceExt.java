/*
 * Gives the FTP data transfer service interface a local subtype that declares no members of its
 * own.
 */
package com.renvetro.cititech.eae.services.app.datatransfer.ftp;

import com.renvetro.cititech.services.app.datatransfer.ftp.IFTPDataTransferService;

public interface IFTPDataTransferServiceExt extends IFTPDataTransferService {
	
	// Adds nothing to IFTPDataTransferService.
	
}
