package com.renvetro.cititech.eae.services.app.naming;

import com.renvetro.cititech.eae.services.platform.corba.ICosNameClusterProvider;
import com.renvetro.cititech.services.ITracer;
import com.renvetro.cititech.services.platform.corba.ICosNamingProvider;

import java.util.StringTokenizer;
import java.util.Vector;

import org.omg.CORBA.COMM_FAILURE;
import org.omg.CosNaming.NameComponent;
import org.omg.CosNaming.NamingContext;
import org.omg.CosNaming.NamingContextHelper;
import org.omg.CosNaming.NamingContextPackage.NotFound;

/**
 * CORBANamingServiceImpl is a naming service implementation for CORBA namespaces.
 *
 *
 */

public class CORBANamingServiceImpl implements ICORBANamingService {
  /**
   * Upper bound kept as a public constant for cluster membership.
   */
  public static final int MAX_CLUSTER_MEMBERS = 100;
  private String environmentName = null;
  private String applicationName = null;
  private String serverName = "undefined";
  private ICosNamingProvider cosNamingProvider = null;
  private ICosNameClusterProvider cosNameClusterProvider = null;
  private boolean traceFlag = false;
  private ITracer tracer = null;
  private String contextDelimiter = NamingConstants.CATEGORY_DELIMITER;
  /**
   * Separates the id from the kind within each path element, as in "name:kind".
   */
  private String kindDelimiter = ":";

  /**
   * CORBANamingServiceImpl constructor.
   */
  public CORBANamingServiceImpl() {
  }

  /**
   * bind method.
   * @param objectName java.lang.String
   * @param implObj java.lang.Object
   * @exception java.lang.Exception The exception description.
   */
  public void bind(String objectName, Object implObj) throws java.lang.Exception {
        // Application comes before environment, each tagged with its kind and followed by the
        // delimiter; a null part is left out entirely.
        String applicationContextName = "";
        String environmentContextName = "";
        String contextName = "";

        if (applicationName != null) {
            applicationContextName = applicationName + kindDelimiter + NamingConstants.TAG_APPLICATION_KIND + contextDelimiter;
            contextName += applicationContextName;
        }

        if (environmentName != null ) {
            environmentContextName = environmentName + kindDelimiter + NamingConstants.TAG_ENVIRONMENT_KIND + contextDelimiter;
            contextName += environmentContextName;
        }

        bind(objectName, contextName, implObj);
  }

  /**
   * bind method.
   * @param objectName java.lang.String
   * @param contextName java.lang.String
   * @param implObj java.lang.Object
   * @exception java.lang.Exception The exception description.
   */
  public void bind(String objectName, String contextName, Object implObj) throws java.lang.Exception {
    NamingContext nctx = getNamingContext(contextName);
    NameComponent[] name = parseName(objectName);

    // The object must be a CORBA object reference, or the cast throws ClassCastException; bind
    // fails if the name is already bound, while rebind replaces it.
    nctx.bind(name, (org.omg.CORBA.Object) implObj);
  }
  
  /**
   * bindCluster method.
   * @param serviceName java.lang.String
   * @param implObj java.lang.Object
   * @exception java.lang.Exception The exception description.
   */
  public String bindCluster(String serviceName, Object implObj) throws java.lang.Exception {
    return null;
  }

  /**
   * bindCluster method.
   * @param serviceName java.lang.String
   * @param clusterName java.lang.String
   * @param implObj java.lang.Object
   * @exception java.lang.Exception The exception description.
   */
  public String bindCluster(String serviceName, String clusterName, Object implObj) throws java.lang.Exception {
    return null;
  }
  
    /**
     * cleanupContext method.
     * @param contextName java.lang.String
     * @exception java.lang.Exception The exception description.
     */
    private boolean cleanupContext(String contextName) throws java.lang.Exception
    {
	return true;
    }

  /**
   * getApplicationName method.
   * @return String
   */
  public String getApplicationName()
  {
    return this.applicationName;
  }
/**
   * getContextDelimiter method.
   * @return String
   */
  public String getContextDelimiter()
  {
    return this.contextDelimiter;
  }

  /**
   * getCosNamingClusterProvider method.
   * @return ICosNameClusterProvider
   */
  public ICosNameClusterProvider getCosNamingClusterProvider()
  {
    return this.cosNameClusterProvider;
  }
  
