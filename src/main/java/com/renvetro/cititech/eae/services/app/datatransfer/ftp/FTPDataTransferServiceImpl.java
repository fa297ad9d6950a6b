/*
 * Runs FTP list, download and upload requests and reports each outcome as a transfer status that
 * holds one entry per file. The convenience methods build a delivery-info object and a
 * transfer-data object from the two injected factories, then pass them to transfer, which picks
 * list, download or upload by the exact command string. Download and upload first mark the overall
 * status and every file as failed. Each file is switched to success as its transfer completes, and
 * the overall status is switched only when no file failed. FTP error codes become status codes and
 * messages through two parallel lookups. Both factories must be set before any request, because
 * every convenience method calls them.
 */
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
 * Keeps no per-request state in fields: each request builds its own status object and its own
 * FTPImpl client.
 */
public class FTPDataTransferServiceImpl implements IFTPDataTransferServiceExt
{
	/**
	 * Supplies a new delivery-info object for each request; the result is cast to
	 * IFTPDeliveryInfo, and the transfer-data factory's result is cast to IFTPTransferData, so the
	 * configured classes must implement those interfaces.
	 */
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
	 * Lists remote names matching the first entry of fileNames. Unlike the transfer overloads, it
	 * does not set the mode flag.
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
	 * Same as the seven-argument overload with ftpMode false. The command must be exactly LIST,
	 * GET or PUT in upper case, or the result is null.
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
	 * Dispatches on the command with case-sensitive equals, so "get" or "RETR" matches nothing and
	 * the method returns null rather than throwing. A null command throws NullPointerException
	 * from the first equals call.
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
	 * Uploads each local file into the configured directory under the last path segment of its
	 * remote name. For example, a remote name of out/x/report.csv is stored as report.csv in the
	 * FTP directory.
	 */
	private ITransferStatus upload(IDeliveryInfo inf, ITransferData td) throws Exception
	{
		IFTPDeliveryInfo info = (IFTPDeliveryInfo) inf;
		IFTPTransferData data = (IFTPTransferData) td;
		ITransferStatus status = new FTPTransferStatusImpl();
		IFileName[] fileNames;
		try
		{
			// Failure values are written first so that any early exit leaves an error status; they
			// are overwritten only when every file succeeds.
			status.setErrorCode(ITransferStatus.ERROR);
			status.setStatus(ITransferStatus.ERROR);
			status.setUserMessage("Error in uploading file(s) through FTP");
			status.setSystemMessage("FTP Unknown Error");
			fileNames = data.getFileNames();
			// Preloads one ERROR entry per file, in the same order as fileNames; the loop relies
			// on index i pointing to the same file in both arrays.
			setFileStatus(status, fileNames, "Error in uploading file(s) through FTP");

			FTPImpl ftpClient = new FTPImpl(info.getFTPAddress(), info.getFTPLogin(), info.getFTPPassword());
			// Set when any file fails. With three files where the second fails, the entries read
			// SUCCESS, ERROR, SUCCESS and the overall status stays ERROR.
			boolean fileError = false;

			IFileTransferStatus fileStatus = null;

			// An empty fileNames array skips the loop, leaves fileError false and so reports
			// overall success.
			for (int i = 0; i < fileNames.length; ++i)
			{
				try
				{
					IFileName fileName = fileNames[i];
					// Fetched before the upload so that the FTPServiceException handler updates
					// this file's entry, not the previous file's entry.
					fileStatus = ((IFTPTransferStatus) status).getFileTransferStatusList()[i];
					ftpClient.upload(info.getFTPDirectory(), getFileName(fileName.getRemoteFileName())
						, fileName.getLocalFileName(), info.getFTPMode());

					fileStatus.setStatus(ITransferStatus.SUCCESS);
					fileStatus.setErrorCode(ITransferStatus.SUCCESS);
					fileStatus.setUserMessage("Successfully uploaded file(s) through FTP");
					fileStatus.setSystemMessage("Successfully uploaded file(s) through FTP");
				}
				catch (FTPServiceException e)
				{
					fileError = true;
					if (fileStatus != null)
					{
						fileStatus.setStatus(ITransferStatus.ERROR);
						// Unrecognised exception codes become UNKNOWN here and "FTP Unknown Error"
						// in the system message.
						fileStatus.setErrorCode(serviceExceptionErrorCode2TransferStatusErrorCode(e.getErrorCode()));
						fileStatus.setUserMessage("Error in uploading file(s) through FTP");
						fileStatus.setSystemMessage(errorCode2SystemMessage(e.getErrorCode()));
					}
				}
				catch (Throwable e)
				{
					// A non-FTP failure leaves the entry with its preset values from
					// setFileStatus: error code ERROR and system message "FTP Unknown Error".
					fileError = true;
				}
			}

			if (!fileError)
			{
				status.setStatus(ITransferStatus.SUCCESS);
				status.setErrorCode(ITransferStatus.SUCCESS);
				status.setUserMessage("Successfully uploaded file(s) through FTP");
				status.setSystemMessage("Successfully uploaded file(s) through FTP");
			}

			// Reached once the client is built, because the loop catches every Throwable per file
			// and so per-file failures cannot skip it.
			ftpClient.ftpLogout();

		}
		catch (FTPServiceException e)
		{
			// Reached when, for example, FTPImpl construction or logout throws
			// FTPServiceException; the per-file entries keep whatever values they had at that
			// point.
			status.setStatus(ITransferStatus.ERROR);
			status.setErrorCode(serviceExceptionErrorCode2TransferStatusErrorCode(e.getErrorCode()));
			status.setUserMessage("Error in uploading file(s) through FTP");
			status.setSystemMessage(errorCode2SystemMessage(e.getErrorCode()));
		}
		catch (Throwable e)
		{
			// Any other failure ends with UNKNOWN; for example, a null fileNames array throws
			// NullPointerException inside setFileStatus and lands here.
			status.setStatus(ITransferStatus.ERROR);
			status.setErrorCode(IFTPTransferStatus.UNKNOWN);
			status.setUserMessage("Error in uploading file(s) through FTP");
			status.setSystemMessage("FTP Unknown Error");
		}
		return status;
	}

