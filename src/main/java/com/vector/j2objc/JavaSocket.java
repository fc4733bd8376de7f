/*
 * A java.net.Socket that also satisfies J2ObjcSocket. close and the stream getters are inherited
 * from Socket, and both connect overloads build an InetSocketAddress and use Socket's timed
 * connect.
 */
package com.vector.j2objc;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

public class JavaSocket extends Socket implements J2ObjcSocket{
	
	
	
	@Override
	public void connect(String ip, int port, int timeout) throws IOException {
		this.connect(new InetSocketAddress(ip, port),timeout);
	}
	@Override
	public void connect(J2ObjcInetAdress inetAdress, int port, int timeout) throws IOException {
		this.connect(new InetSocketAddress(inetAdress.getHostAddress(), port),timeout);
	}
	
}
