/*
 * Tests the messaging service against an embedded ActiveMQ broker named ccs, started in this JVM
 * without persistence or JMX. Each test gets topic or queue channels from the service by channel
 * name and member name, attaches either one listener or a pool built from an object factory, then
 * starts the channels and sends text messages. It waits on a Collector's blocking queue for
 * delivery. Channels are stopped at the end of each test, and the broker is stopped once after all
 * of them.
 */
package com.renvetro.cititech.eae.services.app.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.TextMessage;

import org.apache.activemq.broker.BrokerService;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.renvetro.cititech.eae.services.CCS;
import com.renvetro.cititech.services.app.msg.IMessageProvider;
import com.renvetro.cititech.services.app.msg.IQueueChannel;
import com.renvetro.cititech.services.app.msg.ITopicChannel;
import com.renvetro.cititech.util.object.IObjectFactory;

public class MessagingServiceTest {

	private static BrokerService broker;
	private static IMessageProvider msg;

	@BeforeClass
	public static void startBroker() throws Exception {
		broker = new BrokerService();
		broker.setBrokerName("ccs");
		// Messages and subscription state live only in memory and are lost when the broker stops.
		broker.setPersistent(false);
		broker.setUseJmx(false);
		broker.start();
		broker.waitUntilStarted();
		// Looked up only after waitUntilStarted returns, so channels created from it find the
		// broker running.
		msg = (IMessageProvider) CCS.getCurrentServiceContext().lookup(CCS.MSG);
	}

	@AfterClass
	public static void stopBroker() throws Exception {
		broker.stop();
	}

	/** Collects the text of every message it gets. */
	static class Collector implements MessageListener {
		/**
		 * A blocking queue, because onMessage runs on JMS delivery threads while the test thread
		 * polls.
		 */
		final LinkedBlockingQueue<String> texts = new LinkedBlockingQueue<String>();

		public void onMessage(Message message) {
			try {
				// A non-text message causes a ClassCastException; it is stored as "ERROR ..." text
				// so a test fails on the value instead of the error vanishing on the delivery
				// thread.
				texts.add(((TextMessage) message).getText());
			} catch (Exception e) {
				texts.add("ERROR " + e);
			}
		}

		String next() throws InterruptedException {
			// Returns null after ten seconds, so an undelivered message shows up as a mismatch
			// against null.
			return texts.poll(10, TimeUnit.SECONDS);
		}
	}

	private static void publish(ITopicChannel channel, String text, String kind) throws Exception {
		TextMessage message = channel.getPublisherSession().createTextMessage(text);
		if (kind != null)
			message.setStringProperty("kind", kind);
		channel.getTopicPublisher().publish(message);
	}

	private static void send(IQueueChannel channel, String text) throws Exception {
		// The message is created from the channel's publisher session and sent through its queue
		// sender.
		channel.getQueueSender().send(channel.getPublisherSession().createTextMessage(text));
	}

	@Test
	public void topicListenerGetsEveryPublishedMessage() throws Exception {
		// The subscriber is registered and started before anything is published.
		ITopicChannel subscriber = msg.getTopicChannel("News", "news-subscriber");
		Collector collector = new Collector();
		subscriber.createMessageListener(collector, null);
		subscriber.start();
		ITopicChannel publisher = msg.getTopicChannel("News", "news-publisher");
		publisher.start();
		publish(publisher, "first", null);
		publish(publisher, "second", null);
		assertEquals("first", collector.next());
		assertEquals("second", collector.next());
		subscriber.stop();
		publisher.stop();
	}

	@Test
	public void selectorFiltersOutMessagesThatDoNotMatch() throws Exception {
		ITopicChannel subscriber = msg.getTopicChannel("News", "selective-subscriber");
		Collector collector = new Collector();
		subscriber.createMessageListener(collector, "kind = 'keep'");
		subscriber.start();
		ITopicChannel publisher = msg.getTopicChannel("News", "selective-publisher");
		publisher.start();
		publish(publisher, "dropped", "drop");
		publish(publisher, "kept", "keep");
		assertEquals("kept", collector.next());
		// "dropped" was published before "kept", so it would already be queued ahead of it had the
		// selector let it through.
		assertTrue(collector.texts.isEmpty());
		subscriber.stop();
		publisher.stop();
	}

	@Test
	public void queueReceiverGetsMessagesInOrder() throws Exception {
		IQueueChannel receiver = msg.getQueueChannel("Orders", "order-receiver");
		Collector collector = new Collector();
		receiver.createMessageListener(collector, null);
		receiver.start();
		IQueueChannel sender = msg.getQueueChannel("Orders", "order-sender");
		sender.start();
		send(sender, "order-1");
		send(sender, "order-2");
		assertEquals("order-1", collector.next());
		assertEquals("order-2", collector.next());
		receiver.stop();
		sender.stop();
	}

