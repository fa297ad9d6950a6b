/*
 * Builds and caches naming services, in a CORBA and a JNDI flavour, for a configured global
 * preferences node and its child nodes. Each getter first looks in its flavour's Hashtable. On a
 * miss it calls buildCORBAService or buildJNDIService, which read class names, IOR sources and
 * delimiters from keys under the node path, create the classes by reflection and wire them to
 * providers looked up from the current CCS service context. setGlobalNodeName must be called
 * before any getter, because every key and existence check starts from myServiceGlobalNode. Build
 * failures reach callers as a NullPointerException that names the node.
 */
package com.renvetro.cititech.eae.services.app.naming;

import com.renvetro.cititech.eae.services.CCS;
import com.renvetro.cititech.eae.services.TracerImpl;
import com.renvetro.cititech.eae.services.app.prefs.PrefsHelper;
import com.renvetro.cititech.eae.services.platform.corba.ICORBAFailoverObjectReferenceProvider;
import com.renvetro.cititech.eae.services.platform.corba.ICosNameClusterProvider;
import com.renvetro.cititech.services.ITracer;
import com.renvetro.cititech.services.app.naming.INamingProvider;
import com.renvetro.cititech.services.app.naming.INamingService;
import com.renvetro.cititech.services.platform.corba.ICORBAProvider;
import com.renvetro.cititech.services.platform.corba.ICosNamingProvider;
import com.renvetro.cititech.services.platform.jndi.IJNDIProvider;

import java.io.File;
import java.io.FileReader;
import java.util.Hashtable;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.naming.Context;

public class NamingProviderImpl implements  INamingProvider {

    /**
     * Defaults that buildCORBAService overwrites with the node's ContextDelimiter and
     * KindDelimiter values, even when those lookups give null.
     */
    private String contextDelimiter="./";
	private String kindDelimiter=":";
    private ITracer tracer=new TracerImpl(getClass().getName());
	/**
	 * Built services are keyed by "Global" for the global node or by the bare child node name.
	 * JNDI services are kept in the next table, so one node can hold one service of each flavour.
	 */
	private Hashtable myInitializedServiceList = new Hashtable();
	private Hashtable myInitializedJNDIServiceList = new Hashtable();
	private PrefsHelper myPreferencesHelper=new PrefsHelper();
    public  String myServiceGlobalNode;

