/*
 * Creates one DocumentBuilderFactory on the first call to getDocumentBuilderFactory and returns
 * that same instance on later calls. The class-name and init-attribute setters only matter if they
 * are called before that first call. The first call may set the process-wide JAXP system property,
 * then builds the factory, then traces the attributes. The service-context and global-node-name
 * accessors hold no state and return null.
 */
package com.renvetro.cititech.eae.services.platform.xml;

import com.renvetro.cititech.eae.services.TracerImpl;
import com.renvetro.cititech.services.ITracer;
import com.renvetro.cititech.services.platform.xml.IXMLProvider;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import javax.naming.Context;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;

/**
 * Default implementation of IXMLProvider interface. Creates a <code>javax.xml.parsers.DocumentBuilderFactory</code>,
 * optionally selecting the factory implementation through the configured class name.
 * 
 * <p> The configured class name is set as the <code>javax.xml.parsers.DocumentBuilderFactory</code> system property
 * before the factory is created. The initialization attributes are only traced.</p> 
 * 
 */
public class XMLProviderImpl implements IXMLProvider {

    /**
     * When null, the JAXP factory lookup runs without any override from this class.
     */
    private String documentBuilderFactoryClassName = null;

    private Hashtable initAttributes = null;

    private DocumentBuilderFactory documentBuilderFactory = null;

    private ITracer tracer = new TracerImpl(getClass().getName());

    public String getDocumentBuilderFactoryClassName() {
        return documentBuilderFactoryClassName;
    }

    public Hashtable getInitAttributes() {
        return initAttributes;
    }

    public void setDocumentBuilderFactoryClassName(String factoryClassName) {
        documentBuilderFactoryClassName = factoryClassName;
    }

    public void setInitAttributes(Hashtable initAttributes) {
        this.initAttributes = initAttributes;
    }

    public DocumentBuilderFactory getDocumentBuilderFactory()
            throws Exception {

        // Once the factory exists, later changes to the class name or attributes have no effect on
        // it.
        if( documentBuilderFactory == null)
        {
            if( documentBuilderFactoryClassName != null)
            {
                //overwriting the System property
                tracer.write("XMLProviderImpl: Setting system property [" + DocumentBuilderFactory.class.getName() +"] to [" +
                        documentBuilderFactoryClassName + "]");
                // The property is JVM-wide, so every later DocumentBuilderFactory.newInstance call
                // in the process also uses this class, not just this provider.
                Properties props = System.getProperties();
                props.put(DocumentBuilderFactory.class.getName(), 
                                             documentBuilderFactoryClassName);
                System.setProperties(props);
            }

            try
            {
                documentBuilderFactory = DocumentBuilderFactory.newInstance();
            }
            catch(FactoryConfigurationError ex)
            {
                tracer.write("XMLProviderImpl: Caugth FactoryConfigurationError:");
                tracer.write("XMLProviderImpl: Message:" + ex.getMessage());
                tracer.write("XMLProviderImpl: Exception:" + ex.getException());
                // The error is rethrown after tracing, and the field stays null, so the next call
                // tries the creation again.
                throw ex;
            }
            tracer.write("XMLProviderImpl: initialization attributes are:");
            if( initAttributes != null)
            {
                String name, value;
                Enumeration keys = initAttributes.keys();
                while( keys.hasMoreElements())
                {
                    // Keys and values must be Strings. Any other type throws ClassCastException,
                    // but only after the factory has already been cached.
                    name = (String)keys.nextElement();
                    value = (String)initAttributes.get(name);
                    tracer.write("XMLProviderImpl: name [" + name + "], value [" + value +"]");
                }
            }
        }
        return documentBuilderFactory;
    }

    /**
     * Context and node-name state is not kept. Setters discard their argument and getters always
     * return null.
     */
    public Context getCurrentServiceContext() {
        return null;
    }

    public void setCurrentServiceContext(Context context) {
    }

    public void init() throws Exception {
    }

    public String getGlobalNodeName() {
        return null;
    }

    public void setGlobalNodeName(String id) {
    }

}
