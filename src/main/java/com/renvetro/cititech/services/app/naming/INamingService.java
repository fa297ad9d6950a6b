package com.renvetro.cititech.services.app.naming;

import com.renvetro.cititech.services.ITracer;

/**
 * resolve and lookup are declared side by side, and each has a form that takes a context URI.
 */
public interface INamingService {
    public Object resolve(String objectName) throws  Exception;
    public Object lookup(String objectName)throws  Exception;

    /**
     * objectName is the object's name within the given context URI.
     */
    public Object resolve(String nameContextURI, String objectName) throws  Exception;
    public Object lookup(String contextURI, String objectName) throws  Exception;


    /**
     * Bind a CORBA Object reference to the Naming Service
     *@param nameContext : Name of the Naming Context OR null
     *@param objectName : Name of the CORBA Object Reference
     *@param obj : CORBA Object Reference
     */
    public void bind(String objectName, Object obj) throws  Exception;
    /**
     * Same as the two-argument bind, but under the named context; nameContext may be null.
     */
    public void bind(String nameContext, String objectName, Object obj) throws  Exception;

    /**
     * Bind CORBA Object references to the Naming Service in a Cluster like context, to support fault tolerance and load balancing.
     *@param nameContext : Name of the Naming Context OR null
     *@param objectName : Name of the CORBA Object Reference. The Cluster/Group/Pool name
     *@param obj : CORBA Object Reference
     *@return memberName : The namespace member's name that can be used for un-binding
     * CORBA members of this namespace can be bound but cannot be resolved/OR it is illegal to resolve an Object
     * which is bound with the syntax bindCluster(). Use the unBind(AsBindingCluster) method for these
     *
     */
    public String bindCluster(String objectName, Object obj) throws  Exception;
    /**
     * Takes a named context, which may be null. The returned member name must be kept, since
     * unbindCluster needs it and objects bound this way cannot be resolved.
     */
    public String bindCluster(String nameContext, String objectName, Object obj) throws  Exception;


    /**
     * Rebind a CORBA Object reference to the Naming Service
     *@param nameContext : Name of the Naming Context OR null
     *@param objectName : Name of the CORBA Object Reference
     *@param obj : CORBA Object Reference
     */
    public void rebind(String objectName, Object obj) throws  Exception;
    /**
     * Rebinds under the named context, which may be null.
     */
    public void rebind(String nameContext, String objectName, Object obj) throws  Exception;

    /**
     *@return memberName : member name that can be used for un-binding and re-binding. Before rebinding you must unbind the name
     * Rebind CORBA object reference that was bound with the bindCluster() (Cluster /Group /Pool version) syntax
     *@param nameContext : Name of naming context or null
     *@param objectName : Name of object to be added or rebound in the cluster
     *@param obj : Corba Object Reference to be bound
     */
    public String rebindCluster( String nameContext, String objectName, Object obj) throws  Exception;
    /**
     * Names the cluster explicitly; as with the three-argument form, unbind before rebinding and
     * keep the returned member name.
     */
    public String rebindCluster(String nameContext, String clusterName, String objectName, Object obj) throws  Exception;

    /**
     * Unbind an object from the name context
     * @param name : name of the entry to be unbound
     */
    public void unbind(String name) throws  Exception;
    /**
     * Removes a name from the given context rather than the default one.
     */
    public void unbind(String nameContext, String name) throws  Exception;

    /**
     * Unbind an object bound in the cluster like context structure
     * @param nameContext : name of naming context containing the clustered object, else null
     * @param memberName : Name by which the object was bound using bindCluster
     */
    public void unbindCluster(String nameContext, String memberName) throws  Exception;
    /**
     * Removes a member of a named cluster, using the member name that bindCluster returned.
     */
    public void unbindCluster(String nameContext, String clusterName, String memberName) throws  Exception;

    /**
     * The tracer is settable per naming service.
     */
    public ITracer getTracer();
    public void setTracer(ITracer tracer);
}
