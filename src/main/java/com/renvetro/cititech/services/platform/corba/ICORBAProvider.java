/*
 * Service provider contract that holds ORB init arguments and properties through paired getters
 * and setters, and hands out an ORB from getORB, which may throw any Exception.
 */
package com.renvetro.cititech.services.platform.corba;

import com.renvetro.cititech.services.IServiceProvider;

import java.util.Properties;

import org.omg.CORBA.ORB;

public interface ICORBAProvider extends IServiceProvider {
    
    public String[] getInitArguments();
    
    public Properties getInitProperties();

    public void setInitArguments(String[] args);
    
    public void setInitProperties(Properties props);
    
    public ORB getORB() throws Exception;
}
