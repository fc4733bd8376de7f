/*
 * Receives the bytes that an IOThread's writer reports as written.
 */
package com.vector.thread;

public interface IOThreadWriteListener {

	void onWriteBytes(IOThread ioThread, byte[] b);
}
