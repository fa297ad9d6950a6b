/*
 * A service provider that hands out the thread pool manager.
 */
package com.renvetro.cititech.services.app.thrpool;

import com.renvetro.cititech.services.IServiceProvider;

public interface IThreadPoolProvider extends IServiceProvider {

    public IThreadPoolManager getThreadManager() throws Exception;

}
