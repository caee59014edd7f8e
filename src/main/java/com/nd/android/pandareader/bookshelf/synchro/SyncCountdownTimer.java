/*
 * Counts down to the next automatic sync in one-second ticks and passes the remaining time to
 * SynchroManager and the shelf UI. On finish it either starts a refresh task on a new thread or
 * stops. The running flag is static, so stopping any instance silences the ticks of all instances
 * until restart.
 */
package com.nd.android.pandareader.bookshelf.synchro;

import android.os.CountDownTimer;

import com.nd.android.pandareader.download.NetworkClients;
import com.nd.android.pandareader.zone.sessionmanage.SessionManager;

/**
 * 自动同步倒计时组件
 * 
 */
public final class SyncCountdownTimer extends CountDownTimer {
	private static int running = 1; // 运行状态（1为运行状态，0为停止状态）

	public SyncCountdownTimer(long millisInFuture) {
		super(millisInFuture, 1000);
	}

	/**
	 * 停止倒计时
	 */
	public final void stop() {
		running = 0;
		cancel();
	}

	/**
	 * 重新开始倒计时
	 */
	public final synchronized CountDownTimer restart() {
		running = 1;
		return start();
	}

	@Override
	public final void onTick(long millisUntilFinished) {
		// Ticks are published only while running is 1.
		if (running == 1) {
			SynchroManager.setUntilTime(millisUntilFinished);
			SynchroManager.refreshSynchroShelf();
		}
	}

	/**
	 * Auto sync starts only with a network, a login, the timer still running, sync condition 1 and
	 * auto sync enabled; if any check fails, stopAndRefresh runs instead. Both branches clear
	 * running first.
	 */
	@Override
	public final void onFinish() {
		// 检查是否符合自动同步
		if (NetworkClients.isNetworkAvailable()
				&& SessionManager.isLoggedIn()
				&& running == 1
				&& SynchroManager.getSyncCondition() == 1
				&& SynchroManager.loadSettings().isAutoSync()) {
			running = 0;
			SynchroManager.setUntilTime(0);
			SynchroManager.setAutoSync(true);
			new Thread(SynchroManager.createRefreshTask()).start();
		} else {
			// 停止并刷新自动同步
			running = 0;
			SynchroManager.stopAndRefresh();
		}
		// 刷新同步书架界面UI
		SynchroManager.refreshSynchroShelf();
	}
}
