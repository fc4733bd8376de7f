/*
 * Stops items given as a list, an array or singly.
 */
package com.vector.lock;

import java.util.List;

/**
 * 清理实现接口
 * 在LockManager销毁的时候被调用
 * 
 */
public interface LockReleaser<T> {
	void release(List<T> list);
	void release(T[] list);
	void release(T product);
}
