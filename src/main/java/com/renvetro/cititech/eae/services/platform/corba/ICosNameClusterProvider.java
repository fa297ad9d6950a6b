package com.renvetro.cititech.eae.services.platform.corba;

import com.renvetro.cititech.services.IServiceProvider;

/**
 *  This is the CosNaming cluster provider interface.
 * 
 */
public interface ICosNameClusterProvider extends IServiceProvider {

  /**
   *  CosNaming cluster manager factory method.
   *
   * @return instance of naming.ClusterManager object
   * 
   * @throws Exception
   *  - probably neither of two possible servers is running right now or such an order of their 
   *  startup is impossible.
   *
   */
  public Object getClusterManager()
			throws Exception;
}
