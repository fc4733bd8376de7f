/*
 * Sends byte arrays to an OutputStream, prepending a one-shot prefix set by setPreInput and
 * showing each outgoing array to the delegate, or to the log, first. writing() sends at once.
 * write(b, waitInterval, againInterval) serializes senders on _sendSyncObject and can block until
 * another thread reports the reply through sendSuccess or sendError; these fill the shared outcome
 * fields and notify _delaySyncObject. A SleepThread started with each paced send is joined by the
 * next one before it sends.
 */
package com.vector.thread;

import carl.tool.CarlTool;

import com.vector.exception.AnalysisException;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.concurrent.TimeoutException;
import java.util.logging.Logger;

public class WriteThread implements WriteThreadFunction{

	AnalysisException ce;
	WriteThreadListener delegate;
	protected boolean doneSend;
	IOException ie;
	protected ByteBuffer preBuffer;
	RuntimeException re;
	Object resultObject;
	private SleepThread sleepThread;
	protected OutputStream socket;
	protected boolean successSend;
	protected boolean isPreBuffer = false;
	protected boolean mulitThread = false;
	Logger logger = Logger.getLogger(this.getClass().getName());

	Object _sendSyncObject = new Object();
	Object _delaySyncObject = new Object();


	/**
	 * 設置回傳類
	 * @param delegate
	 */
	public void setDelegate(WriteThreadListener delegate) {
		this.delegate = delegate;
	}
	/**
	 * 設置要在 byte[] 頭部增加的內容
	 * @param src	byte[]的內容
	 */
	public void setPreInput(byte[] src) {
		// A new prefix replaces any unsent one; with the 50-byte buffer, a longer src makes put
		// throw BufferOverflowException.
		if (preBuffer == null) {
			preBuffer = ByteBuffer.allocate(50);
		} else {
			preBuffer.clear();
		}
		preBuffer.put(src);
		isPreBuffer = true;
	}
	/**
	 * 設置 OutputSteam
	 * @param socket
	 */
	public void setOutputStream(OutputStream socket) {
		this.socket = socket;
	}
	/**
	 * 取得設置的 OutputSteam
	 * @return OutputStream
	 */
	public OutputStream getOutputStream() {
		return socket;
	}
	/**
	 * 將byte[]直接輸出到socket
	 * @param b byte[]
	 * @throws IOException
	 */
	public Object write(byte[] b) throws IOException {
		Object o = null;
		try {
			// Zero intervals mean no reply wait and no gap thread, though the send is still
			// serialized with other write calls; timeouts and AnalysisException are dropped.
			o = write(b, 0, 0);
		} catch (TimeoutException | AnalysisException e) {
		}
		return o;
	}
	/**
	 * 将byte[]输出到socket
	 *  
	 * @param b 要输出的内容,以byte[]表示
	 * @throws IOException
	 */
	public Object writing(byte[] b) throws IOException {
		Object o = null;
		try {
			// The -1/-1 pair takes the direct sending path, with no locks and no join on the gap
			// thread.
			o = write(b, -1, -1);
		} catch (TimeoutException | AnalysisException e) {
		}
		return o;
	}
	/**
	 * 送出封包
	 * @param b
	 * @throws IOException
	 */
	void sending(byte[] b) throws IOException {
		byte[] writeBytes;
		if (isPreBuffer) {
			// Example: a 3-byte prefix and a 5-byte b give one 8-byte array; the prefix is then
			// cleared so it is sent only once.
			writeBytes = ByteBuffer.allocate(preBuffer.position() + b.length)
					.put(CarlTool.Text.getBytes(preBuffer)).put(b).array();
			preBuffer.clear();
			isPreBuffer = false;
		} else {
			writeBytes = b;
		}

		if (delegate != null) {
			delegate.onWriteBytes(this, writeBytes);
		} else {
			logger.info("WrtieThread Write: " + new String(writeBytes));
		}
		socket.write(writeBytes);
		socket.flush();
	}
	/**
	 * 將byte[]直接輸出到socket
	 * @param b byte[]
	 * @param waitInterval 我方發送封包後，等待回應的期間。在期間內函示不會回傳結果
	 * @param againInterval 下一個封包發送前需等待的期間
	 * @throws TimeoutException
	 * @throws IOException
	 * @throws AnalysisException
	 */
	public Object write(final byte[] b, int waitInterval, int againInterval)
			throws TimeoutException, IOException, AnalysisException {

		Object o = null;
		try {

			if (socket == null) {
				throw new IOException("socket is null");
			}
			if (waitInterval == -1 && againInterval == -1) {

				sending(b);
				return o;

			} else {

				synchronized (_sendSyncObject) {

					// Waits for the gap thread started by the previous paced send.
					if (sleepThread != null) {
						sleepThread.join();
					}
					doneSend = false;
					successSend = false;
					ie = null;
					ce = null;
					resultObject = null;
					// The reply lock is taken before sending, so a sendSuccess or sendError
					// arriving at once blocks until wait() releases the lock and cannot be missed.
					synchronized (_delaySyncObject) {

						synchronized (socket) {
							byte[] writeBytes;
							if (isPreBuffer) {
								writeBytes = ByteBuffer.allocate(preBuffer.position() + b.length)
										.put(CarlTool.Text.getBytes(preBuffer)).put(b).array();
								preBuffer.clear();
								isPreBuffer = false;
							} else {
								writeBytes = b;
							}

							if (delegate != null) {
								delegate.onWriteBytes(this, writeBytes);
							} else {
								logger.info("WrtieThread Write: "
										+ new String(writeBytes));
							}

							// Started before the write, so the next send's gap counts from this
							// one.
							if (againInterval > 0) {
								sleepThread = new SleepThread(againInterval);
								sleepThread.start();
							}
							socket.write(writeBytes);

							socket.flush();
						}

						// If nothing was reported within waitInterval ms, this throws
						// TimeoutException. A reported failure is rethrown in order as
						// AnalysisException, IOException or RuntimeException, else as a bare
						// RuntimeException.
						if (waitInterval > 0) {
							_delaySyncObject.wait(waitInterval);
							if (!doneSend) {
								throw new TimeoutException("writeThread Timeout");
							} else if (!successSend && ce != null) {
								throw ce;
							} else if (!successSend && ie != null) {
								throw ie;
							} else if (!successSend && re != null) {
								throw re;
							} else if (!successSend) {
								throw new RuntimeException();
							}
						} else if (waitInterval < 0) {
							// A negative waitInterval outside the -1/-1 pair waits with no limit;
							// 0 does not wait at all.
							_delaySyncObject.wait();
							if (!doneSend) {
								throw new TimeoutException("writeThread Timeout");
							} else if (!successSend && ce != null) {
								throw ce;
							} else if (!successSend && ie != null) {
								throw ie;
							} else if (!successSend && re != null) {
								throw re;
							} else if (!successSend) {
								throw new RuntimeException();
							}
						}
					}
				}
			}
		} catch (InterruptedException e) {
			// Restores the interrupt status and reports the interrupt as an
			// InterruptedIOException, which is an IOException, so callers of write(b) and writing
			// see it.
			e.printStackTrace();
			Thread.currentThread().interrupt();
			throw new InterruptedIOException("writeThread interrupted");
		}
		return resultObject;

	}
	/**
	 * notify() wakes the one waiting writer; _sendSyncObject lets only one write wait at a time.
	 */
	public void sendSuccess() {
		synchronized (_delaySyncObject) {
			doneSend = true;
			successSend = true;
			_delaySyncObject.notify();
		}
	}
	public void sendSuccess(Object result) {
		synchronized (_delaySyncObject) {
			doneSend = true;
			successSend = true;
			resultObject = result;
			_delaySyncObject.notify();
		}
	}
	public void sendError(AnalysisException e) {
		synchronized (_delaySyncObject) {
			doneSend = true;
			successSend = false;
			ce = e;
			_delaySyncObject.notify();
		}
	}
	public void sendError(IOException e) {
		synchronized (_delaySyncObject) {
			doneSend = true;
			successSend = false;
			ie = e;
			_delaySyncObject.notify();
		}
	}
	public void sendError(RuntimeException e) {
		synchronized (_delaySyncObject) {
			doneSend = true;
			successSend = false;
			re = e;
			_delaySyncObject.notify();
		}
	}
	/**
	 * Wraps the code and message in an AnalysisException, which the waiting write rethrows.
	 */
	public void sendError(int errorCode, String string) {
		synchronized (_delaySyncObject) {
			doneSend = true;
			successSend = false;
			ce = new AnalysisException(errorCode, string);
			_delaySyncObject.notify();
		}
	}

	/**
	 * Writes on its own thread under the stream's lock, the same one write() takes, and a failure
	 * goes to sendError so a waiting write sees it.
	 */
	class SendThread extends Thread {
		byte[] b;
		OutputStream threadSocket;

		public SendThread(OutputStream socket, final byte[] b) {
			this.b = b;
			this.threadSocket = socket;
		}

		@Override
		public void run() {
			synchronized (threadSocket) {
				try {
					threadSocket.write(b);
					threadSocket.flush();
				} catch (IOException e) {
					sendError(e);
				}
			}

		}

	}

}
