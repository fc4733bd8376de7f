package com.vector.listenerContainer;

import java.lang.reflect.Method;

public interface onNobodyInvokeListener {
	/**
	 * if listener list is empty , then callback this function
	 */
	void onNobodyInvoke(ListenerContainer<?> proxy,Method method,Object[] args)throws Exception;
}
