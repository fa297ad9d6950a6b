/*
 * Hands out JNDI initial contexts and directory contexts whose settings live in the system
 * Preferences tree under the global node name set on the instance. A request looks up a cached
 * ContextList. On a miss, buildContexts reads the configured context names, getProperties turns
 * each one's Contexts entry into a JNDI environment, and createContext or createDirContext opens
 * it; the entries that open are cached in a static table shared by all instances.
 * getNextContextRoundRobin then picks the next entry after the last one used that passes
 * testContext. init must run before any other call, and the global node name must be set before
 * contexts are requested.
 */
package com.renvetro.cititech.eae.services.platform.jndi;

import com.renvetro.cititech.eae.services.TracerImpl;
import com.renvetro.cititech.eae.services.app.prefs.PrefsHelper;
import com.renvetro.cititech.eae.services.util.security.EAESecurity;
import com.renvetro.cititech.services.platform.jndi.IJNDIProvider;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.naming.directory.InitialDirContext;

public class JNDIProviderImpl implements IJNDIProvider {
	/**
	 * Static caches shared by every instance, keyed by the global node name, a "/" and the JNDI
	 * name; the unnamed default list is stored under the JNDI name "".
	 */
	private static Hashtable initialContextList = new Hashtable();
	private static Hashtable initialDirContextList = new Hashtable();
	/**
	 * Preferences path, relative to the system root, under which the NamingService,
	 * DirectoryService and Contexts nodes are looked up; it also starts every cache key, so
	 * instances with the same value share cached lists and their round-robin position.
	 */
	public String myServiceGlobalNode;

	/**
	 * Created by init and written to by every method, so calling anything before init throws a
	 * NullPointerException.
	 */
	private TracerImpl tracer = null;

	/**
	 * Held only for getCurrentServiceContext and setCurrentServiceContext; the lookup methods
	 * neither read nor change it.
	 */
	Context serviceContext = null;

	/**
	 * Name of the Contexts entry used when a service node lists no context names.
	 */
	private static String DEFAULT_CONTEXT = "Default";
    private static String JNDI_NAMING_SERVICE = "NamingService";
    private static String JNDI_DIRECTORY_SERVICE="DirectoryService";
    private static String JNDI_CONTEXT = "Contexts";
    /**
     * Child node whose keys name the contexts of a service node and whose values name the matching
     * entry under Contexts.
     */
    private static String CONTEXT_LIST = "ContextList";
    private static String FACTORY = "Factory";
    private static String PASSWORD = "Password";
    private static String ENCRYT_JNDI_PASSWORD_FLAG = "EncryptPassword";
    private static String USERID = "User";
    private static String URL = "URL";
    private PrefsHelper myPreferencesHelper = new PrefsHelper();


    //methods that implement the IJNDIProvider interface
    public InitialContext getInitialContext() throws Exception {
        String methodName = "JNDIProvider.getInitialContext:";
        tracer.write(methodName + "entering ...");

			tracer.write("$$$$$$$$$$$$$$$$$$$$$$$$$$ Getting initial context for name : [] (getInitialContext()). Current initialContextList ID is [" + initialContextList.hashCode() + "]");
			ContextList ctxList = (ContextList) initialContextList.get(getGlobalNodeName() + "/");
			if (ctxList == null) {
			  // If getProperties throws, the exception leaves this method before the put, so
			  // nothing is cached and the next call tries the build again.
			  ctxList = buildContexts(getGlobalNodeName() + "/" + JNDI_NAMING_SERVICE, true);
			  tracer.write("***************************************************************************** Built contexts....");
			  // A list is cached even when every context failed to open and it is empty, so later
			  // calls return null from the round robin without rebuilding.
			  initialContextList.put(getGlobalNodeName() + "/", ctxList);
			  tracer.write("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!! BOUND context to the name []");
			  tracer.write("@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@ initialContextList=" + initialContextList);
			}

			tracer.write(methodName + "exiting ...");
			// Null comes back when the list is empty or no entry passes testContext.
			return (InitialContext) getNextContextRoundRobin(ctxList, true);
    }

