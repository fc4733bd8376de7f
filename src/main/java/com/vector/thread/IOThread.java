/*
 * Wraps one ReadThread and one WriteThread, forwarding most configuration and control calls to one
 * of them. Bytes the reader delivers go to readDelegate, and bytes the writer reports go to
 * writeDelegate. Every read failure is passed to the writer with sendError; an IOException also
 * goes to ioExceptionDelegate, or to the log when none is set. Callers report the result for a
 * pending write through sendSuccess or sendError. readDelegate must be set before reading starts,
 * and setWriteDelegate is what hooks this object into the writer.
 */
package com.vector.thread;

import com.vector.exception.AnalysisException;
import com.vector.exception.ExceptionFormat;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.concurrent.TimeoutException;
import java.util.logging.Logger;

public class IOThread implements ReadThreadListener, WriteThreadListener {

	IOThreadIOExceptionListener ioExceptionDelegate;
	IOThreadReadListener readDelegate;
	IOThreadWriteListener writeDelegate;

	Logger logger = Logger.getLogger(getClass().getName());

	/**
	 * Each IOThread owns its own reader and writer pair.
	 */
	ReadThread readThread = new ReadThread();
	WriteThread writeThread = new WriteThread();

	public IOThread() {
		super();
		// Only the reader is hooked up here; the writer gets this object as its delegate in
		// setWriteDelegate.
		readThread.setDelegate(this);
	}

	/**
	 * Copies the reader, not this IOThread.
	 */
	public ReadThread copy() {
		return readThread.copy();
	}

	public InputStream getInputStream() {
		return readThread.getInputStream();
	}

	public OutputStream getOutputStream() {
		return writeThread.getOutputStream();
	}

	public ByteBuffer getReadBuilder() {
		return readThread.getReadBuilder();
	}

	public int getReadLength() {
		return readThread.getReadLength();
	}

	public int getTryStopTimes() {
		return readThread.getTryStopTimes();
	}

	public int getWaitInterval() {
		return readThread.getWaitInterval();
	}

	public boolean isCheckReady() {
		return readThread.isCheckReady();
	}

	public boolean isCompleteRead() {
		return readThread.isCompleteRead();
	}

	public boolean isContinueRead() {
		return readThread.isContinueRead();
	}

	public boolean isNeedStop() {
		return readThread.isNeedStop();
	}

	public boolean isSkipRead() {
		return readThread.isSkipRead();
	}

	public boolean isSpaceTrim() {
		return readThread.isSpaceTrim();
	}

	public boolean isTrimEndSeparator() {
		return readThread.isTrimEndSeparator();
	}

	@Override
	public void onException(ReadThread readThread, IOException e) {
		writeThread.sendError(e);
		if (ioExceptionDelegate != null) {
			ioExceptionDelegate.onIOException(IOThread.this, e);
		} else {
			logger.info(ExceptionFormat.getExceptionString(e));
		}

	}

	/**
	 * Runtime read failures go only to the writer, with no delegate call and no log.
	 */
	@Override
	public void onException(ReadThread readThread, RuntimeException e) {
		writeThread.sendError(e);
	}

	@Override
	public void onReadBytes(ReadThread readThread, byte[] b) {
		// There is no null check, so readDelegate must be set before the reader delivers bytes.
		readDelegate.onReadBytes(IOThread.this, b);
	}

	@Override
	public void onWriteBytes(WriteThread writeThread, byte[] b) {
		// The writer gets this object as its delegate only in setWriteDelegate, which sets
		// writeDelegate in the same call.
		writeDelegate.onWriteBytes(this, b);
	}

	public void refresh() {
		readThread.refresh();
	}

	public void sendError(AnalysisException e) {
		writeThread.sendError(e);
	}

	public void sendError(int waitId, String message) {
		writeThread.sendError(waitId, message);
	}

	public void sendError(IOException e) {
		writeThread.sendError(e);
	}

	public void sendError(RuntimeException e) {
		writeThread.sendError(e);
	}

	public void sendSuccess() {
		writeThread.sendSuccess();
	}

	public void sendSuccess(final Object returnData) {
		writeThread.sendSuccess(returnData);
	}

	public void setBufferLength(int bufferLength) {
		readThread.setBufferLength(bufferLength);
	}

	public void setCheckReady(boolean checkReady) {
		readThread.setCheckReady(checkReady);
	}

	public void setCompleteRead(boolean completeRead) {
		readThread.setCompleteRead(completeRead);
	}

	public void setContinueRead(boolean continueRead) {
		readThread.setContinueRead(continueRead);
	}

	/**
	 * Takes a single separator; setEndSeparator2 passes several as a byte[][] to the reader's
	 * overload.
	 */
	public void setEndSeparator(byte[] endSeparator) {
		readThread.setEndSeparator(endSeparator);
	}

	public void setEndSeparator2(byte[][] endSeparator) {
		readThread.setEndSeparator(endSeparator);
	}

	public void setIOExceptionDelegate(IOThreadIOExceptionListener delegate) {
		this.ioExceptionDelegate = delegate;
	}

	public void setInputStream(InputStream inputStream) {
		readThread.setInputStream(inputStream);
	}

	public void setOutputStream(OutputStream outputStream) {
		writeThread.setOutputStream(outputStream);
	}

	public void setPreInput(byte[] preInput) {
		writeThread.setPreInput(preInput);
	}

	public void setReadBuilder(ByteBuffer readBuilder) {
		readThread.setReadBuilder(readBuilder);
	}

	public void setReadDelegate(IOThreadReadListener delegate) {
		this.readDelegate = delegate;
	}

	public void setReadLength(int readLength) {
		readThread.setReadLength(readLength);
	}

	public void setSkipRead(boolean skipRead) {
		readThread.setSkipRead(skipRead);
	}

	public void setSpaceTrim(boolean spaceTrim) {
		readThread.setSpaceTrim(spaceTrim);
	}

	public void setStartSeparator(byte[] startSeparator) {
		readThread.setStartSeparator(startSeparator);
	}

	public void setTrimEndSeparator(boolean trimEndSeparator) {
		readThread.setTrimEndSeparator(trimEndSeparator);
	}

	public void setWaitInterval(int waitInterval) {
		readThread.setWaitInterval(waitInterval);
	}

	public void setWriteDelegate(IOThreadWriteListener delegate) {
		this.writeDelegate = delegate;
		writeThread.setDelegate(IOThread.this);
	}

	/**
	 * Starts only the reader; stop and stopping also act on the reader alone.
	 */
	public void start() {
		readThread.start();
	}

	public void stop() {
		readThread.stop();
	}

	public void stopping() {
		readThread.stopping();
	}

	public Object write(byte[] b) throws IOException {
		return writeThread.write(b);
	}

	/**
	 * The only write variant that takes intervals and declares TimeoutException and
	 * AnalysisException.
	 */
	public Object write(byte[] b, int waitInterval, int againInterval)
			throws TimeoutException, IOException, AnalysisException {
		return writeThread.write(b, waitInterval, againInterval);
	}

	public Object writing(byte[] b) throws IOException {
		return writeThread.writing(b);
	}
}