  /**
   * getCosNamingProvider method.
   * @return ICosNamingProvider
   */
  public ICosNamingProvider getCosNamingProvider()
  {
    return this.cosNamingProvider;
  }
  
  /**
   * getDelimiterBetweenNameAndKind method.
   * @return String
   */
  public String getDelimiterBetweenNameAndKind()
  {
    return this.kindDelimiter;
  }


  /**
   * getEnvironmentName method.
   * @return String
   */
  public String getEnvironmentName()
  {
    return this.environmentName;
  }
  
  /**
   * getName method.
   * @param objectName java.lang.String
   * @return NameComponent[]
   * @exception java.lang.Exception The exception description.
   */
  public NameComponent[] getName(String objectName) throws java.lang.Exception
  {
    // The name starts with the application and environment components when set, so the result is
    // the full path from the root, with the object last.
    Vector name = new Vector();

    if (applicationName != null) {
      name.addElement(new NameComponent(applicationName, NamingConstants.TAG_APPLICATION_KIND));
    }

    if (environmentName != null ) {
      name.addElement(new NameComponent(environmentName, NamingConstants.TAG_ENVIRONMENT_KIND));
    }

    // Only the first kind delimiter splits, so "svc:a:b" gives id "svc" and kind "a:b"; with no
    // delimiter the kind is the empty string.
    int pos = objectName.indexOf(kindDelimiter);
    String id = null;
    String kind = "";

    if (pos != -1)
    {
      id = objectName.substring(0, pos);
      kind = objectName.substring(pos+1);
    }
    else
    {
      id = objectName;
    }

    name.addElement(new NameComponent(id, kind));

    NameComponent[] nc = new NameComponent[name.size()];
    for(int i=0;i<name.size();i++)
    {
      nc[i] = (NameComponent)name.elementAt(i);
    }

    // The tracer is not created here, so setTracer must be called before any getName or resolve,
    // or these writes throw NullPointerException.
    tracer.write("CORBANamingProviderImpl: Full object name is :");
    for(int i=0;i<nc.length;i++)
      tracer.write("CORBANamingProviderImpl: NameComponent["+i+"], NameComponent.id = ["+nc[i].id+"], NameComponent.kind = ["+nc[i].kind+"]");
    
    return nc;
  }

  /**
   * getName method.
   * @param objectName java.lang.String
   * @param contextName java.lang.String
   * @return NameComponent[]
   * @exception java.lang.Exception The exception description.
   */
  public NameComponent[] getName(String objectName, String contextName) throws java.lang.Exception
  {
    Vector name = new Vector();

    // Each context token becomes one component using the same id and kind split as the object
    // name, so "app:Application/env:Environment/" plus "svc" gives three components.
    if (contextName != null)
    {
      StringTokenizer st = new StringTokenizer(contextName, contextDelimiter);

      while (st.hasMoreTokens())
      {
        String localContextName = st.nextToken();
        String id = null;
        String kind = "";
        int pos = localContextName.indexOf(kindDelimiter);
        if (pos != -1)
        {
          id = localContextName.substring(0, pos);
          kind = localContextName.substring(pos+1);
        }
        else
        {
          id = localContextName;
        }
        name.addElement(new NameComponent(id, kind));
      }
    }

    String id = null;
    String kind = "";

    int pos = objectName.indexOf(kindDelimiter);

    if (pos != -1)
    {
      id = objectName.substring(0, pos);
      kind = objectName.substring(pos+1);
    }
    else
    {
      id = objectName;
    }

    name.addElement(new NameComponent(id, kind));

    NameComponent[] nc = new NameComponent[name.size()];
    for(int i=0;i<name.size();i++)
    {
      nc[i] = (NameComponent)name.elementAt(i);
    }

    tracer.write("CORBANamingProviderImpl: Full object name is :");

    for(int i=0;i<nc.length;i++)
      tracer.write("CORBANamingProviderImpl: NameComponent["+i+"], NameComponent.id = ["+nc[i].id+"], NameComponent.kind = ["+nc[i].kind+"]");
    
    return nc;
  }

