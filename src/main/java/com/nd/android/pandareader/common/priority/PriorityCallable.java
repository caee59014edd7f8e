/*
 * Callable carrying a priority and sequence, which PriorityThreadPool.submit(Callable) requires;
 * the no-arg constructor sets both to zero.
 */
package com.nd.android.pandareader.common.priority;

import java.util.concurrent.Callable;

public abstract class PriorityCallable<V> extends PriorityBase implements Callable<V> {
	
	public PriorityCallable() {
		super();
	}

	public PriorityCallable(int priority, int previousSequence) {
		super(priority, previousSequence);
	}
}
