/*
 * Checks the thread pool manager taken from the CCS service context. Jobs given to executeRequest
 * must run on a thread other than the caller's and be reported done by their ID. A job that throws
 * must not change the thread count. All tests share one static manager and run in name order, so
 * the close test runs last.
 */
package com.renvetro.cititech.eae.services.app.thrpool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.renvetro.cititech.eae.services.CCS;
import com.renvetro.cititech.services.app.thrpool.IThreadPoolManager;
import com.renvetro.cititech.services.app.thrpool.IThreadPoolProvider;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ThreadPoolServiceTest {

	private static IThreadPoolManager manager;

	@BeforeClass
	public static void startCCS() throws Exception {
		manager = ((IThreadPoolProvider) CCS.getCurrentServiceContext().lookup(CCS.THREADPOOL)).getThreadManager();
	}

	/**
	 * Polls up to 100 times, 50 ms apart (about five seconds), then asserts once more, so a
	 * condition that never comes true fails the test.
	 */
	private static void waitFor(java.util.function.BooleanSupplier condition) throws Exception {
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++)
			Thread.sleep(50);
		assertTrue(condition.getAsBoolean());
	}

	@Test
	public void aJobsRunOnPoolThreadsAndAreReportedDone() throws Exception {
		// The one-element array lets the anonymous Runnable hand its thread name back to the test
		// thread.
		final String[] ranOn = new String[1];
		long id = manager.executeRequest(new Runnable() {
			public void run() {
				ranOn[0] = Thread.currentThread().getName();
			}
		});
		// It also waits until no thread is busy, so the next test starts with an idle pool.
		waitFor(() -> manager.requestDone(id) && !manager.anymoreBusyThreads());
		assertTrue(ranOn[0] != null && !ranOn[0].equals(Thread.currentThread().getName()));
	}

	@Test
	public void aFailingJobIsDoneAndItsThreadServesOn() throws Exception {
		int threads = manager.getThreadPoolCount();
		long id = manager.executeRequest(new Runnable() {
			public void run() {
				throw new IllegalStateException("job failure");
			}
		});
		waitFor(() -> manager.requestDone(id) && !manager.anymoreBusyThreads());
		// The count taken before the failing job must match the count after it, so a throwing job
		// costs the pool no thread.
		assertEquals(threads, manager.getThreadPoolCount());
	}

	@Test
	public void bPoolGrowsByIncrementToMaximumAndShrinksByDecrement() throws Exception {
		final CountDownLatch release = new CountDownLatch(1);
		// Each of the five jobs counts down and then blocks on release, so all five hold a thread
		// at once and the pool must have grown to 5.
		final CountDownLatch started = new CountDownLatch(5);
		long[] ids = new long[5];
		for (int i = 0; i < ids.length; i++)
			ids[i] = manager.executeRequest(new Runnable() {
				public void run() {
					started.countDown();
					try {
						release.await();
					} catch (InterruptedException e) {
					}
				}
			});
		assertTrue(started.await(10, TimeUnit.SECONDS));
		assertEquals(5, manager.getThreadPoolCount());
		release.countDown();
		// Here requestDone takes the whole ID array, and all five threads must be free again.
		waitFor(() -> manager.requestDone(ids) && manager.getAvailableThreadCount() == 5);

		((ThreadPoolManagerImpl) manager).threadForCollect();
		waitFor(() -> manager.getThreadPoolCount() == 4);
		// Sleeps and checks again, so a second shrink would fail the test.
		Thread.sleep(200);
		assertEquals(4, manager.getThreadPoolCount());
	}

	@Test
	public void cClosedPoolRefusesJobs() throws Exception {
		// Closing the shared manager is permanent, which is why this test is named to sort last.
		manager.close();
		try {
			manager.executeRequest(new Runnable() {
				public void run() {
				}
			});
			fail();
		} catch (ThreadPoolManagerImpl.Closed e) {
		}
	}
}
