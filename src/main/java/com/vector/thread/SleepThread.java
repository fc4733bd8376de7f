package com.vector.thread;

/**
 * Sleeps the given milliseconds; a writer joins it before its next write, which spaces writes
 * apart.
 */
public class SleepThread extends Thread {
	long sleepTime;

	public SleepThread(long sleepTime) {
		this.sleepTime = sleepTime;
	}

	@Override
	public void run() {
		try {
			// An interrupt just ends the sleep early and is swallowed, so the spacing is shorter.
			Thread.sleep(sleepTime);
		} catch (InterruptedException e) {
		}
	}
}
