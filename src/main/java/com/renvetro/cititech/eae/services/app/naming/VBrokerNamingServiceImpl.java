/*
 * Binds, rebinds, unbinds and resolves CORBA object references in a CosNaming tree. By default it
 * works under a path built from the application and environment names, with each path level
 * written as id, kind delimiter, kind and context delimiter. The cluster methods use a VisiBroker
 * ClusterManager to group several references under one round-robin name and to add or remove named
 * members. resolve checks that the reference it found is live. If it is not, resolve checks the
 * binding through cleanupContext, which unbinds a plain name or destroys a cluster that has no
 * live members, and then looks the name up again. All methods share the providers, tracer and
 * delimiters set through the setters, so these must be configured before the first naming call.
 */
package com.renvetro.cititech.eae.services.app.naming;

import com.renvetro.cititech.eae.services.platform.corba.ICosNameClusterProvider;
import com.renvetro.cititech.services.ITracer;
import com.renvetro.cititech.services.platform.corba.ICosNamingProvider;
import com.inprise.vbroker.CosNamingExt.Cluster;
import com.inprise.vbroker.CosNamingExt.ClusterManager;
import com.inprise.vbroker.CosNamingExt.ClusterNotFound;

import java.util.StringTokenizer;
import java.util.Vector;

import org.omg.CORBA.COMM_FAILURE;
import org.omg.CosNaming.Binding;
import org.omg.CosNaming.BindingIteratorHolder;
import org.omg.CosNaming.BindingListHolder;
import org.omg.CosNaming.NameComponent;
import org.omg.CosNaming.NamingContext;
import org.omg.CosNaming.NamingContextHelper;
import org.omg.CosNaming.NamingContextPackage.AlreadyBound;
import org.omg.CosNaming.NamingContextPackage.NotFound;

/**
 * All configuration is kept in plain mutable fields with no synchronization.
 */
public class VBrokerNamingServiceImpl implements ICORBANamingService {

	/**
	 * Limits both the member suffixes bindCluster tries (0 through 99) and how many bindings
	 * cleanupCluster reads in its single list call.
	 */
	public static final int MAX_CLUSTER_MEMBERS = 100;

	/**
	 * When null, the "Environment" level is left out of the default path and of getName(String).
	 */
	private String environmentName = null;
	/**
	 * When null, the "Application" level is left out of the default path and of getName(String).
	 */
	private String applicationName = null;
	private String serverName = "undefined";

	/**
	 * Supplies the root naming context. Each path that reaches the root checks this for null
	 * first, then traces and throws NullPointerException.
	 */
	private ICosNamingProvider cosNamingProvider = null;
	/**
	 * Supplies the ClusterManager for the cluster methods. cleanupContext calls it without a null
	 * check.
	 */
	private ICosNameClusterProvider cosNameClusterProvider = null;

	private boolean traceFlag = false;
	/**
	 * getName, resolve and the cluster methods write to this with no null check, so it must be set
	 * before they are called.
	 */
	private ITracer tracer = null;

	// Set default name delimeter
	  // context delimiter separates the naming contexts in a path,
	  // e.g. "MyBank:Application/Loans:Environment/"
	  private String contextDelimiter = "/"; // default delimiter

	  // kind delimiter separates the id and the kind of a single name component
      // Default to ":" 
	  private String kindDelimiter = ":";


	/**
	 * Example: application "Loans" and environment "Prod" with the default delimiters give the
	 * path "Loans:Application/Prod:Environment/". If both names are null, the path is "", which
	 * yields no tokens, so the bind happens in the root context.
	 */
	public void bind(String name, Object objRef) throws Exception
	{
	    String path = "";
		if (applicationName != null) {
		  path = path + applicationName + kindDelimiter + "Application" + contextDelimiter;
		}
		if (environmentName != null) {
		  path = path + environmentName + kindDelimiter + "Environment" + contextDelimiter;
		}
		bind(name, path, objRef);
	}