    public InitialContext getInitialContext(String jndiName) throws Exception  {
		tracer.write("$$$$$$$$$$$$$$$$$$$$$$$$$$ Getting initial context for name : [" + jndiName + "] (getInitialContext(String name))");
		String methodName = "JNDIProvider.getInitialContext:";
      tracer.write(methodName + "entering ...");
		tracer.write(methodName + "get context for name :" + jndiName);
		ContextList ctxList = null;
		// A null or empty name goes to the unnamed default list instead of looking up a node.
		if (jndiName != null && !jndiName.equals("")) {
			ctxList = (ContextList) initialContextList.get(getGlobalNodeName() + "/" + jndiName);
			if (ctxList == null) {
				try {
					// The node is checked first because Preferences.node would create a missing
					// node, and buildContexts would then find no names and quietly fall back to
					// the Default context.
					Preferences globalNode = Preferences.systemRoot().node(myServiceGlobalNode);
					if (globalNode.nodeExists(JNDI_NAMING_SERVICE + "/" + jndiName) != true) {
						// Missing configuration is reported as a NullPointerException naming the
						// path, for example "<node>/NamingService/orders does not exist".
						throw new NullPointerException(getGlobalNodeName() + "/" + JNDI_NAMING_SERVICE + "/" + jndiName + " does not exist");
					}
				} catch (BackingStoreException e) {
 					// A backing store failure also becomes a NullPointerException, without the
 					// original exception attached.
 					throw new NullPointerException(getGlobalNodeName() + "/" + jndiName + " could not be verified");
				}
				ctxList = buildContexts(getGlobalNodeName() + "/" + JNDI_NAMING_SERVICE + "/" + jndiName, true);
				initialContextList.put(getGlobalNodeName() + "/" + jndiName, ctxList);
				tracer.write("@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@ initialContextList=" + initialContextList);
			}
      } else {
        //No name provided, return default initial context
        return getInitialContext();
      }

        tracer.write(methodName + "exiting ...");
		  return (InitialContext) getNextContextRoundRobin(ctxList, true);
    }

    public InitialDirContext getInitialDirContext() throws Exception {
       String methodName = "JNDIProvider.getInitialDirContext:";
       tracer.write(methodName + "entering ...");
 		 // Directory lists live in their own table, so the same key can hold both a naming list
 		 // and a directory list.
 		 ContextList ctxList = (ContextList) initialDirContextList.get(getGlobalNodeName() + "/");
		 if (ctxList == null) {
 			 ctxList = buildContexts(getGlobalNodeName() +"/" + JNDI_DIRECTORY_SERVICE, false);
 			 initialDirContextList.put(getGlobalNodeName() + "/", ctxList);
		 }
       tracer.write(methodName + "exiting ...");

		 return (InitialDirContext) getNextContextRoundRobin(ctxList, false);
    }

    public InitialDirContext getInitialDirContext(String jndiName) throws Exception  {
	    String methodName = "JNDIProvider.getInitialDirContext:";
       tracer.write(methodName + "entering ...");
       tracer.write(methodName + " get context for name : " + jndiName);
 		 // Unlike getInitialContext(String), a null or empty name is not sent to the default list;
 		 // it goes through the existence check like any other name.
 		 ContextList ctxList = (ContextList) initialDirContextList.get(getGlobalNodeName() + "/" + jndiName);
 		 if (ctxList == null) {
           //Ensure the named node exists
           try {
              Preferences globalNode = Preferences.systemRoot().node(myServiceGlobalNode);
              if (globalNode.nodeExists(JNDI_DIRECTORY_SERVICE+"/"+jndiName) != true) {
                 throw new NullPointerException(getGlobalNodeName() + "/" + JNDI_DIRECTORY_SERVICE+ "/" + jndiName + " does not exist");
              }
           } catch (BackingStoreException e) {
              throw new NullPointerException(getGlobalNodeName() + "/" + jndiName + " could not be verified");
           }

 			 ctxList = buildContexts(getGlobalNodeName() + "/" + JNDI_DIRECTORY_SERVICE + "/" + jndiName, false);
 			 initialDirContextList.put(getGlobalNodeName() + "/" + jndiName, ctxList);
 		 }
       tracer.write(methodName + "exiting ...");

 		 return (InitialDirContext) getNextContextRoundRobin(ctxList, false);
    }


