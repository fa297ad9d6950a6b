/*
 * Service provider contract for JNDI contexts, offering plain and directory initial contexts, each
 * either default or chosen by a logical name; every lookup may throw.
 */
package com.renvetro.cititech.services.platform.jndi;

import com.renvetro.cititech.services.IServiceProvider;

import javax.naming.InitialContext;
import javax.naming.directory.InitialDirContext;

public interface IJNDIProvider extends IServiceProvider {
    
	public InitialContext getInitialContext() throws Exception; 

	public InitialContext getInitialContext(String logicalName) 
		throws Exception; 
		
	public InitialDirContext getInitialDirContext() throws Exception;

	public InitialDirContext getInitialDirContext(String logicalName) 
		throws Exception;
}
