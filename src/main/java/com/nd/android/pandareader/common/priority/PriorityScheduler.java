package com.nd.android.pandareader.common.priority;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The shared priority pool for data and image loading. Each loader takes an id from
 * {@link #nextId()} and gives it to its tasks as their priority, so that {@link #cancel(int)} can
 * drop that loader's queued tasks.
 */
public final class PriorityScheduler {
	private static final PriorityScheduler instance = new PriorityScheduler();

	private final AtomicInteger ids = new AtomicInteger(1);
	private final PriorityThreadPool executor;

	private PriorityScheduler() {
		executor = new PriorityThreadPool(5, TimeUnit.SECONDS, new PriorityBlockingQueue<Runnable>(), new DataThreadFactory(this));
	}

	public static PriorityScheduler getInstance() {
		return instance;
	}

	public int nextId() {
		return ids.getAndIncrement();
	}

	public PriorityThreadPool getExecutor() {
		return executor;
	}

	public void cancel(int id) {
		executor.cancelPriority(id);
	}

	public void clear() {
		executor.clearPending();
	}
}
