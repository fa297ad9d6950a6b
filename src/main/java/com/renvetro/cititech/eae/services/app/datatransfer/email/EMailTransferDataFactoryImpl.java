/*
 * Creates transfer data objects by reflection from a class name set beforehand; buildService sets
 * that name from preferences.
 */
package com.renvetro.cititech.eae.services.app.datatransfer.email;

import com.renvetro.cititech.services.app.datatransfer.email.IEMailTransferData;
import com.renvetro.cititech.services.app.datatransfer.email.IEMailTransferDataFactory;

public class EMailTransferDataFactoryImpl implements IEMailTransferDataFactory
{
    private String implClassName = null;

    public EMailTransferDataFactoryImpl()
    {
    }

    public String getEMailTransferDataImplClassName()
    {
        return implClassName;
    }

    public void setEMailTransferDataImplClassName(String classname)
    {
        implClassName = classname;
    }

    /**
     * Returns a new instance on each call; a class that does not implement IEMailTransferData
     * fails at the cast.
     */
    public Object createObject () throws Exception
    {
        IEMailTransferData worker = (IEMailTransferData) Class.forName(implClassName).newInstance();

        return worker;
    }

    /**
     * Clears only the local parameter, so the caller's reference is untouched.
     */
    public void removeObject (Object transferDataImpl)
    {
        transferDataImpl = null;
    }
}
