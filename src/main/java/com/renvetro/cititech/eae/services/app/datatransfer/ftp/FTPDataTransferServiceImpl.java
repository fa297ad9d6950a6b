package com.renvetro.cititech.eae.services.app.datatransfer.ftp;

import com.renvetro.cititech.eae.services.app.datatransfer.FileTransferStatusImpl;
import com.renvetro.cititech.services.app.datatransfer.IDeliveryInfo;
import com.renvetro.cititech.services.app.datatransfer.IFileName;
import com.renvetro.cititech.services.app.datatransfer.IFileTransferStatus;
import com.renvetro.cititech.services.app.datatransfer.ITransferData;
import com.renvetro.cititech.services.app.datatransfer.ITransferStatus;
import com.renvetro.cititech.services.app.datatransfer.ftp.IFTPDeliveryInfo;
import com.renvetro.cititech.services.app.datatransfer.ftp.IFTPDeliveryInfoFactory;
import com.renvetro.cititech.services.app.datatransfer.ftp.IFTPTransferData;
import com.renvetro.cititech.services.app.datatransfer.ftp.IFTPTransferDataFactory;
import com.renvetro.cititech.services.app.datatransfer.ftp.IFTPTransferStatus;

/**
 * Builds FTP requests from plain arguments and runs them; both factories must be set before any
 * call, or creation fails with a NullPointerException.
 */
public class FTPDataTransferServiceImpl implements IFTPDataTransferServiceExt
{
	private IFTPDeliveryInfoFactory	ftpDeliveryInfoFactory;
	private IFTPTransferDataFactory	ftpTransferDataFactory;

	public FTPDataTransferServiceImpl()
	{
	}

	public IFTPDeliveryInfoFactory getFTPDeliveryInfoFactory()
	{
		return ftpDeliveryInfoFactory;
	}

	public IFTPTransferDataFactory getFTPTransferDataFactory()
	{
		return ftpTransferDataFactory;
	}

	public void setFTPDeliveryInfoFactory(IFTPDeliveryInfoFactory infoFactory)
	{
		ftpDeliveryInfoFactory = infoFactory;
	}

	public void setFTPTransferDataFactory(IFTPTransferDataFactory dataFactory)
	{
		ftpTransferDataFactory = dataFactory;
	}

	/**
	 * Only the first entry of fileNames is used by a listing, as the pattern passed to NLST; the
	 * array must hold at least one name.
	 */
	public IFTPTransferStatus list(String ftpAddress, String ftpLogin, String ftpPassword, String ftpDirectory, IFileName[] fileNames)
			throws Exception
	{
		IFTPDeliveryInfo info = (IFTPDeliveryInfo) ftpDeliveryInfoFactory.createObject();
		info.setFTPAddress(ftpAddress);
		info.setFTPDirectory(ftpDirectory);
		info.setFTPLogin(ftpLogin);
		info.setFTPPassword(ftpPassword);
		info.setFTPCommand("LIST");

		IFTPTransferData data = (IFTPTransferData) ftpTransferDataFactory.createObject();
		data.setFileNames(fileNames);

		IFTPTransferStatus status = (IFTPTransferStatus) transfer(info, data);
		return status;
	}

	/**
	 * Always sets the mode flag to false; use the overload with ftpMode to choose it.
	 */
	public IFTPTransferStatus transfer(String ftpAddress, String ftpLogin, String ftpPassword, String ftpDirectory, IFileName[] fileNames, String command)
			throws Exception
	{
		IFTPDeliveryInfo info = (IFTPDeliveryInfo) ftpDeliveryInfoFactory.createObject();
		info.setFTPAddress(ftpAddress);
		info.setFTPDirectory(ftpDirectory);
		info.setFTPLogin(ftpLogin);
		info.setFTPPassword(ftpPassword);
		info.setFTPCommand(command);
		info.setFTPMode(false);

		IFTPTransferData data = (IFTPTransferData) ftpTransferDataFactory.createObject();
		data.setFileNames(fileNames);

		IFTPTransferStatus status = (IFTPTransferStatus) transfer(info, data);
		return status;

	}

