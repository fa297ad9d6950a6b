package com.renvetro.cititech.eae.services.app.naming;

import com.renvetro.cititech.eae.services.platform.corba.ICosNameClusterProvider;
import com.renvetro.cititech.services.app.naming.INamingService;
import com.renvetro.cititech.services.platform.corba.ICosNamingProvider;

import org.omg.CosNaming.NameComponent;

/**
 * The ICORBANamingService interface.
 *
 
 */

public interface ICORBANamingService extends INamingService {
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
   * getCosNamingClusterProvider method.
   * @return ICosNameClusterProvider
   */
  public ICosNameClusterProvider getCosNamingClusterProvider();
  /**
   * getCosNamingProvider method.
   * @return ICosNamingProvider
   */
  public ICosNamingProvider getCosNamingProvider();
  /**
   * getDelimiterBetweenNameAndKind method.
   * @return String
   */
  public String getDelimiterBetweenNameAndKind();
  /**
   * getEnvironmentName method.
   * @return String
   */
  public String getEnvironmentName();
  /**
   * getName method.
   * @param objectName java.lang.String
   * @return NameComponent[]
   * @exception java.lang.Exception The exception description.
   */
  public NameComponent[] getName(String objectName) throws java.lang.Exception;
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
   * setCosNamingClusterProvider method.
   * @param cosNamingClusterProvider ICosNameClusterProvider
   */
  public void setCosNamingClusterProvider(
      ICosNameClusterProvider cosNamingClusterProvider);
  /**
   * setCosNamingProvider method.
   * @param cosNamingProvider ICosNamingProvider
   */
  public void setCosNamingProvider(ICosNamingProvider cosNamingProvider);
  /**
   * setDelimiterBetweenNameAndKind method.
   * @param delimiter String
   */
  public void setDelimiterBetweenNameAndKind(String delimiter);
  /**
   * setEnvironmentName method.
   * @param environmentName String
   */
  public void setEnvironmentName(String environmentName);
}
