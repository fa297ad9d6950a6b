package com.renvetro.cititech.eae.util.event;

import com.renvetro.cititech.util.event.IEvent;
import com.renvetro.cititech.util.event.IEventChannel;
import com.renvetro.cititech.util.event.IEventHandler;
import com.renvetro.cititech.util.event.ITimer;

import java.util.Hashtable;

/**
 * This class implements ITimer interface. It was used to create a new instance
 * of threaded timer.
 *
 */
public class TimerImpl implements ITimer {

  /**
   * -1 means not set. It is passed on to the thread unchanged, and Thread.sleep throws on a
   * negative value.
   */
  private int delay = -1;
  private int initialDelay = -1;
  private TimerThread timerThread = null;
  private IEventChannel eventChannel = null;
  /**
   * The subscription ID of each handler added, so removeEventHandler removes the handler it is given.
   */
  private Hashtable subscriberIDs = new Hashtable();
  private IEvent event = null;

  /**
   * The default constructor. It creates new event channel
   * and timer thread
   */
  public TimerImpl() {
    // Each timer creates its own channel.
    eventChannel = new EventChannelImpl();
    timerThread = new TimerThread();
  }

  /**
   * This methods starts a timer
   */
  public void start() {
    // populate TimerThread class
    timerThread.setDelay(delay);
    timerThread.setInitialDelay(initialDelay);
    timerThread.setEventChannel(eventChannel);
    timerThread.setEvent(event);
    // A Thread can be started only once; a second call throws IllegalThreadStateException. Use
    // restart afterwards.
    timerThread.start();
  }

  /**
   * This methods restarts a timer
   */
  public void restart() {

    // check if timer is stopped
    if (!isRunning()) {
      // a thread whose run() has returned cannot start again, so a new one takes its place
      timerThread = new TimerThread();
      start();
    }
  }

  /**
   * This method stops timer
   */
  public void stop() {
    // The loop sees the flag only between steps, so one more dispatch or sleep can still happen
    // after stop.
    timerThread.setRunningFlag(false);
  }

  /**
   * This method checks if timer is running
   *
   * @return if timer is running
   */
  public boolean isRunning() {
    return timerThread.getRunningFlag();
  }

  /**
   * This method attaches a new event handler to a given event
   *
   * @param handler the event handler
   */
  public void addEventHandler(IEventHandler handler) {
    // setEvent must be called first, or event is null and the exception is only printed.
    try {
      // add handler
      subscriberIDs.put(handler, eventChannel.subscribe(event.getEventType(), handler));
    } catch (Exception e) {
      // error was occured
      System.err.println("Caught exception while in TimerImpl.addEventHandler " + e);
    }
  }

  /**
   * This method removes a given handler from an event
   *
   * @param handler the event handler to remove
   */
  public void removeEventHandler(IEventHandler handler) {
    try {
      // remove existing handler
      eventChannel.unSubscribe((String) subscriberIDs.remove(handler));
    } catch (Exception e) {
      // error was occured
      System.err.println("Caught exception while in TimerImpl.removeEventHandler " + e);
    }
  }

  /**
   * This method returns an event instance associated with this timer
   *
   * @return an event isntance
   */
  public IEvent getEvent() {
    return event;
  }

  /**
   * This method returns an array of currently attached handlers to an event
   *
   * @return an array of attached event handlers
   */
  public IEventHandler[] getEventHandlers() {
    try {
      // get all handlers for event
      return eventChannel.listSubscribers(event.getEventType());
    } catch (Exception e) {
      // Returns null on any failure, including when no event has been set.
      return null;
    }
  }

  /**
   * This method returns delay time between timer ticks
   *
   * @return delay between ticks
   */
  public int getDelay() {
    return delay;
  }

  /**
   * This method returns the initial delay time used to delay the first tick
   *
   * @return initial delay time
   */
  public int getInitialDelay() {
    return initialDelay;
  }

  /**
   * This method sets an event that will be posted
   * to handlers on each timer tick
   *
   * @param an this input parameter is an event
   */
  public void setEvent(IEvent an) {
    event = an;
  }

  /**
   * This method sets delay time between timer ticks
   *
   * @param ms integer number - delay in miliseconds between timer ticks
   */
  public void setDelay(int ms) {
    delay = ms;
  }

  /**
   * This method sets initial delay time
   *
   * @param ms integer number - delay in miliseconds for the first tick
   */
  public void setInitialDelay(int ms) {
    initialDelay = ms;
  }

}