  /**
   * getNamingContext method.
   * @return NamingContext
   * @exception java.lang.Exception The exception description.
   */
  private NamingContext getNamingContext() throws java.lang.Exception
  {
        String applicationContextName = "";
        String environmentContextName = "";
        String contextName = "";

        if (applicationName != null) {
           applicationContextName = applicationName + kindDelimiter + NamingConstants.TAG_APPLICATION_KIND + contextDelimiter;
        contextName += applicationContextName;
        }

        if (environmentName != null ) {
      environmentContextName = environmentName + kindDelimiter + NamingConstants.TAG_ENVIRONMENT_KIND + contextDelimiter;
        contextName += environmentContextName;
    }

        return getNamingContext(contextName);
  }
  
  private NamingContext getNamingContext(String contextName) throws java.lang.Exception {
    NamingContext nctx = null;
    // Every public bind, rebind, resolve and unbind path reaches here or an equivalent check, so a
    // missing provider fails at the first call rather than at construction.
    if (cosNamingProvider == null) {
      tracer.write("CORBANamingServiceImpl: ERROR: COS Naming provider is null. CORBA Component Naming service has not been properly initialized.");
      throw new java.lang.NullPointerException("ERROR: COS Naming provider is null. CORBA Component Naming service has not been properly initialized.");

    } else {
      nctx=cosNamingProvider.getRootNamingContext();
      // A null context name returns the root; an empty string does the same since it yields no
      // tokens.
      if (contextName == null) {
        return nctx;
      } else {
        // Empty tokens are skipped by StringTokenizer, so the trailing delimiter added by callers
        // yields no extra context. Example: "app:Application/env:Environment/" walks two contexts,
        // app then env.
        StringTokenizer st = new StringTokenizer(contextName, contextDelimiter);

        NamingContext resolvedContext = null;
        while (st.hasMoreTokens()) {
          String localContextName = st.nextToken();
          String id = null;
          String kind = "";
          int pos = localContextName.indexOf(kindDelimiter);
          if (pos != -1) {
            id = localContextName.substring(0, pos);
            kind = localContextName.substring(pos+1);
          } else {
            id = localContextName;
          }

          NameComponent[] newcn = new NameComponent[1];
          newcn[0] = new NameComponent(id, kind);

          try {
            // Each path element is resolved one level at a time; a missing element throws NotFound
            // and is then created, so a bind into a new path builds every context on the way.
            resolvedContext = NamingContextHelper.narrow((org.omg.CORBA.Object)nctx.resolve(newcn));
          } catch (NotFound nf) {
            resolvedContext = nctx.bind_new_context(newcn);
          }

          if (resolvedContext == null) {
            throw new java.lang.NullPointerException("ERROR: Could not resolve Context for " + localContextName);
          } else {
            nctx = resolvedContext;
          }


        }
      }
    }
    return nctx;
    
  }

  /**
   * getTracer method.
   * @return ITracer
   */
  public ITracer getTracer()
  {
    return this.tracer;
  }


  /**
   * lookup method.
   * @param serviceName java.lang.String
   * @return java.lang.Object
   * @exception java.lang.Exception The exception description.
   */
  public java.lang.Object lookup(String serviceName)
    throws java.lang.Exception
  {
    return this.resolve(serviceName);
  }

  /**
   * lookup method.
   * @param serviceName java.lang.String
   * @param contextName java.lang.String
   * @return java.lang.Object
   * @exception java.lang.Exception The exception description.
   */
  public java.lang.Object lookup(String serviceName, String contextName)
    throws java.lang.Exception
  {
    return this.resolve(serviceName, contextName);
  }

  /**
   * parseName method.
   * @param objectName java.lang.String
   * @return NameComponent[]
   * @exception java.lang.Exception The exception description.
   */
  private NameComponent[] parseName(String objectName) throws java.lang.Exception
  {
    int pos = objectName.indexOf(kindDelimiter);
    String id = null;
    String kind = "";

    if (pos != -1)
    {
      id = objectName.substring(0, pos);
      kind = objectName.substring(pos+1);
    }
    else
    {
      id = objectName;
    }
    NameComponent[] name =
      new NameComponent[] {
        new NameComponent(id, kind)
      };
    return name;
  }
  