    //getNextContextRoundRobin - returns next resource/connection to be used
    Context getNextContextRoundRobin(ContextList parent, boolean isInitialContext) {
          // Picks, in the Hashtable's enumeration order, the first entry after position lastUse
          // that passes testContext. When lastUse is the last position, it wraps to the start. For
          // example, with three entries and lastUse 0, positions 1 and then 2 are tried; with
          // lastUse 2 the scan starts again at 0.
          int ctxListSize = parent.contexts.size();
	      String methodName = "JNDIProviderImpl.getNextContextRoundRobin:";
          tracer.write(methodName + "entering ...");
          tracer.write(methodName + " context size = " + ctxListSize);
          if (ctxListSize == 0) {
                // An empty list yields null, which the callers cast and return unchanged.
                return null;
          } else {
              int i = 0;
	          ProviderContext ctx;
              Enumeration e = parent.contexts.elements();
              // The starting position is saved because parent.lastUse is overwritten as entries
              // are tried, and the wrap-around check after the loop needs the value from entry.
              int lastUsed = parent.lastUse;

             //search the list
             while (e.hasMoreElements()) {
                  ctx = (ProviderContext)e.nextElement();
                  tracer.write(methodName + "Looping to return context");
                  // After a failed try lastUse equals i, so the next position meets i > lastUse
                  // and is tried too; one call thus moves through every later entry until one
                  // passes.
                  if (parent.lastUse == -1 || (parent.lastUse + 1) == ctxListSize || i > parent.lastUse) {
                      tracer.write(methodName + "condition is true");
                      tracer.write(methodName + "context last use : " + parent.lastUse);
                      tracer.write(methodName + "curr context  : " + i);



                      // Unless hashImpl is set, the cached InitialContext is tested and returned.
                      // Directory entries are instead reopened from their stored properties on
                      // each call, and a failed reopen gives null, so that entry is skipped.
                      if (isInitialContext) {
                          // The initial context built for this name is kept, so what is bound in
                          // it is there at the next call.
                          if (ctx.hashImpl) {
                            return ctx.context;
                          }
                       } else  {
                             ctx = createDirContext(ctx.properties);
                        }


                     // The position is recorded before testing, so an entry that fails still
                     // counts as used and the next call starts after it.
                     parent.lastUse = i;
                     if (ctx != null) {
                        if (testContext(ctx.context) == true) {
                             tracer.write(methodName + "context is good");
                             tracer.write(methodName + " exiting ...");
                             return ctx.context;
                        } else {
                           tracer.write(methodName + " context is bad");
                        }
                     }
                  }
                  i++;
             }
             // The entries up to the last one used are tried too, once those after it have failed.
             if (lastUsed != -1 && lastUsed + 1 != ctxListSize) {
                 // The nested call enters with lastUse -1, so it cannot recurse again; at most two
                 // passes are made, and the second one also rescans the entries after the starting
                 // position.
                 parent.lastUse = -1;
                 return getNextContextRoundRobin(parent, isInitialContext);
             }
          }
          tracer.write(methodName + "exiting ...");
          // Reached when every entry failed, including after the second pass.
          return null;
    }

