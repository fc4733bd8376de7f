/*
 * Supplies the items that lock managers lend by index, up to getMaxProduct of them, and frees them
 * singly or all at once.
 */
package com.vector.lock;

import com.vector.exception.AnalysisException;

public interface LockProvider<T> {
	T get(int index) throws AnalysisException;
	/**
	 * 释放某个对象,使其可被重新分配使用
	 * @param index
	 * @throws AnalysisException
	 */
	void release(int index) throws AnalysisException;
	void releaseAll();
	int getMaxProduct();
}
