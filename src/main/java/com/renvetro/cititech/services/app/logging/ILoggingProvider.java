/*
 * A service provider that supplies a logger and a log message factory.
 */
package com.renvetro.cititech.services.app.logging;

import com.renvetro.cititech.services.IServiceProvider;

public interface ILoggingProvider extends IServiceProvider {

    public ILogger getLogger() throws Exception;

    public ILogMessageFactory getLogMessageFactory() throws Exception;

}
