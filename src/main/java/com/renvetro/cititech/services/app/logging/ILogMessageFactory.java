/*
 * An object factory that also holds a configurable message implementation class name.
 */
package com.renvetro.cititech.services.app.logging;

import com.renvetro.cititech.util.object.IObjectFactory;

public interface ILogMessageFactory extends IObjectFactory {

    public String getMessageImplClassName();

    public void setMessageImplClassName(String messageImplClassName);

}
