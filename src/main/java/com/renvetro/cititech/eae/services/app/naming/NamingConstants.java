/*
 * Holds string constants for the naming services: kind tags for CORBA name components and the
 * default separator between context names.
 */
package com.renvetro.cititech.eae.services.app.naming;

/**
 * The NamingConstants class.
 *
 */

public class NamingConstants
{
  public static final String TAG_APPLICATION_KIND      = "Application";
  public static final String TAG_ENVIRONMENT_KIND      = "Environment";
  public static final String TAG_SERVICE_KIND           = "Service";
  public static final String TAG_CLUSTER_MEMBER_KIND   = "ClusterMember";
  /**
   * Both naming services start with this as contextDelimiter until setContextDelimiter replaces
   * it.
   */
  public static final String CATEGORY_DELIMITER        = "/";
  public static final String POA_CATEGORY_DELIMITER    = "_";	

  public NamingConstants()
  {
  }
}
