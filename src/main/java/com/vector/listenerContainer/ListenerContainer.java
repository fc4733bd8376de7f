/*
 * Keeps an insertion-ordered set of listeners implementing interface Type and builds dynamic
 * proxies of Type; each call to a proxy is fanned out to every listener through listInvoke. The
 * proxies differ only in where and when that dispatch runs: on the calling thread, on a new thread
 * per call, held until playAllQueueMethod, or in order on one background worker. The deprecated
 * caller chooses between the first two using isMultiThreadCall. Each proxy call returns null.
 */
package com.vector.listenerContainer;

import carl.logger.LogFormat;

import com.vector.exception.ExceptionFormat;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Set;
import java.util.logging.Logger;

public class ListenerContainer<Type> implements ListenerPackager<Type> {

	/**
	 * LinkedHashSet makes call order match add order and ignores a listener that is already
	 * present by equals. Its lock also makes whole dispatches take turns with add, remove and
	 * clear.
	 */
	protected Set<Type> listenerList = new LinkedHashSet<Type>();
	

	public Type getNormalCaller() {
		return listenerNormalCaller;
	}

	public Type getQueueCaller() {
		return listenerQueueCaller;
	}

	public Type getThreadCaller() {
		return listenerThreadCaller;
	}

	public Type getSingalCaller() {
		return listenerSingleCaller;
	}

