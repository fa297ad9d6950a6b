/*
 * An object factory for message hashes, set up with an implementation class name plus the same
 * maximum size and increment block size that ILogMessageHash exposes.
 */
package com.renvetro.cititech.services.app.logging;

import com.renvetro.cititech.util.object.IObjectFactory;

public interface ILogMessageHashFactory extends IObjectFactory {


    public String getMessageHashImplClassName();

    public int getMaxLogMessageHashSize();

    public int getIncrementBlockSize();

    public void setMessageHashImplClassName(String messageHashImplClassName);

    public void setMaxLogMessageHashSize(int maxLogMessageHashSize);

    public void setIncrementBlockSize(int incrementBlockSize);

}
