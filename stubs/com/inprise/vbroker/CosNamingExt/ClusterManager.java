/*
 * Stand-in for VisiBroker's naming extension, which cannot be had: see the README.
 * A cluster is a naming context made on the CosNaming server the factory came from.
 */
package com.inprise.vbroker.CosNamingExt;

import org.omg.CORBA.BAD_PARAM;
import org.omg.CosNaming.NameComponent;
import org.omg.CosNaming.NamingContext;
import org.omg.CosNaming.NamingContextHelper;
import org.omg.CosNaming.NamingContextPackage.NotFound;

public class ClusterManager {

	private final NamingContext context;

	ClusterManager(NamingContext context) {
		this.context = context;
	}

	/**
	 * The criterion is not used: the stand-in has no load balancing.
	 */
	public Cluster create_cluster(String criteria) {
		return new Cluster(context.new_context());
	}

	public Cluster find_cluster(NamingContext nc, NameComponent[] name) throws ClusterNotFound, Exception {
		try {
			return new Cluster(NamingContextHelper.narrow(nc.resolve(name)));
		} catch (NotFound e) {
			throw new ClusterNotFound();
		} catch (BAD_PARAM e) {
			throw new ClusterNotFound();
		}
	}
}