  /**
   * rebind method.
   * @param objectName java.lang.String
   * @param implObj java.lang.Object
   * @exception java.lang.Exception The exception description.
   */
  public void rebind(String objectName, Object implObj) throws java.lang.Exception {
    String applicationContextName = "";
    String environmentContextName = "";
    String contextName = "";

    if (applicationName != null) {
      applicationContextName = applicationName + kindDelimiter + NamingConstants.TAG_APPLICATION_KIND + contextDelimiter;
      contextName += applicationContextName;
    }

    if (environmentName != null ) {
      environmentContextName = environmentName + kindDelimiter + NamingConstants.TAG_ENVIRONMENT_KIND + contextDelimiter;
      contextName += environmentContextName;
    }

    rebind(objectName, contextName, implObj);
  }

  /**
   * rebind method.
   * @param objectName java.lang.String
   * @param contextName java.lang.String
   * @param implObj java.lang.Object
   * @exception java.lang.Exception The exception description.
   */
  public void rebind(String objectName, String contextName, Object implObj) throws java.lang.Exception {
    NamingContext nctx = getNamingContext(contextName);
    NameComponent[] name = parseName(objectName);

    nctx.rebind(name, (org.omg.CORBA.Object) implObj);
  }
  
  /**
   * rebindCluster method.
   * @param objectName java.lang.String
   * @param contextName java.lang.String
   * @param implObj java.lang.Object
   * @exception java.lang.Exception The exception description.
   */
  public String rebindCluster(String objectName, String contextName, Object implObj) throws java.lang.Exception {
    return null;
  }

  /**
   * rebindCluster method.
   * @param clusterName java.lang.String
   * @param objectName java.lang.String
   * @param contextName java.lang.String
   * @param implObj java.lang.Object
   * @exception java.lang.Exception The exception description.
   */
  public String rebindCluster(String clusterName, String objectName, String contextName, Object implObj) throws java.lang.Exception {
    return null;
  }
  
  /**
   * resolve method.
   * @param objectName java.lang.String
   * @return java.lang.Object
   * @exception java.lang.Exception The exception description.
   */
  public java.lang.Object resolve(String objectName)
    throws java.lang.Exception
  {
    String applicationContextName = "";
    String environmentContextName = "";
    String contextName = "";

    if (applicationName != null) {
      applicationContextName = applicationName + kindDelimiter + NamingConstants.TAG_APPLICATION_KIND + contextDelimiter;
      contextName += applicationContextName;
    }

    if (environmentName != null ) {
      environmentContextName = environmentName + kindDelimiter + NamingConstants.TAG_ENVIRONMENT_KIND + contextDelimiter;
      contextName += environmentContextName;
    }

    return resolve(objectName, contextName);
  }

  /**
   * resolve method.
   * @param objectName java.lang.String
   * @param contextName java.lang.String
   * @return java.lang.Object
   * @exception java.lang.Exception The exception description.
   */
  public java.lang.Object resolve(String objectName, String contextName)
    throws java.lang.Exception
  {
    org.omg.CORBA.Object refObj = null;
    NamingContext nctx = null;
    NameComponent[] nc;

    if (cosNamingProvider == null) {
      tracer.write("CORBANamingServiceImpl: ERROR: COS Naming provider is null. CORBA Component Naming service has not been properly initialized.");
      throw new java.lang.NullPointerException("ERROR: COS Naming provider is null. CORBA Component Naming service has not been properly initialized.");
    } else {
      nctx=cosNamingProvider.getRootNamingContext();
      // A null context returns the root naming context itself, not an object under it.
      if (contextName == null) {
        return nctx;
      } else {
        // The full path is resolved from the root in one call, unlike bind, so missing contexts
        // are never created here and resolve throws NotFound.
        nc = getName(objectName, contextName);
        refObj = nctx.resolve(nc);

        tracer.write("CORBANamingServiceImpl: Got object reference for service name ["+objectName+"]");

        boolean isImplObjActive = false;
        if (refObj != null)
        {
          tracer.write("CORBANamingServiceImpl: Object reference is NOT null");
          tracer.write("CORBANamingServiceImpl: Checking if this object is active...");
          try
          {
            // A COMM_FAILURE while probing leaves the object counted as inactive instead of
            // failing the lookup.
            isImplObjActive = !refObj._non_existent();
          }
          catch (COMM_FAILURE cf)
          {
            tracer.write("CORBANamingServiceImpl: Caught org.omg.CORBA.COMM_FAILURE while calling implObj._non_existent()");
          }
        }

       if (isImplObjActive == false)
       {
        tracer.write("CORBANamingServiceImpl: This object is NOT active!");
        // If not active then we need to cleanup context in Naming Service
        if (cleanupContext(objectName)) refObj = nctx.resolve(nc);
       }
        // This line is reached for inactive objects too, after the second resolve.
        tracer.write("CORBANamingServiceImpl: This object is ACTIVE. Returning reference to a caller");

      }
    }

    return refObj;
  }

