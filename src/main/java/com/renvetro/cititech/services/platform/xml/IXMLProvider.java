/*
 * Service provider contract holding a DocumentBuilderFactory class name and a raw Hashtable of
 * init attributes through getters and setters, and returning a DocumentBuilderFactory whose
 * creation may throw.
 */
package com.renvetro.cititech.services.platform.xml;

import com.renvetro.cititech.services.IServiceProvider;

import java.util.Hashtable;

import javax.xml.parsers.DocumentBuilderFactory;

public interface IXMLProvider extends IServiceProvider {
    
    public String getDocumentBuilderFactoryClassName();
    
    public Hashtable getInitAttributes();

    public void setDocumentBuilderFactoryClassName(String classname);
    
    public void setInitAttributes(Hashtable htable);
    
    public DocumentBuilderFactory getDocumentBuilderFactory() throws Exception;
}
