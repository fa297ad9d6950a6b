/*
 * Turns one of two stored IOR strings into a live CORBA object reference, and falls back to the
 * other one when the first does not respond. getObjectReference converts the IOR of the current
 * instance with the ORB and probes the result with isObjectExistent. If the probe fails, it calls
 * switchNamingService, tries once more, and throws INV_OBJREF if that fails too. The current
 * instance is kept in a field, so a switch persists and later calls start from the switched
 * instance. Callers must supply the ORB and at least one IOR through the setters first, because
 * init and the service-context methods do nothing.
 */
package com.renvetro.cititech.eae.services.platform.corba;

import com.renvetro.cititech.eae.services.TracerImpl;
import com.renvetro.cititech.services.ITracer;

import javax.naming.Context;

import org.omg.CORBA.COMM_FAILURE;
import org.omg.CORBA.INV_OBJREF;
import org.omg.CORBA.ORB;
import org.omg.CosNaming.NameComponent;
import org.omg.CosNaming.NamingContext;
import org.omg.CosNaming.NamingContextHelper;
import org.omg.CosNaming.NamingContextPackage.CannotProceed;
import org.omg.CosNaming.NamingContextPackage.InvalidName;
import org.omg.CosNaming.NamingContextPackage.NotFound;

public class CORBAFailoverObjectReferenceProviderImpl implements ICORBAFailoverObjectReferenceProvider {

  /**
   * Either IOR may be null; switchNamingService moves only to an instance whose IOR is set.
   */
  private String primaryIOR;

  private String secondaryIOR;

  private ORB orb = null;

  // 0 = primary instance, 1 = secondary instance
  private int currentObjectInstance = PRIMARY;

  /**
   * Chooses how isObjectExistent probes a reference. A kind that matches neither branch makes
   * every probe false, so once the ORB and IOR are set, getObjectReference ends in INV_OBJREF.
   */
  private int orbKind = ORB_ORBIX;

  private ITracer tracer = new TracerImpl( this.getClass().getName() );

  /**
   * Only stored and returned; nothing else in this class reads it.
   */
  public String GlobalNodeName;

  public CORBAFailoverObjectReferenceProviderImpl() {
    super();
  }

  public int getCurrentObjectInstance() {
    return currentObjectInstance;
  }

  public Context getCurrentServiceContext() {
    return null;
  }

  public String getGlobalNodeName() {
    return GlobalNodeName;
  }

  /**
   * Any value other than PRIMARY selects the secondary IOR, although setCurrentObjectInstance
   * accepts only the two constants.
   */
  private String getIORString() {
    if ( getCurrentObjectInstance() == PRIMARY ) {
      return primaryIOR;
    } else {
      return secondaryIOR;
    }
  }

  public org.omg.CORBA.Object getObjectReference() throws Exception, INV_OBJREF {

    // setORB must run before this call, because init does not create an ORB.
    if ( orb == null ) {
      throw new NullPointerException( "ERROR: ORB is null. CORBAFailoverObjectReferenceProviderImpl has not been properly initialized." );
    }

    org.omg.CORBA.Object result = null;
    tracer.write( "CORBAFailoverObjectReferenceProviderImpl: Getting reference to CORBA object" );
    String ior = getIORString();
    if ( ior == null ) {
      throw new NullPointerException( "ERROR: CORBA Object IOR String is null. CORBAFailoverObjectReferenceProviderImpl has not been properly initialized." );
    }

    tracer.write( "CORBAFailoverObjectReferenceProviderImpl: Current CORBA Object instance is "
      + ( getCurrentObjectInstance() == PRIMARY ? "PRIMARY" : "SECONDARY" ) );
    tracer.write( "CORBAFailoverObjectReferenceProviderImpl: Calling orb.string_to_object" );
    result = orb.string_to_object( ior );
    // The label passed here appears only in trace output.
    if ( !isObjectExistent( result, "Primary Naming Server" ) ) {
      tracer.write( "CORBAFailoverObjectReferenceProviderImpl: CORBA Object does not exist!!!" );
      tracer.write( "CORBAFailoverObjectReferenceProviderImpl: Switching CORBA Object instance..." );

      // If the other IOR is null, the instance does not change, so the retry below converts and
      // probes the same IOR again.
      switchNamingService();
      tracer.write( "CORBAFailoverObjectReferenceProviderImpl: Current CORBA Object instance is "
        + ( getCurrentObjectInstance() == PRIMARY ? "PRIMARY" : "SECONDARY" ) );
      // Read again because switchNamingService may have changed the current instance.
      ior = getIORString();
      if ( ior == null ) {
        throw new NullPointerException( "ERROR: CORBA Object IOR String is null. CORBAFailoverObjectReferenceProviderImpl has not been properly initialized." );
      }

      tracer.write( "CORBAFailoverObjectReferenceProviderImpl: Calling orb.string_to_object" );
      result = orb.string_to_object( ior );
      // After this second failure the instance stays switched, so the next call starts from it and
      // may switch back.
      if ( !isObjectExistent( result, "Secondary Naming Server" ) ) {
        throw new INV_OBJREF( "ERROR: CORBA Object does not exist. Both PRIMARY and SECONDARY instances are invalid." );
      }
    }
    tracer.write( "CORBAFailoverObjectReferenceProviderImpl: Returning CORBA Object reference" );
    return result;
  }

