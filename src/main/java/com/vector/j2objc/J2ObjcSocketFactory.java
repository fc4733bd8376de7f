/*
 * Creates new socket objects that are not yet connected.
 */
package com.vector.j2objc;

public interface J2ObjcSocketFactory {
	J2ObjcSocket createSocket();
}
