package com.renvetro.cititech.eae.services.platform.corba;

import com.renvetro.cititech.services.IServiceProvider;

import org.omg.CORBA.INV_OBJREF;

/**
 *  The interface for the service that will contain the logic of manipulating with two IOR
 *  Well known addresses for the same CORBA object residing in the Cluster
 *  Provides various ORB specific functionality
 * 
 */
public interface ICORBAFailoverObjectReferenceProvider  extends IServiceProvider {

  /**
   * Defines CORBA Object instance 0, the primary instance.
   */
  public static final int PRIMARY=0;

  /**
   * Defines CORBA Object instance 1, the secondary standby instance.
   */
  public static final int SECONDARY=1;

  /**
   * Defines Orbix ORB.
   */
  public static final int ORB_ORBIX=0;

  /**
   * Defines Visigenic / VisiBroker ORB.
   */
  public static final int ORB_VISIBROKER=1;

  /**
   * Sets the well known address IOR for the primary CORBA Object being on provided,
   * but not currently active while his twin standby secondary is active.
   * All CORBA Object clients should find this object.
   * This String can be null, and must have IOR format for CORBA well known address
   * 
   * @param primIOR - IOR of the primary instance 0;
   * @exception java.lang.NullPointerException - thrown if primIOR == null || primIOR.equals("")
   */
   public void setPrimaryObjectInstanceIOR(String primIOR);

  /**
   * Sets the well known address IOR for the secondary CORBA Object being on provided,
   * but not currently active while his twin primary is active.
   * This applies only if CORBA Object supports failover across a cluster of two nodes.
   * All CORBA Object clients should find this object in a cluster.
   * This String can be null, and must have IOR format for CORBA well known address.
   * 
   * @param secIOR - IOR of the secondary instance 1;
   * @exception java.lang.NullPointerException - thrown if secIOR == null || secIOR.equals("")
   */
   public void setSecondaryObjectInstanceIOR(String secIOR);

  /**
   * Gets the well known address IOR for the primary CORBA Object.
   * 
   * @return IOR of the primary instance
   */
   public String getPrimaryObjectInstanceIOR();

  /**
   * Gets the well known address IOR for the secondary CORBA Object.
   * 
   * @return IOR of the secondary instance
   */
   public String getSecondaryObjectInstanceIOR();

  /**
   *  Find the active CORBA object in the cluster. Essentially, find reference to the
   *  first active instance from the primary CORBA Object instance exported IOR by PRIMARY 
   *  instance no, and then if that object is not found to the secondary CORBA Object instance
   *  exported IOR by SECONDARY instance.
   *  Note that returned Object requires narrowing.
   *
   *  @return currently active CORBA Object reference from the current cluster.
   *  @throws Exception
   *           - probably neither of two possible servers is running right now or such an order of their 
   *          startup is impossible.
   */
  public org.omg.CORBA.Object getObjectReference() throws Exception, INV_OBJREF;

  /**
   *  Gets <code>int</code> constant for current valid CORBA Object instance.
   *  All forthcoming calls to the CORBA Object will be addressed to the specified 
   *  CORBA Object instance, determined by his IOR.
   * 
   * @return PRIMARY or SECONDARY constant
   */
  public int getCurrentObjectInstance();

  /**
   *  Sets the current CORBA Object instance, so that further client calls will address to it.
   *  The chosen object is assumed being adjacently active, no further attempts to find out its state.
   * 
   * @param correctObjectInstance - PRIMARY or SECONDARY constant.
   * @throws IllegalArgumentException if correctObjectInstance argument value is neither
   * PRIMARY nor SECONDARY
   */
  public void setCurrentObjectInstance(int correctObjectInstance) throws IllegalArgumentException;

  /**
   * Gets underlying ORB implementation that should smartly handle connections to specified IORs
   * @return ORB object 
   */
  public org.omg.CORBA.ORB getORB();

  /**
   * Sets the underlying ORB implementation.
   * @param orb ORB object
   */
  public void setORB(org.omg.CORBA.ORB orb);

  /**
   * Gets the kind of the underlying ORB.
   * @return ORB_ORBIX or ORB_VISIBROKER constant
   */  
  public int getORBKind();

  /**
   * Sets the kind of the underlying ORB.
   * @param orbKind - ORB_ORBIX or ORB_VISIBROKER constant
   */
  public void setORBKind(int orbKind);

}
