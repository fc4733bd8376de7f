package com.vector.listenerContainer;

/**
 * 添加删除监听器  并且调用所有监听器方法
 * @param <Type> 监听器类
 */
public interface ListenerPackager<Type> {
	/**
	 * Adding an existing listener again has no effect.
	 */
	void addListener(Type t);
	void removeListener(Type listener);
	boolean isContainerListener(Type t);
}
