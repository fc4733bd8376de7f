/*
 * Admits callers to a LockIndexManager in priority order. Each lockIndex call queues a
 * LockSyncObject, signals the daemon AssignThread and waits on that object's monitor. Holding
 * assignLock, the thread polls the best-ranked object and notifies it while runningCount is below
 * maxThread, incrementing the count. The admitted caller then takes an index from the underlying
 * manager. unlockIndex returns the index, decrements runningCount and signals the thread to admit
 * the next caller. runningCount is changed only under assignLock.
 */
package com.vector.lock;

import com.vector.exception.AnalysisException;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PriorityLockManager<T> {
	/**
	 * This counts admitted callers, bounded by lockManager.maxThread. So when every unlock goes
	 * through unlockIndex here, the later lockIndex on the manager normally finds a free index.
	 */
	int runningCount;
	Logger logger = Logger.getLogger(this.getClass().getName());
	String name = "";
	LockIndexManager<T> lockManager;
	Level level;
	ReentrantLock assignLock;

	Condition assignCondition;
	PriorityBlockingQueue<LockSyncObject> priorityObjects;
	AssignThread assignThread;

	class LockSyncObject implements Comparable<LockSyncObject> {
		int priority;// 高优先级大
		long time;

		public LockSyncObject() {
			priority = 5;
			time = System.currentTimeMillis();
		}

		public LockSyncObject(int priority) {
			super();
			this.priority = priority;
			this.time = System.currentTimeMillis();
		}

		@Override
		public int compareTo(LockSyncObject o) {
			// A higher priority sorts first. With equal priority, the earlier time sorts first.
			// For example, priority 7 against 5 returns -1, so 7 is polled first. Two priority-5
			// objects timed 100 and 200 give -1 for the one timed 100.
			return priority >= o.priority ? (priority > o.priority ? -1
					: (time < o.time ? -1 : (time <= o.time ? 0 : 1)))
					: 1;
		}
	}

	class AssignThread extends Thread {
		@Override
		public void run() {
			super.run();
			try {
				assignLock.lock();
				while (true) {
					// 检查, 是否能唤醒等待线程
					logger.finer(name + "AssignThread , checker");
					if (runningCount < lockManager.maxThread
							&& priorityObjects.size() > 0) {
						runningCount++;
						LockSyncObject priorityObject = priorityObjects.poll();
						synchronized (priorityObject) {
							priorityObject.notify();
							// 唤醒后立即再次检查, 不进入等待
							continue;
						}
					}
					// 等待请求
					logger.finer(name + "AssignThread , await");
					// await releases assignLock while sleeping and takes it back before the loop
					// checks again.
					assignCondition.await();
				}
			} catch (InterruptedException e) {
				// An interrupt ends the loop, and nothing wakes queued callers afterwards.
				assignLock.unlock();
				e.printStackTrace();
			}
		}
	}

	public PriorityLockManager(LockIndexManager<T> lockManager) {
		this.lockManager = lockManager;
		level = Level.FINE;
		assignLock = new ReentrantLock();
		assignCondition = assignLock.newCondition();
		// 100 is only the initial capacity, since the queue grows without a bound.
		priorityObjects = new PriorityBlockingQueue<PriorityLockManager<T>.LockSyncObject>(
				100);
		assignThread = new AssignThread();
		// does not keep the process alive
		assignThread.setDaemon(true);
		assignThread.start();
	}

	public void setLogLevel(Level level) {
		this.level = level;
	}

	/**
	 * @param index
	 *            lockIndex()得到的index值
	 * @return 与index关联的被锁定对象
	 * @throws AnalysisException
	 */
	public T getLockedItem(int index) throws AnalysisException {
		return lockManager.getLockedItem(index);
	}

	public String getName() {
		return name;
	}

	/**
	 * 通过添加到等待队列,来使调用者进入等待
	 * <li>如果允许调用者进入的话,就进入下一步取得lockIndex
	 * <li>从AssignThread停止对调用线程的等待
	 * <li>如果不允许调用者进入,这个方法就进入等待
	 * 
	 * @return lockIndex
	 * @throws AnalysisException
	 * @throws InterruptedException
	 */
	public int lockIndex(int priority) throws AnalysisException,
			InterruptedException {
		logger.log(level, name + "request , priority = " + priority
				+ ", runningCount = " + runningCount + " before*");
		try {
			// A larger priority value is admitted earlier.
			LockSyncObject priorityObject = new LockSyncObject(priority);
			// 将当前操作加入到等待序列
			assignLock.lock();
			logger.log(level, name + "request , priority = " + priority
					+ ", runningCount = " + runningCount);

			// The caller takes the object's monitor before releasing assignLock. AssignThread can
			// poll the object only after that unlock, and it must then wait for this monitor,
			// which wait releases. So the notify cannot arrive before the caller is waiting.
			synchronized (priorityObject) {
				priorityObjects.add(priorityObject);
				assignCondition.signal();// 唤醒AssignThread
				assignLock.unlock();

				priorityObject.wait();
			}
			logger.log(level, name + " get , priority = " + priority
					+ ", runningCount = " + runningCount);
		} catch (Exception e) {
			// Exceptions, including an interrupt during the wait, are only printed, and the caller
			// still goes on to lockIndex below.
			e.printStackTrace();
		}
		// 在这里返回处理后续操作导致的异常, 与try块的异常加以区分
		return lockManager.lockIndex();
	}

	public void setName(String name) {
		this.name = name;
	}

	public void unlockIndex(int index) throws InterruptedException,
			AnalysisException {
		logger.log(level, name + " unlockIndex , index = " + index);
		lockManager.unlockIndex(index);
		assignLock.lock();
		// Decrementing under assignLock keeps runningCount consistent with AssignThread's check,
		// and the signal lets it admit the next queued caller.
		runningCount--;
		assignCondition.signal();// 唤醒AssignThread
		assignLock.unlock();
	}
}