  public ORB getORB() {
    return orb;
  }

  public int getORBKind() {
    return this.orbKind;
  }

  public String getPrimaryObjectInstanceIOR() {
    return primaryIOR;
  }

  public String getSecondaryObjectInstanceIOR() {
    return secondaryIOR;
  }

  public ITracer getTracer() {
    return tracer;
  }

  /**
   * Does nothing; all state comes from the setters.
   */
  public void init() throws Exception {
  }

  // ORB kind 1 asks the object directly; ORB kind 0 probes the naming service with a lookup
  private boolean isObjectExistent( org.omg.CORBA.Object rootNamingContext, String namingServerDisplayName ) {
    boolean result = false;
    if ( getORBKind() == ORB_VISIBROKER ) {
      // _non_existent contacts the object, and any exception it raises is not caught here, so it
      // leaves getObjectReference.
      result = !rootNamingContext._non_existent();
    } else if ( getORBKind() == ORB_ORBIX ) {
      try {
        // The name is only a probe and whether it is bound does not matter: NotFound,
        // CannotProceed and InvalidName each show that the naming server replied.
        final NameComponent[] name = new NameComponent[] { new NameComponent( "xyzTest", "" ) };
        // narrow and resolve may throw system exceptions other than COMM_FAILURE; those are not
        // caught and pass to the caller.
        NamingContext namingContext = NamingContextHelper.narrow( rootNamingContext );
        namingContext.resolve( name );
        tracer.write( namingServerDisplayName + " NS is up" );
        result = true;
      } catch ( NotFound e ) {
        tracer.write( namingServerDisplayName + " NS is up" );
        result = true;
      } catch ( CannotProceed e ) {
        tracer.write( namingServerDisplayName + " NS is up" );
        result = true;
      } catch ( InvalidName e ) {
        tracer.write( namingServerDisplayName + " NS is up" );
        result = true;
      } catch ( COMM_FAILURE ex ) {
        // Only a communication failure counts as the naming server being down.
        result = false;
      }
    }
    return result;
  }

  public void setCurrentObjectInstance( int instance ) throws IllegalArgumentException {
    // Rejects every other value so that getIORString's two-way choice always matches a real
    // instance.
    if ( instance == PRIMARY || instance == SECONDARY ) {
      currentObjectInstance = instance;
    } else {
      throw new IllegalArgumentException( "ERROR: Attempt to set current CORBA Object instance to [" + instance + "]. Valid values are [" + PRIMARY
        + "|" + SECONDARY + "]" );
    }
  }

  /**
   * Ignores the context, and getCurrentServiceContext returns null.
   */
  public void setCurrentServiceContext( Context context ) {

  }

  public void setGlobalNodeName( String name ) {
    GlobalNodeName = name;
  }

  public void setORB( ORB orb ) {
    this.orb = orb;
  }

  public void setORBKind( int orbKind ) {
    this.orbKind = orbKind;
  }

  public void setPrimaryObjectInstanceIOR( String ior ) {
    primaryIOR = ior;
  }

  public void setSecondaryObjectInstanceIOR( String ior ) {
    secondaryIOR = ior;
  }

  public void setTracer( ITracer tracer ) {
    this.tracer = tracer;
  }

  private int switchNamingService() throws Exception {

    // Switches only when the other IOR is non-null; otherwise it keeps the current instance and
    // only traces. Example: on PRIMARY with secondaryIOR set, this sets SECONDARY and returns it.
    if ( getCurrentObjectInstance() == PRIMARY ) {
      tracer.write( "CORBAFailoverObjectReferenceProviderImpl: Current CORBA Object instance is PRIMARY" );
      if ( secondaryIOR != null ) {
        tracer.write( "CORBAFailoverObjectReferenceProviderImpl: SECONDARY CORBA Object instance is not null" );
        setCurrentObjectInstance( SECONDARY );
        tracer.write( "CORBAFailoverObjectReferenceProviderImpl: Switched current instance of the CORBA Object to SECONDARY" );
      } else {
        tracer.write( "CORBAFailoverObjectReferenceProviderImpl: SECONDARY instance of the CORBA Object is NULL" );
      }
    } else {
      tracer.write( "CORBAFailoverObjectReferenceProviderImpl: Current CORBA Object instance is SECONDARY" );
      if ( primaryIOR != null ) {
        tracer.write( "CORBAFailoverObjectReferenceProviderImpl: PRIMARY CORBA Object instance is not null" );

        setCurrentObjectInstance( PRIMARY );
        tracer.write( "CORBAFailoverObjectReferenceProviderImpl: Switched current instance of the CORBA Object to PRIMARY" );
      } else {
        tracer.write( "CORBAFailoverObjectReferenceProviderImpl: PRIMARY instance of the CORBA Object is NULL" );
      }
    }

    return getCurrentObjectInstance();
  }
}
