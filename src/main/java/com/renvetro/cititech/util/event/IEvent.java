/*
 * Mutable event contract carrying an int type, a string ID and an untyped Object body, each with a
 * getter and setter.
 */
package com.renvetro.cititech.util.event;

public interface IEvent {
    
    public int getEventType();
    
    public String getEventID();
    
    public Object getEventBody();
    
    public void setEventType(int type);
    
    public void setEventID(String eid);
    
    public void setEventBody(Object body);
}
