package com.renvetro.cititech.eae.services.app.naming;

import com.renvetro.cititech.services.app.naming.INamingService;

import javax.naming.InitialContext;
import javax.naming.Name;

/**
 * The IJNDINamingService interface.
 *
 */
public interface IJNDINamingService extends INamingService {
  /**
   * getApplicationName method.
   * @return String
   */
  public String getApplicationName();
/**
   * getContextDelimiter method.
   * @return String
   */
  public String getContextDelimiter();
  /**
   * getEnvironmentName method.
   * @return String
   */
  public String getEnvironmentName();
  /**
   * getInitialContext method.
   * @return InitialContext
   */
  public InitialContext getInitialContext();
  /**
   * getName method.
   * @param objectName java.lang.String
   * @return Name
   * @exception java.lang.Exception The exception description.
   */
  public Name getName(String objectName) throws java.lang.Exception;
  /**
   * setApplicationName method.
   * @param applicationName String
   */
  public void setApplicationName(String applicationName);
/**
   * setContextDelimiter method.
   * @param contextDelimiter String
   */
  public void setContextDelimiter(String contextDelimiter);
  /**
   * setEnvironmentName method.
   * @param environmentName String
   */
  public void setEnvironmentName(String environmentName);
  /**
   * setInitialContext method.
   * @param initialContext javax.naming.InitialContext
   */
  public void setInitialContext(InitialContext initialContext);
}
