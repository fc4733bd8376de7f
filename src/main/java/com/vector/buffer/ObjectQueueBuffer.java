/*
 * A single-threaded FIFO of arrays that hands out their elements one at a time, with count
 * tracking elements not yet taken.
 */
package com.vector.buffer;

import java.lang.reflect.Array;
import java.util.LinkedList;
import java.util.Queue;

@SuppressWarnings("unchecked")
public class ObjectQueueBuffer<T> {
	int count,index;
	Queue<T[]> list = new LinkedList<T[]>();

	public int getCount() {
		return count;
	}

	public void offer(T b) {
		// The array's component type is b's runtime class, so b must not be null.
		T[] bs = (T[]) Array.newInstance(b.getClass(), 1);
		bs[0] = b;
		offer(bs);
	}

	public void offer(T[] b) {
		list.offer(b);
		count += b.length;
	}

	public T poll() {
		// A spent head array is dropped before reading from the next.
		if (index == list.peek().length) {
			list.poll();
			index = 0;
		}
		count--;
		return list.peek()[index++];
	}
}
