package com.vector.listenerContainer;

import java.lang.reflect.Method;

public interface onBeforeInvokeListener {
	/**
	 * while callback listener function ,then callback this function before
	 * @param proxy use container's  method
	 * @return if true return and not execute proxy's method(delegate function can be super class of this method).
	 */
	boolean onBeforeInvoke(ListenerContainer<?> proxy,Object listener,Method method,Object[] args)throws Exception;
}
