package com.renvetro.cititech.eae.services.app.thrpool;

import com.renvetro.cititech.eae.services.TracerImpl;
import com.renvetro.cititech.services.app.thrpool.IThreadPoolManager;

import java.util.Vector;

public class ThreadPoolManagerImpl implements IThreadPoolManager 
{
	/**
	* The thread pool.
	*/
	private final BlockingQueue pool = new BlockingQueue();
	private int initialSize; // initial number of threads in the thread pool
	private int maximumSize; // maximum possible threads allowed in the pool
	private int decrementSize; // number of threads collected each time
	private int incrementSize; // number of new threads to be added each time

	private int poolSize; // current size of the pooled threads.
	private volatile int threadAvailable; // number of threads that are not busy.

	private boolean hasClosed = false;	
	private static int groupNumber = 0; // This number will be used to create a thread group.
	private static int threadId = 0; // This number will be used to create a thread.

	private static boolean shrinkingFlag = false;
	private static int shrinkingInterval = 15;
	private long timeStartCounting = 0;

	private volatile long jobID = 0; // Everytime a new job comes in this number will be incrementd by one.
	private long threadID = 0; // Everytime a new thread is created this number will be incrementd by one.
	private Vector jobPool = new Vector(); // a vector to keep the request 
	private Vector pooledThreads = new Vector(); // a vector to keep the threads
	private TracerImpl tracer = null;
	
	public void createThreadPool() {
		
		if(initialSize <= 0)
		initialSize = 5;

		if(maximumSize <= 0)
		  maximumSize = initialSize;

		poolSize = initialSize;
		threadAvailable = poolSize;

		// Defaults: a non-positive initial size becomes 5, and a non-positive maximum equals the
		// initial size, which turns off growth.
		for(int i = poolSize; --i >=0;) {
		PooledThread th = new PooledThread(this, this);
		th.setName(getThreadID());
		th.setDaemon(true);
		pooledThreads.addElement(th);
		th.busy=false;
                th.jobID=-100;
		th.start();
		}

		tracer.write("ThreadPoolManagerImpl: created Thread Pool");
		tracer.write("ThreadPoolManagerImpl: thread pool size = "+poolSize);

		// Now if we need to set collect thread process running if it's asked.
		if (shrinkingFlag) {
		ThreadCollector collector = new ThreadCollector(this, shrinkingInterval);
		Thread collectorThread = new Thread(collector);
		collectorThread.setDaemon(true);
		collectorThread.start();
		tracer.write("ThreadPoolManagerImpl: thread collector is started");
		}
	}

	public synchronized int getThreadPoolCount() {
		return poolSize;
	}

	public synchronized int getAvailableThreadCount() {
		return threadAvailable;
	}
	
	/**
	* Check if all jobs identified by jobIDs are done running and return true if all jobs 
	* identified by jobIDs are done running, false otherwise.
	*
	* @param
	* 		jobIDs: an array of job IDs that are returned by executeRequest(...) method 
	*
	* @return 
	*		return true if all jobs identified by jobIDs are done running, false otherwise.
	*/
	
	public synchronized boolean requestDone(long[] jobIDs) throws Closed {
		for(int i = 0; i< jobIDs.length; i++) 
			{		
			if(!requestDone(jobIDs[i])) {

			tracer.write("ThreadPoolManagerImpl: jobs still  running");
			return false;
			}
		}
		tracer.write("ThreadPoolManagerImpl: all jobs done running");
		return true;
	}
	
	/**
	* Check if the job identified by jobID is still running or not and return true if the 
	* job has finished running false otherwise.
	*
	* @param
	* 		jobID: job ID that is returned by executeRequest(...) method 
	*
	* @return 
	*		return true if the job identified by jobID is done running, false otherwise..
	*/
	
	public synchronized boolean requestDone(long jobID) throws Closed {
		
		// A job is done when no thread holds its ID and it is no longer in the job pool; unknown
		// IDs therefore count as done.
		for(int i = 0; i< poolSize; i++) 
		{		
			PooledThread th = (PooledThread) pooledThreads.elementAt(i);	
			if(th.jobID==jobID) 
			{ 
				tracer.write("ThreadPoolManagerImpl: jobID in thread pool "+jobID+" is still running");
				return false;
			}
		}
		
		for(int i = 0; i<jobPool.size(); i++) 
		{		
			ThreadRequest th = (ThreadRequest) jobPool.elementAt(i);	
			if(th.jobID==jobID) 
			{ 
			 tracer.write("ThreadPoolManagerImpl: jobID in job pool "+jobID+" is still running");
				return false;
			}
		}
		tracer.write("ThreadPoolManagerImpl: jobID "+jobID+" is done running");
		return true;
	}
	

