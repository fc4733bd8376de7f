package com.vector.lock;

import com.vector.exception.AnalysisException;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * index的生成和锁定
 * 
 */
public class LockIndexManager<T> {
	/**
	 * Set by stop(); lockIndex then refuses its waiters and later callers.
	 */
	volatile boolean isStop = false;
	Logger logger = Logger.getLogger(this.getClass().getName());
	String name="";
	int maxThread;
	
	LockProvider<T> provider;
	PriorityBlockingQueue<Integer> indexQueue;

	public LockIndexManager(LockProvider<T> provider, LockReleaser<T> releaser) {
		this.maxThread = provider.getMaxProduct();
		this.provider = provider;
		// Every index from 0 to maxThread-1 starts free; take() hands out the smallest free one
		// first.
		indexQueue = new PriorityBlockingQueue<Integer>(maxThread);
		for (int i = 0; i < maxThread; i++) {
			indexQueue.add(i);
		}
		logger.setLevel(Level.OFF);
	}

	/**
	 * @param index
	 *            lockIndex()得到的index值
	 * @return 与index关联的被锁定对象(LockProvider的产物)
	 * 
	 * @throws AnalysisException
	 */
	public T getLockedItem(int index) throws AnalysisException {
		logger.finer(name + " getLockedItem index: " + index);
		return provider.get(index);
	}

	public String getName() {
		return name;
	}

	private void checkStop() throws AnalysisException {
		if (isStop) {
			throw new AnalysisException(2001, "LockManager is stoped");
		}
	}

	/**
	 * 锁定一个index,直到成功锁定一个元素才返回index,否则一直阻塞
	 * 
	 * @return index int型
	 * @throws AnalysisException
	 * @throws InterruptedException
	 */
	public int lockIndex() throws AnalysisException, InterruptedException {
		logger.finer(name + " before lockIndex");
		// Blocks until an index is free. An index is never locked twice while the queue holds each
		// value at most once.
		checkStop();
		int index = indexQueue.take();
		if (isStop) {
			// hands the wake-up from stop() on to the next waiter
			indexQueue.put(index);
			checkStop();
		}
		return index;
	}

	/**
	 * 解除锁定某一个index(Method lockIndex 的产物) 并通知等候线程
	 * 
	 * 这个index可以任意指定,但是index必须通过lockIndex
	 * ()得到,在此进行目的只是进行并发控制,不进行进一步检查,不能防止不通过lockIndex得到index这种情况,这有使用人负责
	 * 
	 * @param index
	 * @throws InterruptedException
	 * @throws AnalysisException
	 */
	public void unlockIndex(int index) throws InterruptedException,
			AnalysisException {
		logger.finer(name + " unlockIndex index: " + index);
		// The provider releases its item before the index goes back, so the next taker sees a
		// released item.
		provider.release(index);
		// Nothing checks for duplicates: unlocking an index twice puts it in the queue twice, and
		// two callers can then hold it at once.
		indexQueue.put(index);
	}

	public void setName(String name) {
		this.name = name;
	}

	public void stop() {
		isStop = true;
		// wakes a waiter, which refuses and wakes the next
		indexQueue.put(-1);
		provider.releaseAll();
	}
}
