/*
 * Callbacks through which a ReadThread delivers each complete message and reports failures.
 */
package com.vector.thread;

import java.io.IOException;

public interface ReadThreadListener {

	void onException(ReadThread tcpReadThread, IOException e);

	void onException(ReadThread tcpReadThread, RuntimeException e);

	void onReadBytes(ReadThread readThread, byte[] bytes);
}
