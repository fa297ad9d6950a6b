/*
 * Timer contract that is started, restarted and stopped, and holds an IEvent, a set of
 * IEventHandlers, and int delay and initial-delay settings.
 */
package com.renvetro.cititech.util.event;

public interface ITimer {

    public void start();

    public void restart();

    public void stop();

    public boolean isRunning();

    public void addEventHandler(IEventHandler handler);

    public void removeEventHandler(IEventHandler handler);

    public IEvent getEvent();

    public IEventHandler[] getEventHandlers();
    
    public int getDelay();
    
    public int getInitialDelay();
    
    public void setEvent(IEvent event);
    
    public void setDelay(int period);
    
    public void setInitialDelay(int delay);
}
