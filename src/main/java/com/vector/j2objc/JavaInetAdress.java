/*
 * Implements the address abstraction by passing each call to a wrapped java.net.InetAddress. The
 * package-private constructor means instances are created inside this package, such as by
 * JavaInetAdressFactory.
 */
package com.vector.j2objc;

import java.io.IOException;
import java.net.InetAddress;

public class JavaInetAdress implements J2ObjcInetAdress{
InetAddress inetAddress;
	JavaInetAdress(InetAddress inetAddress){
		this.inetAddress=inetAddress;
	}
	@Override
	public byte[] getAddress() {
		return inetAddress.getAddress();
	}

	@Override
	public String getHostAddress() {
		return inetAddress.getHostAddress();
	}

	@Override
	public boolean isReachable(int timeout) throws IOException {
		return inetAddress.isReachable(timeout);
	}

	public String toString() {
    	return inetAddress.toString();
    }
}
