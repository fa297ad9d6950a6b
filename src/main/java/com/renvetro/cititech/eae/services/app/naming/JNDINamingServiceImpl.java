package com.renvetro.cititech.eae.services.app.naming;

import com.renvetro.cititech.services.ITracer;

import java.util.StringTokenizer;

import javax.naming.CompositeName;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.Name;
import javax.naming.NameNotFoundException;

/**
 * JNDINamingServiceImpl
 *
 
 */
public class JNDINamingServiceImpl implements IJNDINamingService {
  private InitialContext initialContext = null;
  private ITracer tracer = null;
  private String applicationName = null;
  private String environmentName = null;
  private String contextDelimiter = NamingConstants.CATEGORY_DELIMITER;


  /**
   * JNDINamingServiceImpl constructor comment.
   */
  public JNDINamingServiceImpl() {}
  /**
   * bind method.
   * @param objectName java.lang.String
   * @param implObj java.lang.Object
   * @exception java.lang.Exception The exception description.
   */
  public void bind(String objectName, Object implObj) throws java.lang.Exception {
    // Checked again in the two-argument overload, since that one can be called directly.
    if (initialContext == null) {
      throw new java.lang.NullPointerException("JNDINamingServiceImpl: Initial Context not defined");
    }
    String applicationContextName = "";
    String environmentContextName = "";
    String contextName = "";

    if (applicationName != null) {
      applicationContextName = applicationName + contextDelimiter;
      contextName += applicationContextName;
    }

    if (environmentName != null ) {
      environmentContextName = environmentName + contextDelimiter;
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
    if (initialContext == null) {
      throw new java.lang.NullPointerException("JNDINamingServiceImpl: Initial Context not defined");
    }

    Context dic = getNamingContextForBindOrRebind(contextName);
    // bind fails if the name is already bound in the final context; rebind replaces it.
    dic.bind(objectName, implObj);
  }

  /**
   * bindCluster method.
   * @param clusterMemberName java.lang.String
   * @param implObj java.lang.Object
   * @exception java.lang.Exception The exception description.
   */
  public String bindCluster(String clusterMemberName, Object implObj) throws java.lang.Exception {
    return null;
  }

  /**
   * bindCluster method.
   * @param clusterMemberName java.lang.String
   * @param contextName java.lang.String
   * @param implObj java.lang.Object
   * @exception java.lang.Exception The exception description.
   */
  public String bindCluster(String clusterMemberName, String contextName, Object implObj) throws java.lang.Exception {
    return null;
  }
  /**
   * getApplicationName method.
   * @return String
   */
  public String getApplicationName() {
    return this.applicationName;
  }
  /**
   * getContextDelimiter method.
   * @return String
   */
  public String getContextDelimiter() {
    return this.contextDelimiter;
  }
  /**
   * getEnvironmentName method.
   * @return String
   */
  public String getEnvironmentName() {
    return this.environmentName;
  }
  /**
   * getInitialContext method.
   * @return InitialContext
   */
  public InitialContext getInitialContext() {
    return this.initialContext;
  }
  /**
   * getName method.
   * @param objectName java.lang.String
   * @return Name
   * @exception java.lang.Exception The exception description.
   */
  public Name getName (String objectName) throws java.lang.Exception {
    //===============================================================================================
    // JNDI Naming service implementation builds hierarchical context name. Components are separated by
    // the "/" delimiter (by default, but could be changed).
    // If the application name and environment name are defined for this implementation
    // then the root context will be looking like:
    //
    // "<application_name>/<environment_name>/<clustermember_name>"
    // If application name and environment name are not defined then root context is
    // <clustermember_name>
    //===============================================================================================

    String applicationContextName = "";
    String environmentContextName = "";
    String contextName = "";
    String name = null;

    // Components are joined with "/" whatever the contextDelimiter, because CompositeName parses
    // "/" as its separator.
    if (applicationName != null) {
      applicationContextName = applicationName + "/";
      contextName += applicationContextName;
    }

    if (environmentName != null ) {
      environmentContextName = environmentName + "/";
      contextName += environmentContextName;
    }

    // Example: application "app", environment "env" and object "svc" give "app/env/svc".
    name = contextName + objectName;

    return new CompositeName(name);
  }

  /**
   * getName method.
   * @param objectName java.lang.String
   * @param contextName java.lang.String
   * @return Name
   * @exception java.lang.Exception The exception description.
   */
  public Name getName(String objectName, String contextName) throws java.lang.Exception {
    String name = "";
    StringTokenizer st = null;

    if (contextName != null) {
      st = new StringTokenizer(contextName, contextDelimiter);

      while (st.hasMoreTokens()) {
        String localContextName = st.nextToken();
        // Components are rejoined with "/" regardless of contextDelimiter, because CompositeName
        // parses "/" as its separator.
        name += localContextName + "/";
      }
    }

    name += objectName;

    return new CompositeName(name);
  }
  /**
   * getNamingContextForBindOrRebind method.
   * @return Context
   * @exception java.lang.Exception The exception description.
   */
  private Context getNamingContextForBindOrRebind(String contextName) throws java.lang.Exception {
    Context dic = getInitialContext();
    // Tokens come from contextDelimiter, and empty tokens are skipped, so the trailing delimiter
    // added by callers adds no level. A null contextName throws NullPointerException here.
    StringTokenizer st = new StringTokenizer(contextName, contextDelimiter);

    while (st.hasMoreTokens()) {
      String localContextName = st.nextToken();

      Context resolvedContext = null;
      try {
        // A missing subcontext is created, so bind and rebind build the whole context path on
        // demand; any lookup result that is not a Context throws ClassCastException.
        resolvedContext = (Context)dic.lookup(localContextName);
      } catch (NameNotFoundException e) {
        resolvedContext = dic.createSubcontext(localContextName);
      }

      if (resolvedContext == null) {
        throw new java.lang.NullPointerException("ERROR: Could not resolve Context for " + localContextName);
      } else {
        dic = resolvedContext;
      }
    }

    return dic;
  }
  /**
   * getNamingContextForResolveOrUnbind method.
   * @return Context
   * @exception java.lang.Exception The exception description.
   */
  private Context getNamingContextForResolveOrUnbind(String contextName) throws java.lang.Exception {
    Context dic = getInitialContext();
    StringTokenizer st = new StringTokenizer(contextName, contextDelimiter);

    while (st.hasMoreTokens()) {
      String localContextName = st.nextToken();

      Context resolvedContext = null;

      // Unlike the bind path, nothing is created here, so resolving or unbinding under a missing
      // context throws NameNotFoundException.
      resolvedContext = (Context)dic.lookup(localContextName);
      dic = resolvedContext;
    }

    return dic;
  }
  /**
   * getTracer method.
   * @return ITracer
   */
  public ITracer getTracer() {
    return this.tracer;
  }
  /**
   * lookup method.
   * @param serviceName java.lang.String
   * @return java.lang.Object
   * @exception java.lang.Exception The exception description.
   */
  public java.lang.Object lookup(String serviceName) throws java.lang.Exception {
    return this.resolve(serviceName);
  }
  /**
   * lookup method.
   * @param serviceName java.lang.String
   * @param contextName java.lang.String
   * @return java.lang.Object
   * @exception java.lang.Exception The exception description.
   */
  public java.lang.Object lookup(String serviceName, String contextName) throws java.lang.Exception {
    return this.resolve(serviceName, contextName);
  }
  /**
   * rebind method.
   * @param objectName java.lang.String
   * @param implObj java.lang.Object
   * @exception java.lang.Exception The exception description.
   */
  public void rebind(String objectName, Object implObj) throws java.lang.Exception {
    if (initialContext == null) {
      throw new java.lang.NullPointerException("JNDINamingServiceImpl: Initial Context not defined");
    }

    String applicationContextName = "";
    String environmentContextName = "";
    String contextName = "";

    if (applicationName != null) {
      applicationContextName = applicationName + contextDelimiter;
      contextName += applicationContextName;
    }

    if (environmentName != null ) {
      environmentContextName = environmentName + contextDelimiter;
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
    if (initialContext == null) {
      throw new java.lang.NullPointerException("JNDINamingServiceImpl: Initial Context not defined");
    }

    getNamingContextForBindOrRebind(contextName).rebind(objectName, implObj);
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
  public java.lang.Object resolve(String objectName) throws java.lang.Exception {
    if (initialContext == null) {
      throw new java.lang.NullPointerException("JNDINamingServiceImpl: Initial Context not defined");
    }
    String applicationContextName = "";
    String environmentContextName = "";
    String contextName = "";

    if (applicationName != null) {
      applicationContextName = applicationName + contextDelimiter;
      contextName += applicationContextName;
    }

    if (environmentName != null ) {
      environmentContextName = environmentName + contextDelimiter;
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
  public java.lang.Object resolve(String objectName, String contextName) throws java.lang.Exception {
    if (initialContext == null) {
      throw new java.lang.NullPointerException("JNDINamingServiceImpl: Initial Context not defined");
    }

    return getNamingContextForResolveOrUnbind(contextName).lookup(objectName);
  }
  /**
   * setApplicationName method.
   * @param applicationName String
   */
  public void setApplicationName(String applicationName) {
    this.applicationName = applicationName;
  }
  /**
   * setContextDelimiter method.
   * @param contextDelimiter java.lang.String
   */
  public void setContextDelimiter(String contextDelimiter) {
    this.contextDelimiter = contextDelimiter;
  }
  /**
   * setEnvironmentName method.
   * @param environmentName String
   */
  public void setEnvironmentName(String environmentName) {
    this.environmentName = environmentName;
  }
  /**
   * setInitialContext method.
   * @param initialContext InitialContext
   */
  public void setInitialContext(InitialContext initialContext) {
    this.initialContext = initialContext;
  }
  /**
   * setTracer method.
   * @param tracer ITracer
   */
  public void setTracer(ITracer tracer) {
    this.tracer = tracer;
  }
  /**
   * unbind method.
   * @param objectName java.lang.String
   * @exception java.lang.Exception The exception description.
   */
  public void unbind(String objectName) throws java.lang.Exception {
    if (initialContext == null) {
      throw new java.lang.NullPointerException("JNDINamingServiceImpl: Initial Context not defined");
    }

    String applicationContextName = "";
    String environmentContextName = "";
    String contextName = "";

    if (applicationName != null) {
      applicationContextName = applicationName + contextDelimiter;
      contextName += applicationContextName;
    }

    if (environmentName != null ) {
      environmentContextName = environmentName + contextDelimiter;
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
  public void unbind(String objectName, String contextName) throws java.lang.Exception {
    if (initialContext == null) {
      throw new java.lang.NullPointerException("JNDINamingServiceImpl: Initial Context not defined");
    }
    getNamingContextForResolveOrUnbind(contextName).unbind(objectName);
  }
  /**
   * unbindCluster method.
   * @param objectName java.lang.String
   * @param contextName java.lang.String
   * @exception java.lang.Exception The exception description.
   */
  public void unbindCluster(String objectName, String contextName) throws java.lang.Exception {}

  /**
   * unbindCluster method.
   * @param objectName java.lang.String
   * @param contextName java.lang.String
   * @param clusterMemberName java.lang.String
   * @exception java.lang.Exception The exception description.
   */
  public void unbindCluster(String objectName, String contextName, String clusterMemberName) throws java.lang.Exception {}
}