	/**
	 * Replaces the status's file list with a new array holding one ERROR entry per name, each
	 * carrying the given user message. Callers start from all-failed and update entries in place.
	 * A null names array throws NullPointerException.
	 */
	private void setFileStatus(ITransferStatus status, IFileName[] names, String message) {
	IFileName fileName;	
	
	FileTransferStatusImpl[] fileStatus = new FileTransferStatusImpl[names.length];
		for (int i=0; i < names.length; i++) {
			fileName = names[i];
			FileTransferStatusImpl fs = new FileTransferStatusImpl();
			fs.setFileName(fileName);
			fs.setStatus(ITransferStatus.ERROR);
			fs.setUserMessage(message);
			fs.setSystemMessage("FTP Unknown Error");
			fs.setErrorCode(ITransferStatus.ERROR);
			fileStatus[i] = fs;
		}
	((IFTPTransferStatus)status).setFileTransferStatusList(fileStatus);
	}
	
	/**
	 * Downloads each remote name from the configured directory to its local path. The remote name
	 * is passed whole, not trimmed to its last segment as upload does. The status handling matches
	 * upload step for step.
	 */
	private ITransferStatus download(IDeliveryInfo inf, ITransferData td) throws Exception
	{
		IFTPDeliveryInfo info = (IFTPDeliveryInfo) inf;
		IFTPTransferData data = (IFTPTransferData) td;
		ITransferStatus status = new FTPTransferStatusImpl();
		IFileName[] fileNames;
		try
		{
			status.setErrorCode(ITransferStatus.ERROR);
			status.setStatus(ITransferStatus.ERROR);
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
					// Taken before the download for the same reason as in upload: the catch must
					// update the current file's entry.
					fileStatus = ((IFTPTransferStatus) status).getFileTransferStatusList()[i];
					String remoteFilePath = fileName.getRemoteFileName();
					String localFilePath = fileName.getLocalFileName();
					ftpClient.download(info.getFTPDirectory(), remoteFilePath, localFilePath,
										info.getFTPMode());

					fileStatus.setStatus(ITransferStatus.SUCCESS);
					fileStatus.setErrorCode(ITransferStatus.SUCCESS);
					fileStatus.setUserMessage("Successfully downloaded file(s) through FTP");
					fileStatus.setSystemMessage("Successfully downloaded file(s) through FTP");
				}
				catch (FTPServiceException e)
				{
					fileError = true;
					if (fileStatus != null)
					{
						fileStatus.setStatus(ITransferStatus.ERROR);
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
				status.setStatus(ITransferStatus.SUCCESS);
				status.setErrorCode(ITransferStatus.SUCCESS);
				status.setUserMessage("Successfully downloaded file(s) through FTP");
				status.setSystemMessage("Successfully downloaded file(s) through FTP");
			}

			ftpClient.ftpLogout();

		}
		catch (FTPServiceException e)
		{
			status.setStatus(ITransferStatus.ERROR);
			status.setErrorCode(serviceExceptionErrorCode2TransferStatusErrorCode(e.getErrorCode()));
			status.setUserMessage("Error in downloading file(s) through FTP");
			status.setSystemMessage(errorCode2SystemMessage(e.getErrorCode()));
		}
		catch (Throwable e)
		{
			status.setStatus(ITransferStatus.ERROR);
			status.setErrorCode(IFTPTransferStatus.UNKNOWN);
			status.setUserMessage("Error in downloading file(s) through FTP");
			status.setSystemMessage("FTP Unknown Error");
		}
		return status;
	}

