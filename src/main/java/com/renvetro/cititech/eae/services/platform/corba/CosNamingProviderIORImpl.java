package com.renvetro.cititech.eae.services.platform.corba;

import com.renvetro.cititech.services.platform.corba.ICosNamingProvider;

import org.omg.CosNaming.NamingContext;
import org.omg.CosNaming.NamingContextHelper;

/**
 * This is CosNaming IOR (Well known address) reference provider.
 * 
 */
public class CosNamingProviderIORImpl 
							   extends CORBAFailoverObjectReferenceProviderImpl 
                               implements ICosNamingProvider {

	/**
	 * Fetches the Root Naming Context object
	 * @return NamingContext
	 * @throws Exception
	 */
	public NamingContext getRootNamingContext() throws Exception {
		org.omg.CORBA.Object obj = null;
		NamingContext rootContext = null;

		// The reference comes from the inherited failover lookup, so it already points at
		// whichever of the primary or secondary instance answered.
		obj = getObjectReference();
		getTracer().write("Calling NamingContextHelper.narrow");
		// Narrowing is required because the failover lookup returns a plain CORBA Object.
		rootContext = NamingContextHelper.narrow(obj);
		return rootContext;
	}

}
