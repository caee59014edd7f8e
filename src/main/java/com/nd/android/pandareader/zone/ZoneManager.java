/*
 * Starts the update check task on a new thread when a check is allowed, through one shared
 * instance. The running flag keeps checkAndStart from starting a second check thread while one
 * runs. The static lock is shared with UpdateCheckTask, so the pre-check and the task's own work
 * do not overlap.
 */
package com.nd.android.pandareader.zone;

import com.nd.android.pandareader.zone.thirdpart.HotWordManager;
import com.nd.android.pandareaderlib.log.Logger;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

public class ZoneManager {
	private Runnable task = new UpdateCheckTask(this);
	private final AtomicBoolean running = new AtomicBoolean(false);
	private static ZoneManager instance = null;
	public static ReentrantLock lock = new ReentrantLock();

	public static ZoneManager getInstance() {
		if (instance == null) {
			synchronized (ZoneManager.class) {
				if (instance == null) {
					instance = new ZoneManager();
				}
			}
		}
		return instance;
	}

	private ZoneManager() {
	}

	public final void checkAndStart() {
		// compareAndSet claims the flag atomically. The flag is handed back when the check is not
		// allowed, or in finally when the thread ends, even if the task throws.
		if (!running.compareAndSet(false, true)) {
			return;
		}
		if (!isCheckAllowed()) {
			running.set(false);
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					task.run();
				} finally {
					running.set(false);
				}
			}
		}).start();	//启用新线程进行检测
	}
	
	/**
	 *	检测是否需要更新
	 */
	private static boolean isCheckAllowed() {

		// If another thread holds the lock, such as a running UpdateCheckTask, the check is
		// refused rather than waited for; errors from the two checks also count as not allowed.
		if (!lock.tryLock()) {
			return false;
		}

		try {
			if (UpdateChecker.shouldCheckUpdate() || HotWordManager.isUpdateDue()) {
				return true;
			}
		} catch (Throwable e) {
			Logger.error(e);
		} finally {
			lock.unlock();
		}

		return false;
	}
}