	/**
	 * 第一个invoke调用错误
	 */
	protected onInvokeExceptionListener exceptionDelegate;
	/**
	 * list 为空的调用方法
	 */
	protected onNobodyInvokeListener nobodyDelegate;
	/**
	 * 调用函数前
	 */
	protected onBeforeInvokeListener beforeDelegate;
	protected Logger logger = Logger.getLogger(getClass().getName());
	class ListenerCaller implements InvocationHandler {
		@Override
		@Deprecated
		public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
			if (!isMultiThreadCall) {
				listInvoke(method, args);
			} else {
				methodThread p = new methodThread(method, args);
				p.start();
			}
			return null;
		}
	}

	 class ThreadListenerCaller implements InvocationHandler {
		@Override
		public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
			methodThread p = new methodThread(method, args);
			p.start();
			return null;
		}
	}

	 class NormalListenerCaller implements InvocationHandler {
		@Override
		public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
			// A listener's exception reaches the caller of the proxy. A checked exception that the
			// interface method does not declare arrives wrapped in UndeclaredThrowableException.
			listInvoke(method, args);
			return null;
		}
	}
	
	 class QueueListenerCaller implements InvocationHandler {
		@Override
		public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
			// Only stores the call; no listener sees it until playAllQueueMethod runs.
			queueMethodQueue.add(new MethodArgs(method,args));
			return null;
		}
	}
	 class SingleListenerCaller implements InvocationHandler {
		@Override
		public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
			
				synchronized (singleMethodQueue) {
					singleMethodQueue.add(new MethodArgs(method,args));
					
				}
				
			
			// The call is added under the queue lock and a worker is then started if none is
			// running, so the caller returns without waiting for the listeners.
			playSingleQueueMethod();
					return null;
		}
	}
	
	 /**
	  * True while a single-mode worker exists. It is read and written only under
	  * singleMethodQueue's lock.
	  */
	 boolean isRunning=false;
	/**
	 * Starts a worker only when none is running, so at most one thread drains singleMethodQueue
	 * and its calls reach the listeners in the order they were added.
	 */
	void  playSingleQueueMethod() throws Throwable {
		synchronized(singleMethodQueue) {
			if(isRunning)
				return;
			else 
				isRunning=true;
				
		}
		new Thread() {
			public void run() {
				// Each poll and the isRunning update that follows it share the producers' lock, so no
				// call is left queued with no worker.
				MethodArgs methodArgs;
				synchronized (singleMethodQueue) {
					methodArgs=singleMethodQueue.poll();
					if(methodArgs==null)
					isRunning=false;
				}
				try {
				while (methodArgs != null ) {
					try {
						listInvoke(methodArgs);
					} catch (Throwable e) {
						e.printStackTrace();
						logger.info(ExceptionFormat.getExceptionString(e));
						// Any listener failure ends this worker; the outer catch then clears
						// isRunning and hands the waiting calls to a new worker.
						throw new RuntimeException(e);
					}
					synchronized (singleMethodQueue) {
						methodArgs=singleMethodQueue.poll();
						if(methodArgs==null)
						isRunning=false;
					}
				}
				}catch (Throwable e) {
					// The calls still waiting are kept, and a new worker takes them.
					synchronized (singleMethodQueue) {
						isRunning=false;
					}
					try {
						if (!singleMethodQueue.isEmpty())
							playSingleQueueMethod();
					} catch (Throwable e1) {
					}
					// Rethrowing ends this worker through the thread's uncaught-exception handler.
					throw e;
				}
			};
		}.start();
		
	}
	Queue<MethodArgs> queueMethodQueue=new LinkedList<MethodArgs>();
	Queue<MethodArgs> singleMethodQueue=new LinkedList<MethodArgs>();
	/**
	 * Type must be an interface, or Proxy.newProxyInstance throws IllegalArgumentException. All
	 * five proxies are built here once and shared by every caller.
	 */
	public ListenerContainer(Class<Type> t) {

		ClassLoader classLoader = t.getClassLoader();
		Class<?>[] interfaces = new Class<?>[1];
		interfaces[0] = t;
		listenerCaller = (Type) Proxy.newProxyInstance(classLoader, interfaces, new ListenerCaller());
		listenerNormalCaller = (Type) Proxy.newProxyInstance(classLoader, interfaces, new NormalListenerCaller());
		listenerQueueCaller = (Type) Proxy.newProxyInstance(classLoader, interfaces, new QueueListenerCaller());
		listenerThreadCaller = (Type) Proxy.newProxyInstance(classLoader, interfaces, new ThreadListenerCaller());
		listenerSingleCaller = (Type) Proxy.newProxyInstance(classLoader, interfaces, new SingleListenerCaller());
	}
	public Queue<MethodArgs> getMethodQueue() {
		return queueMethodQueue;
	}
	/**
	 * Drains the queue on the calling thread in FIFO order, including calls added while it runs.
	 * If a dispatch throws, the loop stops and the later calls stay queued.
	 */
	public void playAllQueueMethod() throws Throwable {
		MethodArgs methodArgs=queueMethodQueue.poll();
		while (methodArgs != null ) {
		listInvoke(methodArgs);
		methodArgs=queueMethodQueue.poll();
		}
	}
	/**
	 * A null listener fails at t.toString() with NullPointerException before it reaches the set.
	 * Adding a listener already present changes nothing and keeps its first position.
	 */
	@Override
	public void addListener(Type t) {

		synchronized (listenerList) {
			logger.finest("addListener : " + t.toString());
			listenerList.add(t);
		}
	}
	protected Type listenerCaller;
	@Deprecated
	/**
	 * 同步函数
	 */
	public Type getCaller() {
		return listenerCaller;
	}

	protected Type listenerNormalCaller;
	protected Type listenerQueueCaller;
	protected Type listenerThreadCaller;
	protected Type listenerSingleCaller;
	
	@Override
	public boolean isContainerListener(Type t) {
		logger.finest("isContainerListener : " + t.toString());
		synchronized (listenerList) {
			return listenerList.contains(t);
		}
	}

	protected boolean isMultiThreadCall;
	@Deprecated
	public boolean isMultiThreadCall() {
		return isMultiThreadCall;
	}
    public Iterator<Type> iterator(){
    	return listenerList.iterator();
    }
    public boolean isEmpty() {
		return listenerList.isEmpty();
	}
	/**
	 * Runs one dispatch on its own thread. Several such threads still take turns on the listener
	 * lock, with no fixed order between them.
	 */
	protected class methodThread extends Thread {
		Method method;
		Object[] args;

		protected methodThread(Method method, Object[] args) {
			this.method = method;
			this.args = args;
		}

		@Override
		public void run() {
			super.run();
			try {
				listInvoke(method,args);
			} catch (Throwable e) {
				e.printStackTrace();
				logger.info(ExceptionFormat.getExceptionString(e));
				// Wrapping lets the failure leave run(), so the thread ends through its
				// uncaught-exception handler.
				throw new RuntimeException(e);
			}
			
		}

	}

	public void setNobodyDelegate(onNobodyInvokeListener nobodyDelegate) {
		this.nobodyDelegate = nobodyDelegate;
	}
	
	void listInvoke(MethodArgs methodArgs) throws Throwable {
		listInvoke(methodArgs.method,methodArgs.args);
	}
	/**
	 * Calls the method on each listener in set order. For example, with listeners A, B and C where
	 * B throws: if the exception delegate returns true, C is still called; if it returns false or
	 * is unset, B's exception, unwrapped from InvocationTargetException, propagates and C is
	 * skipped.
	 */
	void listInvoke(Method method, Object[] args)throws Throwable {

		synchronized (listenerList) {
			{
				if (nobodyDelegate != null && listenerList.size() == 0) {
					nobodyDelegate.onNobodyInvoke(this, method, args);
					return;
				}
			}

			for (Type t : listenerList) {
				try {
					// A true answer stops dispatch to this listener and to every later one, not
					// only this one.
					if (beforeDelegate != null&& beforeDelegate.onBeforeInvoke(this, t, method, args))
						break;
					try {
						method.invoke(t, args);
					} catch (InvocationTargetException e) {
						if (exceptionDelegate == null)
							throw e.getTargetException();
						else if (!exceptionDelegate.onInvokeException(this, t, method, args, e.getTargetException()))
							throw e.getTargetException();
					}
				} catch (Throwable e) {
					// Everything thrown in this loop, including a listener's rethrown exception,
					// is logged once and rethrown, which ends the dispatch.
					logger.info(LogFormat.getDefalutInvokeExceptionLogString(t, method, args, e));
					e.printStackTrace();
					throw e;

				} 
				
			}
			
		}

	}


	public void removeListener(Type listener) {
		synchronized (listenerList) {
			logger.finest("removeListener : " + listener.toString());
			listenerList.remove(listener);
		}

	}

	public void clearListener() {
		synchronized (listenerList) {
			logger.finest("clearListener : ");
			listenerList.clear();
		}
	}

	public void setBeforeDelegate(onBeforeInvokeListener delegate) {
		beforeDelegate = delegate;
	}

	public void setExceptionDelegate(onInvokeExceptionListener delegate) {
		exceptionDelegate = delegate;
	}

	@Deprecated
	public void setMultiThreadCall(boolean isMultiThreadCall) {
		this.isMultiThreadCall = isMultiThreadCall;
	}


}
