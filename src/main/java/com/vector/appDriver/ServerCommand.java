/*
 * Base for commands that talk to a server over a socket: before() connects with retries and
 * after() closes the socket. The address, port and retry budget are static, so every instance
 * shares them and the SetServer commands change them for all later connections.
 */
package com.vector.appDriver;

import com.vector.exception.AnalysisException;
import com.vector.j2objc.J2ObjcSocket;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeoutException;

public abstract class ServerCommand extends ActionJSONTempCommand {
	protected J2ObjcSocket socket;
	public static int serverPort = 5555;
	public static String serverIP = "203.0.113.10";
	public static int timeout = 1000 * 8;
	
	/**
	 * Pause in milliseconds after a failure that is not a connect timeout.
	 */
	static int retryInterval = 300;
	/**
	 * Wait for each connect attempt; a timed-out attempt adds this whole amount to the budget, so
	 * with timeout 8000 two timeouts reach 10000 and the loop stops after two attempts.
	 */
	static int connectTimeout = 5000;
	
	@Override
	protected void before() throws IOException, TimeoutException,
			AnalysisException {
		super.before();
		socket = socketFactory.createSocket();
		int totalTime = 0;
		IOException ioe = null;
		try {
			// retry connecting until the accumulated wait reaches the timeout
			while (totalTime < timeout) {
				try {
					socket.connect(serverIP, serverPort, connectTimeout);
					return;
				} catch (IOException e) {
					e.printStackTrace();
					ioe = e;
					
					try {
						// The failed socket is closed and a new one is created below, so each
						// attempt uses a fresh socket.
						socket.close();
					} catch (Exception ex) {
					}
					
					if (e instanceof SocketTimeoutException) {
						totalTime += connectTimeout;
					} else {
						Thread.sleep(retryInterval);
						totalTime += retryInterval;
					}
				
					socket = socketFactory.createSocket();
				}
			}
		
			// Reached only when the budget runs out; the last connect failure goes to the caller.
			throw ioe;
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void after() {
		try {
			// socket stays null if super.before() threw before a socket was created.
			if (socket != null)
				socket.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		super.after();
	}
}
