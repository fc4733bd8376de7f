/*
 * An InputStream whose bytes are pushed in by offer and read out of a ByteQueueBuffer. Buffer
 * exceptions become stream results: after close, an interrupted or closed read returns -1 as end
 * of stream. After disconnect, the same cases throw the stored IOException, or a new one. A
 * timeout always throws IOException.
 */
package com.vector.buffer;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeoutException;

public class InputSteamBuffer extends InputStream {
	ByteQueueBuffer buffer = new ByteQueueBuffer();
	boolean isDisconnect;
	IOException ioe;

	@Override
	public int available() throws IOException {
		// Includes the unread rest of a partly read array.
		return buffer.count();
	}

	public void clear() {
		buffer.clear();
	}

	@Override
	public void close() {
		// Clearing the flag makes pending and later reads end with -1 instead of an exception.
		isDisconnect = false;
		buffer.close();
	}

	@Deprecated
	public void disconnect() {
		ioe = null;
		// Only a disconnect that reaches an open buffer counts; one after close still reads as end
		// of stream.
		if (!buffer.isClosed) {
			isDisconnect = true;
		}
		buffer.close();
	}

	public void disconnect(IOException e) {
		ioe = e;
		if (!buffer.isClosed) {
			isDisconnect = true;
		}
		buffer.close();
	}

	public int getTimeout() {
		return buffer.getTimeout();
	}

	public boolean isClosed() {
		return buffer.isClosed();
	}

	public void offer(byte b) {
		buffer.offer(b);
	}

	public void offer(byte[] b) {
		buffer.offer(b);
	}

	@Override
	public int read() throws IOException {
		int i = -1;
		try {
			// Masking maps the byte to 0 to 255, keeping -1 free for end of stream.
			i = buffer.poll() & 0xff;
		} catch (InterruptedException e) {
			if (isDisconnect) {
				if (ioe != null)
					throw ioe;
				else
					throw new IOException();
			}
		} catch (IllegalAccessException e) {
			if (isDisconnect){
				if (ioe != null)
					throw ioe;
				else
					throw new IOException();
			}
				
		} catch (TimeoutException e) {
			throw new IOException();
		}
		return i;
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		// Stays -1 when the read is interrupted or the buffer is closed without a disconnect.
		int i = -1;
		try {
			i = buffer.read(b, off, len);
		} catch (InterruptedException e) {
			if (isDisconnect){
				if (ioe != null)
					throw ioe;
				else
					throw new IOException();
			}
		} catch (IllegalAccessException e) {
			if (isDisconnect){
				if (ioe != null)
					throw ioe;
				else
					throw new IOException();
			}
		} catch (TimeoutException e) {
			throw new IOException();
		}
		return i;
	}

	public void setTimeout(int timeout) {
		buffer.setTimeout(timeout);
	}

	@Override
	public String toString() {
		return buffer.toString();
	}

}