	/**
	* Returns an Id for every new created thread.
	*/    
	synchronized String getThreadID() {
		return "Thread-" + (threadID +=1);
	}

	/**
	* Returns an Id for every new job.
	*/
	synchronized long getJobID() {  
		return (jobID +=1);
	}

	/**
	* Queue up a thread task to be run in this pool.
	*/

	public synchronized long executeRequest(Runnable r) throws Closed {
		// Each job gets its ID and is entered in jobPool under the same lock, so requestDone sees
		// it before any thread can finish it.
		if (hasClosed) throw new Closed(this);
		long singleID = getJobID();
		ThreadRequest reqObj = new ThreadRequest(singleID, r);
		pool.enqueue(reqObj); // add the job to the pool
		jobPool.add(reqObj); // add the job to the jobPool along with a unique identifier
	 
		tracer.write("ThreadPoolManagerImpl: jobID "+singleID+" is added to the job queue");

                return singleID;
	}

	/**
	* Returns true if jobs are still queued or any pooled thread is busy.
	*/
	public synchronized boolean anymoreBusyThreads() {
		if(!pool.is_empty())
		  return true;

		for(int i = 0; i< poolSize; i++) {
		PooledThread th = (PooledThread) pooledThreads.elementAt(i);
		if(th.busy)
		  return true;
		}
		return false;
	}

	/**
	 * Method to increase the number of threads in the pool
	 */
	synchronized void increaseThread() {

		int originalSize = poolSize;
		// The pool grows by incrementSize and stops at maximumSize, for example 5 threads with an
		// increment of 3 and a maximum of 7 grows by 2 to 7.
		if(poolSize < maximumSize) {
		for(int i=0; i<incrementSize; i++) {
		  poolSize++;

		  PooledThread th = new PooledThread(this, this);
		  th.setName(getThreadID());
		  th.setDaemon(true);
		  pooledThreads.addElement(th);
		  th.busy=false;
		  th.start();

		  increaseAvailableThreadCount();

		  if(poolSize == maximumSize)
			break;
		}

		tracer.write("ThreadPoolManagerImpl: thread pool size has increased by " 
			    + (poolSize-originalSize) + " to " + poolSize);
		}
	      }

	/**
	 * Method to delete jobID from the job pool after it has been processed
	 */
	synchronized void removeRequest(long jobID) {

		for(int i=0; i<jobPool.size(); i++){

		ThreadRequest req = (ThreadRequest) jobPool.elementAt(i);
		long id = req.getJobID();
		if(id == jobID) {
		 jobPool.removeElementAt(i);
		 // IDs are unique, so the first match is the only one.
		 return;
		}
		}
		}

	/**
	* Method to remove the thread when it picks up a dummy job.
	*/
	synchronized void removeThread(String thName) {

	for(int i = poolSize; --i >= 0; ) {

		PooledThread th= (PooledThread) pooledThreads.elementAt(i);
		if(!th.getName().equals(thName))
		 continue;

		tracer.write("ThreadPoolManagerImpl: thread: " + th.getName() + 
			    " has been removed from the pool");

		pooledThreads.removeElementAt(i);

		decreaseAvailableThreadCount();
		poolSize--;
		return;
		}
		}

	/**
	 * Method to enqueue enough dummy Job to collect enough threads,
	 * so there is always enough threads avaialbe in the thread pool.
	 */
	synchronized void threadForCollect() {
		// The pool shrinks by at most decrementSize threads per pass and never below initialSize,
		// and only idle threads are counted. Each dummy job makes the thread that dequeues it
		// exit.
		int originalSize = poolSize;
		int remainingSize = poolSize; // pool size left once the marked threads are gone
		int markedCount = 0;

		if(getAvailableThreadCount() <=initialSize) // dont decrease below
		  return;                               // the inital size

		for(int i = originalSize; --i>=0;) {
		if(remainingSize==initialSize)
		  break;

		PooledThread th = (PooledThread) pooledThreads.elementAt(i);
		if(!th.busy) {
		  remainingSize--;
		  pool.enqueue(new _ThreadDummyJob_());
		  markedCount++;
		  if(markedCount==decrementSize)
			break;
		}
		}

		tracer.write("ThreadPoolManagerImpl: " + markedCount + 
			       " threads have been marked to be collected ");
		      }

	

	public void setInitialSize(int s)
	{
	  initialSize = s;
	}

	public void setMaximumSize(int s)
	{
	  maximumSize = s;
	}

	public void setIncrementSize(int s)
	{
	  incrementSize = s;
	}

