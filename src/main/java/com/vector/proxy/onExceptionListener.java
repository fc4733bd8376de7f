package com.vector.proxy;

import java.lang.reflect.Method;

/**
 * 实现此接口的对象 可以从 ClassProxy 对象接受异常监听事件
 */
public abstract interface onExceptionListener<Type> {
	
	/**
	 * ClassProxy 对象的异常监听事件
	 * @param classProxy 事件来源
	 * @param method 事件来源方法
	 * @param args 方法的参数
	 * @param e 产生的异常
	 * @return 是否已处理异常(为 true 时不再向外抛出)
	 * @throws Throwable
	 */
	boolean onException(ClassProxy<Type> classProxy, Method method, Object[] args, Throwable e) throws Throwable;
	
}
