/*
 * Abstracts a TCP client socket, which is connected with a timeout by address object or string,
 * then used through its streams and closed.
 */
package com.vector.j2objc;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface  J2ObjcSocket {
	void connect(J2ObjcInetAdress inetAdress,int port,int timeout)throws IOException;
	void connect(String ip,int port,int timeout) throws IOException;
	void close() throws IOException;
	InputStream getInputStream()throws IOException;
	OutputStream  getOutputStream()throws IOException;
}
