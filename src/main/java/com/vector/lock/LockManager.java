/*
 * Builds its pool of items lazily and locks them by list position. lockIndex creates a new item
 * through plus() while every existing item is busy and the list is below maxThread. Otherwise it
 * reuses a free slot, or waits on the list monitor when all maxThread items are busy. unlock and
 * unlockIndex clear the slot and notify one waiter. Only the first stop call hands the list to the
 * releaser and the provider, then wakes all waiters so that they throw.
 */
package com.vector.lock;

import com.vector.exception.AnalysisException;

import java.util.LinkedList;
import java.util.List;
import java.util.logging.Logger;

/**
 * 
 * 废弃：使用PriorityBlockingQueue的LockIndexManager代替
 * 
 * index的生成和锁定
 * 
 */
@Deprecated
public class LockManager<T> {
	boolean isStop = false;
	int generateCount;
	Logger logger = Logger.getLogger(this.getClass().getName());
	String name="";
	List<T> list = new LinkedList<T>();
	protected boolean busyList[];
	int maxThread;
	protected int busyCount;
	LockReleaser<T> releaser;
	LockProvider<T> provider;

	public LockManager(LockProvider<T> provider, LockReleaser<T> releaser) {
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

	protected boolean add(T e) {
		return list.add(e);
	}

	protected T get(int index) {
		return list.get(index);
	}
	
	/**
	 * @param index
	 *            lockIndex()得到的index值
	 * @return 与index关联的被锁定对象
	 */
	public T getLockedItem(int index) {
		return list.get(index);
	}

	protected List<T> getList() {
		return list;
	}

	/**
	 * This locks an index and returns the list item at that position.
	 */
	public T lock() throws AnalysisException, InterruptedException {
		return get(lockIndex());
	}

	/**
	 * 锁定一个index,直到成功锁定一个元素才返回index,否则一直阻塞
	 * 
	 * @return index int型
	 * @throws AnalysisException
	 * @throws InterruptedException
	 */
	public int lockIndex() throws AnalysisException, InterruptedException {
		while (true) {
			synchronized (list) {
				if (isStop) {
					throw new AnalysisException(2001,
							"LockManager is stoped");
				}
				// With maxThread 2, the first call has busyCount 0 and size 0, so plus runs and
				// index 0 is returned. The second call has busyCount 1 and size 1, so plus runs
				// again and index 1 is returned. The third call has busyCount 2, reaches the wait
				// branch and sleeps until an unlock.
				if (busyCount < list.size() || busyCount >= this.maxThread) {
					if (busyCount < list.size()) {
						for (int i = 0; i < list.size(); i++) {
							if (!busyList[i]) {
								busyList[i] = true;
								busyCount++;
								return i;
							}
						}
					} else {
						logger.finer(name+"lockIndex before wait");
						// After waking, the outer loop runs again, so it checks isStop first and
						// then picks a slot.
						list.wait();
						logger.finer(name+"lockIndex after wait");
					}
				} else {
					plus();
					// busyCount equalled the list size, so every older item is busy and the item
					// just added sits at the last position.
					int i = list.size() - 1;
					busyList[i] = true;
					busyCount++;
					return i;
				}
			}
		}
	}

	protected boolean remove(T o) {
		return list.remove(o);
	}

	protected T plus() throws AnalysisException {
		if (list.size() >= this.maxThread) {
			throw new RuntimeException("size() >= maxThread");
		}
		// The post-increment runs before get, so the count advances even when the provider throws.
		T item = provider.get(generateCount++);
		add(item);
		return item;
	}

	public void stop() {
		boolean runStop = false;
		// The check and set happen under this object's monitor, so concurrent stop calls release
		// the items only once.
		synchronized (this) {
			if (!isStop) {
				isStop = true;
				runStop = true;
			}
		}
		if (runStop) {
			synchronized (list) {
				// A releaser is optional, and null skips this step.
				if (releaser != null) {
					releaser.release(list);
				}
				provider.releaseAll(); //TODO 可以对其进行清理操作
				list.notifyAll();
			}
		}
	}

	public void unlock(T o) {
		// After stop the call does nothing. indexOf runs under the list lock, as lockIndex adds.
		if (!isStop) {
			synchronized (list) {
				// indexOf matches by equals, so the first equal item's slot is freed.
				int i = list.indexOf(o);
				if (i == -1) {
					throw new IllegalArgumentException("error ActiveXComponent");
				}
				busyList[i] = false;
				busyCount--;
				list.notify();
			}
		}
	}

	public void unlockIndex(int index) {
		if (!isStop) {
			// Other out-of-range indexes fail at the array access with
			// ArrayIndexOutOfBoundsException.
			if (index == -1) {
				throw new IllegalArgumentException("error ActiveXComponent");
			}
			synchronized (list) {
				busyList[index] = false;
				busyCount--;
				list.notify();
			}
		}
	}
}
