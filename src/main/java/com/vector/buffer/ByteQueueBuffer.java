/*
 * A byte queue fed by producers with whole arrays and drained by one consumer at a time, which
 * copies bytes out across array boundaries. Queued arrays wait in list. The array being drained
 * sits in src, with its read position in index, and count tracks every unconsumed byte. Readers
 * wait on the list monitor while count is zero and are woken by offer's notifyAll or by close,
 * which interrupts the recorded waiting thread. A set timeout turns a fruitless wait into
 * TimeoutException, and a closed, empty buffer throws IllegalAccessException.
 */
package com.vector.buffer;

import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.TimeoutException;

public class ByteQueueBuffer {
	/**
	 * Counts bytes in queued arrays plus the unread tail of src; offering 3 then 2 bytes and
	 * reading 4 leaves 1.
	 */
	Integer count = 0;
	Queue<byte[]> list = new LinkedList<byte[]>();
	byte[] src = null;
	int index;
	/**
	 * Negative waits without limit; otherwise milliseconds for Object.wait, where 0 also means no
	 * limit.
	 */
	int timeout = -1;
	boolean isClosed;
	/**
	 * The reader blocked on list, kept so close can interrupt it.
	 */
	Thread waitThread;

	public boolean isClosed() {
		return isClosed;
	}

	public void close() {
		isClosed = true;
		synchronized (list) {
			if (waitThread != null) {
				// The interrupt makes the blocked wait throw InterruptedException.
				waitThread.interrupt();
				waitThread = null;
			}
		}
	}

	public int count() {
		return count;
	}

	public void offer(byte b) {
		byte[] bs = { b };
		offer(bs);
	}

	public void offer(byte[] b) {
		synchronized (list) {
			list.offer(b);
			// count is reassigned by boxing, so every update of it holds the list lock, as here.
			count += b.length;
			list.notifyAll();
		}
	}

	public int getTimeout() {
		return timeout;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public synchronized void clear() {
		synchronized (list) {
			src = null;
			list.clear();
			count = 0;
		}
	}

	/**
	 * Blocks only until the first byte arrives, then returns whatever is available up to len. With
	 * one queued array [1,2,3] and len 5, it copies 3 and the next pass finds count 0 with
	 * readLength 3, so it returns 3. A len of 0 returns 0 at once.
	 */
	public synchronized int read(byte[] b, int off, int len) throws InterruptedException, IllegalAccessException, TimeoutException {
		int readLength = 0;
		while (len > 0) {
			synchronized (list) {
				if (src == null) {
					if (count == 0) {
						if (readLength != 0)
							return readLength;
						if (isClosed)
							throw new IllegalAccessException();
						waitThread = Thread.currentThread();
						if (timeout < 0)
							list.wait();
						else {
							list.wait(timeout);
							// Still empty after the timed wait is taken as the timeout elapsing.
							if (count == 0) {
								waitThread = null;
								throw new TimeoutException();
							}
						}
						waitThread = null;
					}
					// A zero-length queued array gives a zero-byte copy and is dropped at once
					// below.
					src = list.poll();
					index = 0;
				}
			}
			int bytesCount = src.length - index;
			int copylength;
			if (len <= bytesCount) {
				copylength = len;
			}
			else {
				copylength = bytesCount;
			}
			// The copy runs outside the list lock; src and index are touched only by this object's
			// synchronized methods.
			System.arraycopy(src, index, b, off, copylength);
			synchronized (list) {
				count -= copylength;
			}
			index += copylength;
			// Releasing the spent array makes the next pass poll the following one.
			if (index == src.length) {
				src = null;
			}
			len -= copylength;
			off += copylength;
			readLength += copylength;
		}
		return readLength;
	}

	/**
	 * Unlike read, this fills all len bytes, waiting again each time the buffer runs dry, and
	 * never returns a partial count.
	 */
	public synchronized void poll(byte[] b, int off, int len) throws InterruptedException, IllegalAccessException, TimeoutException {
		while (len > 0) {
			if (src == null) {
				// the checks and the wait hold the list lock, as close and offer do
				synchronized (list) {
					if (count == 0) {
						if (isClosed)
							throw new IllegalAccessException();
						waitThread = Thread.currentThread();
						if (timeout < 0)
							list.wait();
						else {
							list.wait(timeout);
							if (count == 0) {
								waitThread = null;
								throw new TimeoutException();
							}
						}
						waitThread = null;
					}
					src = list.poll();
					index = 0;
				}
			}
			int bytesCount = src.length - index;
			int copylength;
			if (len <= bytesCount) {
				copylength = len;
			}
			else {
				copylength = bytesCount;
			}
			System.arraycopy(src, index, b, off, copylength);
			synchronized (list) {
				count -= copylength;
			}
			index += copylength;
			if (index == src.length) {
				src = null;
			}
			len -= copylength;
			off += copylength;
		}
	}

	/**
	 * Takes a single byte, waiting by the same rules as read when nothing is buffered.
	 */
	public synchronized byte poll() throws InterruptedException, IllegalAccessException, TimeoutException {
		if (src == null) {
			// the checks and the wait hold the list lock, as close and offer do
			synchronized (list) {
				if (count == 0) {
					if (isClosed)
						throw new IllegalAccessException();
					waitThread = Thread.currentThread();
					if (timeout < 0)
						list.wait();
					else {
						list.wait(timeout);
						if (count == 0) {
							waitThread = null;
							throw new TimeoutException();
						}
					}
					waitThread = null;
				}
				src = list.poll();
				index = 0;
			}
		}
		synchronized (list) {
			count--;
		}
		byte b = src[index++];
		if (index == src.length) {
			src = null;
		}
		return b;
	}
}
