/*
 * Callback contract for receiving events, with each handler exposing a string ID.
 */
package com.renvetro.cititech.util.event;

public interface IEventHandler {
    
    public void handle(IEvent event) throws Exception;

    public String getHandlerID();
}