	/**
	 * Missing contexts along the path are created first, then one name component is bound there.
	 * Unlike rebind, nc.bind throws AlreadyBound if the name is already taken.
	 */
	public void bind(String name, String context, Object objRef)throws Exception
	{
      NamingContext nc = getNamingContext(context);
      org.omg.CosNaming.NameComponent[] nameComps = parseName(name);
      // objRef must be a CORBA object reference, otherwise this cast throws ClassCastException.
      nc.bind (nameComps, (org.omg.CORBA.Object)objRef);
	}

	public String bindCluster(String name, Object objRef) throws Exception
	{
	    String path = "";
		if (applicationName != null) {
		  path = path + applicationName + kindDelimiter + "Application" + contextDelimiter;
		}
		if (environmentName != null) {
		  path = path + environmentName + kindDelimiter + "Environment" + contextDelimiter;
		}
		return bindCluster(name, path, objRef);
	}

	/**
	 * Finds or creates a round-robin cluster bound under name, adds objRef as a member under the
	 * first free generated id, and returns that id.
	 */
	public String bindCluster(String name, String context, Object objRef) throws Exception
	{

      NamingContext nc = getNamingContext(context);
      org.omg.CosNaming.NameComponent[] nameComps = parseName(name);
      Cluster clusterRef = null;
 
      if (cosNameClusterProvider == null)
      {
         tracer.write("VBrokerNamingServiceImpl: ERROR: Name Cluster provider is null. CORBA Component Naming service has not been properly initialized.");
         throw new NullPointerException("ERROR: Name Cluster provider is null. CORBA Component Naming service has not been properly initialized.");
      }
      
      // The provider's result is cast to the VisiBroker type, so it must be a ClusterManager.
      ClusterManager clusterManager = (ClusterManager)cosNameClusterProvider.getClusterManager();

      if (clusterManager == null) {
      tracer.write("VBrokerNamingServiceImpl: Cluster Manager is NULL");
        throw new NullPointerException("ERROR: Cluster manager is NULL");
      }
        
      try {
        tracer.write("VBrokerNamingServiceImpl: Trying to find Cluster named [" + name + "]");
        // A missing cluster is reported as ClusterNotFound. The catch below turns that into the
        // same null case as an absent reference.
        clusterRef = clusterManager.find_cluster (nc, nameComps);
      } catch (ClusterNotFound e) {
        tracer.write("VBrokerNamingServiceImpl: Cluster has not been found");
        clusterRef = null;
      }

      if (clusterRef == null)
      {
        // Create the Cluster
        clusterRef = clusterManager.create_cluster ("RoundRobin");
        tracer.write("VBrokerNamingServiceImpl: Created RoundRobin Cluster");  
        // rebind rather than bind, so a plain object already bound under name is replaced by the
        // new cluster.
        nc.rebind (nameComps, clusterRef);
        tracer.write("VBrokerNamingServiceImpl: Re-bound cluster to name [" + name + "]");
      }

      // Member ids are tried in the order name-0, name-1 and so on. AlreadyBound moves on to the
      // next suffix, so existing members are kept and the lowest free suffix wins. Example: if
      // "orders-0" and "orders-1" are taken, the third pass binds "orders-2".
      int ii = 0;
      NameComponent nc1 = null;
      while (true) {
        // The check runs before the name is built, so suffixes 0 to 99 are tried and the hundredth
        // AlreadyBound ends in this exception.
        if (ii >= MAX_CLUSTER_MEMBERS) {
         throw new Exception("ERROR: Could not bind implementation to a cluster. Cluster member number exeeded maximum.");
        }
        // Setup the cluster member name
        StringBuffer sb = new StringBuffer(name);
        sb.append('-');
        sb.append(String.valueOf(ii));
        ii++;
        nc1 = new NameComponent(sb.toString(), "ClusterMember");
        tracer.write("VBrokerNamingServiceImpl: Generated new cluster member name [" + sb.toString() + "]");

        // Bind
        try {
          tracer.write("VBrokerNamingServiceImpl: Trying to bind member to this name");
          clusterRef.bind (nc1, (org.omg.CORBA.Object)objRef);
        } catch (AlreadyBound e) {
          tracer.write("VBrokerNamingServiceImpl: Caught AlreadyBound exception");
          // Only AlreadyBound retries; any other failure from the member bind propagates to the
          // caller.
          continue;
        }
        break;
      }
      // Only the id is returned; the kind of every generated member is "ClusterMember".
      return nc1.id;
	}
	
