/*
 * Creates delivery info objects by reflection from a class name set beforehand; buildService sets
 * that name from preferences.
 */
package com.renvetro.cititech.eae.services.app.datatransfer.email;

import com.renvetro.cititech.services.app.datatransfer.email.IEMailDeliveryInfo;
import com.renvetro.cititech.services.app.datatransfer.email.IEMailDeliveryInfoFactory;

public class EMailDeliveryInfoFactoryImpl implements IEMailDeliveryInfoFactory
{
    private String implClassName = null;

    public EMailDeliveryInfoFactoryImpl()
    {
    }

    public String getEMailDeliveryInfoImplClassName()
    {
        return implClassName;
    }

    public void setEMailDeliveryInfoImplClassName(String classname)
    {
        implClassName = classname;
    }

    /**
     * Returns a new instance on each call; a class that does not implement IEMailDeliveryInfo
     * fails at the cast.
     */
    public Object createObject () throws Exception
    {
        IEMailDeliveryInfo worker = (IEMailDeliveryInfo) Class.forName(implClassName).newInstance();

        return worker;
    }

    /**
     * Clears only the local parameter, so the caller's reference is untouched.
     */
    public void removeObject (Object deliveryInfoImpl)
    {
        deliveryInfoImpl = null;
    }
}