	/**
	 * Keys are read as serverName + "/CORBA/<name>", so a node "G" gives "G/CORBA/ImplClassName".
	 * The order is naming provider, optional cluster provider, service class, delimiters, then
	 * application and environment names. Each provider gets its IORs and ORB before its init() is
	 * called. A missing naming provider or service class name, or a missing IOR file name where
	 * one is required, throws NullPointerException. Reflection and file errors propagate as they
	 * are.
	 */
	ICORBANamingService buildCORBAService(String serverName) throws Exception{		
		ICosNamingProvider cosNamingProvider=null;
		ICosNameClusterProvider cosClusterNamingProvider=null;
		tracer.write("Initializing ICosNamingProvider");
		// Read CosNamingProvider implementation class name
		String cosNamingProviderClassName = myPreferencesHelper.getProperty(serverName+"/"+"CORBA"+"/"+"CosNamingProviderClassName");
		if(cosNamingProviderClassName==null)
			throw new NullPointerException("CosNamingProviderClassName is null");
		cosNamingProvider =(ICosNamingProvider) Class.forName(cosNamingProviderClassName).newInstance();
		String nsPrimaryIOR = null;
		String nsSecondaryIOR = null;
		// Read URL where to download Naming Service Root Context Object Reference
		nsPrimaryIOR= myPreferencesHelper.getProperty(serverName+"/"+"CORBA"+"/"+"PrimaryNsIorURL"); 
		// A URL setting takes priority: its value is used as-is for the primary IOR, the secondary
		// comes from SecondaryNsIorURL, and no IOR file is read. If the secondary is absent it
		// stays null and only a warning is written.
		if(nsPrimaryIOR!=null)
		{
			nsSecondaryIOR = myPreferencesHelper.getProperty(serverName+"/"+"CORBA"+"/"+"SecondaryNsIorURL"); 
			if(nsSecondaryIOR == null)
			{
				tracer.write("WARNING: Root Naming Context IOR file for Secondary instance of the CORBA COS Naming Service has not been specified. Finishing ICosNamingProvider for single instance of the Naming Service.");
			}

		}
		else
		{
			// Without a URL the primary IOR file name is required, while the secondary file is
			// optional.
			String nsPrimaryIORfileName =  myPreferencesHelper.getProperty(serverName+"/"+"CORBA"+"/"+"PrimaryNsIorFileName"); 
			if(nsPrimaryIORfileName==null)
				throw new NullPointerException("PrimaryNsIorFileName is null");
			File file = new File (nsPrimaryIORfileName);
			// The whole file is read in one call into a buffer sized from the file length, and its
			// contents, less the line end after the IOR, become the IOR string.
			char[] contents = new char[(int) file.length()];
			try (FileReader fileReader = new FileReader (file)) {
				fileReader.read(contents);
			}
			nsPrimaryIOR = new String (contents).trim();	
			String nsSecondaryIORfileName = myPreferencesHelper.getProperty(serverName+"/"+"CORBA"+"/"+"SecondaryNsIorFileName"); 
			if(nsSecondaryIORfileName == null)
			{
				tracer.write(" WARNING: Root Naming Context IOR file for Secondary instance of the CORBA COS Naming Service has not been specified. Finishing ICosNamingProvider for single instance of the Naming Service.");
			}
			else
			{
				File secondaryFile = new File (nsSecondaryIORfileName);
				char[] secondaryFileContents = new char[(int) secondaryFile.length()];
				try (FileReader secondaryFileReader = new FileReader (secondaryFile)) {
					secondaryFileReader.read(secondaryFileContents);
				}
				nsSecondaryIOR = new String (secondaryFileContents).trim();
			}
		}
		
		// Providers that are not failover providers get neither the IORs nor the ORB, but the IOR
		// settings above are still read and checked.
		if(cosNamingProvider instanceof ICORBAFailoverObjectReferenceProvider)
		{
			((ICORBAFailoverObjectReferenceProvider)cosNamingProvider).setPrimaryObjectInstanceIOR(nsPrimaryIOR);
			((ICORBAFailoverObjectReferenceProvider)cosNamingProvider).setSecondaryObjectInstanceIOR(nsSecondaryIOR);
            // The ORB comes from the "CORBA" entry of the current CCS service context, so that
            // provider must already be registered there.
            ICORBAProvider cp = (ICORBAProvider)CCS.getCurrentServiceContext().lookup("CORBA");
            ((ICORBAFailoverObjectReferenceProvider)cosNamingProvider).setORB(cp.getORB());
		}
		cosNamingProvider.init();
		tracer.write("BootstrapServicesProviderImpl: ICosNamingProvider has been initialized");
		tracer.write("BootstrapServicesProviderImpl: initializing ICosNameClusterProvider");
		// Read CosNameClusterProvider implementation class name
		String cosNamingClusterProviderClassName = myPreferencesHelper.getProperty(serverName+"/"+"CORBA"+"/"+"CosNamingClusterProviderClassName");
		// The cluster provider is optional: without its class name it stays null, and the service
		// receives null at setCosNamingClusterProvider.
		if(cosNamingClusterProviderClassName!=null)
		{
			cosClusterNamingProvider =(ICosNameClusterProvider) Class.forName(cosNamingClusterProviderClassName).newInstance();
			// Read the Naming Context Factory IOR files
			nsPrimaryIOR = null;
			nsSecondaryIOR = null;
			// Once a cluster class is configured, the primary cluster IOR file is mandatory and is
			// read in the same way as the naming-context IOR files.
			String nsClusterIORfileName =  myPreferencesHelper.getProperty(serverName+"/"+"CORBA"+"/"+"PrimaryClusterNsIorFileName"); 
			if(nsClusterIORfileName==null)
				throw new NullPointerException("CosNamingClusterProviderClassName is null");
			File file = new File (nsClusterIORfileName);
			char[] contents = new char[(int) file.length()];
			try (FileReader fileReader = new FileReader (file)) {
				fileReader.read(contents);
			}
			nsPrimaryIOR = new String (contents).trim();	
			String nsClusterSecondaryIORfileName = myPreferencesHelper.getProperty(serverName+"/"+"CORBA"+"/"+"SecondaryClusterNsIorFileName"); 
			if(nsClusterSecondaryIORfileName == null)
			{
				tracer.write("WARNING: Naming Context Factory IOR file for Secondary instance of the CORBA COS Naming Service has not been specified. Finishing ICosNameClusterProviderIOR for single instance of the Naming Service.");
			}
			else
			{
				File secondaryFile = new File (nsClusterSecondaryIORfileName);
				char[] secondaryFileContents = new char[(int) secondaryFile.length()];
				try (FileReader secondaryFileReader = new FileReader (secondaryFile)) {
					secondaryFileReader.read(secondaryFileContents);
				}
				nsSecondaryIOR = new String (secondaryFileContents).trim();
			}
			if(cosClusterNamingProvider instanceof ICORBAFailoverObjectReferenceProvider)
			{
				((ICORBAFailoverObjectReferenceProvider)cosClusterNamingProvider).setPrimaryObjectInstanceIOR(nsPrimaryIOR);
				((ICORBAFailoverObjectReferenceProvider)cosClusterNamingProvider).setSecondaryObjectInstanceIOR(nsSecondaryIOR);
                ICORBAProvider cp = (ICORBAProvider)CCS.getCurrentServiceContext().lookup("CORBA");
                ((ICORBAFailoverObjectReferenceProvider)cosClusterNamingProvider).setORB(cp.getORB());
			}
				cosClusterNamingProvider.init();
			tracer.write(" ICosNameClusterProvider has been initialized");
		}
		String corbaNamingServiceImplClassName = myPreferencesHelper.getProperty(serverName+"/"+"CORBA"+"/"+"ImplClassName");
		if(corbaNamingServiceImplClassName==null)
		{
			tracer.write("NamingProviderExtImpl: ERROR: CORBA Component Naming Service implementation"+
						" class name is null. Naming provider has not been properly initialized.");
			throw new NullPointerException("ERROR: CORBA Component Naming Service implementation class"+
							   " name is null. Naming provider has not been properly initialized.");
		}
		ICORBANamingService corbaNamingService  = (ICORBANamingService)Class.forName(corbaNamingServiceImplClassName).newInstance();
		// The delimiters are also stored in the fields, so after several builds the fields hold
		// the values of the last node built.
		contextDelimiter = myPreferencesHelper.getProperty(serverName+"/"+"ContextDelimiter");
		corbaNamingService.setContextDelimiter(contextDelimiter);
		kindDelimiter = myPreferencesHelper.getProperty(serverName+"/"+"KindDelimiter");
		corbaNamingService.setDelimiterBetweenNameAndKind(kindDelimiter);
		
		String appName = null;
		String envName = null;
		// If reading the system properties throws, both names fall back to null instead of failing
		// the build.
		try {
		appName = System.getProperty("CCS.application.name");
		envName = System.getProperty("CCS.environment.name");
		tracer.write("CCS.application.name:"+appName);
		tracer.write("CCS.environment.name:"+envName);
		}
		catch (Exception ex)
		{
			appName = null;
			envName = null;
		}
		
		corbaNamingService.setApplicationName(appName);
		corbaNamingService.setEnvironmentName(envName);
		corbaNamingService.setCosNamingClusterProvider(cosClusterNamingProvider);
		corbaNamingService.setCosNamingProvider(cosNamingProvider);
		// The service receives the same tracer reference this provider holds at build time.
		corbaNamingService.setTracer(tracer);
		return corbaNamingService;		
	}
	
