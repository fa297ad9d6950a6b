/*
 * A service provider that returns CORBA or JNDI naming services, either the default one or one for
 * a named context, and each getter may throw.
 */
package com.renvetro.cititech.services.app.naming;

import com.renvetro.cititech.services.IServiceProvider;

public interface INamingProvider extends IServiceProvider{

    public INamingService getCORBANamingService() throws Exception;
    public INamingService getJNDINamingService() throws Exception;
    public INamingService getCORBANamingService(String namingServiceContextName) throws Exception;
    public INamingService getJNDINamingService(String namingServiceContextName) throws Exception;

}
