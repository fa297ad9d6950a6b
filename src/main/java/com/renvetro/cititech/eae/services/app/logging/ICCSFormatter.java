package com.renvetro.cititech.eae.services.app.logging;

/**
 * Configuration contract shared by formatters: pattern, application and environment names.
 */
public interface ICCSFormatter 
{

  /**
   * Get formatter string.
   *
   * @return formatter string.
   */
  public String getFormatString();

  /**
   * Set the formatter string.
   *
   * @param formatString the formatter string.
   */
  public void setFormatString(String formatString);

  /**
   * Get the application name.
   *
   * @return the application name.
   */
  public String getApplicationName();

  /**
   * Set the application name.
   *
   * @param applicationName the application name.
   */
  public void setApplicationName(String applicationName);

  /**
   * Get the environment name.
   *
   * @return the environment name.
   */
  public String getEnvironmentName();

  /**
   * Set the environment name.
   *
   * @param environmentName the environment name.
   */
  public void setEnvironmentName(String environmentName);


}
