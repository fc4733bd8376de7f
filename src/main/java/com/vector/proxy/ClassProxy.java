/*
 * Wraps an object in a JDK dynamic proxy whose calls all pass through invoke. There, an optional
 * before-listener may skip the real call, and an optional exception-listener may absorb what the
 * real method throws. bind must run first: it records the target and builds the proxy only from
 * the interfaces the target's class declares directly.
 */
package com.vector.proxy;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * 代理类
 * 注意: 使用的对象,一定要单独建立Member与方法,不然无法监听(需要实现某一接口或集成某一对象)
 */
public class ClassProxy<Type> implements InvocationHandler {
	/**
	 * 前缀监听事件
	 */
	protected onBeforeListener<Type> beforeDelegate;
	/**
	 * 代理对象
	 */
	protected Type delegate;
	/**
	 * 异常监听事件
	 */
	protected onExceptionListener<Type> exceptionDelegate;
	/**
	 * 真实对象
	 */
	protected Type target;
	
	public void setBeforeDelegate(onBeforeListener<Type> beforeDelegate) {
		this.beforeDelegate = beforeDelegate;
	}
	
	public void setExceptionDelegate(onExceptionListener<Type> exceptionDelegate) {
		this.exceptionDelegate = exceptionDelegate;
	}
	
	/**
	 * 动态代理绑定真实对象
	 * @param target 真实对象
	 * @return 代理的对象
	 */
	public Type bind(Type target) {
		this.target = target;
		
		Class<?> cls = target.getClass();
		ClassLoader classloader = cls.getClassLoader();
		Class<?>[] interfaces = cls.getInterfaces();
		
		this.delegate = (Type) Proxy.newProxyInstance(classloader, interfaces, this);
		
		return this.delegate;
	}
	
	/**
	 * 获取代理的对象
	 * @return
	 */
	public Type getDelegate() {
		return this.delegate;
	}
	
	/**
	 * 获取真实的对象
	 * @return
	 */
	public Type getTarget() {
		return this.target;
	}
	
	@Override
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		try {
			Object result = null;
			// A true return from the before-listener ends the call here with a null result, and
			// the target is never invoked.
			if ((beforeDelegate != null) && (beforeDelegate.onBefore(this, method, args))) {
				return result;
			}
			try {
				result = method.invoke(this.target, args);
			} catch (InvocationTargetException e) {
				// If the listener handles the exception, result stays null and the caller receives
				// null. Otherwise the target's own exception is rethrown, not the reflection
				// wrapper.
				if ((exceptionDelegate == null) || (!this.exceptionDelegate.onException(this, method, args, e.getTargetException()))) {
					throw e.getTargetException();
				}
			}
			return result;
		} catch (InvocationTargetException e) {
			throw e.getTargetException();
		}
	}
	
}