	public IFTPTransferStatus transfer(String ftpAddress, String ftpLogin, String ftpPassword, String ftpDirectory, IFileName[] fileNames, String command, boolean ftpMode)
			throws Exception
	{
		IFTPDeliveryInfo info = (IFTPDeliveryInfo) ftpDeliveryInfoFactory.createObject();
		info.setFTPAddress(ftpAddress);
		info.setFTPDirectory(ftpDirectory);
		info.setFTPLogin(ftpLogin);
		info.setFTPPassword(ftpPassword);
		info.setFTPCommand(command);
		info.setFTPMode(ftpMode);

		IFTPTransferData data = (IFTPTransferData) ftpTransferDataFactory.createObject();
		data.setFileNames(fileNames);

		IFTPTransferStatus status = (IFTPTransferStatus) transfer(info, data);
		return status;

	}

	/**
	 * Dispatches on the exact, case-sensitive command text "LIST", "GET" or "PUT". Any other
	 * command returns null, and a null command throws a NullPointerException.
	 */
	public ITransferStatus transfer(IDeliveryInfo inf, ITransferData td) throws Exception
	{
		IFTPDeliveryInfo info = (IFTPDeliveryInfo) inf;
		IFTPTransferData data = (IFTPTransferData) td;
		ITransferStatus status = null;

		if (info.getFTPCommand().equals("LIST"))
			status = list(inf, td);
		else if (info.getFTPCommand().equals("GET"))
			status = download(inf, td);
		else if (info.getFTPCommand().equals("PUT"))
			status = upload(inf, td);
		return status;
	}

	/**
	 * Per-file failures never stop the loop, so later files are still tried. The overall status
	 * turns to success only if every file succeeded; otherwise it keeps the preset error values.
	 */
	private ITransferStatus upload(IDeliveryInfo inf, ITransferData td) throws Exception
	{
		IFTPDeliveryInfo info = (IFTPDeliveryInfo) inf;
		IFTPTransferData data = (IFTPTransferData) td;
		ITransferStatus status = new FTPTransferStatusImpl();
		IFileName[] fileNames;
		try
		{
			// Failure is preset first, so an exception before the loop ends leaves the status
			// reporting an error.
			status.setErrorCode(-1);
			status.setStatus(-1);
			status.setUserMessage("Error in uploading file(s) through FTP");
			status.setSystemMessage("FTP Unknown Error");
			fileNames = data.getFileNames();
			// Must run before the loop, which reads the per-file status at the same index as each
			// file name.
			setFileStatus(status, fileNames, "Error in uploading file(s) through FTP");

			FTPImpl ftpClient = new FTPImpl(info.getFTPAddress(), info.getFTPLogin(), info.getFTPPassword());
			boolean fileError = false;

			IFileTransferStatus fileStatus = null;

			for (int i = 0; i < fileNames.length; ++i)
			{
				try
				{
					IFileName fileName = fileNames[i];
					// The entry is fetched before the transfer, so an FTPServiceException for this
					// file updates this file's entry and not the previous one.
					fileStatus = ((IFTPTransferStatus) status).getFileTransferStatusList()[i];
					// Only the last path segment of the remote name is used; the file lands in the
					// FTP directory given in info.
					ftpClient.upload(info.getFTPDirectory(), getFileName(fileName.getRemoteFileName())
						, fileName.getLocalFileName(), info.getFTPMode());

					fileStatus.setStatus(0);
					fileStatus.setErrorCode(0);
					fileStatus.setUserMessage("Successfully uploaded file(s) through FTP");
					fileStatus.setSystemMessage("Successfully uploaded file(s) through FTP");
				}
				catch (FTPServiceException e)
				{
					fileError = true;
					if (fileStatus != null)
					{
						fileStatus.setStatus(-1);
						fileStatus.setErrorCode(serviceExceptionErrorCode2TransferStatusErrorCode(e.getErrorCode()));
						fileStatus.setUserMessage("Error in uploading file(s) through FTP");
						fileStatus.setSystemMessage(errorCode2SystemMessage(e.getErrorCode()));
					}
				}
				catch (Throwable e)
				{
					fileError = true;
				}
			}

			if (!fileError)
			{
				status.setStatus(0);
				status.setErrorCode(0);
				status.setUserMessage("Successfully uploaded file(s) through FTP");
				status.setSystemMessage("Successfully uploaded file(s) through FTP");
			}

			// Logout is skipped when the connection or a non-file step throws, because it sits
			// inside the try.
			ftpClient.ftpLogout();

		}
		catch (FTPServiceException e)
		{
			status.setStatus(-1);
			status.setErrorCode(serviceExceptionErrorCode2TransferStatusErrorCode(e.getErrorCode()));
			status.setUserMessage("Error in uploading file(s) through FTP");
			status.setSystemMessage(errorCode2SystemMessage(e.getErrorCode()));
		}
		catch (Throwable e)
		{
			status.setStatus(-1);
			status.setErrorCode(-10);
			status.setUserMessage("Error in uploading file(s) through FTP");
			status.setSystemMessage("FTP Unknown Error");
		}
		return status;
	}