	/**
	 * Lists names in the configured directory, using only the first requested remote name as the
	 * pattern. It reports one SUCCESS entry per returned name, not per requested name.
	 */
	private ITransferStatus list(IDeliveryInfo inf, ITransferData td) throws Exception
	{
		ITransferStatus status = new FTPTransferStatusImpl();
		try
		{
			// Starts with error code UNKNOWN, whereas upload and download start with ERROR.
			status.setErrorCode(IFTPTransferStatus.UNKNOWN);
			status.setStatus(ITransferStatus.ERROR);
			status.setUserMessage("Error in listing file(s) through FTP");
			status.setSystemMessage("FTP Unknown Error");

			IFTPDeliveryInfo info = (IFTPDeliveryInfo) inf;
			IFTPTransferData data = (IFTPTransferData) td;

			FTPImpl ftpClient = new FTPImpl(info.getFTPAddress(), info.getFTPLogin(), info.getFTPPassword());
			IFileName fileName[];
			// The session is closed even when the listing fails.
			try
			{
				IFileName[] requestedNames = data.getFileNames();
				// An empty request array throws ArrayIndexOutOfBoundsException here; logout still
				// runs and the outer handler reports UNKNOWN.
				IFileName requestedName = requestedNames[0];
				fileName = ftpClient.nlst(info.getFTPDirectory(), requestedName.getRemoteFileName());
			}
			finally
			{
				ftpClient.ftpLogout();
			}

			// If nlst returns zero names, the file list is empty and the overall status is still
			// SUCCESS.
			FileTransferStatusImpl[] fileStatusList = new FileTransferStatusImpl[fileName.length];
			for (int i = 0; i < fileName.length; ++i)
			{
				FileTransferStatusImpl listedStatus = new FileTransferStatusImpl();
				listedStatus.setFileName(fileName[i]);
				listedStatus.setStatus(ITransferStatus.SUCCESS);
				listedStatus.setErrorCode(ITransferStatus.SUCCESS);
				listedStatus.setUserMessage("Successfully listed file(s) through FTP");
				listedStatus.setSystemMessage("Successfully listed file(s) through FTP");
				fileStatusList[i] = listedStatus;
			}
			((IFTPTransferStatus) status).setFileTransferStatusList(fileStatusList);

			status.setStatus(ITransferStatus.SUCCESS);
			status.setErrorCode(ITransferStatus.SUCCESS);
			status.setUserMessage("Successfully listed file(s) through FTP");
			status.setSystemMessage("Successfully listed file(s) through FTP");

		}
		catch (FTPServiceException e)
		{
			status.setStatus(ITransferStatus.ERROR);
			status.setErrorCode(serviceExceptionErrorCode2TransferStatusErrorCode(e.getErrorCode()));
			status.setUserMessage("Error in listing file(s) through FTP");
			status.setSystemMessage(errorCode2SystemMessage(e.getErrorCode()));
		}
		catch (Throwable e)
		{
			status.setStatus(ITransferStatus.ERROR);
			status.setErrorCode(IFTPTransferStatus.UNKNOWN);
			status.setUserMessage("Error in listing file(s) through FTP");
			status.setSystemMessage("FTP Unknown Error");
		}
		return status;
	}

