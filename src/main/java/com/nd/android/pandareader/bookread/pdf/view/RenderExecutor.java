/*
 * Static holder for the shared render thread pool and a per-device scale value. getExecutor
 * creates the pool on first use, and shutdownExecutor stops it and drops the reference, so a later
 * getExecutor call builds a fresh pool. getDeviceScale picks a scale from the device model once
 * and caches it.
 */
package com.nd.android.pandareader.bookread.pdf.view;

import android.os.Build;
import android.text.TextUtils;

import com.nd.android.pandareaderlib.log.Logger;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class RenderExecutor {
	
	private static ThreadPoolExecutor executor;
	private final static TimeUnit timeUnit = TimeUnit.MILLISECONDS;
	private static float deviceScale;
	
	public static ThreadPoolExecutor getExecutor() {
		// The reference is checked again under the class lock, so concurrent first calls create
		// only one pool, and later calls skip the lock.
		if (executor == null)
			synchronized (RenderExecutor.class) {
				if (executor == null) {
					// The pool keeps 5 core threads. Extra threads, up to 20, are added only after
					// the 256-slot queue fills, and they stop after 500 ms idle. When all 20
					// threads are busy and the queue is full, CallerRunsPolicy runs the task on
					// the submitting thread.
					BlockingQueue<Runnable> deque = new ArrayBlockingQueue<Runnable>(256);
			        ThreadPoolExecutor.CallerRunsPolicy policy = new ThreadPoolExecutor.CallerRunsPolicy();    
					executor = new ThreadPoolExecutor(5, 20, 500, timeUnit, deque, Executors.defaultThreadFactory(), policy);
				}
			}
		return executor;
	}
	
	public static void shutdownExecutor() {
		if (executor != null && !executor.isShutdown()) {
			// shutdown lets queued tasks finish but accepts no new ones, so the reference is
			// dropped to let getExecutor build a new pool.
			executor.shutdown();
			executor = null;
		}
	}
	
	public static float getDeviceScale() {
		// 0 marks the value as not yet computed. It is set on first call and never recomputed.
		// Most models get 0.7, and two model matches get lower values.
		if (deviceScale == 0) {
			deviceScale = 0.7f;
			String model = Build.MODEL;
			Logger.debug("$$  " + model);
			if (!TextUtils.isEmpty(model)) {
				if ("MB525".equals(model)) {
					deviceScale = 0.3f;
				} else if (model.startsWith("HTC EVO")) {
					deviceScale = 0.5f;
				}
			}
		}
		
		return deviceScale;
	}
}
