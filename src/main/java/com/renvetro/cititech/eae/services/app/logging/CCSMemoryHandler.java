/*
 * Keeps the most recent log records in a fixed-size circular buffer. When a record at or above the
 * push level arrives, it forwards all of them to a target handler, framed by start and end marker
 * records, and then empties the buffer. configure must run before publish, since the buffer starts
 * with no slots and init sizes it. The target handler must be set before any push, flush or close.
 */
package com.renvetro.cititech.eae.services.app.logging;

import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

public class CCSMemoryHandler
    extends Handler
    implements ILoggingMemoryHandler {

  /* This keeps the hander name */
  private String handlerName = null;

  /* the default size of the circular buffer */
  private final static int DEFAULT_SIZE = 1000;
  private Level pushLevel = Level.SEVERE;
  private int size = DEFAULT_SIZE;
  private Handler targetHandler = null;
  private LogRecord buffer[] = new LogRecord[0];
  /**
   * start indexes the oldest record and count says how many are held; start grows without
   * wrapping, and each read takes it modulo the buffer length.
   */
  int start, count;

  /**
   * constants for configurations
   */
  private static final String TAG_HANDLER_CONFIG_PREFIX = "CCS.LOGGING.Handlers";
  private static final String TAG_HANDLER_ENCODING = "Encoding";
  private static final String TAG_HANDLER_BUFFER_SIZE = "BufferSize";
  private static final String TAG_HANDLER_PUSH_LEVEL = "PushLevel";

  public CCSMemoryHandler() {
  }

  public String getHandlerName() {
    return handlerName;
  }

  public void setHandlerName(String name) {
    this.handlerName = name;
  }

  /**
   * A buffer size of 0 or less falls back to 1000, an unknown push level name makes Level.parse
   * throw, and an encoding that cannot be set is replaced by null. The closing init call drops any
   * records already buffered.
   */
  public void configure(IConfigProperyProvider configProvider) throws Exception {
    // get configiuration paticular to this handler object
    String temp = configProvider.getProperty(TAG_HANDLER_CONFIG_PREFIX + "." + getHandlerName() + "." + TAG_HANDLER_BUFFER_SIZE);
    if (temp != null) {
      int sz = Integer.parseInt(temp);
      size = (sz <= 0 ? DEFAULT_SIZE : sz);
    }

    temp = configProvider.getProperty(TAG_HANDLER_CONFIG_PREFIX + "." + getHandlerName() + "." + TAG_HANDLER_PUSH_LEVEL);
    if (temp != null) {
      pushLevel = Level.parse(temp);
    }

    try {
      temp = configProvider.getProperty(TAG_HANDLER_CONFIG_PREFIX + "." + getHandlerName() + "." + TAG_HANDLER_ENCODING);
      setEncoding(temp);
    }
    catch (Exception ex) {
      try {
        setEncoding(null);
      }
      catch (Exception ex1) {
      }
    }
    init();
  }

  private void init() {
    buffer = new LogRecord[size];
    start = 0;
    count = 0;
  }

  public synchronized void publish(LogRecord record) {
    if (!isLoggable(record)) {
      return;
    }
    // Resolve the caller now, before the record is buffered
    record.getSourceClassName();
    // When the buffer is full, count equals the length, so the new record overwrites the oldest
    // slot and start moves on. Example with size 3: after A, B and C, record D lands in slot 0 and
    // start becomes 1, so a push sends B, C, D.
    int ix = (start + count) % buffer.length;
    buffer[ix] = record;
    if (count < buffer.length) {
      count++;
    }
    else {
      start++;
    }
    if (record.getLevel().intValue() >= pushLevel.intValue()) {
      push();
    }
  }

  /**
   * Sends the markers and the buffered records oldest first, then resets start and count so pushed
   * records are not sent again.
   */
  public synchronized void push() {
    LogRecord tempRec = new LogRecord(pushLevel, "**************************** Buffer Start **************************");
    getTargetHandler().publish(tempRec);
    for (int i = 0; i < count; i++) {
      int ix = (start + i) % buffer.length;
      LogRecord record = buffer[ix];
      getTargetHandler().publish(record);
    }
    tempRec = new LogRecord(pushLevel, "**************************** Buffer End **************************");
    getTargetHandler().publish(tempRec);
    // Empty the buffer.
    start = 0;
    count = 0;
  }

  public void flush() {
    getTargetHandler().flush();
  }

  public void close() throws SecurityException {
    getTargetHandler().close();
  }

  public void setPushLevel(Level newLevel) throws SecurityException {
    if (newLevel == null) {
      throw new NullPointerException();
    }
    pushLevel = newLevel;
  }

  public synchronized Level getPushLevel() {
    return pushLevel;
  }

  /**
   * Delegates to Handler, which checks the handler's level and filter.
   */
  public boolean isLoggable(LogRecord record) {
    return super.isLoggable(record);
  }

  public Handler getTargetHandler() {
    return targetHandler;
  }

  public void setTargetHandler(Handler targetHandler) {
    this.targetHandler = targetHandler;
  }
}
