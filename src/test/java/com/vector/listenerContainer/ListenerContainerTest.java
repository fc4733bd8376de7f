/*
 * Checks the three caller proxies of ListenerContainer: the normal caller delivers at once, the
 * queue caller holds calls until playAllQueueMethod, and the singal caller delivers on another
 * thread in call order. Delegates take calls with no listener and listener exceptions.
 */
package com.vector.listenerContainer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class ListenerContainerTest {

	public interface Ticker {
		void tick(String name);
	}

	static class Recorder implements Ticker {
		/**
		 * Synchronized because the singal caller appends from another thread while the test reads
		 * the list.
		 */
		final List<String> heard = Collections.synchronizedList(new ArrayList<String>());

		public void tick(String name) {
			heard.add(name);
		}
	}

	@Test
	public void normalQueueAndSingleCallersReachEveryListener() throws Throwable {
		ListenerContainer<Ticker> container = new ListenerContainer<Ticker>(Ticker.class);
		Recorder first = new Recorder();
		Recorder second = new Recorder();
		container.addListener(first);
		container.addListener(second);

		container.getNormalCaller().tick("now");
		assertEquals(Arrays.asList("now"), second.heard);

		container.getQueueCaller().tick("later");
		assertEquals(1, first.heard.size());
		container.playAllQueueMethod();
		assertEquals(Arrays.asList("now", "later"), first.heard);

		// The 50 calls must land in order after now and later, at indexes 2 to 51; the wait allows
		// 5 s for all 52.
		for (int i = 0; i < 50; i++)
			container.getSingalCaller().tick("s" + i);
		long end = System.currentTimeMillis() + 5000;
		while (second.heard.size() < 52 && System.currentTimeMillis() < end)
			Thread.sleep(5);
		for (int i = 0; i < 50; i++)
			assertEquals("s" + i, second.heard.get(i + 2));
	}

	@Test
	public void aSingleCallerFailureLosesNoCallAfterIt() throws Throwable {
		ListenerContainer<Ticker> container = new ListenerContainer<Ticker>(Ticker.class);
		final CountDownLatch queued = new CountDownLatch(1);
		// Holds the delivery thread on boom until waiting has been sent, then throws, so a failure
		// happens while another call is pending.
		container.addListener(name -> {
			if (name.equals("boom")) {
				try {
					queued.await(2, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
				}
				throw new IllegalStateException(name);
			}
		});
		Recorder after = new Recorder();
		container.addListener(after);
		container.getSingalCaller().tick("boom");
		container.getSingalCaller().tick("waiting");
		queued.countDown();
		Thread.sleep(200);
		container.getSingalCaller().tick("later");
		long end = System.currentTimeMillis() + 5000;
		while (after.heard.size() < 2 && System.currentTimeMillis() < end)
			Thread.sleep(5);
		// boom never reaches the second listener, as the first threw, but both calls sent after it
		// do.
		assertEquals(Arrays.asList("waiting", "later"), after.heard);
	}

	@Test
	public void nobodyAndExceptionDelegatesTakeTheirCases() throws Throwable {
		ListenerContainer<Ticker> container = new ListenerContainer<Ticker>(Ticker.class);
		final List<String> nobody = new ArrayList<String>();
		container.setNobodyDelegate((proxy, method, args) -> nobody.add(method.getName() + " " + args[0]));
		container.getNormalCaller().tick("alone");
		assertEquals(Arrays.asList("tick alone"), nobody);

		Recorder after = new Recorder();
		container.addListener(name -> {
			throw new IllegalStateException(name);
		});
		container.addListener(after);
		final List<Throwable> swallowed = new ArrayList<Throwable>();
		container.setExceptionDelegate((proxy, listener, method, args, ex) -> swallowed.add(ex));
		// The exception delegate gets the listener's exception and delivery carries on to the next
		// listener.
		container.getNormalCaller().tick("bad");
		assertTrue(swallowed.get(0) instanceof IllegalStateException);
		assertEquals(Arrays.asList("bad"), after.heard);

		// Without a delegate the exception reaches the caller, and the listener after the thrower
		// hears nothing.
		container.setExceptionDelegate(null);
		try {
			container.getNormalCaller().tick("worse");
		} catch (IllegalStateException e) {
			assertEquals("worse", e.getMessage());
		}
		assertEquals(Arrays.asList("bad"), after.heard);
	}
}
