package com.renvetro.cititech.eae.services.platform.corba;

import com.inprise.vbroker.CosNamingExt.NamingContextFactoryHelper;

/**
 * This is the VisiBroker implementation of Cluster provider extends 
 * CORBAFailoverObjectReferenceProviderImpl and reuses it for managing active object reference.
 * Here returned object is the cluster manager obtained from the
 * com.inprise.vbroker.CosNamingExt naming context factory.
 * 
 */
public class VBrokerClusterProviderIORImpl extends
					  CORBAFailoverObjectReferenceProviderImpl 
				   implements ICosNameClusterProvider{

	/**
	 *  CosNaming cluster manager factory method.
	 *  @return instance of naming.ClusterManager object
	 * 
	 * @throws Exception
	 * 		        - probably neither of two possible servers is running right now or such an order of their 
	 *              startup is impossible.
	 */
	public Object getClusterManager()throws Exception{
		org.omg.CORBA.Object obj = null;

		// The reference is resolved through the inherited primary-then-secondary failover lookup
		// before any narrowing.
		obj = getObjectReference();
		getTracer().write("Calling NamingContextFactoryHelper.narrow");
		// The returned reference must be a VisiBroker naming context factory; the cluster manager
		// is fetched from it in the same call, so a failure in either step propagates to the
		// caller.
		return(NamingContextFactoryHelper.narrow(obj).get_cluster_manager());
	}
	
}
