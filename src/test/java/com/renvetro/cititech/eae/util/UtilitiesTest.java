/*
 * Builds the utility classes directly, with no service context, and checks them. It covers object
 * pool growth, reuse and invalidation, event-channel subscription and dispatch by type, and timer
 * ticking, stopping and restarting. It also checks string compression, message IDs and nested
 * exceptions. Counter is the shared handler; timer threads update its count while the test thread
 * reads it.
 */
package com.renvetro.cititech.eae.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

import com.renvetro.cititech.eae.services.app.exception.ExceptionContextImpl;
import com.renvetro.cititech.eae.services.util.exception.NestedException;
import com.renvetro.cititech.eae.services.util.misc.MessageIDUtil;
import com.renvetro.cititech.eae.util.event.EventChannelImpl;
import com.renvetro.cititech.eae.util.event.EventImpl;
import com.renvetro.cititech.eae.util.event.TimerImpl;
import com.renvetro.cititech.eae.util.object.ObjectPoolImpl;
import com.renvetro.cititech.eae.util.string.Compressor;
import com.renvetro.cititech.services.app.exception.IExceptionContext;
import com.renvetro.cititech.util.event.IEvent;
import com.renvetro.cititech.util.event.IEventHandler;
import com.renvetro.cititech.util.object.IObjectFactory;
import com.renvetro.cititech.util.object.IPooledObject;
import com.renvetro.cititech.util.object.ObjectPoolCapacityExceededException;

public class UtilitiesTest {

	/** Counts the events it handles. */
	static class Counter implements IEventHandler {
		/**
		 * Atomic because handle can run on a timer thread while the test reads the count.
		 */
		final AtomicInteger count = new AtomicInteger();

		public void handle(IEvent event) {
			count.incrementAndGet();
		}

		public String getHandlerID() {
			return "counter";
		}
	}

	@Test
	public void objectPoolGrowsToItsMaximumReusesReleasedObjectsAndDropsInvalidOnes() throws Exception {
		ObjectPoolImpl pool = new ObjectPoolImpl();
		pool.setObjectFactory(new IObjectFactory() {
			public Object createObject() {
				// Every object the factory makes has hash code 1, so the identity checks below
				// pass only if the pool tells them apart by more than their hash.
				return new Object() {
					public int hashCode() {
						return 1;
					}
				};
			}
		});
		// The pool starts with 1 object and may grow to 2, retrying once after 10. The 60000
		// cleanup interval keeps cleanup out of the test's way.
		pool.setInitPoolSize(1);
		pool.setMaxPoolSize(2);
		pool.setRetryNumber(1);
		pool.setRetryDelay(10);
		pool.setCleanupInterval(60000);
		pool.init();
		IPooledObject first = pool.getPooledObject();
		IPooledObject second = pool.getPooledObject();
		assertNotSame(first.getObject(), second.getObject());
		assertEquals(2, pool.getCurrentPoolSize());
		// With both objects checked out at the maximum of 2, a third request must throw after its
		// single retry.
		try {
			pool.getPooledObject();
			fail();
		} catch (ObjectPoolCapacityExceededException e) {
		}
		first.release();
		assertSame(first.getObject(), pool.getPooledObject().getObject());
		assertSame(second, pool.findPooledObjectByObject(second.getObject()));

		// first was checked out again above, so both are released here. first is then invalidated
		// twice, and the second call must change nothing. That leaves 1 object, so the next
		// checkout returns second's.
		first.release();
		second.release();
		pool.invalidateObject(first);
		pool.invalidateObject(first);
		assertEquals(1, pool.getCurrentPoolSize());
		assertSame(second.getObject(), pool.getPooledObject().getObject());
	}

