/*
 * Reuses the failover CORBA object lookup unchanged and adds getClusterManager, which always
 * returns null.
 */
package com.renvetro.cititech.eae.services.platform.corba;

public class CosNameClusterProviderIORImpl extends CORBAFailoverObjectReferenceProviderImpl implements ICosNameClusterProvider {

  public CosNameClusterProviderIORImpl() {
    super();
  }

  public Object getClusterManager() throws Exception {
    return null;
  }

}
