package com.renvetro.cititech.eae.util.event;

import com.renvetro.cititech.eae.services.util.exception.NestedException;
import com.renvetro.cititech.util.event.IEvent;
import com.renvetro.cititech.util.event.IEventChannel;
import com.renvetro.cititech.util.event.IEventHandler;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The Event Channel class implementation
 *
 */

public class EventChannelImpl implements IEventChannel {

  /**
   * Each channel keeps its own subscribers.
   */
  private Hashtable subscriberGroups = null;
  private String eventID;
  private int currentID;

  /**
   * The constructor
   */
  public EventChannelImpl() {

         subscriberGroups = new Hashtable();
         currentID = 0;

  }

/**
 * This method subscribes a given handler to all events of a given type
 *
 * @param eventType the event type
 * @param handler the event handler
 * @return the subscription ID
 * @exception Exception if fails
 */
public synchronized String subscribe(int eventType, IEventHandler handler) throws Exception {

         try {

           currentID++;
           Integer key = Integer.valueOf(eventType);
           Hashtable subGroup = (Hashtable)(subscriberGroups.get(key));
           if (subGroup == null) {
             subGroup = new Hashtable();
             subscriberGroups.put(key, subGroup);
           }

           // The ID is the type digits, a dot and the counter digits, e.g. "1.12" for type 1 with
           // counter 12, so no two subscriptions on this channel share an ID.
           eventID = key.toString()+"."+currentID;

           // The handler is keyed by ID only, so the same handler subscribed twice is stored twice
           // and gets each event twice.
           subGroup.put(eventID, handler);

         }
         catch(Exception e) {
             throw new NestedException(e,"ERROR: Caught Exception while subscribing Event Handler");
         }

         // Read back from a field; the method is synchronized, so each call returns its own ID.
         return eventID;
       }

/**
 * This method unsubscribes a given handler from thr events
 * of a given subscription ID
 *
 * @param subscriberID the subscription ID
 * @exception Exception if fails
 * @return returns true if he handler was found and removed, else returns false
 */

public boolean unSubscribe(String subscriberID) throws Exception {

  // Subscription IDs do not record their group, so every group is searched until the first match.
  Enumeration subscriberGroupIterator;
  boolean retVal = false;

         try {

           subscriberGroupIterator = subscriberGroups.elements();
           while (subscriberGroupIterator.hasMoreElements()) {
             Hashtable subGroup = (Hashtable)subscriberGroupIterator.nextElement();
             // Hashtable.remove throws NullPointerException for a null ID, which is rethrown
             // wrapped.
             Object oldValue = subGroup.remove(subscriberID);
             if (oldValue != null) {
               retVal = true;
               break;
             }
           }
         }
         catch(Exception e) {
           throw new NestedException(e,"ERROR: Caught Exception while unSubscribing Event Handler");

         }
         return retVal;
       }

/**
 * This method dispatches all subscribers to a given event that was generated
 * through the event handler, that are suppose to be notified
 *
 * @param an the Event object
 * @exception Exception if fails
 */
public void dispatch(IEvent an) throws Exception {

     try {

       // A null event throws here and is rethrown wrapped in NestedException.
       Integer key = Integer.valueOf(an.getEventType());
       Hashtable subGroup = (Hashtable)(subscriberGroups.get(key));
       if (subGroup != null) {
         // Handlers run in Hashtable order, not subscription order. An exception from one handler
         // stops the rest from running.
         Enumeration subGroupIterator = subGroup.elements();
         while (subGroupIterator.hasMoreElements()) {
           IEventHandler consumer = (IEventHandler)subGroupIterator.nextElement();
           consumer.handle(an);
         }
       }
     }
     catch(Exception e) {
       throw new NestedException(e,"ERROR: Caught Exception while dispatching Event");
     }
   }

  /**
   * This method enumerates over all the subscribers to the given event type
   *
   * @param eventType the event type
   * @exception Exception if fails
   */
  public IEventHandler[] listSubscribers(int eventType) throws Exception {

       Vector subscribers;
       IEventHandler retVal[];
       try {

         subscribers = new Vector(5);

         // -1 means every subscriber of every type, so no real event type can use -1.
         if (eventType == -1) {
           // list all
           Enumeration keys;
           Enumeration subGroupIterator;
           Hashtable subGroup;
           keys = subscriberGroups.elements();
           while (keys.hasMoreElements()) {
             subGroup = (Hashtable)keys.nextElement();
             subGroupIterator = subGroup.elements();
             while (subGroupIterator.hasMoreElements()) {
               subscribers.addElement(subGroupIterator.nextElement());
             }
           }
         }
         else {
           Integer key = Integer.valueOf(eventType);
           Hashtable subGroup = (Hashtable)(subscriberGroups.get(key));
           if (subGroup != null) {
             Enumeration subGroupIterator = subGroup.elements();
             while (subGroupIterator.hasMoreElements()) {
               subscribers.addElement(subGroupIterator.nextElement());
             }
           }
         }

         // Returns an empty array, never null, when nothing is subscribed.
         retVal = new IEventHandler[subscribers.size()];
         subscribers.copyInto(retVal);
         return retVal;
       }
       catch(Exception e) {
         throw new NestedException(e,"ERROR: Caught Exception while listing Event Handlers");
       }
     }
}
