/*
 * Supplies the exception message factory and the exception router; both getters declare
 * exceptions.
 */
package com.renvetro.cititech.services.app.exception;

import com.renvetro.cititech.services.IServiceProvider;

public interface IExceptionProvider extends IServiceProvider
{
  public IExceptionMessageFactory getExceptionMessageFactory() throws Exception;
  public IExceptionRouter getExceptionRouter() throws Exception;
}
