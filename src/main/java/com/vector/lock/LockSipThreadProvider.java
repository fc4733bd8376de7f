/*
 * Lends one SipThread per index, each reading from its own socket connection to ip:port. get opens
 * the socket, configures the thread and starts it reading on the first call for an index, and
 * caches both so later calls reuse them. release keeps the connection, so the same thread serves
 * the next holder of that index. releaseAll stops every started thread and closes every opened
 * socket.
 */
package com.vector.lock;

import com.vector.exception.AnalysisException;
import com.vector.exception.ExceptionFormat;
import com.vector.sipMessage.SipThread;

import java.io.IOException;
import java.net.Socket;
import java.util.logging.Logger;

public class LockSipThreadProvider implements LockProvider<SipThread> {
	Logger logger = Logger.getLogger(this.getClass().getName());
	String ip;
	int port;

	int maxProduct;

	SipThread[] sipThreads;
	Socket[] sockets;
	int socketTimeout;
	boolean isLogContentData;

	public int getSocketTimeout() {
		return socketTimeout;
	}

	/**
	 * 
	 * <p>
	 * 将导致很多socket的timeout设置失败,必须在开始使用之前设置此值
	 * 
	 * @param socketTimeout
	 */
	public void setSocketTimeout(int socketTimeout) {
		this.socketTimeout = socketTimeout;
	}

	public boolean isLogContentData() {
		return isLogContentData;
	}

	public void setLogContentData(boolean isLogContentData) {
		this.isLogContentData = isLogContentData;
	}

	@Override
	public int getMaxProduct() {
		return maxProduct;
	}

	public LockSipThreadProvider(String ip, int port, int maxProduct) {
		this.ip = ip;
		this.port = port;
		this.maxProduct = maxProduct;
		sipThreads = new SipThread[maxProduct];
		sockets = new Socket[maxProduct];
		// -1 means the socket's own default read timeout is left in place.
		socketTimeout = -1;
	}

	/**
	 * 应该尽量保证一次操作中,不会冲掉其他的俄设置
	 */
	@Override
	public SipThread get(int index) throws AnalysisException {
		if (sipThreads[index] != null) {
			return sipThreads[index];
		}
		Socket socket = null;
		SipThread sipThread = new SipThread();
		try {
			// Locking on sockets makes connection setup happen one index at a time across all
			// callers.
			synchronized (sockets) {
				socket = new Socket(ip, port);
				// Zero also passes this check; in java.net.Socket a timeout of zero means reads
				// wait without limit.
				if (socketTimeout >= 0) {
					socket.setSoTimeout(socketTimeout);
				}
				// The arrays are filled once the streams are open and reading has started, so a
				// failed setup leaves nothing cached and the next get tries again.
				sipThread.setOnceSend(true);
				sipThread.setCheckCSeq(true);
				sipThread.setLogContentData(isLogContentData);

				sipThread.setInputStream(socket.getInputStream());
				sipThread.setOutputStream(socket.getOutputStream());
				sipThread.startRead();
				sockets[index] = socket;
				sipThreads[index] = sipThread;
				return sipThread;
			}
		} catch (IOException e) {

			logger.info(ExceptionFormat.getExceptionString(e));

			// The partly set-up socket is closed before the failure is rethrown as error code 7.
			if (socket != null) {
				try {
					socket.close();
				} catch (IOException e1) {
				}
			}
			throw new AnalysisException(7, e.getMessage());
		}
	}

	@Override
	public void release(int index) {
		 
	}

	@Override
	public void releaseAll() {
		for (int i = 0; i < maxProduct; i++) {
			// Null entries are indexes whose get never succeeded.
			if (sipThreads[i] != null) {
				sipThreads[i].stopRead();
			}
			if (sockets[i] != null) {
				try {
					sockets[i].close();
				} catch (Exception e) {
					logger.info(ExceptionFormat.getExceptionString(e));
				}
			}
		}
	}

}