	/**
	 * Despite the name, this only counts members whose references answer _non_existent() with
	 * false. Members that don't answer stay bound. Only the first MAX_CLUSTER_MEMBERS bindings are
	 * examined, because the iterator holder is not read.
	 */
	private int cleanupCluster(Cluster clusterObj) throws Exception
	{
      BindingListHolder bindListHolder = new BindingListHolder();
      BindingIteratorHolder bindIterHolder = new BindingIteratorHolder();

      tracer.write("VBrokerNamingServiceImpl: Getting bindings LIST for this cluster...");
      // Get binding list from the cluster
      clusterObj.list (MAX_CLUSTER_MEMBERS, bindListHolder, bindIterHolder); 
      // The iterator over the bindings past the first MAX_CLUSTER_MEMBERS is not read, so it is
      // destroyed on the server at once.
      if (bindIterHolder.value != null) {
        bindIterHolder.value.destroy();
      }
      // Holds at most MAX_CLUSTER_MEMBERS bindings.
      Binding[] bindingList = bindListHolder.value;

      int activeCounter = 0;

      int nLimit = bindingList.length;
      tracer.write("VBrokerNamingServiceImpl: This cluster has [" + bindingList.length + "] members");
          
      for (int ii=0; ii<nLimit; ii++)
      {
        // Retrieve member name
        tracer.write("VBrokerNamingServiceImpl: Processing member # [" + ii + "]");
        NameComponent[] name = bindingList[ii].binding_name;
        tracer.write("VBrokerNamingServiceImpl: This member name consist of [" + name.length + "] components");
        // Members are expected to have single-component names, as both bindCluster and
        // rebindCluster create them. A deeper name aborts the whole count.
        if (name.length > 1)
        {
          // Cluster has multi level name structure
          // Not handled
          throw new Exception("ERROR: This cluser has multi level name structure.");

        } else {
          tracer.write("VBrokerNamingServiceImpl: This member name is [" + name[0].id + "]");
          // Resolving through the cluster object by member name returns that member's own
          // reference, not a round-robin pick.
          org.omg.CORBA.Object implObjRef = clusterObj.resolve (name[0]);
          tracer.write("VBrokerNamingServiceImpl: Resolved object reference for this member");
          boolean isActive = false;
          if (implObjRef != null) {
            tracer.write("VBrokerNamingServiceImpl: Checking if this object is ACTIVE");
            try {
              // A reply of false from _non_existent() counts as live. COMM_FAILURE counts as dead,
              // while any other system exception propagates out of the count.
              isActive = (!implObjRef._non_existent());
            } catch (COMM_FAILURE e) {
              tracer.write("VBrokerNamingServiceImpl: Caught org.omg.CORBA.COMM_FAILURE while calling obj._non_existent()");
              isActive = false;
            }
          }
    
          // count active members
          if (isActive == false) {
            tracer.write("VBrokerNamingServiceImpl: Object is INACTIVE");
          } else {
            tracer.write("VBrokerNamingServiceImpl: Object is ACTIVE");
            activeCounter++;
          }
        }      
      }
      // The count includes only members that answered as live, so a cluster whose members are all
      // unreachable returns 0.
      return activeCounter;
	}
	
