/*
 * Thread factory that names threads Drawable Priority #1, #2 and so on; the atomic counter keeps
 * the numbers unique when threads are created concurrently.
 */
package com.nd.android.pandareader.common.priority;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

final class DrawableThreadFactory implements ThreadFactory {

	private final AtomicInteger counter;
	final PriorityScheduler pool;
	
	DrawableThreadFactory(PriorityScheduler pool) {
		this.pool = pool;
		counter = new AtomicInteger(1);
	}
	
	@Override
	public final Thread newThread(Runnable task) {
		return new Thread(task, "Drawable Priority #" + counter.getAndIncrement());
	}
}
