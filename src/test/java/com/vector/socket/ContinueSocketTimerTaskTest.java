/*
 * Steps ContinueSocketTimerTask by calling run directly and logs each delegate callback, so the
 * order of connect, tick, close and reconnect is checked without a timer.
 */
package com.vector.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ContinueSocketTimerTaskTest {

	@Test
	public void connectsThenTimesAndReconnectsAfterAFailure() {
		final List<String> events = new ArrayList<String>();
		final boolean[] failNextTick = new boolean[1];
		// onTimed throws this unchecked wrapper, and assertSame later checks that onDisconnect
		// receives the wrapper itself, not its cause.
		final RuntimeException linkLost = new RuntimeException(new IOException("link lost"));
		final Exception[] received = new Exception[1];
		ContinueSocketTimerTask task = new ContinueSocketTimerTask();
		task.setDelegate(new onContinueSocketTimerTaskListener() {
			public void onConnected(ContinueSocketTimerTask task) {
				events.add("connected");
			}

			public void onDisconnect(ContinueSocketTimerTask task, Exception ex) {
				events.add("disconnect");
				received[0] = ex;
			}

			public void onNeedConnect(ContinueSocketTimerTask task) {
				events.add("connect");
			}

			public void onNeedDisconnect(ContinueSocketTimerTask task) {
				events.add("close");
			}

			public void onTimed(ContinueSocketTimerTask task) {
				events.add("timed");
				if (failNextTick[0])
					throw linkLost;
			}
		});
		task.run();
		task.run();
		failNextTick[0] = true;
		task.run();
		// The first run connects and ticks, the second only ticks, and the failing third ticks,
		// closes, reports the disconnect and connects again.
		assertEquals(Arrays.asList("connect", "connected", "timed", "timed", "close", "disconnect", "connect", "connected"), events);
		assertSame(linkLost, received[0]);

		// After pause, a run is expected to end on a disconnect report.
		task.pause();
		task.run();
		assertEquals("disconnect", events.get(events.size() - 1));
	}
}
