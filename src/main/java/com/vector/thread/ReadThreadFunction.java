/*
 * Contract of a configurable stream reader: choose fixed-length or separator framing, set the
 * polling, skipping and trimming flags, manage the buffer, and control the reading thread with
 * start, stop and stopping. ReadThread implements it.
 */
package com.vector.thread;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public interface ReadThreadFunction {

	ReadThread copy();

	InputStream getInputStream();

	void setInputStream(InputStream inputStream);

	ByteBuffer getReadBuilder();

	void setReadBuilder(ByteBuffer readBuilder);

	int getReadLength();

	void setReadLength(int readLength);

	int getTryStopTimes();

	int getWaitInterval();

	void setWaitInterval(int waitInterval);

	boolean isCheckReady();

	void setCheckReady(boolean isCheckReady);

	boolean isCompleteRead();

	void setCompleteRead(boolean isCompleteRead);

	boolean isContinueRead();

	void setContinueRead(boolean isContinueRead);

	boolean isSkipRead();

	void setSkipRead(boolean isSkipRead);

	boolean isSpaceTrim();

	void setSpaceTrim(boolean isSpaceTrim);

	void refresh();

	void setBufferLength(int bufferSize);

	void setEndSeparator(byte[] endSeparator);

	void setStartSeparator(byte[] startSeparator);

	void start() throws IOException;

	void stop();

	/**
	 * Unlike stop, also waits for the reading thread to end.
	 */
	void stopping();

}