	/**
	 * Called by resolve when a reference looks dead. If name is not a cluster, it is unbound and
	 * NotFound is thrown. A cluster with no live members is destroyed and unbound. Otherwise
	 * nothing changes. Returns true whenever it does not throw.
	 */
	private boolean cleanupContext(String name, String context) throws Exception
	{
	  tracer.write("VBrokerNamingServiceImpl: Started cleanup process");  
 
      NamingContext nc = getNamingContext(context);
      org.omg.CosNaming.NameComponent[] nameComps = parseName(name);
      // cosNameClusterProvider must be non-null here. A null manager it returns is handled below
      // as "not a cluster".
      ClusterManager clMgr = (ClusterManager)cosNameClusterProvider.getClusterManager();
      tracer.write("VBrokerNamingServiceImpl: Cluster manager is [" + ((clMgr==null)?"NULL":"not NULL") + "]" );  
      Cluster clusterObj = null;
      try {
        if (clMgr != null) {
          // ClusterNotFound leaves clusterObj null, which sends the name down the plain-object
          // branch.
          clusterObj = clMgr.find_cluster (nc, nameComps);
        }
      } catch (ClusterNotFound e) {
      }

      if (clusterObj == null) {
        // This is not a cluster object
        // Unbinding name
        tracer.write("VBrokerNamingServiceImpl: Could not find cluster object - unbinding this service");  
        // unbind(name, context) builds the absolute name with getName and removes it from the
        // root, reaching the same binding as nc plus nameComps.
        unbind(name, context);
        throw new NotFound();
      } else {
        tracer.write("VBrokerNamingServiceImpl: Cluster object has been found");  
      }
      
      // Count the active members; an empty cluster is destroyed and unbound
      int counter = cleanupCluster(clusterObj);
      tracer.write("VBrokerNamingServiceImpl: After cleanup this cluster has [" + counter + "] objects");
      if (counter < 1) {
         tracer.write("VBrokerNamingServiceImpl: Destroying cluster");  
         // The cluster is destroyed before its name is unbound, so the name never points at
         // nothing while the cluster still exists.
         clusterObj.destroy();
         tracer.write("VBrokerNamingServiceImpl: Un-binding unbinding this service"); 
         nc.unbind (nameComps); 
      }
      
      return true;
	  
	}


	public String getApplicationName()
	{
	  return applicationName;
	}


	public String getContextDelimiter()
	{
	  return contextDelimiter;
	}


	public ICosNameClusterProvider getCosNamingClusterProvider()
	{
	  return cosNameClusterProvider;
	}


	public ICosNamingProvider getCosNamingProvider()
	{
	  return cosNamingProvider;
	}


	public String getDelimiterBetweenNameAndKind()
	{
	  return kindDelimiter;
	}


	public String getEnvironmentName()
	{
	  return environmentName;
	}


	/**
	 * Builds an absolute name without contacting the naming service: the application and
	 * environment components, then name split at the first kindDelimiter. Example: "Loans", "Prod"
	 * and "Rates:Svc" give [Loans/Application, Prod/Environment, Rates/Svc]. A name without the
	 * delimiter gets an empty kind.
	 */
	public NameComponent[] getName (String name) throws Exception
	{
	  Vector nameVector = new Vector();
	  if (applicationName != null)
	  {
	    nameVector.addElement (new NameComponent(applicationName, "Application"));
	  }
	  if (environmentName != null) {
	    nameVector.addElement (new NameComponent(environmentName,"Environment"));
	  }
	  int dIndex = name.indexOf (kindDelimiter);
	  String id = "";
	  String kind = "";
	  if (dIndex == -1)
	  {
	    id = name;
	    kind="";
	  } else {
	    id = name.substring(0,dIndex);
	    kind = name.substring(dIndex+1);
	  }
	  // Finally, add the name structure to the vector
	  // taken from the input string
	  nameVector.addElement (new NameComponent(id, kind));

	  // Copies the collected components into the array type that CosNaming calls take, keeping
	  // their order.
	  NameComponent[] fullName = new NameComponent[nameVector.size()];
	  for (int ii=0; ii < nameVector.size(); ii++)
	  {
	    fullName[ii] = (NameComponent)nameVector.elementAt(ii);
	  }

	  // Logs each component so the exact name used for a lookup can be checked in the trace.
	  tracer.write("CORBANamingProviderImpl: Full object name is :");
	  for (int ii=0; ii<fullName.length; ii++)
	  {
	    tracer.write("CORBANamingProviderImpl: NameComponent[" + ii + "], NameComponent.id = [" +
	                    fullName[ii].id + "], NameComponent.kind = [" +
	                    fullName[ii].kind + "]");
	  }
	  return fullName;

	}


