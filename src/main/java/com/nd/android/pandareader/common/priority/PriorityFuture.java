/*
 * FutureTask that keeps its PriorityBase task, so a PriorityBlockingQueue can order queued futures
 * by that task's priority and sequence.
 */
package com.nd.android.pandareader.common.priority;

import java.util.concurrent.FutureTask;

/**
 * 带优先级的FutureTask
 */
public final class PriorityFuture<V> extends FutureTask<V> implements Comparable {
	
	private PriorityBase task;
	
	public PriorityFuture(PriorityCallable<V> callable) {
		super(callable);
		task = callable;
	}

	public PriorityFuture(PriorityRunnable runnable, V resultv) {
		super(runnable, resultv);
		task = runnable;
	}

	public final int getPriority() {
		return task != null ? task.getPriority() : 0;
	}
	
	@Override
	protected final void done() {
		super.done();
		// Once the future has finished or been cancelled, the task is dropped; after that
		// getPriority returns 0 and comparisons involving this future return 0.
		task = null;
	}
	
	@Override
	public final int compareTo(Object another) {
		PriorityFuture<?> tmpf = (PriorityFuture<?>) another;
		if (this == tmpf) {
			return 0;
		}
		if (tmpf == null) {
			return -1;
		}
		if (task == null || tmpf.task == null) {
			return 0;
		}
		return task.compareWith(tmpf.task);
	}
}
