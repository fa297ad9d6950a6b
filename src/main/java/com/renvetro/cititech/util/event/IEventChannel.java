/*
 * Publish-subscribe contract: subscribe registers a handler for an int event type and returns a
 * subscription ID that unSubscribe later takes.
 */
package com.renvetro.cititech.util.event;

public interface IEventChannel {
    
    public String subscribe(int type, IEventHandler handler) throws Exception;
    
    public boolean unSubscribe(String subscriptionID) throws Exception;
    
    public void dispatch(IEvent event) throws Exception;
    
    public IEventHandler[] listSubscribers(int type) throws Exception;
}