	/**
	 * Gives the same result shape as getName(String), but the prefix comes from parsing context
	 * instead of the fields. StringTokenizer treats each character of contextDelimiter as a
	 * separator and skips empty tokens, so "A:x//B:y/" yields two components. A null context adds
	 * no prefix.
	 */
	public NameComponent[] getName (String name, String context) throws Exception
	{
	  // Do context processing
	  Vector nameVector = new Vector();

	  if (context != null) {

	    StringTokenizer st = new StringTokenizer(context, contextDelimiter);
	    String token = "";

	    while (st.hasMoreTokens()) {
	      token = st.nextToken();
	      // Each path token is split at the first kind delimiter, just like the final name, so
	      // "Loans:Application" becomes id "Loans" and kind "Application".
	      int dIndex = token.indexOf (kindDelimiter);
	      String id = "";
	      String kind = "";
	      if (dIndex == -1)
	      {
	        id = token;
	        kind="";
	      } else {
	        id = token.substring(0,dIndex);
	        kind = token.substring(dIndex+1);
	      }

	      // Add this string to the vector
	      // representing name structure
	      nameVector.addElement (new NameComponent(id, kind));
	    }
	  }

	  // Parse the 'name' string
	  // and add it to the vector
	  int dIndex = name.indexOf (kindDelimiter);
	  String id = "";
	  String kind = "";
	  if (dIndex == -1)
	  {
	    id = name;
	    kind="";
	  } else {
	    id = name.substring(0,dIndex);
	    kind = name.substring(dIndex+1);
	  }
	  // Finally, add the name structure to the vector
	  // taken from the input string
	  nameVector.addElement (new NameComponent(id, kind));

	  NameComponent[] fullName = new NameComponent[nameVector.size()];
	  for (int ii=0; ii < nameVector.size(); ii++)
	  {
	    fullName[ii] = (NameComponent)nameVector.elementAt(ii);
	  }

	  tracer.write("CORBANamingProviderImpl: Full object name is :");
	  for (int ii=0; ii<fullName.length; ii++)
	  {
	    tracer.write("CORBANamingProviderImpl: NameComponent[" + ii + "], NameComponent.id = [" +
	                    fullName[ii].id + "], NameComponent.kind = [" +
	                    fullName[ii].kind + "]");
	  }
	  return fullName;

	}


	/**
	 * Walks the same default application and environment path that the one-argument public methods
	 * build.
	 */
	private NamingContext getNamingContext() throws Exception
	{
	    String path = "";
		if (applicationName != null) {
		  path = path + applicationName + kindDelimiter + "Application" + contextDelimiter;
		}
		if (environmentName != null) {
		  path = path + environmentName + kindDelimiter + "Environment" + contextDelimiter;
		}

		return getNamingContext (path);
	}


