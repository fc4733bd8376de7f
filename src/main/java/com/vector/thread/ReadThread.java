/*
 * Runs a background thread that reads an InputStream into a growable ByteBuffer and hands each
 * complete message to a ReadThreadListener. A message ends at an end separator (one array, or the
 * first match among several) or after exactly readLength bytes. An optional start separator makes
 * the reader discard input until that marker appears. The reader thread and its callers share the
 * flags and the buffer, and start() chains each new reader behind the one it replaces. stop() only
 * sets a flag, while stopping() also waits for the thread to end.
 */
package com.vector.thread;

import carl.tool.CarlTool;

import com.vector.exception.AnalysisIOException;
import com.vector.exception.ExceptionFormat;

import java.io.IOException;
import java.io.InputStream;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.util.logging.Logger;

public class ReadThread implements ReadThreadFunction {

	protected ReadThreadListener delegate;
	protected InputStream inputStream;

	/**
	 * The two end-separator forms exclude each other, since each setter nulls the other, and
	 * setReadLength clears both; readLength 0 means separator mode.
	 */
	protected byte[] endSeparator = null;
	protected byte[][] endSeparator2;
	protected int readLength;

	protected volatile boolean isCheckReady = false;
	protected volatile boolean isCompleteRead = false;
	protected volatile boolean isContinueRead = true;
	/**
	 * True while input is discarded until the start separator and again after each delivered
	 * message; isStop() stops at once while it is true.
	 */
	protected boolean isPassing = false;
	protected volatile boolean isSkipRead = false;
	protected volatile boolean isSpaceTrim = false;

	protected Logger logger = Logger.getLogger(this.getClass().getName());

	/**
	 * Cap on stop checks deferred mid-message; tryStopTimes counts them and each finished loop
	 * pass zeroes it. copy() does not carry it over.
	 */
	protected int maxTryStopTimes = 50;

	protected myReadRun runThread;
	protected byte[] startSeparator = null;
	protected int tryStopTimes;
	protected int waitInterval = 50;
	protected ByteBuffer buf = ByteBuffer.allocate(2560);
	
	protected boolean trimEndSeparator ;

	public ReadThread() {
	}

	public boolean isTrimEndSeparator() {
		return trimEndSeparator;
	}

	/**
	 * 
	 * 是否要不讀取至結束分隔符，默認為false不裁切
	 */
	public void setTrimEndSeparator(boolean trimEndSeparator) {
		this.trimEndSeparator = trimEndSeparator;
	}

	/**
	 * The new reader shares the stream, delegate and separator arrays but gets its own empty
	 * 2560-byte buffer and no running thread.
	 */
	public ReadThread copy() {
		ReadThread thread = new ReadThread();
		thread.setDelegate(delegate);
		thread.setInputStream(inputStream);
		thread.isSpaceTrim = isSpaceTrim;
		thread.isCompleteRead = isCompleteRead;
		thread.waitInterval = waitInterval;
		thread.startSeparator = startSeparator;
		thread.endSeparator = endSeparator;
		thread.endSeparator2 = endSeparator2;
		thread.isPassing = isPassing;
		thread.readLength = readLength;
		thread.isContinueRead = isContinueRead;
		thread.isSkipRead = isSkipRead;
		thread.isCheckReady = isCheckReady;
		thread.trimEndSeparator = trimEndSeparator;
		return thread;
	}

	public InputStream getInputStream() {
		return inputStream;
	}

	public ByteBuffer getReadBuilder() {
		return buf;
	}

	public int getReadLength() {
		return readLength;
	}

	public int getTryStopTimes() {
		return tryStopTimes;
	}

	public int getWaitInterval() {
		return waitInterval;
	}

	public boolean isCheckReady() {
		return isCheckReady;
	}

	public boolean isCompleteRead() {
		return isCompleteRead;
	}

	public boolean isContinueRead() {
		return isContinueRead;
	}

	public boolean isNeedStop() {
		return runThread != null && runThread.isNeedStop();
	}

	public boolean isSkipRead() {
		return isSkipRead;
	}

	public boolean isSpaceTrim() {
		return isSpaceTrim;
	}

	public void refresh() {
		buf.clear();
	}

	/**
	 * Replaces the buffer only when bufferSize is at least the current limit, carrying over what
	 * CarlTool.Text.getBytes takes from the old one; a smaller size changes nothing.
	 */
	public void setBufferLength(int bufferSize) {
		if (buf == null) {
			logger.info("on setBufferLength : " + bufferSize);
			buf = ByteBuffer.allocate(bufferSize);
		} else if (buf.limit() <= bufferSize) {
			logger.info("on setBufferLength : " + bufferSize);
			ByteBuffer tempBuf = buf;
			buf = ByteBuffer.allocate(bufferSize);
			buf.put(CarlTool.Text.getBytes(tempBuf));
			logger.info("end setBufferLength");
		}
	}

	public void setCheckReady(boolean isCheckReady) {
		this.isCheckReady = isCheckReady;
	}

	public void setCompleteRead(boolean isCompleteRead) {
		this.isCompleteRead = isCompleteRead;
	}