	/** Hands out a new collector for each pooled session, all adding to one queue. */
	static class CollectorFactory implements IObjectFactory {
		/**
		 * Every pooled listener forwards here, so the test waits on a single queue whichever
		 * session delivers.
		 */
		final Collector shared = new Collector();
		final List<MessageListener> created = new ArrayList<MessageListener>();

		/**
		 * Synchronized because the pool may create listeners from several threads and created is
		 * an ArrayList.
		 */
		public synchronized Object createObject() {
			MessageListener listener = new MessageListener() {
				public void onMessage(Message message) {
					shared.onMessage(message);
				}
			};
			created.add(listener);
			return listener;
		}
	}

	@Test
	public void pooledTopicListenersHandleMessages() throws Exception {
		ITopicChannel subscriber = msg.getTopicChannel("PooledNews", "pooled-subscriber");
		CollectorFactory factory = new CollectorFactory();
		subscriber.createMessageListenerPool(factory, null);
		subscriber.start();
		ITopicChannel publisher = msg.getTopicChannel("PooledNews", "pooled-publisher");
		publisher.start();
		publish(publisher, "p1", null);
		publish(publisher, "p2", null);
		List<String> got = new ArrayList<String>();
		got.add(factory.shared.next());
		got.add(factory.shared.next());
		// Pooled sessions may deliver in either order, so only membership is checked.
		assertTrue(got.contains("p1") && got.contains("p2"));
		// Expects the pool to have asked the factory for exactly two listeners.
		assertEquals(2, factory.created.size());
		subscriber.stop();
		publisher.stop();
	}

	@Test
	public void pooledQueueListenersHandleMessagesAcrossRestarts() throws Exception {
		IQueueChannel receiver = msg.getQueueChannel("PooledOrders", "pooled-receiver");
		CollectorFactory factory = new CollectorFactory();
		receiver.createMessageListenerPool(factory, null);
		receiver.start();
		IQueueChannel sender = msg.getQueueChannel("PooledOrders", "pooled-sender");
		sender.start();
		// Round 0 only checks live delivery; rounds 1 and 2 stop the receiver, send one message
		// while it is stopped and restart it, expecting both the waiting and the live message in
		// any order.
		for (int round = 0; round <= 2; round++) {
			if (round > 0) {
				receiver.stop();
				send(sender, "waiting-" + round);
				receiver.start();
			}
			send(sender, "live-" + round);
			List<String> got = new ArrayList<String>();
			got.add(factory.shared.next());
			if (round > 0)
				got.add(factory.shared.next());
			// The message text includes the round and what arrived, to show which restart failed.
			assertTrue(round + ": " + got, got.contains("live-" + round) && (round == 0 || got.contains("waiting-" + round)));
			// nothing comes twice, and the sessions have acknowledged before the next stop
			assertEquals(null, factory.shared.texts.poll(500, TimeUnit.MILLISECONDS));
		}
		receiver.stop();
		sender.stop();
	}

	@Test
	public void durableSubscriberGetsMessagesPublishedWhileStopped() throws Exception {
		// Starting and stopping once registers this member's subscription; the two messages
		// published while it is stopped must arrive in order after the restart.
		ITopicChannel subscriber = msg.getTopicChannel("Alerts", "durable-member");
		Collector collector = new Collector();
		subscriber.createMessageListener(collector, null);
		subscriber.start();
		subscriber.stop();
		ITopicChannel publisher = msg.getTopicChannel("Alerts", "alert-publisher");
		publisher.start();
		publish(publisher, "while stopped 1", null);
		publish(publisher, "while stopped 2", null);
		subscriber.start();
		assertEquals("while stopped 1", collector.next());
		assertEquals("while stopped 2", collector.next());
		subscriber.stop();
		publisher.stop();
	}

	@Test
	public void channelWithoutNodeOrClassNameIsRefused() throws Exception {
		// Each name must be refused with a NullPointerException whose message says the channel
		// implementation class name is null.
		String[] channels = { "NoSuchChannel", "NoClass" };
		for (int i = 0; i < channels.length; i++) {
			try {
				msg.getQueueChannel(channels[i], "member");
				fail(channels[i]);
			} catch (NullPointerException e) {
				assertTrue(e.getMessage().contains("channel implementation class name is null"));
			}
		}
	}
}