	/**
	 * Walks context from the root one component at a time, resolving each level and creating it
	 * with bind_new_context when it is missing, so binding into a fresh path builds the tree. A
	 * null context returns the root. An empty string also returns the root, because the tokenizer
	 * yields no tokens.
	 */
	private NamingContext getNamingContext(String context)throws Exception
	{
        if (cosNamingProvider == null)
        {
          tracer.write("VBrokerNamingServiceImpl: ERROR: COS Naming provider is null. CORBA Component Naming service has not been properly initialized.");
          throw new NullPointerException("ERROR: COS Naming provider is null. CORBA Component Naming service has not been properly initialized.");
        }
        
        NamingContext rootNamingContext =
          cosNamingProvider.getRootNamingContext();
        
        if (context == null) {
          return rootNamingContext;
        }

	    // Prepare context
        NamingContext reflectedContext = rootNamingContext;

        StringTokenizer st = new StringTokenizer(context, contextDelimiter);
        String token = "";

        while (st.hasMoreTokens()) {
          token = st.nextToken();
          int dIndex = token.indexOf (kindDelimiter);
          String id = "";
          String kind = "";
          if (dIndex == -1)
          {
	        id = token;
	        kind="";
          } else {
             id = token.substring(0,dIndex);
             kind = token.substring(dIndex+1);
          }

          NameComponent[] nameComps = new NameComponent[1];
          nameComps[0] = new NameComponent(id, kind);

          // Check if there is a context with this name
          NamingContext nc = null;
          try {
	        // narrow returns null for a null reference, which the check below catches. An object
	        // that is not a naming context makes narrow fail instead.
	        nc = NamingContextHelper.narrow(reflectedContext.resolve (nameComps));
          } catch (NotFound e) {
            // Context has not been found
            // Create a new context with this name
            nc = reflectedContext.bind_new_context (nameComps);
          }

          if (nc == null) {
            throw new NullPointerException("ERROR: Could not resolve Context for " + token);
          }

          // Each found or new level becomes the parent for the next token.
          reflectedContext = nc;
        }

        return reflectedContext;
	}


	public ITracer getTracer()
	{
	 return tracer;	
	}


	/**
	 * The lookup methods are resolve under another name, including its liveness check and cleanup.
	 */
	public Object lookup(String name) throws Exception
	{
	  return resolve (name);
	}


	public Object lookup(String name, String context) throws Exception
	{
	  return resolve (name, context);
	}


	/**
	 * Produces a single component, relative to the context it is used with, unlike getName which
	 * builds an absolute name. Example: "Rates:Svc" becomes id "Rates" and kind "Svc", while
	 * "Rates" gets kind "".
	 */
	private NameComponent[] parseName(String name) throws Exception
	{
      int dIndex = name.indexOf (kindDelimiter);
      String id = "";
      String kind = "";
      if (dIndex == -1)
      {
        id = name;
        kind="";
      } else {
        id = name.substring(0,dIndex);
        kind = name.substring(dIndex+1);
      }

	  NameComponent[] nameArray = new NameComponent[1];
	  nameArray[0] = new NameComponent(id, kind);
	  return nameArray;
	}


	public void rebind(String name, Object objRef) throws Exception
	{
	    String path = "";
		if (applicationName != null) {
		  path = path + applicationName + kindDelimiter + "Application" + contextDelimiter;
		}
		if (environmentName != null) {
		  path = path + environmentName + kindDelimiter + "Environment" + contextDelimiter;
		}
		rebind(name, path, objRef);
	}


	public void rebind(String name, String context, Object objRef) throws Exception
	{
      NamingContext nc = getNamingContext(context);
      org.omg.CosNaming.NameComponent[] nameComps = parseName(name);
      // rebind replaces any existing binding under the name instead of failing with AlreadyBound.
      nc.rebind (nameComps, (org.omg.CORBA.Object)objRef);
	}


	public String rebindCluster(String name, String memberName, Object objRef) throws Exception
	{
	    String path = "";
		if (applicationName != null) {
		  path = path + applicationName + kindDelimiter + "Application" + contextDelimiter;
		}
		if (environmentName != null) {
		  path = path + environmentName + kindDelimiter + "Environment" + contextDelimiter;
		}
		return rebindCluster(name, path, memberName, objRef);		
	}


