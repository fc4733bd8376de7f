/*
 * Builds JavaInetAdress wrappers through InetAddress. getByName may look the name up, and both
 * methods throw UnknownHostException, an IOException, on bad input.
 */
package com.vector.j2objc;

import java.io.IOException;
import java.net.InetAddress;

public class JavaInetAdressFactory implements J2ObjcInetAdressFactory{
	@Override
	public J2ObjcInetAdress getByAddress(byte[] addr) throws IOException {
		return new JavaInetAdress(InetAddress.getByAddress(addr));
	}
		
	@Override
	public J2ObjcInetAdress getByName(String host) throws IOException {
		return new JavaInetAdress(InetAddress.getByName(host));
	}

}