	public void setContinueRead(boolean isContinueRead) {
		this.isContinueRead = isContinueRead;
	}

	public void setDelegate(ReadThreadListener delegate) {
		this.delegate = delegate;
	}

	public void setEndSeparator(byte[] endSeparator) {
		this.endSeparator = endSeparator;
		this.endSeparator2 = null;
		readLength = 0;
	}

	public void setEndSeparator(byte[][] endSeparator) {
		this.endSeparator = null;
		this.endSeparator2 = endSeparator;
		readLength = 0;
	}

	public void setInputStream(InputStream inputStream) {
		this.inputStream = inputStream;
	}

	public void setReadBuilder(ByteBuffer readBuilder) {
		this.buf = readBuilder;
	}

	/**
	 * Grows the buffer first so run() can fill readLength bytes straight into its backing array;
	 * fixed-length messages use no separators.
	 */
	public void setReadLength(int readLength) {
		setBufferLength(readLength);
		startSeparator = null;
		endSeparator = null;
		endSeparator2 = null;
		this.readLength = readLength;
	}

	public void setSkipRead(boolean isSkipRead) {
		this.isSkipRead = isSkipRead;
	}

	public void setSpaceTrim(boolean isSpaceTrim) {
		this.isSpaceTrim = isSpaceTrim;
	}

	public void setStartSeparator(byte[] startSeparator) {
		this.startSeparator = startSeparator;
	}

	public void setWaitInterval(int waitInterval) {
		this.waitInterval = waitInterval;
	}

	/**
	 * Starts a reader only if none exists, the last one has died, or it was asked to stop. Every
	 * message and error goes to the delegate, hence the null check.
	 */
	synchronized public void start() {
		if (delegate == null) {
			throw new NullPointerException("ReadThread's delegate is null.");
		}
		if (runThread == null || !runThread.isAlive()
				|| runThread.needStop == true) {
			Thread previous = runThread;
			runThread = new myReadRun();
			runThread.previous = previous;
			runThread.start();
		}
	}

	/**
	 * The thread ends at its next isStop() check, which may come only after a blocking read
	 * returns.
	 */
	synchronized public void stop() {
		if (runThread != null) {
			runThread.needStop = true;
		}
	}

