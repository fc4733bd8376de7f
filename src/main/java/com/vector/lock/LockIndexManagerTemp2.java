/*
 * Hands out slot indexes 0 to maxThread-1 and blocks callers while every slot is taken. All three
 * state-changing methods synchronize on the busyList array, which guards both busyList and
 * busyCount. lockIndex waits until busyCount drops below maxThread and then claims the lowest free
 * slot. unlockIndex releases the provider item, frees the slot and wakes one waiter. stop sets the
 * flag and wakes every waiter so that each one throws.
 */
package com.vector.lock;

import com.vector.exception.AnalysisException;

import java.util.logging.Logger;

/**
 * index的生成和锁定
 * 
 */
public class LockIndexManagerTemp2<T> {
	boolean isStop = false;
	Logger logger = Logger.getLogger(this.getClass().getName());
	String name="";
	protected boolean busyList[];
	int maxThread;
	protected int busyCount;
	LockReleaser<T> releaser;
	LockProvider<T> provider;

	public LockIndexManagerTemp2(LockProvider<T> provider, LockReleaser<T> releaser) {
		this.maxThread = provider.getMaxProduct();
		busyList = new boolean[maxThread];
		this.provider = provider;
		this.releaser = releaser;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public T getLockedItem(int index) throws AnalysisException{
		logger.finer(name+" getLockedItem index: " + index );
		return provider.get(index);
	}

	/**
	 * 锁定一个index,直到成功锁定一个元素才返回index,否则一直阻塞
	 * 
	 * @return index int型
	 * @throws AnalysisException
	 * @throws InterruptedException
	 */
	public int lockIndex() throws AnalysisException, InterruptedException {
		logger.info(name+" before lockIndex" + ", busyCount = " + busyCount);
		synchronized (busyList) {
			// This is a loop rather than an if, so a woken thread checks again: another locker may
			// have taken the freed slot first, and stop's notifyAll wakes every waiter at once.
			while (busyCount >= this.maxThread) {
				if (isStop) {
					throw new AnalysisException(2001, "LockManager is stoped");
				}
				logger.finer(name+"lockIndex before wait");
				busyList.wait();
				logger.finer(name+"lockIndex after wait");
			}
			// This refuses callers after stop even when free slots remain.
			if (isStop) {
				throw new AnalysisException(2001, "LockManager is stoped");
			}
			for (int i = 0; i < maxThread; i++) {
				if (!busyList[i]) {
					busyList[i] = true;
					busyCount++;
					logger.info(name+" lockIndex index: " + i + ", busyCount = " + busyCount);
					return i;
				}
			}
			// This is reached only when busyCount is below maxThread but every busyList entry is
			// true, that is, when the count and the array disagree.
			throw new AnalysisException(2001, "LockManager lockIndex not find");
		}
	}

	public void stop() {
		synchronized (busyList) {
			isStop = true;
			provider.releaseAll(); //TODO 可以对其进行清理操作
			busyList.notifyAll();
		}
	}

	public void unlockIndex(int index) throws AnalysisException {
		synchronized (busyList) {
			logger.info(name+" unlockIndex index: " + index + ", busyCount = " + busyCount);
			provider.release(index);
			busyList[index] = false;
			busyCount--;
			// A single notify is enough because exactly one slot was freed.
			busyList.notify();
		}
	}
}
