/*
 * Returns a new unconnected JavaSocket on every call.
 */
package com.vector.j2objc;

public class JavaSocketFactory implements J2ObjcSocketFactory{
	@Override
	public J2ObjcSocket createSocket() {
		return new JavaSocket();
	}

}
