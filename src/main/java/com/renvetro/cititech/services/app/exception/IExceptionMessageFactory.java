package com.renvetro.cititech.services.app.exception;

import com.renvetro.cititech.util.object.IObjectFactory;

public interface IExceptionMessageFactory extends IObjectFactory
{
  /**
   * Returns the class name of the concrete Message implementation currently
   * being used.
   */
  public String getMessageImplClassName();

  /**
   * Sets the concrete class name of the Message implementation to use.
   *
   * @param messageImplClassName String
   */
  public void setMessageImplClassName(String messageImplClassName);
}
