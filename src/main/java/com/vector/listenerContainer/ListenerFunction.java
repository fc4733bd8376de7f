/*
 * Declares add, remove and membership checks for listeners of one type.
 */
package com.vector.listenerContainer;

public interface ListenerFunction<Type> {
	void addListener(Type t);
	void removeListener(Type listener);
	boolean isContainerListener(Type t);
}
