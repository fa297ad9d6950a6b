/*
 * Service provider contract exposing the root CosNaming NamingContext; getRootNamingContext
 * declares a checked Exception that callers must handle.
 */
package com.renvetro.cititech.services.platform.corba;

import com.renvetro.cititech.services.IServiceProvider;

import org.omg.CosNaming.NamingContext;

public interface ICosNamingProvider extends IServiceProvider {
    
    public NamingContext getRootNamingContext() throws Exception;
}
