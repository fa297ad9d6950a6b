package com.renvetro.cititech.eae.services.app.datatransfer.ftp;

import com.renvetro.cititech.eae.services.util.exception.NestedException;

/**
 * Exception for FTP service errors, carrying an error code.
 */

public class FTPServiceException extends NestedException {
  /** Error code. */
  private int errorCode;
  
  /** Defined exception IDs. */

  /** Server not found. */
  public static final int FTP_SERVER_UNAVAILABLE = 1;

  /** Invalid user name. */
  public static final int FTP_INVALID_USER = 2;

  /** Invalid password. */
  public static final int FTP_INVALID_PASSWORD = 3;

  /** User doesn't have access privilleges to the directory. */
  public static final int FTP_INVALID_DIRECTORY = 4;
  
  /** TCP error. */
  public static final int FTP_TCP_ERROR = 5;
  
  /** Error retrieving files from any directory. */
  public static final int FTP_FILE_RETRIEVAL_ERROR = 6;
  
  /** Error storing files from any directory. */
  public static final int FTP_FILE_STORAGE_ERROR = 7;  
  
  /** Error while changing file transfer type (ASCII/BINARY). */
  public static final int FTP_CHANGE_TYPE_ERROR = 8;
  
  /** Error while connecting to host. */
  public static final int FTP_CONNECTION_REFUSED = 9;
  
  /** Unknown host name. */
  public static final int FTP_UNKNOWN_HOST = 10;
  
  /** IO Error while reading directory contents. */
  public static final int FTP_ERROR_READING_DIRECTORY = 11;
  
  /**
   * Set exception error code.
   */
  public void setErrorCode(int errorCode) {
    // Any int is stored as given; it is not checked against the FTP_* constants, so callers must
    // pass one of them for getErrorCode to be meaningful.
    this.errorCode = errorCode;    
  }
  
  /**
   * Get exception error code.
   */
  public int getErrorCode() {
    // Returns 0 if setErrorCode was never called, which matches none of the defined codes.
    return errorCode;
  }
  
}
