/*
 * Stand-in for VisiBroker's naming extension, which cannot be had: see the README.
 * It hands on to the CosNaming naming context it was narrowed from.
 */
package com.inprise.vbroker.CosNamingExt;

import org.omg.CosNaming.NamingContext;

public class NamingContextFactory {

	private final NamingContext context;

	NamingContextFactory(NamingContext context) {
		this.context = context;
	}

	public ClusterManager get_cluster_manager() {
		return new ClusterManager(context);
	}
}