	/**
	 * Only allowed with isCheckReady, where the loop polls available() instead of blocking in
	 * read(), so it reaches isStop() and join() can return.
	 */
	synchronized public void stopping() {
		if (runThread != null) {
			if (isCheckReady) {
				runThread.needStop = true;
				try {
					runThread.join();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} else {
				throw new RuntimeException("isCheckReady is false!");
			}
		}
	}

	/**
	 * On a separator match, marks the message complete and delivers it; the caller then clears the
	 * buffer. With trimEndSeparator the position steps back by the separator length while the
	 * bytes are taken, then is restored. With isSpaceTrim the message goes through a trimmed
	 * String and getBytes() in the platform default charset, and an all-blank message is not
	 * delivered.
	 */
	boolean tempSeparatorRead(final byte[] tempSeparator) {
		boolean isGo;
		if (CarlTool.Text.isEndsBetween(buf, tempSeparator)) {
			if (trimEndSeparator) {
				buf.position(buf.position() - tempSeparator.length);
			}
			isPassing = true;
			isCompleteRead = true;
			if (isSpaceTrim && readLength == 0) {
				String trimString = CarlTool.Text.toString(buf).trim();
				if (trimString.length() != 0) {
					delegate.onReadBytes(ReadThread.this,
							trimString.getBytes());
				}
			} else {
				delegate.onReadBytes(ReadThread.this,
						CarlTool.Text.getBytes(buf));
			}
			if (trimEndSeparator) {
				buf.position(buf.position() + tempSeparator.length);
			}
			isGo = true;
		} else {
			isGo = false;
		}
		return isGo;

	}

	class myReadRun extends Thread {

		protected volatile boolean needStop = false;
		// a stopped reader that is still in a read; this one starts when it has ended
		protected Thread previous;

		public boolean isNeedStop() {
			return needStop;
		}

		/**
		 * Stops at once when needStop is set and isPassing is true, isCompleteRead is false or the
		 * buffer is empty. Otherwise the stop is deferred: with maxTryStopTimes 50, 51 checks only
		 * count up and the 52nd stops.
		 */
		protected boolean isStop() {
			boolean isStop;
			if ((isNeedStop() && isPassing) || (needStop && !isCompleteRead)
					|| (needStop && isCompleteRead && buf.position() == 0)) {
				isStop = true;
			} else if (needStop) {
				if (tryStopTimes > maxTryStopTimes) {
					isStop = true;
				} else {
					tryStopTimes++;
					isStop = false;
				}
			} else {
				isStop = false;
			}
			return isStop;
		}

		@Override
		public void run() {
			super.run();
			try {
				if (previous != null) {
					previous.join();
				}
			} catch (InterruptedException e) {
				// Interrupted while waiting for the reader it replaces, this one ends without
				// reading.
				return;
			}

			ReadThread.this.tryStopTimes = 0;

			ReadThread.this.isPassing = true;
			try {
				logger.finest("ReadThread Start: "
						+ CarlTool.Text.toString(buf));
				for (;;) {
					if (isStop()) {
						break;
					}
					try {
						if (isCheckReady) {
							// With nothing available the thread sleeps waitInterval ms (0 spins
							// without sleeping) and loops back to isStop(), so a stop is seen even
							// on a silent stream.
							if (inputStream.available() == 0) {
								if (waitInterval != 0) {
									Thread.sleep(waitInterval);
								}
								continue;
							} else {
								if (isStop()) {
									break;
								} else if (inputStream.available() == 0) {
									continue;
								}
							}
						}
						byte[] tempSeparator;
						if (readLength == 0) {
							// One byte at a time, so a separator is detected on the very byte that
							// ends it; -1 means the stream has ended.
							int r = inputStream.read();
							if (r == -1) {
								throw new AnalysisIOException(
										7,
										"Socket is closed");
							}
							byte resultByte = (byte) r;
							if (isSkipRead) {
								continue;
							}
							try {
								buf.put(resultByte);
								if (buf.position() % 1000 == 0) {
									logger.info("on ReadThread read() : buf.position() : "
											+ buf.position());
								}
							} catch (BufferOverflowException e) {
								// The buffer doubles, e.g. 2560 to 5120, and the same byte is put
								// again.
								setBufferLength(buf.limit() * 2);
								buf.put(resultByte);
							}

							// Until the start separator is found, the buffer holds at most its
							// length: with a 2-byte separator, two unmatched bytes drop the first
							// and position returns to 1. On a match the buffer restarts holding
							// only the separator, so the delivered message begins with it.
							if (isPassing && startSeparator != null) {
								if (buf.position() < startSeparator.length
										|| !CarlTool.Text.isEndsBetween(buf,
										startSeparator)) {
									// keep the last bytes read, which may begin the separator
									if (buf.position() == startSeparator.length) {
										System.arraycopy(buf.array(), 1, buf.array(), 0, buf.position() - 1);
										buf.position(buf.position() - 1);
									}
									continue;
								} else {
									isPassing = false;
									buf.clear();
									buf.put(startSeparator);
								}
							}
						} else {
							// Asks for at most readLength - position bytes so one message never
							// spills into the next; e.g. readLength 10 with 4 held asks for up to
							// 6.
							int timeReadBytes = inputStream.read(
									buf.array(), buf.position(), readLength
											- buf.position());
							if (timeReadBytes == -1) {
								throw new AnalysisIOException(
										7,
										"Socket is closed");
							}
							if (isSkipRead) {
								continue;
							}
							// Reading into the array bypasses ByteBuffer bookkeeping, so the
							// position is advanced by hand.
							buf.position(buf.position() + timeReadBytes);
							if (buf.position() >= readLength) {
								logger.info("on ReadThread : buf.position() : "
										+ buf.position());
							}
						}
						// A message is now in progress, so a stop request takes effect at the next
						// check.
						isCompleteRead = false;

						// Separators are tried in array order, so when the buffer ends with two of
						// them, the earlier entry wins.
						if (endSeparator2 != null) {
							for (int i = 0; i < endSeparator2.length; i++) {
								tempSeparator = endSeparator2[i];
								if (tempSeparatorRead(tempSeparator)) {
									buf.clear();
									break;
								}
							}
							// Without isContinueRead the thread ends after its first complete
							// message.
							if (isCompleteRead && !isContinueRead) {
								break;
							}
						} else if (endSeparator != null) {
							tempSeparator = endSeparator;
							if (tempSeparatorRead(tempSeparator)) {
								buf.clear();
								if (!isContinueRead) {
									break;
								}
							}

						} else {
							if (buf.position() == readLength) {
								isPassing = true;
								isCompleteRead = true;
								delegate.onReadBytes(ReadThread.this,
										CarlTool.Text.getBytes(buf));
								buf.clear();
								if (!isContinueRead) {
									break;
								}
							}

						}

						tryStopTimes = 0;
					} catch (RuntimeException e) {
						// reported to the delegate, reading goes on
						logger.warning(ExceptionFormat
								.getExceptionString(e));
						e.printStackTrace();
						delegate.onException(ReadThread.this, e);
					}
				}
			} catch (InterruptedException e) {
				logger.warning(ExceptionFormat.getExceptionString(e));
				e.printStackTrace();
			} catch (IOException e) {
				// Reported only when isStop() returns false, so a failure while the reader is
				// being stopped is not passed on.
				if (!isStop()) {
					delegate.onException(ReadThread.this, e);
				}
			} catch (RuntimeException e) {
				logger.warning(ExceptionFormat.getExceptionString(e));
				e.printStackTrace();
				// Wrapped so the delegate's IOException callback receives it.
				delegate.onException(ReadThread.this, new IOException(e));
			} catch (Exception e) {
				logger.warning(ExceptionFormat.getExceptionString(e));
				e.printStackTrace();
				delegate.onException(ReadThread.this, new IOException(
						e));
			}
			logger.finest("ReadThread End: " + CarlTool.Text.toString(buf));
		}
	}

}
