/*
 * Extends the handler contract with get and set access to a target java.util.logging Handler.
 */
package com.renvetro.cititech.eae.services.app.logging;

import java.util.logging.Handler;

public interface ILoggingMemoryHandler extends ILoggingHandler
{

  public Handler getTargetHandler();

  public void setTargetHandler(Handler targetHandler);

}