	/**
	 * Gives each name a failure entry with code -1, so files never reached still report an error.
	 */
	private void setFileStatus(ITransferStatus status, IFileName[] names, String message) {
	IFileName fileName;	
	
	FileTransferStatusImpl[] fileStatus = new FileTransferStatusImpl[names.length];
		for (int i=0; i < names.length; i++) {
			fileName = names[i];
			FileTransferStatusImpl fs = new FileTransferStatusImpl();
			fs.setFileName(fileName);
			fs.setStatus(-1);
			fs.setUserMessage(message);
			fs.setSystemMessage("FTP Unknown Error");
			fs.setErrorCode(-1);
			fileStatus[i] = fs;
		}
	((IFTPTransferStatus)status).setFileTransferStatusList(fileStatus);
	}
	
	private ITransferStatus download(IDeliveryInfo inf, ITransferData td) throws Exception
	{
		IFTPDeliveryInfo info = (IFTPDeliveryInfo) inf;
		IFTPTransferData data = (IFTPTransferData) td;
		ITransferStatus status = new FTPTransferStatusImpl();
		IFileName[] fileNames;
		try
		{
			status.setErrorCode(-1);
			status.setStatus(-1);
			status.setUserMessage("Error in downloading file(s) through FTP");
			status.setSystemMessage("FTP Unknown Error");
			fileNames = data.getFileNames();
			setFileStatus(status, fileNames, "Error in downloading file(s) through FTP");


			FTPImpl ftpClient = new FTPImpl(info.getFTPAddress(), info.getFTPLogin(), info.getFTPPassword());
			boolean fileError = false;
			IFileTransferStatus fileStatus = null;

			for (int i = 0; i < fileNames.length; ++i)
			{
				try
				{
					IFileName fileName = fileNames[i];
					fileStatus = ((IFTPTransferStatus) status).getFileTransferStatusList()[i];
					// Unlike upload, the remote name is passed whole, path included.
					String remoteFilePath = fileName.getRemoteFileName();
					String localFilePath = fileName.getLocalFileName();
					ftpClient.download(info.getFTPDirectory(), remoteFilePath, localFilePath,
										info.getFTPMode());

					fileStatus.setStatus(0);
					fileStatus.setErrorCode(0);
					fileStatus.setUserMessage("Successfully downloaded file(s) through FTP");
					fileStatus.setSystemMessage("Successfully downloaded file(s) through FTP");
				}
				catch (FTPServiceException e)
				{
					fileError = true;
					if (fileStatus != null)
					{
						fileStatus.setStatus(-1);
						fileStatus.setErrorCode(serviceExceptionErrorCode2TransferStatusErrorCode(e.getErrorCode()));
						fileStatus.setUserMessage("Error in downloading file(s) through FTP");
						fileStatus.setSystemMessage(errorCode2SystemMessage(e.getErrorCode()));
					}
				}
				catch (Throwable e)
				{
					fileError = true;
				}
			}

			if (!fileError)
			{
				status.setStatus(0);
				status.setErrorCode(0);
				status.setUserMessage("Successfully downloaded file(s) through FTP");
				status.setSystemMessage("Successfully downloaded file(s) through FTP");
			}

			ftpClient.ftpLogout();

		}
		catch (FTPServiceException e)
		{
			status.setStatus(-1);
			status.setErrorCode(serviceExceptionErrorCode2TransferStatusErrorCode(e.getErrorCode()));
			status.setUserMessage("Error in downloading file(s) through FTP");
			status.setSystemMessage(errorCode2SystemMessage(e.getErrorCode()));
		}
		catch (Throwable e)
		{
			status.setStatus(-1);
			status.setErrorCode(-10);
			status.setUserMessage("Error in downloading file(s) through FTP");
			status.setSystemMessage("FTP Unknown Error");
		}
		return status;
	}

