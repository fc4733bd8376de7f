package com.vector.proxy;

import java.lang.reflect.Method;

/**
 * 实现此接口的对象 可以从 ClassProxy 对象接受前缀监听事件
 */
public abstract interface onBeforeListener<Type> {
	
	/**
	 * ClassProxy 对象的前缀监听事件,如不处理异常,可使用 ClassProxy 的异常监听事件
	 * @param classProxy 事件来源
	 * @param method 事件来源
	 * @param args 方法的参数
	 * @return 是否执行结束
	 * @throws Exception
	 */
	boolean onBefore(ClassProxy<Type> classProxy, Method method, Object[] args) throws Exception;
	
}
