/*
 * Builds and configures a thread pool manager from preferences stored under a per-service node.
 * Callers set the service context and the global node name, then call init. init creates the
 * tracer, checks the context and runs initThreadPoolManager, and getThreadManager works only after
 * that. initThreadPoolManager loads the manager class named in the preferences by reflection,
 * gives it the tracer, the required sizes and the optional shrinking settings, and then asks it to
 * create its pool. Every setting is read through getProperty, which adds the node name in front of
 * the key and traces the lookup.
 */
package com.renvetro.cititech.eae.services.app.thrpool;

import com.renvetro.cititech.eae.services.TracerImpl;
import com.renvetro.cititech.eae.services.app.prefs.PrefsHelper;
import com.renvetro.cititech.services.app.thrpool.IThreadPoolManager;
import com.renvetro.cititech.services.app.thrpool.IThreadPoolProvider;

import javax.naming.Context;

public class ThreadPoolProviderImpl implements IThreadPoolProvider {

  /**
   * These keys are relative to myServiceGlobalNode, and getProperty joins the two with a slash, so
   * a node "Svc" gives "Svc/ThreadManager/ImplClassName".
   */
  private static final String THREAD_MANAGER_CLASS_NAME = "ThreadManager/ImplClassName";

  private static final String THREAD_MANAGER_THREAD_INITIAL_SIZE = "ThreadManager/InitialThreadSize";

  private static final String THREAD_MANAGER_THREAD_INCREMENT_SIZE = "ThreadManager/IncrementThreadSize";

  private static final String THREAD_MANAGER_THREAD_DECREMENT_SIZE = "ThreadManager/DecrementThreadSize";

  private static final String THREAD_MANAGER_THREAD_MAXIMUM_SIZE = "ThreadManager/MaximumThreadSize";

  private static final String THREAD_MANAGER_THREAD_ALLOW_SHRINKING = "ThreadManager/AllowShrinking";

  private static final String THREAD_MANAGER_THREAD_SHRINKING_INTERVAL_MINS = "ThreadManager/ShrinkingIntervalInMins";

  /**
   * init checks this only for null; the shown code reads it nowhere else.
   */
  private Context serviceContext = null;

  private Context configContext = null;

  /**
   * Stays null until initThreadPoolManager assigns it, and getThreadManager throws until then.
   */
  private IThreadPoolManager threadManager = null;

  private TracerImpl tracer = null;

  private PrefsHelper myPreferencesHelper = new PrefsHelper();

  /**
   * Must be set before init, through setGlobalNodeName or directly, because every property key is
   * built from it; a null node gives keys that begin with "null/".
   */
  public String myServiceGlobalNode;

  public IThreadPoolManager getThreadManager() throws Exception {
    if ( threadManager == null ) {
      throw new NullPointerException( "ERROR: Thread Manager has not been initialized." );
    }
    return threadManager;
  }

  public Context getCurrentServiceContext() {
    return serviceContext;
  }

  public void setCurrentServiceContext( Context context ) {
    this.serviceContext = context;
  }

  public void init() throws Exception {

    // The tracer is created before the context check so that getProperty and the manager can write
    // to it; calling init again replaces the tracer and builds a new manager.
    tracer = new TracerImpl();

    if ( this.serviceContext == null ) {
      throw new NullPointerException( "ERROR: Current Service Context is null. Thread Pool provider has not been properly initialized." );
    }

    initThreadPoolManager();
  }

  protected void initThreadPoolManager() throws Exception {
    String value = null;

    tracer.write( "ThreadPoolProviderImpl: initializing IThreadPoolManager" );

    // Get the implementation class name from the config
    value = getProperty( THREAD_MANAGER_CLASS_NAME );
    if ( value == null ) {
      throw new NullPointerException( "ERROR: " + THREAD_MANAGER_CLASS_NAME + " is null" );
    }

    // Needs a public no-argument constructor and a class that implements IThreadPoolManager, or
    // reflection or the cast throws. The field is assigned before configuration, so if a later
    // step throws, getThreadManager returns this instance without createThreadPool having run.
    threadManager = ( IThreadPoolManager ) Class.forName( value ).newInstance();

    threadManager.setTracer( this.tracer );

    // The four size settings are required: a missing one throws NullPointerException, and a
    // non-numeric one throws NumberFormatException from Integer.parseInt.
    value = getProperty( THREAD_MANAGER_THREAD_INITIAL_SIZE );
    if ( value == null ) {
      throw new NullPointerException( "ERROR: " + THREAD_MANAGER_THREAD_INITIAL_SIZE + " is null" );
    }
    threadManager.setInitialSize( Integer.parseInt( value ) );

    value = getProperty( THREAD_MANAGER_THREAD_INCREMENT_SIZE );
    if ( value == null ) {
      throw new NullPointerException( "ERROR: " + THREAD_MANAGER_THREAD_INCREMENT_SIZE + " is null" );
    }
    threadManager.setIncrementSize( Integer.parseInt( value ) );

    value = getProperty( THREAD_MANAGER_THREAD_DECREMENT_SIZE );
    if ( value == null ) {
      throw new NullPointerException( "ERROR: " + THREAD_MANAGER_THREAD_DECREMENT_SIZE + " is null" );
    }
    threadManager.setDecrementSize( Integer.parseInt( value ) );

    value = getProperty( THREAD_MANAGER_THREAD_MAXIMUM_SIZE );
    if ( value == null ) {
      throw new NullPointerException( "ERROR: " + THREAD_MANAGER_THREAD_MAXIMUM_SIZE + " is null" );
    }
    threadManager.setMaximumSize( Integer.parseInt( value ) );

    value = getProperty( THREAD_MANAGER_THREAD_ALLOW_SHRINKING );
    if ( value == null ) {
      // default is False, i.e. the threadpool shouldn't shrink
      threadManager.setShrinking( false );
    } else {
      // Boolean.valueOf gives true only for "true" in any letter case, so values such as "yes" or
      // "1" turn shrinking off.
      threadManager.setShrinking( Boolean.valueOf( value ).booleanValue() );
    }

    value = getProperty( THREAD_MANAGER_THREAD_SHRINKING_INTERVAL_MINS );
    if ( value != null ) {
      // The interval is read and set even when shrinking is off.
      threadManager.setShrinkingInterval( Integer.parseInt( value ) );
    } else {
      // default of shrinking interval is 15 mins
      threadManager.setShrinkingInterval( 15 );
    }

    // Initialize the resources of this implementation
    threadManager.createThreadPool();

    tracer.write( "ThreadPoolProviderImpl: IThreadPoolManager class has been initialized" );
  }

  // Looks up the property under this service's global node
  private String getProperty( String name ) throws Exception {
    tracer.write( "ThreadPoolProviderImpl: Getting property for property name [" + name + "]" );
    String nodeName = myServiceGlobalNode + "/" + name;
    // A null result means the key is absent, and each caller decides whether that is an error or a
    // case for a default.
    String result = myPreferencesHelper.getProperty( nodeName );
    tracer.write( "ThreadPoolProviderImpl: Returing property value [" + ( result == null ? "<null>" : result ) + "]" );
    return result;
  }

  public String getGlobalNodeName() {
    return myServiceGlobalNode;
  }

  public void setGlobalNodeName( String nodeName ) {
    myServiceGlobalNode = nodeName;
  }

}