	@Test
	public void eventChannelKeepsItsSubscribersAndDeliversTheirEventType() throws Exception {
		EventChannelImpl channel = new EventChannelImpl();
		Counter counter = new Counter();
		// counter subscribes to type 5. The loop runs for i from 2 to 11, ten times: one
		// subscription to type 51 and nine to type 4. The twelfth subscription, on type 5, is
		// removed at once.
		String subscription = channel.subscribe(5, counter);
		for (int i = 2; i <= 11; i++)
			channel.subscribe(i == 2 ? 51 : 4, new Counter());
		// type 5 with counter 12 and type 51 with counter 2 get IDs of their own
		String twelfth = channel.subscribe(5, new Counter());
		channel.unSubscribe(twelfth);
		assertEquals(1, channel.listSubscribers(51).length);
		// Built between the checks to show that a timer's own channel adds no subscribers here.
		new TimerImpl(); // a timer makes a channel of its own
		assertEquals(1, channel.listSubscribers(5).length);
		EventImpl event = new EventImpl();
		event.setEventType(5);
		// Only the type 5 dispatch reaches counter; type 6 has no subscriber, so the count ends at
		// 1.
		channel.dispatch(event);
		event.setEventType(6);
		channel.dispatch(event);
		assertEquals(1, counter.count.get());
		channel.unSubscribe(subscription);
		event.setEventType(5);
		// After unsubscribing, the same type 5 event must not reach counter.
		channel.dispatch(event);
		assertEquals(1, counter.count.get());
	}

	/**
	 * Waits up to 100 × 20 ms, about two seconds, for ticks more events. It returns how many
	 * arrived, which may be more than asked.
	 */
	private static int countAfterTicks(Counter counter, int ticks) throws InterruptedException {
		int start = counter.count.get();
		for (int i = 0; i < 100 && counter.count.get() < start + ticks; i++)
			Thread.sleep(20);
		return counter.count.get() - start;
	}

	@Test
	public void timerTicksToTheHandlersLeftAndRestartsAfterStop() throws Exception {
		TimerImpl timer = new TimerImpl();
		EventImpl event = new EventImpl();
		event.setEventType(9);
		timer.setEvent(event);
		timer.setInitialDelay(0);
		// Fires at once and then every 20, with both handlers getting each tick.
		timer.setDelay(20);
		Counter first = new Counter();
		Counter second = new Counter();
		timer.addEventHandler(first);
		timer.addEventHandler(second);
		timer.start();
		assertTrue(countAfterTicks(first, 3) >= 3);
		timer.removeEventHandler(first);
		// The pause lets any tick already under way land before the removed handler's count is
		// taken.
		Thread.sleep(60);
		int removed = first.count.get();
		assertTrue(countAfterTicks(second, 3) >= 3);
		assertEquals(removed, first.count.get());
		timer.stop();
		// The same pause after stop; the next 100 ms must then bring no ticks.
		Thread.sleep(60);
		int stopped = second.count.get();
		Thread.sleep(100);
		assertEquals(stopped, second.count.get());
		timer.restart();
		assertTrue(countAfterTicks(second, 3) >= 3);
		timer.stop();

		// No delay is set on this timer, and it is expected to fire exactly once and then stop
		// running.
		TimerImpl noDelay = new TimerImpl();
		noDelay.setEvent(event);
		noDelay.setInitialDelay(0);
		noDelay.addEventHandler(first);
		int before = first.count.get();
		noDelay.start();
		Thread.sleep(200);
		assertEquals(before + 1, first.count.get());
		assertFalse(noDelay.isRunning());
	}

	@Test
	public void compressorRoundTrip() {
		String text = "line one\nline two, with more text than fits in a few bytes";
		String compressed = Compressor.compress(text);
		assertTrue(!compressed.equals(text));
		assertEquals(text, Compressor.uncompress(compressed));
	}

	@Test
	public void messageIdsCarryPrefixHostAndTime() {
		String id = MessageIDUtil.generateMessageID("EXC");
		// Expected form: the prefix, a part with no hyphens, and 17 digits.
		assertTrue(id, id.matches("EXC-[^-]+-\\d{17}"));
	}

	@Test
	public void nestedExceptionKeepsContextsAndNestedTrace() {
		IllegalStateException cause = new IllegalStateException("disk full");
		NestedException nested = new NestedException(cause);
		IExceptionContext[] contexts = { new ExceptionContextImpl("EXC-1", "trace", null) };
		nested.setExceptionContexts(contexts);
		// The same array instance must come back, and getMessage must give the cause's message.
		assertSame(contexts, nested.getExceptionContexts());
		assertEquals("disk full", nested.getMessage());
		StringWriter trace = new StringWriter();
		nested.printStackTrace(new PrintWriter(trace));
		assertTrue(trace.toString().contains("java.lang.IllegalStateException: disk full"));
	}
}
