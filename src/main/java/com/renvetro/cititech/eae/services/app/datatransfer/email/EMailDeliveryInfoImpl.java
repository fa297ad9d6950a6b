package com.renvetro.cititech.eae.services.app.datatransfer.email;

import com.renvetro.cititech.services.app.datatransfer.email.IEMailDeliveryInfo;

/**
 * Plain holder for sender and recipient addresses; the arrays are stored and returned as given,
 * without copying.
 */
public class EMailDeliveryInfoImpl implements IEMailDeliveryInfo
{

    private String fromAddress = null;
    private String toAddresses[] = null;
    private String ccAddresses[] = null;

    /**
     * Stays 0, because setTransportType never changes it.
     */
    private int transportType = 0;

    public EMailDeliveryInfoImpl(){}

    /** Retrieve the originating email address */
    public String getFromAddress() { return fromAddress; }

    /** Retrieve the list of "to" email addresses */
    public String[] getToAddresses() { return toAddresses; }

    /** Retrieve the list of "cc" email addresses */
    public String[] getCCAddresses() { return ccAddresses; }

    /** Set the originating email address */
    public void setFromAddress (String address){ fromAddress = address; }

    /** Set the list of "to" email address */
    public void setToAddresses (String myToAddresses[]){ toAddresses = myToAddresses; }

    /** Set the list of "cc" email address */
    public void setCCAddresses (String myCCAddresses[]){ ccAddresses = myCCAddresses; }

    /** Retrieve the type of delivery transport */
    public int getTransportType() { return transportType; }

    /** The transport type is fixed; the given value is ignored */
    public void setTransportType (int type){}
}
