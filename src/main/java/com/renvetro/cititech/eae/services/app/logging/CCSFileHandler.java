/*
 * Writes java.util.logging records to a local file, choosing the file either by the current month
 * and day ("Date") or by rotating through ten numbered files capped by a size limit ("Rolling").
 * configure reads the file name, mode and size limit under keys built from the handler name, so
 * setHandlerName must come first. The first publish picks and opens a file. Later calls check
 * whether the day changed or the next record would pass the limit, and switch files through
 * openFile. The RandomAccessFile and the StreamHandler's output stream share one descriptor, so
 * publish seeks that descriptor to the end before each write.
 */
package com.renvetro.cititech.eae.services.app.logging;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.GregorianCalendar;
import java.util.logging.ErrorManager;
import java.util.logging.LogRecord;
import java.util.logging.StreamHandler;

public class CCSFileHandler
    extends StreamHandler
    implements ILoggingHandler {

  /* This keeps the hander name */
  private String handlerName = null;

  /**
   * handler types
   */
  private static final String DATE = "Date";
  private static final String ROLLING = "Rolling";

  /**
   * handler attributes
   */
  private String fileFlag = DATE;
  /**
   * Base name for both modes: the date mode puts MMdd in place of the extension, and the rolling
   * mode puts a number from 1 to 10 before a ".log" suffix.
   */
  private String fileName = DEFAULT_FILE_NAME;
  /**
   * Day of month seen at the last date check; it starts at 0, which no day matches, so the first
   * check after the initial open reports a change and reopens the same day's file, which appends
   * because "rw" does not truncate and publish seeks to the end.
   */
  private int forDate = 0;
  private RandomAccessFile fileHandler = null;

  /**
   * constants for configurations
   */
  private static final String DEFAULT_FILE_NAME = "./ApplicationLog.log";
  private static final String TAG_HANDLER_CONFIG_PREFIX = "CCS.LOGGING.Handlers";
  private static final String TAG_LOG_FILE_SIZE = "LogFile.FileSize";
  private static final String TAG_LOG_FILE_NAME = "LogFile.FileName";
  private static final String TAG_LOG_FILE_CREATEBY = "LogFile.CreateBy";
  private static final String TAG_HANDLER_ENCODING = "Encoding";

  /* Support 10 roling files */
  private final int MAX_NUMBER = 11;
  /**
   * Number of the rolling file in use, from 1 to MAX_NUMBER - 1; createFileName advances it and
   * wraps 10 back to 1.
   */
  private int currFileNumber = 0;
  /* Default 100 meg file as file size limit */
  private long fileSize = 100000000;

  public CCSFileHandler() {
  }

  /**
   * Picks or switches the file before the loggable check, so even records that are then dropped
   * can open or roll the file; the rolling mode measures a record by the char length of its
   * formatted text.
   */
  public synchronized void publish(LogRecord record) {
    try{
      if (fileHandler == null) {
        String fname = null;
        if (fileFlag.equalsIgnoreCase(DATE)) {
          fname = createFileNameByDate();
        }
        else if (fileFlag.equalsIgnoreCase(ROLLING)) {
          String msg = getFormatter().format(record);
          int mesgSize = msg.length();
          fname = createInitialFileName(mesgSize);
        }
        openFile(fname);
        if (fileHandler == null) {
          throw new NullPointerException("ERROR: Log File handler is null");
        }
      }
      else if (fileFlag.equalsIgnoreCase(DATE)) {
        if (needNewFileByDate()) {
          openFile(createFileNameByDate());
          if (fileHandler == null)
            throw new NullPointerException("ERROR: Log File handler is null");
        }
      }
      else if (fileFlag.equalsIgnoreCase(ROLLING)) {
        String msg = getFormatter().format(record);
        long fileLength = fileHandler.length();
        int mesgSize = msg.length();
        // Example: with the 100000000 default limit, a 99999990-byte file and a 20-char message
        // give 100000010, which is at or over the limit, so the next numbered file is emptied and
        // opened.
        if (needNewFileByRolling(fileLength + mesgSize)) {
          openFile(createFileName());
          if (fileHandler == null)
            throw new NullPointerException("ERROR: Log File handler is null");
        }
      }
    }
    catch (Exception exception) {
      // Failures are reported to the ErrorManager rather than thrown, and the method carries on to
      // the write.
      reportError(null, exception, ErrorManager.OPEN_FAILURE);
    }

    if (!isLoggable(record)) {
      return;
    }
    try {
      // Moves the shared file pointer to the end, so the stream built on the same descriptor
      // appends instead of writing from an earlier position.
      fileHandler.seek(fileHandler.length());
    }
    catch (Exception ex) {
      reportError(null, ex, ErrorManager.OPEN_FAILURE);
    }
    super.publish(record);
    /**
     *  As the output file stream is opened with a RandomAccessFile,
     *  the buffered content will be directly writeen to the os, where
     *  random access is achieved by default.
     */
    flush();
  }

  /**
   * super.close flushes and closes the output stream, then the RandomAccessFile is closed and
   * cleared so the next publish opens a file again; errors while closing are ignored.
   */
  public synchronized void close() {
    super.close();
    try {
      if (fileHandler != null) {
        fileHandler.close();
        fileHandler = null;
      }
    }
    catch (Exception ex) {}
  }

  public String getHandlerName() {
    return handlerName;
  }

  public void setHandlerName(String name) {
    this.handlerName = name;
  }

  /**
   * Keys look like CCS.LOGGING.Handlers.<handlerName>.LogFile.FileName; missing keys keep the
   * defaults, and a size that is not a long throws NumberFormatException out of this method.
   */
  public void configure(IConfigProperyProvider configProvider) throws Exception {
    // get configiuration paticular to this handler object
    String temp = configProvider.getProperty(TAG_HANDLER_CONFIG_PREFIX + "." + getHandlerName() + "." + TAG_LOG_FILE_NAME);
    if (temp != null) {
      fileName = temp;
    }

    temp = configProvider.getProperty(TAG_HANDLER_CONFIG_PREFIX + "." + getHandlerName() + "." + TAG_LOG_FILE_CREATEBY);
    if (temp != null) {
      fileFlag = temp;
    }

    temp = configProvider.getProperty(TAG_HANDLER_CONFIG_PREFIX + "." + getHandlerName() + "." + TAG_LOG_FILE_SIZE);
    if (temp != null) {
      fileSize = Long.parseLong(temp);
    }
    setErrorManager(new ErrorManager());
  }

  /**
   * Builds e.g. "./ApplicationLog0307.log" from "./ApplicationLog.log" on 7 March; a fileName with
   * no extension, such as "./ApplicationLog", is kept whole.
   */
  private String createFileNameByDate() {
    StringBuffer sb = new StringBuffer();
    int pos = fileName.lastIndexOf('.');
    // A dot in a folder of the path is not an extension.
    if (pos > fileName.lastIndexOf(File.separatorChar))
      sb.append(fileName.substring(0, pos));
    else
      sb.append(fileName);

    // MONTH counts from 0, hence the +1; month and day are each padded to two digits.
    GregorianCalendar calendar = new GregorianCalendar();
    int month = calendar.get(GregorianCalendar.MONTH) + 1;
    if (month < 10)
      sb.append("0");

    sb.append(String.valueOf(month));
    int date = calendar.get(GregorianCalendar.DATE);
    if (date < 10)
      sb.append("0");

    sb.append(String.valueOf(date));
    sb.append(".log");
    return sb.toString();
  }

  /**
   * Finds where rolling starts: it scans numbers 1 to 10 and stops at the first file that is
   * missing or can still take mesgSize more, and if all ten are full it deletes the least recently
   * modified one and reuses its number. For "./ApplicationLog.log" the candidates run from
   * "./ApplicationLog1.log" to "./ApplicationLog10.log"; any other extension stays in the base, so
   * "./app.txt" gives "./app.txt1.log".
   */
  private String createInitialFileName(long mesgSize) throws Exception {
    StringBuffer sb = new StringBuffer();
    int pos = fileName.lastIndexOf('.');
    String fileExtension = null;
    if (pos >= 0) {
      fileExtension = fileName.substring(pos);
      if (!fileExtension.equalsIgnoreCase(".log"))
        sb.append(fileName);
      else
        sb.append(fileName.substring(0, pos));
    }
    else
      sb.append(fileName);

    int i = 0;
    StringBuffer newFileName = null;
    long oldestDate = 0;
    String oldestFileName = null;
    int oldestFileNumber = 0;

    for (i = 1; i < MAX_NUMBER; i++) {
      newFileName = new StringBuffer(sb.toString());
      newFileName.append(i);
      if (fileExtension == null)
        newFileName.append(".log");
      else if (fileExtension.equalsIgnoreCase(".log"))
        newFileName.append(fileExtension);
      else
        newFileName.append(".log");

      File file = new File(newFileName.toString());
      // Left at the number that ends the scan, so createFileName continues from the file chosen
      // here.
      currFileNumber = i;

      if (file.exists()) {
        RandomAccessFile raf = new RandomAccessFile(newFileName.toString(), "rw");
        long currSize = raf.length() + mesgSize;
        raf.close();
        if (currSize >= fileSize) {
          if (oldestDate == 0 || (file.lastModified() < oldestDate)) {
            oldestDate = file.lastModified();
            oldestFileName = newFileName.toString();
            oldestFileNumber = i;
          }
          // Null marks that no usable file has been found yet; it is still null after the loop
          // only when all ten files were full.
          newFileName = null;
          continue;
        }
      }
      // new file or current file has enough space for current message
      break;
    }
    if (newFileName == null) {
      File file = new File(oldestFileName);
      file.delete();
      currFileNumber = oldestFileNumber;
      return oldestFileName;
    }
    return newFileName.toString();
  }

  /**
   * Advances to the next numbered file, wrapping from 10 to 1, and deletes any existing file of
   * that name so the file rolled to starts empty.
   */
  private String createFileName() {
    StringBuffer sb = new StringBuffer();
    int pos = fileName.lastIndexOf('.');
    String fileExtension = null;
    if (pos >= 0) {
      fileExtension = fileName.substring(pos);
      if (!fileExtension.equalsIgnoreCase(".log"))
        sb.append(fileName);
      else
        sb.append(fileName.substring(0, pos));
    }
    else
      sb.append(fileName);

    currFileNumber++;
    if (currFileNumber == MAX_NUMBER)
      currFileNumber = 1;

    sb.append(currFileNumber);
    if (fileExtension == null)
      sb.append(".log");
    else if (fileExtension.equalsIgnoreCase(".log"))
      sb.append(fileExtension);
    else
      sb.append(".log");

    File file = new File(sb.toString());
    if (file.exists())
      file.delete();

    return sb.toString();
  }

  private boolean needNewFileByDate() throws Exception {
    GregorianCalendar calendar = new GregorianCalendar();
    int date = calendar.get(GregorianCalendar.DATE);
    if (date != forDate) {
      forDate = date;
      return true;
    }
    return false;
  }

  private boolean needNewFileByRolling(long newSize) throws Exception {
    if (newSize >= fileSize)
      return true;
    return false;
  }

  /**
   * close comes first so the previous stream and descriptor are released before the new file is
   * opened.
   */
  private void openFile(String name) throws Exception {
    close();
    fileHandler = new RandomAccessFile(name, "rw");
    setOutputStream(new FileOutputStream(fileHandler.getFD()));
  }

  /**
   * Returns the part before the last '/' or, if there is none, before the last backslash; a name
   * with neither comes back whole, e.g. "logs/app.log" gives "logs".
   */
  private String getFilePath(String name) {
    int pos = name.lastIndexOf('/');
    if (pos == -1)
      pos = name.lastIndexOf('\\');
    if (pos != -1)
      return name.substring(0, pos);

    return name;
  }

  // ------
  // The following method is currently not used
  // ------

  private boolean needNewFile() {
    GregorianCalendar calendar = new GregorianCalendar();
    int date = calendar.get(GregorianCalendar.DATE);
    if (date != forDate) {
      forDate = date;
      return true;
    }
    return false;
  }

}
