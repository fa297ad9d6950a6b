package com.renvetro.cititech.eae.services.app.thrpool;

import java.util.LinkedList;

/**
 * A FIFO queue whose dequeue waits until an object is enqueued or the queue is closed.
 */
class BlockingQueue {

	private final LinkedList elements = new LinkedList();
	private boolean closed = false;

	public synchronized void enqueue(Object obj) {
		if (closed) throw new Closed();
		elements.addLast(obj);
		// One element can satisfy only one waiter, so notify wakes one.
		notify();
	}

	public synchronized Object dequeue() throws InterruptedException {
		// The loop rechecks after every wakeup. Elements left after close are still handed out;
		// only an empty, closed queue throws.
		while (elements.isEmpty()) {
			if (closed) throw new Closed();
			wait();
		}
		return elements.removeFirst();
	}

	public synchronized boolean is_empty() {
		return elements.isEmpty();
	}

	/**
	 * Wakes every waiting dequeue, which then throws Closed.
	 */
	public synchronized void close() {
		closed = true;
		notifyAll();
	}

	public static class Closed extends RuntimeException {
		Closed() {
			super("Tried to access a closed BlockingQueue");
		}
	}
}