	/**
	 * Finds or creates the cluster as bindCluster does, but binds the member under the caller's
	 * memberName with rebind, replacing any member already there, and returns memberName
	 * unchanged.
	 */
	public String rebindCluster(String name, String context, String memberName, Object objRef) throws Exception
	{

      NamingContext nc = getNamingContext(context);
      org.omg.CosNaming.NameComponent[] nameComps = parseName(name);
      Cluster clusterRef = null;
 
      if (cosNameClusterProvider == null)
      {
        tracer.write("VBrokerNamingServiceImpl: ERROR: Name Cluster provider is null. CORBA Component Naming service has not been properly initialized.");
        throw new NullPointerException("ERROR: Name Cluster provider is null. CORBA Component Naming service has not been properly initialized.");
      }
      
      ClusterManager clusterManager = (ClusterManager)cosNameClusterProvider.getClusterManager();

      if (clusterManager == null) {
        tracer.write("VBrokerNamingServiceImpl: Cluster Manager is NULL");
        throw new NullPointerException("ERROR: Cluster manager is NULL");
      }
        
      try {
        tracer.write("VBrokerNamingServiceImpl: Trying to find Cluster named [" + name + "]");
        clusterRef = clusterManager.find_cluster (nc, nameComps);
      } catch (ClusterNotFound e) {
        tracer.write("VBrokerNamingServiceImpl: Cluster has not been found");
        clusterRef = null;
      }

      if (clusterRef == null)
      {
        // Create the Cluster
        clusterRef = clusterManager.create_cluster ("RoundRobin");
        tracer.write("VBrokerNamingServiceImpl: Created RoundRobin Cluster");  
        nc.rebind (nameComps, clusterRef);
        tracer.write("VBrokerNamingServiceImpl: Re-bound cluster to name [" + name + "]");
      }

      int ii = 0;
      NameComponent nc1 = new NameComponent(memberName, "ClusterMember");
      tracer.write("VBrokerNamingServiceImpl: Binding to cluster member name [" + memberName + "]");
      // Because this is rebind, repeated calls with the same memberName keep a single member whose
      // reference is updated.
      clusterRef.rebind (nc1, (org.omg.CORBA.Object)objRef);
      return memberName;
	}


	public Object resolve(String name) throws Exception
	{  
	    String path = "";
		if (applicationName != null) {
		  path = path + applicationName + kindDelimiter + "Application" + contextDelimiter;
		}
		if (environmentName != null) {
		  path = path + environmentName + kindDelimiter + "Environment" + contextDelimiter;
		}
		return resolve (name, path);
	}


	/**
	 * Resolves the absolute name from the root, then checks liveness with _non_existent(). A dead
	 * or null reference leads to cleanupContext and a second resolve of the same name.
	 */
	public Object resolve(String name, String context) throws Exception
	{
      if (cosNamingProvider == null)
      {
        tracer.write("VBrokerNamingServiceImpl: ERROR: COS Naming provider is null. CORBA Component Naming service has not been properly initialized.");
        throw new NullPointerException("ERROR: COS Naming provider is null. CORBA Component Naming service has not been properly initialized.");
      }
        
      NamingContext rootNamingContext =
          cosNamingProvider.getRootNamingContext();
        
      // A null context returns the root context itself; name is never looked up.
      if (context == null) {
        return rootNamingContext;
      }
      
      // Resolve supplied name
      NameComponent[] nameComps = getName(name, context);
      org.omg.CORBA.Object objRef = rootNamingContext.resolve(nameComps);
      tracer.write("VBrokerNamingServiceImpl: Got object reference for service name [" + name + "]");
      boolean isObjectActive = false;
      if (objRef != null)
      {
        tracer.write("VBrokerNamingServiceImpl: Object reference is NOT null");
        tracer.write("VBrokerNamingServiceImpl: Checking if this object is active...");
        try {
          // COMM_FAILURE leaves the object marked inactive, while other system exceptions
          // propagate.
          isObjectActive = (!objRef._non_existent());
        } catch (COMM_FAILURE e) {
          tracer.write("VBrokerNamingServiceImpl: Caught org.omg.CORBA.COMM_FAILURE while calling implObj._non_existent()");
        }
      }

      if (isObjectActive == false) {
      // Object is not active
      // Cleanup
        tracer.write("VBrokerNamingServiceImpl: This object is NOT active!");
        // If name is not a cluster, cleanupContext ends in NotFound. For a cluster, the second
        // resolve gives whatever reference the cluster now returns, or NotFound if the cluster was
        // destroyed and unbound.
        if (cleanupContext(name, context)) {
          objRef = rootNamingContext.resolve (nameComps);
        }
      }
      // This trace is written on every path that returns, including after cleanup.
      tracer.write("VBrokerNamingServiceImpl: This object is ACTIVE. Returning reference to a caller");

      return objRef;
	}