	public void setDecrementSize(int s)
	{
	  decrementSize = s;
	}
        
	public void setShrinking(boolean b)
	 {
	  timeStartCounting = System.currentTimeMillis();
	  shrinkingFlag = b;
	 }

	public void setShrinkingInterval(int i)
	{ shrinkingInterval = i; }


	public int getInitialSize()
	{ return initialSize; }

	public int getMaximumSize()
	{ return maximumSize; }

	public int getIncrementSize()
	{ return incrementSize; }

	public int getDecrementSize()
	{ return decrementSize; }

	public boolean getShrinking()
	{ return shrinkingFlag; }

	public int getShrinkingInterval()
	{ return shrinkingInterval; }

	public synchronized int getNotBusyThreadCount()
	 { return threadAvailable; }

	public synchronized void decreaseAvailableThreadCount() {
		threadAvailable--;
	}

	public synchronized void increaseAvailableThreadCount() {
		threadAvailable++;
	}
	/**
	 * Close the thread pool.
	 */
	public synchronized void close() {
		hasClosed = true;
		pool.close();
	}

	public void setTracer(TracerImpl tracer) {
		this.tracer = tracer;
	}

	/**
	 *	Thrown when an attempt to queue a thread request is made on a closed pool.
	 */
	public static class Closed extends RuntimeException
	{
		private final ThreadPoolManagerImpl owner;

		Closed(ThreadPoolManagerImpl owner)
		{
		  super("Tried to execute operation on a closed ThreadPool");
		  this.owner = owner;
		}
	}


	  /**
	 * Continues to pick jobs off the queue while the threadpool remains open.
	 */
	private static class PooledThread extends Thread {
	 
		volatile boolean busy;
		ThreadPoolManagerImpl parent=null;
		volatile long jobID;
		private final ThreadPoolManagerImpl owner;

		public PooledThread(ThreadPoolManagerImpl owner, ThreadPoolManagerImpl newParent) {
			this.owner = owner;
			busy = false;
			parent = null;
			jobID=-100;
			parent = newParent;

		}

		public void run() {

			try {
			// Availability drops when a job is taken; if it reaches zero the pool grows before the
			// job runs, so later requests still find a free thread.
			while (!owner.hasClosed) {
			parent.tracer.write("ThreadPoolManagerImpl$PooledThread: is dequeuing");
			Object obj = owner.pool.dequeue(); // An object that could be
			// a dummy job or a thread request.
			parent.tracer.write("ThreadPoolManagerImpl$PooledThread: a job is dequeued");

			// A dummy job ends the loop, and the thread then removes itself from the pool.
			if(obj instanceof _ThreadDummyJob_) {
				  break;
			}

			ThreadRequest singleRequest = (ThreadRequest) obj;
			parent.decreaseAvailableThreadCount();

			if (parent.getAvailableThreadCount() == 0) {
				parent.increaseThread();
			}

			busy =true;
			jobID= singleRequest.getJobID();
			parent.tracer.write("ThreadPoolManagerImpl$PooledThread: job ID : "
				    + jobID +  " is dequeued and now running");

			try {
				singleRequest.getJob().run();
			}
			catch (RuntimeException e) {
				// A failing job is done all the same, and its thread serves on
				parent.tracer.write("ThreadPoolManagerImpl$PooledThread: job ID : "
				    + jobID +  " failed [" + e + "]");
			}
			busy=false;
			parent.removeRequest(jobID);
			parent.tracer.write("ThreadPoolManagerImpl$PooledThread: job ID : "
				    + jobID +  " is done running");
			jobID=-100;
			parent.increaseAvailableThreadCount();
			}

			parent.removeThread(Thread.currentThread().getName());
			}
			// Any exception ends this thread without removing it from the pool
			catch (InterruptedException e) {
			}
			catch (BlockingQueue.Closed e) {
			}
			catch (Exception e) {
			}

                }
	}


	/**
	 * This class collects threads when necessary. 
	*/
	class ThreadCollector implements Runnable{
	 
		int timeToSleep;
		ThreadPoolManagerImpl parent=null;

		ThreadCollector(ThreadPoolManagerImpl newParent, int t) {
		  timeToSleep = t;
		  parent = newParent;
		}

		public void run() {
		  while(true){
			try {
			  // The interval is in minutes, for example 15 gives a sleep of 900,000 ms.
			  Thread.sleep(1000*60*timeToSleep); // how long to sleep
			  parent.tracer.write("ThreadPoolManagerImpl: Thread collector wakes up to collect threads");
			  parent.threadForCollect();      // enqueue some dummy jobs 
			}
			catch(Exception e) { }
		  }
		}
	}
}
