/*
 * Wraps one Apache Commons Net FTPClient as a single session. The constructor connects, logs in
 * (sending the password only when the server asks for it), switches to passive mode and records
 * the login directory. upload, download and nlst each change directory on that same client before
 * acting, and the two transfers also set the file type; ftpLogout ends the session. The working
 * directory stays on the client between calls, so a relative directory is resolved from the login
 * directory each time. Every failure reaches the caller as an FTPServiceException whose error code
 * names the step that failed.
 */
package com.renvetro.cititech.eae.services.app.datatransfer.ftp;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.UnknownHostException;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

import com.renvetro.cititech.eae.services.app.datatransfer.FileNameImpl;
import com.renvetro.cititech.services.app.datatransfer.IFileName;
import com.renvetro.cititech.services.app.datatransfer.ftp.IFTPDeliveryInfo;

/**
 * FTP client session: connects and logs in when created, and maps every failure to an
 * FTPServiceException carrying one of its error codes.
 */
public class FTPImpl {

	/**
	 * One client per instance, shared by all methods; its working directory and file type carry
	 * over from one call to the next.
	 */
	private final FTPClient client = new FTPClient();

	/** The directory entered at login; a relative directory is resolved from it for each file. */
	private String loginDir;

	/**
	 * The constructor throws on any failure, so an instance exists only once login has succeeded.
	 */
	public FTPImpl(String address, String login, String password) throws FTPServiceException
	{
		try
		{
			client.connect(address);
			// isPositiveCompletion accepts only 2xx replies, so a greeting refusing service, such
			// as a 421, maps to FTP_SERVER_UNAVAILABLE.
			if (!FTPReply.isPositiveCompletion(client.getReplyCode()))
				throw error(FTPServiceException.FTP_SERVER_UNAVAILABLE);
			// 230 means logged in with no password needed, 331 asks for the password, and any
			// other reply rejects the user name.
			int reply = client.user(login);
			if (reply != FTPReply.USER_LOGGED_IN)
			{
				if (reply != FTPReply.NEED_PASSWORD)
					throw error(FTPServiceException.FTP_INVALID_USER);
				if (client.pass(password) != FTPReply.USER_LOGGED_IN)
					throw error(FTPServiceException.FTP_INVALID_PASSWORD);
			}
			// Passive mode makes the client open the data connections; it is set before any
			// transfer or listing.
			client.enterLocalPassiveMode();
			// Read once here; changeDirectory returns to it before entering each relative
			// directory.
			loginDir = client.printWorkingDirectory();
		}
		catch (FTPServiceException e)
		{
			// The connection is closed before rethrowing, so a rejected login leaves no session
			// open on the server.
			disconnect();
			throw e;
		}
		catch (UnknownHostException e)
		{
			// These two IOException subclasses have to be caught before the general IOException;
			// neither opened a connection, so there is nothing to disconnect.
			throw error(FTPServiceException.FTP_SERVER_UNAVAILABLE);
		}
		catch (ConnectException e)
		{
			throw error(FTPServiceException.FTP_CONNECTION_REFUSED);
		}
		catch (IOException e)
		{
			disconnect();
			throw error(FTPServiceException.FTP_TCP_ERROR);
		}
	}

	/**
	 * Used only on the error paths; a failure to disconnect is swallowed so the caller sees the
	 * original error code.
	 */
	private void disconnect()
	{
		try
		{
			client.disconnect();
		}
		catch (IOException e)
		{
			// the session is given up either way
		}
	}

	/**
	 * Stores the local file under remoteName in the directory dir.
	 */
	public void upload(String dir, String remoteName, String localName, boolean mode) throws FTPServiceException
	{
		// prepare runs first, so a bad directory or file type fails before the local file is
		// opened.
		prepare(dir, mode);
		// A local file that can't be opened throws FileNotFoundException, an IOException, and is
		// reported as FTP_TCP_ERROR; the stream is closed either way.
		try (InputStream in = new FileInputStream(localName))
		{
			// storeFile returns false when the server refuses the transfer, which is told apart
			// from an I/O failure.
			if (!client.storeFile(remoteName, in))
				throw error(FTPServiceException.FTP_FILE_STORAGE_ERROR);
		}
		catch (IOException e)
		{
			throw error(FTPServiceException.FTP_TCP_ERROR);
		}
	}

