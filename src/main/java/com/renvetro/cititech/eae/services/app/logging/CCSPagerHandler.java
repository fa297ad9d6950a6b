/*
 * Sends log records as pager messages. Each loggable record is formatted into a subject and its
 * whitespace is squeezed. The text then goes to every configured beeper number through a pager
 * service, split into numbered parts when it is at least pageSize characters long. The pager
 * service and number list are looked up on the first publish, using the configuration provider
 * saved by configure and the service context from the CCS class, and are kept in a PagerHandler
 * holder that close drops. Failures in formatting or sending are reported to the ErrorManager
 * instead of being thrown.
 */
package com.renvetro.cititech.eae.services.app.logging;

import com.renvetro.cititech.eae.services.CCS;
import com.renvetro.cititech.eae.services.TracerImpl;
import com.renvetro.cititech.services.app.datatransfer.pager.IPagerService;
import com.renvetro.cititech.services.app.datatransfer.pager.IWebGediPagerServiceProvider;

import java.util.Vector;
import java.util.logging.ErrorManager;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import javax.naming.Context;

public class CCSPagerHandler
    extends Handler implements ILoggingHandler {

  /**
   * Saved by configure and read lazily in initPagerHandler, so configure and setHandlerName must
   * both come before the first publish.
   */
  private IConfigProperyProvider configProvider = null;

  /* This keeps the hander name */
  private String handlerName = null;

  protected String encodingName = null;

  /**
   * constants for configurations
   */
  private static final String TAG_HANDLER_CONFIG_PREFIX = "CCS.LOGGING.Handlers";
  private static final String TAG_HANDLER_ENCODING = "Encoding";
  private static final String TAG_BEEPER_NUMBERS = "BeeperNumbers";
  private static final String TAG_PAGER_SERVICE_NAME = "PagerServiceName";
  /**
   * Static, so the chunk length is shared by every instance.
   */
  private static int pageSize = 150;

  private String handlerID = "undefined";
  private IPagerService pagerService = null;
  private Context serviceContext = null;

  private PagerHandler pagerHandler = null;
  private TracerImpl tracer = new TracerImpl(this.getClass().getName());

  public CCSPagerHandler() {
  }

  public synchronized void publish(LogRecord record) {
    if (!isLoggable(record)) {
      return;
    }

    String subject = null;

    try {
      subject = new StringBuffer().append("CCSPagerHandler: [").append(getFormatter().format(record)).append("]").toString();
    }
    catch (Exception ex) {
      reportError(null, ex, ErrorManager.FORMAT_FAILURE);
    }

    try {
      if (pagerHandler == null)
        initPagerHandler();
      String[] beeperNumbers = pagerHandler.getPagerNumber();
      IPagerService service = pagerHandler.getPager();
      handle(service, beeperNumbers, subject);
    }
    catch (Exception ex) {
      reportError(null, ex, ErrorManager.WRITE_FAILURE);
    }
  }

  public void configure(IConfigProperyProvider configProvider) throws Exception {
    this.configProvider = configProvider;
  }

  /**
   * Builds the holder in a local and assigns pagerHandler only at the end, so any failure leaves
   * it null and the next publish tries again. The context set through setCurrentServiceContext is
   * replaced here by the current one from CCS.
   */
  public void initPagerHandler() throws Exception {

    String methodName = "CCSPagerHandler.initPagerHandler:";
    IPagerService serviceObj = null;
    PagerHandler tempObj = null;
    tracer.write(methodName + "entering ...");

    serviceContext = CCS.getCurrentServiceContext();
    String nameList = null;
    String pagerName = configProvider.getProperty(TAG_HANDLER_CONFIG_PREFIX + "." + getHandlerName() + "." + TAG_PAGER_SERVICE_NAME);
    if (pagerName == null)
      throw new NullPointerException("ERROR: PagerServiceName is not specified in configuration");
    tracer.write(methodName + "pager name : " + pagerName);
    IWebGediPagerServiceProvider pagerServiceProvider = null;
    pagerServiceProvider = (IWebGediPagerServiceProvider) serviceContext.lookup(CCS.PAGER);

    // An empty PagerServiceName asks the provider for its default service; a missing one has
    // already failed above.
    if (pagerName.equals(""))
      serviceObj = pagerServiceProvider.getPagerService();
    else
      serviceObj = pagerServiceProvider.getPagerService(pagerName);
    if (serviceObj == null)
      throw new Exception("ERROR: Pager service is not found for Pager Handler");

    nameList = configProvider.getProperty(TAG_HANDLER_CONFIG_PREFIX + "." + getHandlerName() + "." + TAG_BEEPER_NUMBERS);
    String[] beeperNumbers = new String[] {};
    tracer.write(methodName + "Trying to get Beeper number with: " + TAG_HANDLER_CONFIG_PREFIX + "." + getHandlerName() + "." + TAG_BEEPER_NUMBERS);
    tracer.write(methodName + "pager number list obtained:" + nameList);
    if (nameList != null) {
      // Parse errors are swallowed and leave the empty array, which is rejected below.
      try {
        beeperNumbers = parseNameList(nameList);
      }
      catch (Exception ex) {}
    }
    if (beeperNumbers.length == 0)
      throw new NullPointerException("ERROR: BeeperNumbers is null");

    tempObj = new PagerHandler();
    tempObj.setPagerNumber(beeperNumbers);
    tempObj.setPager(serviceObj);
    pagerHandler = tempObj;
    tracer.write(methodName + "exiting ...");
  }

  /**
   * Works on the default-charset bytes of the trimmed subject and decodes the result with the same
   * charset.
   */
  public synchronized void handle(IPagerService pagerService, String beeperNumbers[], String subject) throws Exception {

    String methodName = "CCSPagerHandler.handle:";
    tracer.write(methodName + "entering ...");
    tracer.write(methodName + "message to be sent :" + subject);
    // need to remove trailing, leading and contiguous spaces
    byte[] b = subject.trim().getBytes();
    int i = 0;
    int len = b.length;
    byte[] trimed = new byte[len];
    int non_space = 0;

    // Drops a space that is followed by another space, so each run keeps its last space, and drops
    // tabs, newlines, carriage returns and form feeds, except that the final byte is always kept.
    // Example: "a  b\tc" becomes "a bc".
    while (i < len){
      if ((i + 1) < len){ // not the last byte
        if (((b[i] == (byte)32) && (b[i + 1] == (byte)32)) || (b[i] == '\t') || (b[i] == '\n') || (b[i] == '\r') || (b[i] == '\f')) {
          i++;
        }
        else {
          trimed[non_space++] = b[i++];
        }
      }
      else { // always keep the last byte
        trimed[non_space++] = b[i];
        i++;
      }
    }

    String trimPagerMessage = new String(trimed, 0, non_space);
    int l = trimPagerMessage.length();
    // the total message length will be less than the preset size
    if ((l < pageSize)) {
      pagerService.sendPage(trimPagerMessage, beeperNumbers);
      tracer.write(methodName + "message sent in one chunk");
      tracer.write(methodName + "exiting ...");
      return;
    }
    int beginIndex = 0;
    // Each part but the last is pageSize chars long and the last takes the rest; e.g. with a
    // pageSize of 150, l = 320 gives 3 parts of 150, 150 and 20 chars.
    int endIndex = beginIndex + pageSize;
    // package_number is l / pageSize rounded up.
    int package_number = l / pageSize;
    if (l % pageSize > 0)
      package_number++;
    String pager_body = null;
    tracer.write(methodName + "trimPagerMessage : " + trimPagerMessage + ". Its length = " + trimPagerMessage.length());
    // endIndex stays equal to pageSize, so beginIndex + endIndex is always one chunk past the
    // start; the last part takes whatever remains.
    for (i = 0; i < package_number; i++){

      if (i == 0){
        tracer.write(methodName + "substring begin index = " + beginIndex + ", end index = " + (beginIndex + endIndex));
        pager_body = "Part " + (i + 1) + " of " + package_number
                                + " [" + trimPagerMessage.substring(beginIndex
                                                                    , beginIndex + endIndex) + "]";
        beginIndex += endIndex;
      }
      else if (i < (package_number - 1)) {
        pager_body = "Part " + (i + 1) + " of " + package_number
                                + " [" + trimPagerMessage.substring(beginIndex
            , beginIndex + endIndex) + "]";
        beginIndex += endIndex;
      }
      else {
        pager_body = "Part " + (i + 1) + " of " + package_number
                                + " [" + trimPagerMessage.substring(beginIndex)
                                + "]";
      }
      tracer.write(methodName + "message sent in multiple chunks");
      pagerService.sendPage(pager_body, beeperNumbers);
    }

    tracer.write(methodName + "exiting ...");
  }

  public void flush() {
  }

  public String getHandlerName() {
    return handlerName;
  }

  public void setHandlerName(String name) {
    this.handlerName = name;
  }

  public synchronized void close() {
    try {
      if (pagerHandler != null) {
        pagerHandler = null;
      }
    }
    catch (Exception ex) {}
  }

  /**
   * Splits on whitespace and commas and drops empty pieces, so "111, 222,,333" gives "111", "222"
   * and "333"; a null list gives an empty array.
   */
  private String[] parseNameList(String listString) {
    if (listString == null) {
      return new String[]{};
    }
    listString = listString.trim();
    int ix = 0;
    Vector v = new Vector();
    while (ix < listString.length()) {
      int end_ix = ix;
      while (end_ix < listString.length() &&
             (!Character.isWhitespace(listString.charAt(end_ix))) &&
             (listString.charAt(end_ix) != ',')) {
        end_ix++;
      }
      String word = listString.substring(ix, end_ix);
      ix = end_ix + 1;
      word = word.trim();
      if (word.length() == 0) {
        continue;
      }
      v.add(word);
    }
    String result[] = new String[v.size()];
    result = (String[]) v.toArray(result);
    return result;
  }

  /**
   * Holder pairing the pager service with the beeper numbers it sends to, built once by
   * initPagerHandler.
   */
  public class PagerHandler {
    String beepers[];
    IPagerService pager;

    void setPagerNumber (String[] beeperNumbers) {
      beepers = beeperNumbers;
    }

    void setPager (IPagerService ps) {
      pager = ps;
    }

    String[] getPagerNumber () {
      return beepers;
    }

    IPagerService getPager () {
      return pager;
    }
  }

  public Context getCurrentServiceContext() {
    return serviceContext;
  }

  public void setCurrentServiceContext(Context serviceCtx) {
    serviceContext = serviceCtx;
  }

}