    //buildContexts - loads all contexts from persistent store INTO list
    ContextList buildContexts(String parent, boolean isInitialContext) throws Exception {
	    Hashtable ctxProperties;
	    String resourceName = null;
    	String methodName = "JNDIProviderImpl.buildContexts:";
        tracer.write(methodName + "Entering ...");
        tracer.write(methodName+parent);
  	    String [] contextNames = new String[0];

  	    Preferences root = Preferences.systemRoot();
  	    // Preferences.node creates a missing ContextList node, so an absent node reads as zero
  	    // keys and selects the default context.
  	    root = root.node(parent + "/" + CONTEXT_LIST);
  	    contextNames = root.keys();
  	    tracer.write(methodName+"contex names count = "
				+ contextNames.length);

        ContextList contextList = new ContextList();
  	    contextList.contexts = new Hashtable();

  	    //No context names configured: use the single default context.

		if (contextNames.length == 0) {
			// The default context is read from <node>/Contexts/Default and stored under the key
			// "GLOBAL"; if it cannot be opened, the list stays empty.
			ctxProperties = getProperties(getGlobalNodeName() + "/" + JNDI_CONTEXT + "/" + DEFAULT_CONTEXT);
			ProviderContext pCtx = isInitialContext ? createContext(ctxProperties) : createDirContext(ctxProperties);
			if (pCtx != null) {
		  	  contextList.contexts.put("GLOBAL", pCtx);
			  contextList.lastUse = -1;
			}
		} else {
		    //build a list of contexts
 		    for (int i=0; i < contextNames.length; i++) {
		           // The order of keys() only decides which names are read first; entries go into
		           // a Hashtable, so their later enumeration order does not follow it.
		           resourceName = root.get(contextNames[i], "null");
		           tracer.write(methodName+"context name  = " + resourceName);
	               // Several keys may name the same resource, and each gets its own entry and so
	               // its own turn in the round robin.
	               ctxProperties = getProperties(getGlobalNodeName() + "/" + JNDI_CONTEXT + "/" + resourceName);
	               if (isInitialContext) {
						ProviderContext pCtx = createContext(ctxProperties);
						if (pCtx != null) {
		  	      		    // An entry whose context fails to open is left out instead of failing
		  	      		    // the whole build.
		  	      		    contextList.contexts.put(contextNames[i], pCtx);
	              			contextList.lastUse = -1;
						 }
						 tracer.write(methodName+"added context");
					} else {
				      // This directory context only proves the settings work at build time;
				      // getNextContextRoundRobin opens a new one from the stored properties on
				      // each request and never hands out this one.
				      ProviderContext pCtx = createDirContext(ctxProperties);
						if (pCtx != null) {
		  	      		    contextList.contexts.put(contextNames[i], pCtx);
	              			contextList.lastUse = -1;
						}
						tracer.write(methodName+"added directory context");
	                 }
		    }
 		}
 		tracer.write(methodName + "Exiting ...");
        return contextList;
    }

    //createContext - creates an initial context from the given properties
     ProviderContext createContext(Hashtable ctxProperties) {
         ProviderContext pCtx = null;
  	     String methodName = "JNDIProviderImpl.createContext:";
         tracer.write(methodName + "Entering ...");
         try {
		     // On NamingException null is returned, so callers drop the entry.
		     pCtx = new ProviderContext();
		     pCtx.context = new InitialContext(ctxProperties);
		     // The environment is kept with the context so a directory context can be reopened
		     // later with the same settings.
		     pCtx.properties = ctxProperties;
         } catch (NamingException nmExc) {
		    tracer.write(methodName + "create context failed");
		    pCtx = null;
         }
		 tracer.write(methodName + "create context succeeded");
 		 tracer.write(methodName + "Exiting ...");
         return pCtx;
    }

    //createDirContext - creates an initial directory context from the given properties
     ProviderContext createDirContext(Hashtable ctxProperties) {
         ProviderContext pCtx = null;
  	     String methodName = "JNDIProviderImpl.createDirContext:";
         tracer.write(methodName + "Entering ...");
         try {
		     // On NamingException null is returned, which buildContexts drops and
		     // getNextContextRoundRobin skips.
		     pCtx = new ProviderContext();
		      pCtx.context = new InitialDirContext(ctxProperties);
		      pCtx.properties = ctxProperties;
         } catch (NamingException nmExc) {
		    tracer.write(methodName + "create directory context failed");
		    pCtx = null;
         }
		 tracer.write(methodName + "create dir context succeeded");
 		 tracer.write(methodName + "Exiting ...");
         return pCtx;
   	}