	/**
	 * Retrieves remotePath, relative to the directory dir, into the local file localPath.
	 */
	public void download(String dir, String remotePath, String localPath, boolean mode) throws FTPServiceException
	{
		prepare(dir, mode);
		// The result is checked after the try, so the local file is already closed when a refused
		// retrieval is reported.
		boolean done;
		try (OutputStream out = new FileOutputStream(localPath))
		{
			done = client.retrieveFile(remotePath, out);
		}
		catch (IOException e)
		{
			throw error(FTPServiceException.FTP_TCP_ERROR);
		}
		if (!done)
			throw error(FTPServiceException.FTP_FILE_RETRIEVAL_ERROR);
	}

	/**
	 * @return the names in the directory dir that match the pattern, as remote file names
	 */
	public IFileName[] nlst(String dir, String pattern) throws FTPServiceException
	{
		changeDirectory(dir);
		String[] names;
		try
		{
			// listNames returns null when the list could not be obtained; an empty array just
			// means nothing matched.
			names = client.listNames(pattern);
		}
		catch (IOException e)
		{
			throw error(FTPServiceException.FTP_TCP_ERROR);
		}
		if (names == null)
			throw error(FTPServiceException.FTP_FILE_RETRIEVAL_ERROR);
		IFileName[] fileNames = new IFileName[names.length];
		for (int i = 0; i < names.length; i++)
		{
			// Only the remote name is set in each entry.
			fileNames[i] = new FileNameImpl();
			fileNames[i].setRemoteFileName(names[i]);
		}
		return fileNames;
	}

	public void ftpLogout() throws FTPServiceException
	{
		try
		{
			client.logout();
			client.disconnect();
		}
		catch (IOException e)
		{
			throw error(FTPServiceException.FTP_TCP_ERROR);
		}
	}

	private void prepare(String dir, boolean mode) throws FTPServiceException
	{
		changeDirectory(dir);
		try
		{
			// IFTPDeliveryInfo.BIN selects binary and the other value selects ASCII, in which line
			// ends are converted; false means the server refused the TYPE command.
			if (!client.setFileType(mode == IFTPDeliveryInfo.BIN ? FTP.BINARY_FILE_TYPE : FTP.ASCII_FILE_TYPE))
				throw error(FTPServiceException.FTP_CHANGE_TYPE_ERROR);
		}
		catch (IOException e)
		{
			throw error(FTPServiceException.FTP_TCP_ERROR);
		}
	}

	private void changeDirectory(String dir) throws FTPServiceException
	{
		try
		{
			// A null or empty dir leaves the working directory as the previous call left it.
			if (dir == null || dir.length() == 0)
				return;
			// && binds tighter than ||. For a relative dir the client first returns to the login
			// directory, throwing without trying dir if that fails, and then enters dir from
			// there. An absolute dir, or a null login directory, skips the first step. So a second
			// call with "upload" goes to login/upload again, not login/upload/upload.
			if (!dir.startsWith("/") && loginDir != null && !client.changeWorkingDirectory(loginDir)
					|| !client.changeWorkingDirectory(dir))
				throw error(FTPServiceException.FTP_INVALID_DIRECTORY);
		}
		catch (IOException e)
		{
			throw error(FTPServiceException.FTP_TCP_ERROR);
		}
	}

	/**
	 * Builds the exception rather than throwing it, so callers write throw error(...) and the
	 * compiler sees each of those paths end.
	 */
	private static FTPServiceException error(int errorCode)
	{
		FTPServiceException e = new FTPServiceException();
		e.setErrorCode(errorCode);
		return e;
	}
}
