/*
 * Reports the outcome of an FTP operation. It defines a table of negative error codes, each paired
 * with a message string. It also fixes success and failure texts for each kind of operation and
 * carries an array of per-file statuses.
 */
package com.renvetro.cititech.services.app.datatransfer.ftp;

import com.renvetro.cititech.services.app.datatransfer.IFileTransferStatus;
import com.renvetro.cititech.services.app.datatransfer.ITransferStatus;

public interface IFTPTransferStatus extends ITransferStatus
{
  /**
   * Error codes run from -10 to -19 in steps of one, and each has a matching _MESSAGE string.
   * These values overlap the IExceptionMessage severities from -10 to -15, so a bare int does not
   * show which table it belongs to. A new code needs an unused negative value and its own message
   * constant.
   */
  public static final int    UNKNOWN                      = -10;
  public static final String UNKNOWN_MESSAGE              = "FTP Unknown Error";

  public static final int    FTP_SERVER_UNAVAILABLE       = -11;
  public static final String FTP_SERVER_UNAVAILABLE_MESSAGE = "FTP server is unavailable";

  public static final int    FTP_INVALID_USER             = -12;
  public static final String FTP_INVALID_USER_MESSAGE     = "FTP user name is invalid";

  public static final int    FTP_INVALID_PASSWORD         = -13;
  public static final String FTP_INVALID_PASSWORD_MESSAGE = "FTP user password is invalid";

  public static final int    FTP_INVALID_DIRECTORY        = -14;
  public static final String FTP_INVALID_DIRECTORY_MESSAGE = "Invalid FTP directory";

  public static final int    FTP_TCP_ERROR                = -15;
  public static final String FTP_TCP_ERROR_MESSAGE        = "FTP encountered a TCP error";

  public static final int    FTP_FILE_RETRIEVAL_ERROR     = -16;
  public static final String FTP_FILE_RETRIEVAL_ERROR_MESSAGE = "Error in retrieving file using FTP";

  public static final int    FTP_FILE_STORAGE_ERROR       = -17;
  public static final String FTP_FILE_STORAGE_ERROR_MESSAGE = "File could not be stored on the FTP server directory";

  public static final int    FTP_CHANGE_TYPE_ERROR        = -18;
  public static final String FTP_CHANGE_TYPE_ERROR_MESSAGE = "FTP trasnfer mode (binary/ascii) could not be established";

  public static final int    FTP_CONNECTION_REFUSED       = -19;
  public static final String FTP_CONNECTION_REFUSED_MESSAGE  = "FTP connection was refused by the server";

  /**
   * These success and failure texts have no numeric codes; there is one of each for upload,
   * download and listing.
   */
  public static final String FTP_UPLOAD_SUCCESS_MSG       = "Successfully uploaded file(s) through FTP";
  public static final String FTP_DOWNLOAD_SUCCESS_MSG     = "Successfully downloaded file(s) through FTP";
  public static final String FTP_LIST_SUCCESS_MSG         = "Successfully listed file(s) through FTP";

  public static final String FTP_UPLOAD_FAILURE_MSG       = "Error in uploading file(s) through FTP";
  public static final String FTP_DOWNLOAD_FAILURE_MSG     = "Error in downloading file(s) through FTP";
  public static final String FTP_LIST_FAILURE_MSG         = "Error in listing file(s) through FTP";


  /**
   * Per-file results as an array, kept apart from any overall status that ITransferStatus carries.
   */
  public IFileTransferStatus [] getFileTransferStatusList();
  public void                   setFileTransferStatusList(IFileTransferStatus [] statusList);

} //end of interface IFTPTransferStatus
