/*
 * Thread pool whose queue orders work by priority. Each submit wraps the task in a PriorityFuture,
 * so the PriorityBlockingQueue sorts pending futures through PriorityBase.compareWith and idle
 * threads take the highest priority first. The submit methods accept only PriorityRunnable and
 * PriorityCallable. Queued work can be dropped by priority value or all at once.
 */
package com.nd.android.pandareader.common.priority;

import java.util.Iterator;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 带优先级的线程池
 */
public final class PriorityThreadPool extends ThreadPoolExecutor {

	public PriorityThreadPool(int maxPoolSize, TimeUnit unit, PriorityBlockingQueue<Runnable> blockingQueue, ThreadFactory factory) {
		// The pool keeps five core threads and holds idle extra threads for 10 units of the given
		// TimeUnit. Because a PriorityBlockingQueue never refuses an offer, no threads beyond the
		// core five are started.
		super(5, maxPoolSize, 10L, unit, blockingQueue, factory);
	}

	/**
	 * 提交一个无返回值的任务给池
	 * 
	 * @param task
	 * @return Future
	 */
	@Override
	public final Future<?> submit(Runnable task) {
		if (task == null) {
			throw new NullPointerException();
		}
		// Other Runnables are refused because PriorityFuture needs a PriorityBase to compare with.
		if (!(task instanceof PriorityRunnable)) {
			throw new IllegalArgumentException();
		}
		PriorityFuture<Object> f = new PriorityFuture<Object>((PriorityRunnable) task, null);
		execute(f);
		return f;
	}

	/**
	 * 提交一个任务给池
	 * 
	 * @param task
	 * @param result
	 * @return Future
	 */
	@Override
	public final <T> Future<T> submit(Runnable task, T result) {
		if (task == null) {
			throw new NullPointerException();
		}
		if (!(task instanceof PriorityRunnable)) {
			throw new IllegalArgumentException();
		}
		PriorityFuture<T> f = new PriorityFuture<T>((PriorityRunnable) task, result);
		execute(f);
		return f;
	}

	/**
	 * 提交一个有返回值的任务给池
	 * 
	 * @param task
	 * @return Future
	 */
	@Override
	public final <T> Future<T> submit(Callable<T> callable) {
		if (callable == null) {
			throw new NullPointerException();
		}
		if (!(callable instanceof PriorityCallable)) {
			throw new IllegalArgumentException();
		}
		PriorityFuture<T> f = new PriorityFuture<T>((PriorityCallable) callable);
		execute(f);
		return f;
	}

	public final void cancelPriority(int priorityId) {
		BlockingQueue<Runnable> queue = getQueue();
		if (queue == null || !(queue instanceof PriorityBlockingQueue<?>)) {
			return;
		}
		Runnable runnable = null;
		PriorityFuture<?> future = null;
		// The PriorityBlockingQueue iterator walks a snapshot, so removing entries inside the loop
		// is allowed. A task that a thread has already taken is no longer queued and keeps
		// running.
		for (Runnable queued : queue) {
			runnable = queued;
			if (runnable != null && runnable instanceof PriorityFuture) {
				future = (PriorityFuture<?>) runnable;
				if (future.getPriority() == priorityId) {
					remove(future);
				}
			}
		}
	}

	public final void clearPending() {
		BlockingQueue<Runnable> queue = getQueue();
		if (queue == null || !(queue instanceof PriorityBlockingQueue<?>)) {
			return;
		}
		Iterator<Runnable> iterator = queue.iterator();
		if (iterator == null) {
			return;
		}
		Runnable runnable = null;
		while (iterator.hasNext()) {
			runnable = iterator.next();
			// Every queued PriorityFuture is removed whatever its priority; running tasks are not
			// touched.
			if (runnable != null && runnable instanceof PriorityFuture) {
				remove((PriorityFuture<?>) runnable);
			}
		}
	}
}
