/*
 * Contract of a writer whose sends may wait for a reply: write sends and may block, while
 * sendSuccess and sendError, called from another thread, end that wait with a result or an error.
 */
package com.vector.thread;

import com.vector.exception.AnalysisException;

import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.TimeoutException;

public interface WriteThreadFunction {

	void setDelegate(WriteThreadListener delegate);

	void setPreInput(byte[] src);

	void setOutputStream(OutputStream socket) throws IOException;

	Object write(byte[] b) throws IOException;

	/**
	 * 
	 * @param b
	 *            要輸出的內容,以byte[]表示
	 * @param waitInterval
	 *            發送後等待回應的期間
	 * @param againInterval
	 *            下一個封包發送前需等待的期間
	 */
	Object write(byte[] b, int waitInterval, int againInterval)
			throws TimeoutException, IOException, AnalysisException;

	/**
	 * Sends at once, without waiting for a reply or pacing.
	 */
	Object writing(byte[] b) throws IOException;

	void sendSuccess();

	void sendSuccess(Object result);

	void sendError(int errorCode, String string);

	void sendError(AnalysisException e);

	void sendError(IOException e);

	void sendError(RuntimeException e);
}
