/*
 * Runs queued Runnables one at a time, in insertion order, on a single background thread. enqueue
 * adds each task under a lock and wakes the thread, which sleeps on the same lock while the queue
 * is empty.
 */
package com.nd.android.pandareader.bookread.text;

import com.nd.android.pandareaderlib.log.Logger;

import java.util.LinkedList;

/**
 * 封面加载线程
 * 
 */
final class WorkerThread extends Thread {
	/**
	 * 锁对象
	 */
	private byte[] lock = new byte[0];
	/**
	 * 任务队列
	 */
	private LinkedList<Runnable> tasks = new LinkedList<Runnable>();
	/**
	 * 标志是否停止线程运行
	 */
	private boolean running = true;
	/**
	 * 当前适配器对象
	 */
	/*package*/ final RecommendPagerAdapter owner;

	/**
	 * 私有构造
	 * @param recommendPagerAdapter 当前适配器对象
	 */
	private WorkerThread(RecommendPagerAdapter recommendPagerAdapter) {
		this.owner = recommendPagerAdapter;
	}

	public WorkerThread(
			RecommendPagerAdapter recommendPagerAdapter,
			byte parameter) {
		this(recommendPagerAdapter);
	}

	@Override
	public void run() {
		while (this.running) {
			if (tasks == null || tasks.isEmpty()) {
				try {
					synchronized (lock) {
						// Rechecked under the lock so that a task added after the unlocked check
						// is not missed by waiting after its notify.
						if (tasks.isEmpty()) {
							lock.wait();
						}
					}
				} catch (Exception e) {
					Logger.error(e);
				}
				continue;
			}
			try {
				Runnable run;
				synchronized (lock) {
					run = tasks.poll();
				}
				if (run != null) {
					// Each task runs outside the lock so enqueue is not blocked; a thrown
					// exception is logged and the loop goes on.
					run.run();
				}
			} catch (Exception e) {
				Logger.error(e);
			}
		}
	}

	/**
	 * 指定任务入队
	 * @param task 任务
	 */
	public void enqueue(Runnable task) {
		try {
			synchronized (lock) {
				tasks.add(task);
				lock.notify();
			}
		} catch (Exception e) {
			Logger.error(e);
		}
	}
}
