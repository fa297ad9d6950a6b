package com.renvetro.cititech.eae.services.platform.jndi;

import java.util.Hashtable;
import java.util.Properties;
import java.util.prefs.Preferences;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.spi.InitialContextFactory;

// Implements an InitialContext of names/attributes for Preferences
//
// JNDI InitialContext built from a Java Preferences tree (system root).
// The node type is determined by the "Type" key, whose value is "Node" or "Attr".
// "Node" nodes are processed as names and "Attr" are processed as Attributes.  Attr are expected to have
// a name (tag) and values.  Case is not important for Type.

public class PrefsInitialDirContextFactoryImpl implements InitialContextFactory{
        /**
         * Key whose value, compared ignoring case, marks a node as a name node or an attribute
         * node.
         */
        private final static String TAG_PREFERENCES_NODE_TYPE   = "Type";
        private final static String NODE_TYPE_NODE                 = "Node";
        private final static String NODE_TYPE_ATTRIBUTE    = "Attr";


	/**
	* Gets a InitialContext from the container.
	*
	* @param environment
	* @return DirContextImpl
	*/
	public Context getInitialContext(Hashtable environment) throws NamingException {
           DirContext dirContext = null;
           try {

            dirContext = new DirContextImpl(environment);
            // The provider URL is used as a Preferences path under the system root; without it the
            // whole system root is read.
            String path = (String)environment.get(Context.PROVIDER_URL);
            Preferences rootPref = Preferences.systemRoot();

            if (path != null) {
                rootPref = rootPref.node(path);
            }

            // The empty parent path makes the top node's own name the first component of every
            // bound name.
            processNode(dirContext, "", rootPref);

          } catch (NamingException n) {
              throw n;
          } catch (Exception e) {
              e.printStackTrace();
              throw new NamingException("ERROR: Caugth Exception while initializing Context: " + e.toString());
          }

		return dirContext;
	}


     // processNode - searches through the Preferences and builds the name and attribute list
    protected void processNode(DirContext ctx, String parentPath, Preferences node)
        throws Exception
    {
        // Nodes with no Type key, or with any other value, are skipped along with all their
        // children.
        String type  = node.get(TAG_PREFERENCES_NODE_TYPE, "unknown");
        Attribute prefsAttr = null;

        if (type.equalsIgnoreCase(NODE_TYPE_ATTRIBUTE)){
           //Get the attribute and add it to the context at the idName
           prefsAttr = createAttribute(node);
           if (prefsAttr != null) {
              // The attribute goes on the parent name, so an Attr node describes the node that
              // contains it, not a name of its own.
              Attributes attrs = ctx.getAttributes(parentPath);
              if (attrs != null){
                 attrs.put(prefsAttr);
               } else {
                 attrs = new BasicAttributes();
                 attrs.put(prefsAttr);
               }
              ctx.modifyAttributes(parentPath, DirContext.ADD_ATTRIBUTE, attrs);
           }

        } else if (type.equalsIgnoreCase(NODE_TYPE_NODE)) {
               //Create a child and recurse through node's leaves
               String name = parentPath;
               String prefsName = name;
               // Joins path parts with "/"; for example, parent "App" and node "DBConfig" give
               // "App/DBConfig".
               if (name.length() > 0)   {
                 prefsName = name + "/" + node.name();
               } else {
                 prefsName = name + node.name();
               }
               String[] childrenNodes = node.childrenNames();
               for (int i=0; i< childrenNodes.length; i++) {
                   Preferences tmpNode = node.node(childrenNodes[i]);
                   if (tmpNode != null) {
                     processNode(ctx, prefsName, tmpNode);
                   }
               }
        }
    }

   // Creates and populates the Attribute list from the Preferences
    protected Attribute createAttribute(Preferences prefsAttr) throws Exception{
        //Verify this node has a type
        String temp = prefsAttr.get(TAG_PREFERENCES_NODE_TYPE, null);
        if (temp == null) return null;

        String tag = prefsAttr.name();
        // The attribute ID is the node name, and every key except Type adds one value; for
        // example, keys Type, a and b give two values.
        Attribute attr = new BasicAttribute(tag);
        String[] values = prefsAttr.keys();

        for (int i=0; i < values.length; i++) {
            // Type is skipped in any case, matching the case-insensitive type check.
            if (values[i].equalsIgnoreCase(TAG_PREFERENCES_NODE_TYPE)) continue;
            temp = prefsAttr.get(values[i], null);
            if (temp != null)
               attr.add(temp);
            }

         return attr;
        }


    /**
     * Manual check that reads attributes from App/DBConfig through the standard InitialDirContext
     * path.
     */
    public static final void main(String[] args){
       System.out.println("Starting...");

       try {
          // Specify the ids of the attributes to return
          String[] attrIDs =
            {"1.3.6.1.4.1.897.4.2.5", "1.3.6.1.4.1.897.4.2.10",
             "1.3.6.1.4.1.897.4.2.11", "1.3.6.1.4.1.897.4.2.9"};

          // Specify the Preferences node to look at
          Properties env = new Properties();
          env.put(Context.INITIAL_CONTEXT_FACTORY,
        		  "com.renvetro.cititech.eae.services.platform.jndi.PrefsInitialDirContextFactoryImpl");
           // A relative node path under the system root, used by getInitialContext as the starting
           // node.
           env.put(Context.PROVIDER_URL,"App/DBConfig");


          // Create the initial context
          DirContext ctx = new InitialDirContext(env);



          // A short pause before the attribute lookup.
          Thread.sleep(1000);

          // Get the attributes of Node: Sybase
          Attributes answer = ctx.getAttributes("DBConfig/Sybase", attrIDs);

          // and the value or values of each attribute
          for (NamingEnumeration ae = answer.getAll(); ae.hasMore();) {
            Attribute attr = (Attribute)ae.next();
            System.out.println("Processing attributes with name: " + attr.getID());
               for (NamingEnumeration e = attr.getAll(); e.hasMore();) {
               String value = (String)e.next();
		       System.out.println("Attribute value : " + value);
           }
          }
        } catch (Exception e) {
            e.printStackTrace();
      }

      System.out.println("Completed");
    }
}
