/*
 * Declares a named logging handler that configures itself from a property provider and may throw.
 */
package com.renvetro.cititech.eae.services.app.logging;

public interface ILoggingHandler 
{

  public String getHandlerName();

  public void setHandlerName(String handlerName);

  public void configure(IConfigProperyProvider iConfigProperyProvider)
    throws Exception;



}