	public void setApplicationName(String appName)
	{
	  applicationName = appName;	
	}


	/**
	 * Used both to build default paths and to split contexts, and StringTokenizer counts every
	 * character of it as a separator.
	 */
	public void setContextDelimiter(String delimiter)
	{
	  contextDelimiter = delimiter;	
	}


	public void setCosNamingClusterProvider(ICosNameClusterProvider provider)
	{
	  cosNameClusterProvider = provider;
	}


	public void setCosNamingProvider(ICosNamingProvider provider)
	{
	  cosNamingProvider = provider;	
	}


	/**
	 * A name is split into id and kind at the first occurrence of this delimiter.
	 */
	public void setDelimiterBetweenNameAndKind(String delimiter)
	{
	  kindDelimiter = delimiter;	
	}


	public void setEnvironmentName(String envName)
	{
	  environmentName = envName;	
	}


	public void setTracer(ITracer traceLog)
	{
	  tracer = traceLog;	
	}


	public void unbind(String name) throws Exception
	{
	    String path = "";
		if (applicationName != null) {
		  path = path + applicationName + kindDelimiter + "Application" + contextDelimiter;
		}
		if (environmentName != null) {
		  path = path + environmentName + kindDelimiter + "Environment" + contextDelimiter;
		}
		unbind(name, path);
	}


	/**
	 * Unbinds from the root using the absolute name from getName. Unlike the bind paths, it
	 * creates no missing contexts, and a missing binding raises NotFound.
	 */
	public void unbind(String name, String nameContext) throws Exception
	{
      if (cosNamingProvider == null)  {
        tracer.write("VBrokerNamingServiceImpl: ERROR: COS Naming provider is null. CORBA Component Naming service has not been properly initialized.");
        throw new NullPointerException("ERROR: COS Naming provider is null. CORBA Component Naming service has not been properly initialized.");
      }        
      NamingContext rootNamingContext = cosNamingProvider.getRootNamingContext();          
      rootNamingContext.unbind (getName(name, nameContext));	
	}


	public void unbindCluster(String name, String memberName) throws Exception
	{
	    String path = "";
		if (applicationName != null) {
		  path = path + applicationName + kindDelimiter + "Application" + contextDelimiter;
		}
		if (environmentName != null) {
		  path = path + environmentName + kindDelimiter + "Environment" + contextDelimiter;
		}
		unbindCluster(name, path, memberName);		
	}


	/**
	 * Removes one member from the cluster bound under name. The cluster itself stays bound even if
	 * this leaves it empty.
	 */
	public void unbindCluster(String name, String context, String memberName) throws Exception
	{
      // getNamingContext creates any missing contexts along the path, even though this call only
      // removes a binding.
      NamingContext nc = getNamingContext(context);
      org.omg.CosNaming.NameComponent[] nameComps = parseName(name);
      Cluster clusterRef = null;
 
      if (cosNameClusterProvider == null)  {
        tracer.write("VBrokerNamingServiceImpl: ERROR: Name Cluster provider is null. CORBA Component Naming service has not been properly initialized.");
        throw new NullPointerException("ERROR: Name Cluster provider is null. CORBA Component Naming service has not been properly initialized.");
      }
      
      ClusterManager clusterManager = (ClusterManager)cosNameClusterProvider.getClusterManager();

      if (clusterManager == null) {
        tracer.write("VBrokerNamingServiceImpl: Cluster Manager is NULL");
        throw new NullPointerException("ERROR: Cluster manager is NULL");
      }
     
      // ClusterNotFound is not caught here, unlike in bindCluster, so a missing cluster reaches
      // the caller as that exception.
      clusterRef = clusterManager.find_cluster (nc, nameComps);

      if (clusterRef == null)
      {
        return;
      }

      // unbind
      clusterRef.unbind (new NameComponent(memberName, "ClusterMember"));
	}



}
