/*
 * Creates one ORB that every instance of this class shares, from arguments and properties held in
 * static fields. init loads an optional properties file whose path comes from the preferences
 * under the global node. Then, under a lock and after a second check of the volatile singleton, it
 * ensures a Properties object exists, merges each "-Dname=value" argument into it, and calls
 * ORB.init. getORB throws until that has happened, and later init calls do nothing once the ORB
 * exists.
 */
package com.renvetro.cititech.eae.services.platform.corba;

import com.renvetro.cititech.eae.services.TracerImpl;
import com.renvetro.cititech.eae.services.app.prefs.PrefsHelper;
import com.renvetro.cititech.services.ITracer;
import com.renvetro.cititech.services.platform.corba.ICORBAProvider;

import java.io.FileInputStream;
import java.util.Properties;

import javax.naming.Context;

import org.omg.CORBA.ORB;

public class CORBAORBProviderImpl implements ICORBAProvider {

  private static final Object lock = new Object();

  /**
   * Read outside the lock in init and getORB, so volatile is needed for other threads to see the
   * finished ORB.
   */
  private static volatile ORB singleton = null;

  /**
   * Shared by all instances, so setInitArguments must run before the first successful init to have
   * any effect.
   */
  private static String[] initArguments = new String[0];

  private static Properties initProperties = null;

  private PrefsHelper myPreferencesHelper = new PrefsHelper();

  public String myServiceGlobalNode;

  private ITracer tracer = new TracerImpl( this.getClass().getName() );

  public CORBAORBProviderImpl() {
    super();
  }

  public Context getCurrentServiceContext() {
    return null;
  }

  public String getGlobalNodeName() {
    return myServiceGlobalNode;
  }

  public String[] getInitArguments() {
    return initArguments;
  }

  public Properties getInitProperties() {
    return initProperties;
  }

  public ORB getORB() throws Exception {
    if ( singleton == null ) {
      throw new NullPointerException( "ERROR: ORB has not been initialized." );
    }
    return singleton;
  }

  public ITracer getTracer() {
    return tracer;
  }

  public void init() throws Exception {
    if ( singleton == null ) {
      // Needs setGlobalNodeName to have run first; a null node gives the key
      // "null/PropertiesFileName".
      String nodeTobeChecked = getGlobalNodeName() + "/PropertiesFileName";
      String propertiesFileName = myPreferencesHelper.getProperty( nodeTobeChecked );
      if ( propertiesFileName != null ) {
        Properties props = new Properties();
        // A missing or unreadable file makes init throw and leaves the ORB uncreated; a null
        // preference skips the file.
        try ( FileInputStream in = new FileInputStream( propertiesFileName ) ) {
          props.load( in );
        }
        // Replaces any properties given earlier through setInitProperties.
        setInitProperties( props );
      }
      tracer.write( "BootstrapServicesProviderImpl: ICORBAProvider has been initialized" );
      synchronized ( lock ) {
        if ( singleton == null ) {
          int index1;
          // Creating the properties here means ORB.init always gets a non-null Properties object,
          // even with no file and no arguments.
          if ( initProperties == null ) {
            initProperties = new Properties();
          }
          tracer.write( "CORBAORBProviderImpl: processing command line arguments" );
          for ( int i = 0; i < initArguments.length; i++ ) {
            // Example: "-Dsvc.host=h1" gives index1 0, the remainder "svc.host=h1" and index2 8,
            // so the name is "svc.host" and the value "h1". Entries without "-D" or "=" are
            // skipped, and a later duplicate name wins.
            index1 = initArguments[i].indexOf( "-D" );
            if ( index1 == -1 ) continue;
            String string = initArguments[i].substring( index1 + 2 );
            int index2 = string.indexOf( '=' );
            if ( index2 == -1 ) continue;
            String propName = string.substring( 0, index2 );
            String propValue = string.substring( index2 + 1 );
            tracer.write( "CORBAORBProviderImpl: property name [" + propName + "], property value [" + propValue
              + "]" );
            // Writes into the same Properties object that was stored by setInitProperties or
            // loaded from the file, so getInitProperties afterwards shows the merged entries.
            initProperties.put( propName, propValue );
          }
          tracer.write( "CORBAORBProviderImpl: initializing ORB with arguments:" );
          for ( int i = 0; i < initArguments.length; i++ )
            tracer.write( "CORBAORBProviderImpl: argument[" + i + "] = [" + initArguments[i] + "]" );
          tracer.write( "CORBAORBProviderImpl: initializing ORB with properties:" );
          // The whole argument array, -D entries included, is passed along with the merged
          // properties.
          singleton = ORB.init( initArguments, initProperties );
        }
      }
    }

  }

  public void setCurrentServiceContext( Context context ) {

  }

  public void setGlobalNodeName( String name ) {

    myServiceGlobalNode = name;

  }

  public void setInitArguments( String[] args ) {
    initArguments = args;
  }

  public void setInitProperties( Properties props ) {
    initProperties = props;
  }

  public void setTracer( ITracer tracer ) {
    this.tracer = tracer;
  }

}
