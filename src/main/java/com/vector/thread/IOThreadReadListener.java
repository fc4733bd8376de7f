/*
 * Receives each chunk of bytes that an IOThread's reader delivers.
 */
package com.vector.thread;

public interface IOThreadReadListener {

	void onReadBytes(IOThread ioThread, byte[] b);

}
