package com.vector.listenerContainer;

import java.lang.reflect.Method;

/**
 * One queued call: the method and the arguments it was called with.
 */
public class MethodArgs {
	Method method;
	Object[] args;

	public MethodArgs(Method method, Object[] args) {
		this.method = method;
		// The array itself is kept, not a copy, so changing it later changes the queued call.
		this.args = args;
	}
}
