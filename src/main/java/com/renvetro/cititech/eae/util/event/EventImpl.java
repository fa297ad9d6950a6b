package com.renvetro.cititech.eae.util.event;

import com.renvetro.cititech.util.event.IEvent;

/**
 * The event class implementation
 *
 */

public class EventImpl implements IEvent {

/**
 * Defaults to 0 until set.
 */
private int eventType;
private String eventID = null;
private Object eventData = null;

/**
 * This method returns the event type
 *
 * @return event type
 */
public int getEventType() {
    return this.eventType;
}

/**
 * This method returns the event ID
 *
 * @return the event ID string
 */
public String getEventID() {
    // Null unless setEventID has been called.
    return this.eventID;
}

/**
 * This method returns the event data as an object
 *
 * @return the event data object passed in the event fired
 */
public Object getEventBody() {
    // May be null, and is returned as the same reference, not a copy.
    return this.eventData;
}


/**
 * This method sets event type
 *
 * @param eventType event type
 */
public void setEventType(int eventType) {
    this.eventType = eventType;
}

/**
 * This method sets the event ID
 *
 * @param eventID the event ID string
 */
public void setEventID(String eventID) {
    this.eventID = eventID;
}

/**
 * This method sets the event data as an object
 *
 * @param eventData the event data object passed in the event fired
 */
public void setEventBody(Object eventData) {
    this.eventData = eventData;
}

}