	/**
	 * The client logs out before the results are built. An empty listing still reports success,
	 * with an empty file list.
	 */
	private ITransferStatus list(IDeliveryInfo inf, ITransferData td) throws Exception
	{
		ITransferStatus status = new FTPTransferStatusImpl();
		try
		{
			// Unknown errors here start at -10, while upload and download preset -1.
			status.setErrorCode(-10);
			status.setStatus(-1);
			status.setUserMessage("Error in listing file(s) through FTP");
			status.setSystemMessage("FTP Unknown Error");

			IFTPDeliveryInfo info = (IFTPDeliveryInfo) inf;
			IFTPTransferData data = (IFTPTransferData) td;

			FTPImpl ftpClient = new FTPImpl(info.getFTPAddress(), info.getFTPLogin(), info.getFTPPassword());
			IFileName fileName[];
			// The session is closed even when the listing fails.
			try
			{
				IFileName[] ss = data.getFileNames();
				IFileName sss = ss[0];
				fileName = ftpClient.nlst(info.getFTPDirectory(), sss.getRemoteFileName());
			}
			finally
			{
				ftpClient.ftpLogout();
			}

			FileTransferStatusImpl[] fileStatusList = new FileTransferStatusImpl[fileName.length];
			for (int i = 0; i < fileName.length; ++i)
			{
				FileTransferStatusImpl sstatus = new FileTransferStatusImpl();
				sstatus.setFileName(fileName[i]);
				sstatus.setStatus(0);
				sstatus.setErrorCode(0);
				sstatus.setUserMessage("Successfully listed file(s) through FTP");
				sstatus.setSystemMessage("Successfully listed file(s) through FTP");
				fileStatusList[i] = sstatus;
			}
			((IFTPTransferStatus) status).setFileTransferStatusList(fileStatusList);

			status.setStatus(0);
			status.setErrorCode(0);
			status.setUserMessage("Successfully listed file(s) through FTP");
			status.setSystemMessage("Successfully listed file(s) through FTP");

		}
		catch (FTPServiceException e)
		{
			status.setStatus(-1);
			status.setErrorCode(serviceExceptionErrorCode2TransferStatusErrorCode(e.getErrorCode()));
			status.setUserMessage("Error in listing file(s) through FTP");
			status.setSystemMessage(errorCode2SystemMessage(e.getErrorCode()));
		}
		catch (Throwable e)
		{
			status.setStatus(-1);
			status.setErrorCode(-10);
			status.setUserMessage("Error in listing file(s) through FTP");
			status.setSystemMessage("FTP Unknown Error");
		}
		return status;
	}

	/**
	 * Service codes 1 to 9 map to -11 to -19; any other code gives -10, the same code used for
	 * non-FTP failures.
	 */
	private int serviceExceptionErrorCode2TransferStatusErrorCode(
			int errorCode)
	{
		switch (errorCode)
		{
		case 1:
			return -11;
		case 2:
			return -12;
		case 3:
			return -13;
		case 4:
			return -14;
		case 5:
			return -15;
		case 6:
			return -16;
		case 7:
			return -17;
		case 8:
			return -18;
		case 9:
			return -19;
		default:
			return -10;
		}
	}

	private String errorCode2SystemMessage(int errorCode)
	{
		switch (errorCode)
		{
		case 1:
			return "FTP server is unavailable";
		case 2:
			return "FTP user name is invalid";
		case 3:
			return "FTP user password is invalid";
		case 4:
			return "Invalid FTP directory";
		case 5:
			return "FTP encountered a TCP error";
		case 6:
			return "Error in retrieving file using FTP";
		case 7:
			return "File could not be stored on the FTP server directory";
		case 8:
			return "FTP trasnfer mode (binary/ascii) could not be established";
		case 9:
			return "FTP connection was refused by the server";
		default:
			return "FTP Unknown Error";
		}
	}

	/**
	 * Keeps the text after the last '/', for example "a/b/c.txt" gives "c.txt"; a name with no
	 * slash is returned unchanged, and a null path throws.
	 */
	protected String getFileName(String remoteFilePath) {
		String fileName = remoteFilePath;
		int slash = remoteFilePath.lastIndexOf('/');
		if (slash != -1) {
			fileName = remoteFilePath.substring(slash+1);
		}
		return fileName;


	}
}