  /**
   * setApplicationName method.
   * @param applicationName String
   */
  public void setApplicationName(String applicationName)
  {
    this.applicationName = applicationName;
  }

/**
   * setContextDelimiter method.
   * @param contextDelimiter String
   */
  public void setContextDelimiter(String contextDelimiter)
  {
    this.contextDelimiter = contextDelimiter;
  }

  /**
   * setCosNamingClusterProvider method.
   * @param cosNamingClusterProvider ICosNameClusterProvider
   */
  public void setCosNamingClusterProvider(ICosNameClusterProvider cosNamingClusterProvider)
  {
    this.cosNameClusterProvider = cosNamingClusterProvider;
  }

  /**
   * setCosNamingProvider method.
   * @param cosNamingProvider ICosNamingProvider
   */
  public void setCosNamingProvider(ICosNamingProvider cosNamingProvider)
  {
    this.cosNamingProvider = cosNamingProvider;
  }

  /**
   * setDelimiterBetweenNameAndKind method.
   * @param delimiter String
   */
  public void setDelimiterBetweenNameAndKind(String delimiter)
  {
    this.kindDelimiter = delimiter;
  }

  /**
   * setEnvironmentName method.
   * @param environmentName String
   */
  public void setEnvironmentName(String environmentName)
  {
    this.environmentName = environmentName;
  }

  /**
   * setTracer method.
   * @param tracer ITracer
   */
  public void setTracer(ITracer tracer)
  {
    this.tracer = tracer;
  }
  
  /**
   * unbind method.
   * @param objectName java.lang.String
   * @exception java.lang.Exception The exception description.
   */
  public void unbind(String objectName) throws java.lang.Exception
  {
    String applicationContextName = "";
    String environmentContextName = "";
    String contextName = "";

    if (applicationName != null) {
      applicationContextName = applicationName + kindDelimiter + NamingConstants.TAG_APPLICATION_KIND + contextDelimiter;
      contextName += applicationContextName;
    }

    if (environmentName != null ) {
      environmentContextName = environmentName + kindDelimiter + NamingConstants.TAG_ENVIRONMENT_KIND + contextDelimiter;
      contextName += environmentContextName;
    }

    unbind(objectName, contextName);
  }

  /**
   * unbind method.
   * @param objectName java.lang.String
   * @param contextName java.lang.String
   * @exception java.lang.Exception The exception description.
   */
  public void unbind(String objectName, String contextName) throws java.lang.Exception
  {
    if (cosNamingProvider == null) {
      tracer.write("CORBANamingServiceImpl: ERROR: COS Naming provider is null. CORBA Component Naming service has not been properly initialized.");
      throw new java.lang.NullPointerException("ERROR: COS Naming provider is null. CORBA Component Naming service has not been properly initialized.");

    } else {
      NamingContext nctx = cosNamingProvider.getRootNamingContext();
      // Unbind resolves the full path from the root, so every context in it must already exist.
      nctx.unbind(getName(objectName, contextName));
    }
  }
 
  /**
   * unbindCluster method.
   * @param objectName java.lang.String
   * @param contextName java.lang.String
   * @exception java.lang.Exception The exception description.
   */
  public void unbindCluster(String objectName, String contextName) throws java.lang.Exception
  {
    return ;
  }

  /**
   * unbindCluster method.
   * @param objectName java.lang.String
   * @param contextName java.lang.String
   * @param clusterMemberName java.lang.String
   * @exception java.lang.Exception The exception description.
   */
  public void unbindCluster(String objectName, String contextName, String clusterMemberName) throws java.lang.Exception
  {
    return;
  }

}