	/**
	 * Builds the JNDI naming service of a node as buildCORBAService builds the CORBA one: the class
	 * is read from "JNDI/ImplClassName" and its initial context is the one the JNDI service gives
	 * under "JNDI/JNDIServiceName", or its default one.
	 */
	IJNDINamingService buildJNDIService(String serverName) throws Exception{
		// Unlike the CORBA build, no kind delimiter is set, and the application and environment
		// names are read without a fallback.
		String jndiNamingServiceImplClassName = myPreferencesHelper.getProperty(serverName+"/"+"JNDI"+"/"+"ImplClassName");
		if(jndiNamingServiceImplClassName==null)
			throw new NullPointerException("ERROR: JNDI Naming Service implementation class name is null. Naming provider has not been properly initialized.");
		IJNDINamingService jndiNamingService = (IJNDINamingService)Class.forName(jndiNamingServiceImplClassName).newInstance();
		// Requires a "JNDI" entry in the current CCS service context. The JNDIServiceName value is
		// passed on even when that key yields null.
		IJNDIProvider jp = (IJNDIProvider)CCS.getCurrentServiceContext().lookup("JNDI");
		jndiNamingService.setInitialContext(jp.getInitialContext(myPreferencesHelper.getProperty(serverName+"/"+"JNDI"+"/"+"JNDIServiceName")));
		jndiNamingService.setContextDelimiter(myPreferencesHelper.getProperty(serverName+"/"+"ContextDelimiter"));
		jndiNamingService.setApplicationName(System.getProperty("CCS.application.name"));
		jndiNamingService.setEnvironmentName(System.getProperty("CCS.environment.name"));
		jndiNamingService.setTracer(tracer);
		return jndiNamingService;
	}

	/**
	 * Nothing is prepared here, because services are built lazily by the getters.
	 */
	public void init() throws Exception {
	}

