package com.renvetro.cititech.eae.util.event;

import com.renvetro.cititech.util.event.IEvent;
import com.renvetro.cititech.util.event.IEventChannel;

/**
 * The TimerTread class implements the threaded timer. It is used by
 * TimerImpl class to create a new instance of Timer.
 *
 */

public class TimerThread extends Thread {

  /**
   * Volatile, so a change made from another thread is seen by the loop.
   */
  private volatile boolean runningFlag = false;
  private int delay = -1;
  private int initialDelay = -1;
  private IEventChannel eventChannel = null;
  private IEvent event = null;

  /** This methods set the event to be posted to handlers when timer ticks
   *
   * @param an this input parameter is an event
   */
  public void setEvent(IEvent an) {
    event = an;
  }

  /** This methods set the delay in milliseconds between consecutive timer ticks
   *
   * @param ms this input parameter is an integer value of milliseconds between
   * consecutive timer ticks
   */
  public void setDelay(int ms) {
    delay = ms;
  }

  /** This methods set the initial delay in milliseconds for the first timer tick
   *
   * @param ms this input parameter is an integer value of milliseconds for the first timer tick
   */
  public void setInitialDelay(int ms) {
    initialDelay = ms;
  }

  /** This methods set the event channel to be used fro posting events
   *
   * @param an this input parameter is an event channel
   */
  public void setEventChannel(IEventChannel an) {
    eventChannel = an;
  }

  /** This methods return running status of the timer thread
   *
   * @return value of timer thread running status
   */
  public boolean getRunningFlag() {
    return runningFlag;
  }

  /** This methods set running status of the timer thread
   *
   * @param flag value for the timer thread running status
   */
  public void setRunningFlag(boolean flag) {
    runningFlag = flag;
  }

  /**
   * The implementation of run method that actually used by Thread class
   */
  public void run() {
    // set timer's running status
    runningFlag = true;

    // use initialDelay only once
    boolean initialDelayFlag = true;

    // loop while thread is running
    while (runningFlag) {
      // The initial delay applies only to the first pass of this run.
      if (initialDelayFlag) {
        initialDelayFlag = false;
        try {
          // sleep while initial delay
          sleep(initialDelay);
        } catch (Throwable e) {
          System.err.println("Caught exception while in TimerThread.run [" + e + "]");
        }
        // if thread is stopped then exit
        if (!runningFlag) {
          break;
        }
      }
      try {
        // send events
        eventChannel.dispatch(event);
      } catch (Throwable e) {
        System.err.println("Caught exception while in TimerThread.run [" + e + "]");
      }
      // if thread is stopped then exit
      if (!runningFlag) {
        break;
      }
      try {
        // sleep while delay
        sleep(delay);
      } catch (Throwable e) {
        System.err.println("Caught exception while in TimerThread.run [" + e + "]");
        // a delay that cannot be slept, such as one never set, ends the timer instead of
        // ticking without pause
        runningFlag = false;
      }
    }

    // The thread interrupts itself after the loop ends and then returns.
    interrupt();

  }

}
