/*
 * Checks the lock index managers, which hand out indexes into a pool of up to getMaxProduct items
 * and make callers wait once all are taken. One routine runs the same blocking check on four
 * managers through method references; further tests cover stopping, priority order and a pool of
 * SipThreads sending to a NewsServer.
 */
package com.vector.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.vector.exception.AnalysisException;

import com.vector.sipMessage.ContentType;
import com.vector.sipMessage.SipFormat;
import com.vector.sipMessage.SipMessage;
import com.vector.sipMessage.SipThread;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import newsserver.NewsServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class LockTest {

	/**
	 * Lets method references from managers of unrelated types share one check.
	 */
	interface Locker {
		int lock() throws Exception;
	}

	interface Unlocker {
		void unlock(int index) throws Exception;
	}

	/** Two indexes: a third caller waits until one is freed, then gets that one. */
	static void assertBlocksAtMaxAndHandsOutTheFreedIndex(final Locker locker, Unlocker unlocker) throws Exception {
		// With a maximum of two, the first two calls get 0 and then 1.
		assertEquals(0, locker.lock());
		assertEquals(1, locker.lock());
		final AtomicInteger third = new AtomicInteger(-1);
		Thread waiting = new Thread(() -> {
			try {
				third.set(locker.lock());
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
		waiting.start();
		// Still alive after 200 ms means the third call is waiting, not failed.
		waiting.join(200);
		assertTrue(waiting.isAlive());
		// Freeing index 1 wakes the waiter, which must get exactly that index.
		unlocker.unlock(1);
		waiting.join(2000);
		assertEquals(1, third.get());
	}

	/**
	 * A pool whose item i is item plus i, whose release calls do nothing and whose size is max.
	 */
	static LockProvider<String> provider(final int max) {
		return new LockProvider<String>() {
			public String get(int index) {
				return "item" + index;
			}

			public void release(int index) {
			}

			public void releaseAll() {
			}

			public int getMaxProduct() {
				return max;
			}
		};
	}

	@Test
	public void everyIndexManagerBlocksAtItsMaximumAndHandsOutAFreedIndex() throws Exception {
		LockIndexManager<String> indexManager = new LockIndexManager<String>(provider(2), null);
		assertBlocksAtMaxAndHandsOutTheFreedIndex(indexManager::lockIndex, indexManager::unlockIndex);
		LockIndexManagerTemp2<String> temp2 = new LockIndexManagerTemp2<String>(provider(2), null);
		assertBlocksAtMaxAndHandsOutTheFreedIndex(temp2::lockIndex, temp2::unlockIndex);
		LockManager<String> lockManager = new LockManager<String>(provider(2), null);
		assertBlocksAtMaxAndHandsOutTheFreedIndex(lockManager::lockIndex, lockManager::unlockIndex);
		assertEquals("item1", lockManager.getLockedItem(1));
		// SimpleLockIndexManager takes the maximum directly, with no provider.
		SimpleLockIndexManager simple = new SimpleLockIndexManager(2);
		assertBlocksAtMaxAndHandsOutTheFreedIndex(simple::lockIndex, simple::unlockIndex);
	}

	@Test
	public void aStoppedIndexManagerRefusesItsWaitersAndLaterCallers() throws Exception {
		final LockIndexManager<String> indexManager = new LockIndexManager<String>(provider(1), null);
		indexManager.lockIndex();
		final Exception[] refused = new Exception[1];
		Thread waiting = new Thread(() -> {
			try {
				indexManager.lockIndex();
			} catch (Exception e) {
				refused[0] = e;
			}
		});
		waiting.start();
		waiting.join(200);
		// stop wakes the waiting caller with an AnalysisException of code 2001, and each lockIndex
		// after it fails the same way.
		indexManager.stop();
		waiting.join(2000);
		assertEquals(2001, ((AnalysisException) refused[0]).getCode());
		try {
			indexManager.lockIndex();
			fail();
		} catch (AnalysisException e) {
			assertEquals(2001, e.getCode());
		}
	}

	@Test
	public void priorityLockManagerLetsTheHigherPriorityInFirst() throws Exception {
		final PriorityLockManager<String> manager = new PriorityLockManager<String>(new LockIndexManager<String>(provider(1), null));
		// Priority 5 holds the only index while others queue.
		int held = manager.lockIndex(5);
		final List<Integer> order = Collections.synchronizedList(new ArrayList<Integer>());
		List<Thread> waiting = new ArrayList<Thread>();
		for (final int priority : new int[] { 1, 9 }) {
			Thread thread = new Thread(() -> {
				try {
					int index = manager.lockIndex(priority);
					order.add(priority);
					manager.unlockIndex(index);
				} catch (Exception e) {
					e.printStackTrace();
				}
			});
			thread.start();
			waiting.add(thread);
			// Each thread must show up in priorityObjects before the next starts, so both wait
			// before the index is freed and start order cannot decide the outcome.
			while (manager.priorityObjects.size() < waiting.size())
				Thread.sleep(5);
		}
		// The freed index goes to priority 9 before priority 1, which queued first; each waiter
		// unlocks after recording, passing the index on.
		manager.unlockIndex(held);
		for (Thread thread : waiting)
			thread.join(2000);
		assertEquals(java.util.Arrays.asList(9, 1), order);
	}

	@Test
	public void pooledSipThreadsSendToTheServer() throws Exception {
		JSONObject news = new JSONObject().put("newsId", 8).put("title", "Pooled");
		NewsServer server = new NewsServer(0, new JSONObject().put("news", new JSONArray().put(news)));
		// A pool of two SipThreads for the server's address, with LockSipThreadReleaser for
		// release.
		LockIndexManager<SipThread> pool = new LockIndexManager<SipThread>(new LockSipThreadProvider("127.0.0.1", server.getPort(), 2),
				new LockSipThreadReleaser());
		try {
			int index = pool.lockIndex();
			SipThread sipThread = pool.getLockedItem(index);
			// Looking up a held index again returns the same thread object.
			assertTrue(sipThread == pool.getLockedItem(index));
			SipMessage message = new SipMessage();
			message.setFormat(SipFormat.Command);
			message.setCommand("GetNewsContent");
			message.setImei("device-7");
			message.setHostIP("127.0.0.1");
			message.setVer(1.0);
			message.setContentType(ContentType.Application_Json);
			message.setContentData("{\"newsId\":8}".getBytes());
			JSONObject reply = (JSONObject) sipThread.send(message, 5000, 0);
			assertEquals("Pooled", reply.getString("title"));
			pool.unlockIndex(index);
		} finally {
			pool.stop();
			server.close();
		}
	}
}
