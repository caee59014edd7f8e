/*
 * Runs submitted Runnables one at a time, in submission order, on a single worker thread started
 * by the constructor. Every change happens under the queue's monitor and notifies the worker,
 * which waits while the queue is empty or paused is set. pause stops new tasks from being taken
 * without interrupting the running one, and clearQueue drops only tasks not yet started.
 */
package com.nd.android.pandareader.bookshelf;

import java.util.LinkedList;

public final class TaskQueue {
	private final int maxThreads;
	final LinkedList<Runnable> queue;
	private final TaskWorkerThread[] workers;
	volatile boolean paused;

	public TaskQueue() {
		this.paused = false;
		this.maxThreads = 1;
		this.queue = new LinkedList<Runnable>();
		this.workers = new TaskWorkerThread[maxThreads];

		// 启动工作线程
		for (int i = 0; i <= 0; ++i) {
			workers[0] = new TaskWorkerThread(this);
			workers[0].start();
		}
	}

	/**
	 * enqueue leaves paused as it is, so a task added while paused waits for resume;
	 * enqueueAndResume does both in one locked step.
	 */
	public final void enqueue(final Runnable runnable) {
		synchronized (queue) {
			queue.addLast(runnable);
			queue.notify();
		}
	}

	public final void resume() {
		synchronized (queue) {
			paused = false;
			queue.notify();
		}
	}

	public final void enqueueAndResume(final Runnable runnable) {
		synchronized (queue) {
			this.paused = false;
			this.queue.addLast(runnable);
			queue.notify();
		}
	}

	/**
	 * 仅清空尚未执行的项目
	 */
	public final void clearQueue() {
		synchronized (queue) {
			queue.clear();
			queue.notify();
		}
	}

	/**
	 * 暂停处理剩余的项目
	 */
	public final void pause() {
		synchronized (queue) {
			paused = true;
			queue.notify();
		}
	}
}