	/**
	 * Maps each of the nine FTPServiceException codes to the IFTPTransferStatus constant of the
	 * same name; any other code yields UNKNOWN. Keep it in step with errorCode2SystemMessage,
	 * which switches on the same codes.
	 */
	private int serviceExceptionErrorCode2TransferStatusErrorCode(
			int errorCode)
	{
		switch (errorCode)
		{
		case FTPServiceException.FTP_SERVER_UNAVAILABLE:
			return IFTPTransferStatus.FTP_SERVER_UNAVAILABLE;
		case FTPServiceException.FTP_INVALID_USER:
			return IFTPTransferStatus.FTP_INVALID_USER;
		case FTPServiceException.FTP_INVALID_PASSWORD:
			return IFTPTransferStatus.FTP_INVALID_PASSWORD;
		case FTPServiceException.FTP_INVALID_DIRECTORY:
			return IFTPTransferStatus.FTP_INVALID_DIRECTORY;
		case FTPServiceException.FTP_TCP_ERROR:
			return IFTPTransferStatus.FTP_TCP_ERROR;
		case FTPServiceException.FTP_FILE_RETRIEVAL_ERROR:
			return IFTPTransferStatus.FTP_FILE_RETRIEVAL_ERROR;
		case FTPServiceException.FTP_FILE_STORAGE_ERROR:
			return IFTPTransferStatus.FTP_FILE_STORAGE_ERROR;
		case FTPServiceException.FTP_CHANGE_TYPE_ERROR:
			return IFTPTransferStatus.FTP_CHANGE_TYPE_ERROR;
		case FTPServiceException.FTP_CONNECTION_REFUSED:
			return IFTPTransferStatus.FTP_CONNECTION_REFUSED;
		default:
			return IFTPTransferStatus.UNKNOWN;
		}
	}

	/**
	 * Gives the system message for the same codes. The default text equals the one preset on new
	 * statuses, so an unmapped code reads like any unknown failure.
	 */
	private String errorCode2SystemMessage(int errorCode)
	{
		switch (errorCode)
		{
		case FTPServiceException.FTP_SERVER_UNAVAILABLE:
			return "FTP server is unavailable";
		case FTPServiceException.FTP_INVALID_USER:
			return "FTP user name is invalid";
		case FTPServiceException.FTP_INVALID_PASSWORD:
			return "FTP user password is invalid";
		case FTPServiceException.FTP_INVALID_DIRECTORY:
			return "Invalid FTP directory";
		case FTPServiceException.FTP_TCP_ERROR:
			return "FTP encountered a TCP error";
		case FTPServiceException.FTP_FILE_RETRIEVAL_ERROR:
			return "Error in retrieving file using FTP";
		case FTPServiceException.FTP_FILE_STORAGE_ERROR:
			return "File could not be stored on the FTP server directory";
		case FTPServiceException.FTP_CHANGE_TYPE_ERROR:
			return "FTP trasnfer mode (binary/ascii) could not be established";
		case FTPServiceException.FTP_CONNECTION_REFUSED:
			return "FTP connection was refused by the server";
		default:
			return "FTP Unknown Error";
		}
	}

	/**
	 * Returns the text after the last forward slash: out/a/report.csv gives report.csv, report.csv
	 * is returned unchanged, and out/ gives an empty string. Backslashes are not treated as
	 * separators, and a null path throws NullPointerException.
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
