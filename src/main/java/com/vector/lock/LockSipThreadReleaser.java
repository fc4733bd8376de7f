/*
 * Stops reading on each given SipThread. Every entry must be non-null, because each one is called
 * directly.
 */
package com.vector.lock;

import com.vector.sipMessage.SipThread;

import java.util.List;

public class LockSipThreadReleaser implements LockReleaser<SipThread> {

	@Override
	public void release(List<SipThread> list) {
		for (SipThread sipThread : list) {
			sipThread.stopRead();
		}
	}

	@Override
	public void release(SipThread[] list) {
		for (SipThread sipThread : list) {
			sipThread.stopRead();
		}
	}

	@Override
	public void release(SipThread product) {
		product.stopRead();
	}

}
