package com.renvetro.cititech.eae.services.app.logging;

import com.renvetro.cititech.services.app.logging.ILogMessage;

/**
 * LogMessageImpl is a simple implementation of ILogMessage.
 *
 */
public class LogMessageImpl implements ILogMessage
{

  /**
   * Level 0 and null text, source and session until set.
   */
  private int messageLevel  =  ERRORS;
  private Object messageSource  =  null;
  private String messageText  =  null;
  private String sessionID  =  null;

  public LogMessageImpl()
  {
  }

  /**
   * Get message level.
   *
   * @return the message level.
   */
  public int getMessageLevel()
  {
    return messageLevel;
  }

  /**
   * Get message text.
   *
   * @return the message text.
   */
  public String getMessageText()
  {
    return messageText;
  }

/**
 * Get message session ID.
 *
 * @return message session ID.
 */
  public String getSessionID()
  {
    return sessionID;
  }

  /**
   * Get message source.
   *
   * @return message source.
   */
  public Object getMessageSource()
  {
    return messageSource;
  }

  /**
   * Set the message level.
   *
   * @param messageLevel the message level.
   */
  public void setMessageLevel(int messageLevel)
  {
    this.messageLevel  =  messageLevel;
  }

  /**
   * Set the message text.
   *
   * @param messageText the message text.
   */
  public void setMessageText(String messageText)
  {
    this.messageText  =  messageText;
  }

  /**
   * Set the message session ID.
   *
   * @param sessionID the message session ID.
   */
  public void setSessionID(String sessionID)
  {
    this.sessionID  =  sessionID;
  }

  /**
   * Set the message source.
   *
   * @param messageSource the message source.
   */
  public void setMessageSource(Object messageSource)
  {
    this.messageSource  =  messageSource;
  }

}