	/**
	 * A hit returns the cached instance. A miss builds from the global node itself and caches the
	 * result under "Global". A failed build is not cached, so the next call tries again.
	 */
	public INamingService getCORBANamingService() throws Exception {
		INamingService namingService=null;
		namingService = (INamingService)myInitializedServiceList.get("Global");
		if(namingService!=null) return namingService;
		// Touching the node creates it under the system root if it is missing
		Preferences.systemRoot().node(myServiceGlobalNode);
		try
		{
			namingService = buildCORBAService(getGlobalNodeName());
			myInitializedServiceList.put("Global",namingService);
		}
		catch(Exception ex)
		{
			// The caught exception is not attached, so callers see only the node name in the
			// message.
			throw new NullPointerException(getGlobalNodeName()+" could not create Service");			
		}

		return namingService;
	}
	
	/**
	 * Unlike the global getter, this one checks that the node exists under the global node before
	 * building, and does not create it. A null node fails at Hashtable.get with
	 * NullPointerException before anything else runs.
	 */
	public INamingService getCORBANamingService(String node) throws Exception {
		INamingService namingService=null;
		namingService = (INamingService)myInitializedServiceList.get(node);
		if(namingService!=null) return namingService;
		Preferences parent = null;
		parent = Preferences.systemRoot().node(myServiceGlobalNode);
		try
		{
			// The then-branch is empty: an existing node simply falls through to the build below.
			if(parent.nodeExists(node))
			{
			}
			else
			{
				// Thrown inside the try but not caught by it, because only BackingStoreException
				// is handled there.
				throw new NullPointerException(getGlobalNodeName()+"/"+node+" does not exist");
			}

		}
		catch(BackingStoreException ex)
		{
			throw new NullPointerException(getGlobalNodeName()+"/"+node+" could not be verified");			
		}
		try
		{
			// The service is built from the node under the global node, for example "CCS/NAMING/x".
			namingService = buildCORBAService(getGlobalNodeName()+"/"+node);
			// Cached under the bare child name, for example "x", not the full path.
			myInitializedServiceList.put(node,namingService);
		}
		catch(Exception ex)
		{
			throw new NullPointerException(getGlobalNodeName()+"/"+node+" could not create Service");			
		}


		return namingService;
	}

	/**
	 * Always returns null; the build methods take their context from CCS.getCurrentServiceContext
	 * instead.
	 */
	public Context getCurrentServiceContext() {
		return null;
	}

	public String getGlobalNodeName() {
		return myServiceGlobalNode;
	}

	/**
	 * Same lazy pattern as the CORBA getter but with its own table. This path neither touches nor
	 * checks the preferences node before building.
	 */
	public INamingService getJNDINamingService() throws Exception {		
		INamingService namingService = (INamingService)myInitializedJNDIServiceList.get("Global");
		if(namingService!=null) return namingService;
		try
		{
			namingService = buildJNDIService(getGlobalNodeName());
			myInitializedJNDIServiceList.put("Global",namingService);
		}
		catch(Exception ex)
		{
			throw new NullPointerException(getGlobalNodeName()+" could not create Service");
		}
		return namingService;
	}

	public INamingService getJNDINamingService(String serviceName)
		throws Exception {
		INamingService namingService = (INamingService)myInitializedJNDIServiceList.get(serviceName);
		if(namingService!=null) return namingService;
		try
		{
			// A child node missing from the preferences tree throws here, before any build is
			// tried.
			if(!Preferences.systemRoot().node(myServiceGlobalNode).nodeExists(serviceName))
				throw new NullPointerException(getGlobalNodeName()+"/"+serviceName+" does not exist");
		}
		catch(BackingStoreException ex)
		{
			throw new NullPointerException(getGlobalNodeName()+"/"+serviceName+" could not be verified");
		}
		try
		{
			namingService = buildJNDIService(getGlobalNodeName()+"/"+serviceName);
			myInitializedJNDIServiceList.put(serviceName,namingService);
		}
		catch(Exception ex)
		{
			throw new NullPointerException(getGlobalNodeName()+"/"+serviceName+" could not create Service");
		}
		return namingService;
	}

	public ITracer getTracer() 
		{return tracer;}

	/**
	 * Services already built keep the tracer they were given, and only later builds receive the
	 * new one.
	 */
	public void setTracer(ITracer tr) { tracer = tr; }
			
	/**
	 * The argument is ignored, so this setter has no effect.
	 */
	public void setCurrentServiceContext(Context serviceContext) {
		
	}	
	
	/**
	 * Sets the root for every key and existence check. Services cached earlier are not rebuilt
	 * when it changes, because the tables are keyed only by "Global" or the child name.
	 */
	public void setGlobalNodeName(String node) {
		this.myServiceGlobalNode=node;
	}

}