	//getProperties - reads the context environment from the preferences node
    Hashtable getProperties(String node) throws Exception {
		Hashtable ctxProperties = new Hashtable();
		String methodName = "JNDIProviderImpl.getProperties:";
		tracer.write(methodName + "Entering ...");
		tracer.write(methodName + "prefsname = " + node );
		try {
			String factory = myPreferencesHelper.getProperty(node + "/" + FACTORY);

			//Ensure the context factory has a value
			if (factory == null) {
			   throw new NullPointerException("ERROR: " + node + "/" + FACTORY + " is null");
			} else {
			  tracer.write(methodName + factory);
			  ctxProperties.put(Context.INITIAL_CONTEXT_FACTORY, factory);
			}


			//Ensure the URL has a value
			String url = myPreferencesHelper.getProperty(node + "/" + URL);
			if (url == null) {
			    throw new NullPointerException("ERROR: " + node + "/" + URL + " is null");
			} else {
			   tracer.write(methodName + url);
			   ctxProperties.put(Context.PROVIDER_URL, url);
			}

			//The password is decrypted when the encrypt flag is set; otherwise it is passed on as it is
			String password = myPreferencesHelper.getProperty(node + "/" + PASSWORD);
			String encryptPw = myPreferencesHelper.getProperty(node + "/" + ENCRYT_JNDI_PASSWORD_FLAG);
			// Only "true" in any case turns on decryption; with any other flag value the stored
			// password is used, and a missing one is taken as empty.
			boolean encryptPassword  = encryptPw !=null && encryptPw.equalsIgnoreCase("true") ? true : false;
			if (encryptPassword){
			    if (password != null && !password.equals("")) {
					// Decryption uses EAESecurity with its key file; any exception it throws
					// leaves getProperties through the rethrow below and stops the build.
					password = EAESecurity.decryptStringWithKeyFile(password);
				}
			} else if (password == null)
				password = "";

			String user = myPreferencesHelper.getProperty(node + "/" + USERID);
			//Only add if a user is returned
			if (user != null) {
				ctxProperties.put(Context.SECURITY_PRINCIPAL, user);
				// Credentials are only sent together with a principal, so a stored password with
				// no User is ignored.
				ctxProperties.put(Context.SECURITY_CREDENTIALS, password);
				tracer.write(methodName + user);
				}
		} catch (Exception customExc) {
			// A missing factory or URL, or a password that cannot be decrypted, fails the build.
			tracer.write(methodName + "received exception");
			throw customExc;
		}
       tracer.write(methodName + "Exiting ...");
		return ctxProperties;
	}


	//testContext - tests a context;
 	boolean testContext(Context ctx) {
		boolean ret = false;
        String methodName = "JNDIProviderImpl.testContext:";
        tracer.write(methodName + "Entering ...");

        if (ctx ==null) {
          tracer.write(methodName + "context is null");
          return ret;
        }
		try {
            ((InitialContext)ctx).getEnvironment();
    	    tracer.write(methodName + "context is good");
            tracer.write(methodName + "exiting ...");
			ret = true;
		} catch (NamingException e) {
            tracer.write(methodName + "context is bad");
            tracer.write(methodName + "exiting ...");
			ret = false;
		}
        return ret;
	}


   public void init() throws Exception
   {
      tracer = new TracerImpl();
   }

   public String getGlobalNodeName() {
      return myServiceGlobalNode;
   }

   /**
    * Changing the node after contexts were requested makes later lookups use new cache keys, while
    * lists cached under the old name stay in the static tables.
    */
   public void setGlobalNodeName(String nodeName) {
      myServiceGlobalNode = nodeName;
   }

   public Context getCurrentServiceContext() {
      return serviceContext;
   }

   public void setCurrentServiceContext(Context s) {
      serviceContext = s;
   }

   /**
    * Holds the contexts of one service node or name and its round-robin position; lastUse is the
    * enumeration position of the entry tried last, and -1 means start from the first.
    */
   class ContextList {
	   int lastUse = -1;
	   Hashtable contexts = new Hashtable();   //unsorted list
   }


   /**
    * Pairs an opened context with the environment it was built from; the properties let directory
    * contexts be reopened on each request.
    */
   class ProviderContext {
	   Context context = null;
	   Hashtable properties = new Hashtable();
	   boolean badContext = false;
	   boolean hashImpl = false;
	}

}
