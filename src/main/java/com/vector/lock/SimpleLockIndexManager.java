/*
 * Serves as a counting semaphore over indexes 0 to maxNumber-1. It wraps a LockIndexManager whose
 * provider holds no items and whose release calls do nothing, so lockIndex only takes an index,
 * blocking while all are out, and unlockIndex only puts it back.
 */
package com.vector.lock;

import com.vector.exception.AnalysisException;

import java.util.List;

/**
 * 这个类主要用于解决异步收发, 作为一个独立的
 * 
 */
public class SimpleLockIndexManager {
	int maxThread;
	LockIndexManager<Integer> lockIndexManager;

	public SimpleLockIndexManager(int maxNumber) {
		// This is set before the LockIndexManager is built, because that constructor calls
		// getMaxProduct, which reads this field to size the index queue.
		maxThread = maxNumber;
		lockIndexManager = new LockIndexManager<Integer>(
				new LockProvider<Integer>() {

					@Override
					public int getMaxProduct() {
						return maxThread;
					}

					@Override
					public Integer get(int index) throws AnalysisException {
						// There are no items behind the indexes, only the indexes themselves.
						return null;
					}

					@Override
					public void release(int index) throws AnalysisException {

					}

					@Override
					public void releaseAll() {

					}

				}, new LockReleaser<Integer>() {

					@Override
					public void release(List<Integer> list) {

					}

					@Override
					public void release(Integer[] list) {

					}

					@Override
					public void release(Integer product) {

					}

				});
	}

	public int lockIndex() throws AnalysisException, InterruptedException {
		return lockIndexManager.lockIndex();
	}

	public void unlockIndex(int index) throws InterruptedException,
			AnalysisException {
		lockIndexManager.unlockIndex(index);
	}

}
