/*
 * Stand-in for VisiBroker's naming extension, which cannot be had: see the README.
 */
package com.inprise.vbroker.CosNamingExt;

public final class ClusterNotFound extends org.omg.CORBA.UserException {
}
