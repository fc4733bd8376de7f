/*
 * Judges a listener's exception during dispatch; returning true lets the later listeners still
 * run.
 */
package com.vector.listenerContainer;

import java.lang.reflect.Method;

public interface onInvokeExceptionListener {
	
	boolean onInvokeException(ListenerContainer<?> proxy,Object listener,Method method,Object[] args,Throwable ex)throws Throwable;
}
