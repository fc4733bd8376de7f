/*
 * Creates address objects from raw bytes or from a host name.
 */
package com.vector.j2objc;

import java.io.IOException;

public interface J2ObjcInetAdressFactory {
	J2ObjcInetAdress getByAddress(byte[] addr) throws IOException;
	J2ObjcInetAdress getByName(String host)throws IOException;
}
