/*
 * Wraps a ByteQueueBuffer as a socket-style reader with no InputStream contract. After close,
 * interrupted or closed reads return -1. After disconnect, they throw a bare IOException, and
 * timeouts surface as SocketTimeoutException.
 */
package com.vector.buffer;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeoutException;

public class SocketQueueBuffer {
	ByteQueueBuffer buffer = new ByteQueueBuffer();
	boolean isDisconnect;

	public boolean isClosed() {
		return buffer.isClosed();
	}

	public void close() {
		isDisconnect = false;
		buffer.close();
	}

	public void disconnect() {
		// A disconnect after close changes nothing, so reads keep returning -1.
		if (!buffer.isClosed) {
			isDisconnect = true;
		}
		buffer.close();
	}

	public int count() {
		return buffer.count();
	}

	public void offer(byte b) {
		buffer.offer(b);
	}

	public void offer(byte[] b) {
		buffer.offer(b);
	}

	public int getTimeout() {
		return buffer.getTimeout();
	}

	public void setTimeout(int timeout) {
		buffer.setTimeout(timeout);
	}

	public void clear() {
		buffer.clear();
	}

	/**
	 * Returns 0 to 255, or -1 once the buffer is closed without a disconnect.
	 */
	public int read() throws IOException {
		int i = -1;
		try {
			i = buffer.poll() & 0xff;
		} catch (InterruptedException e) {
			if (isDisconnect) {
				throw new IOException();
			}
		} catch (IllegalAccessException e) {
			if (isDisconnect) {
				throw new IOException();
			}
		} catch (TimeoutException e) {
			// Callers can catch SocketTimeoutException to tell a timeout apart from a disconnect.
			throw new SocketTimeoutException();
		}
		return i;
	}

	public int read(byte[] b, int off, int len) throws IOException {
		int i = -1;
		try {
			// Returns as soon as some bytes were copied, so a result below len is normal.
			i = buffer.read(b, off, len);
		} catch (InterruptedException e) {
			if (isDisconnect) {
				throw new IOException();
			}
		} catch (IllegalAccessException e) {
			if (isDisconnect) {
				throw new IOException();
			}
		} catch (TimeoutException e) {
			throw new SocketTimeoutException();
		}
		return i;
	}

	@Override
	public String toString() {
		return buffer.toString();
	}
}
