/*
 * Abstracts an IP address: its raw bytes, its text form and a reachability check.
 */
package com.vector.j2objc;

import java.io.IOException;

public interface J2ObjcInetAdress {
	byte[] getAddress();

	String getHostAddress();

	boolean isReachable(int timeout) throws IOException;
	String  toString();
}
