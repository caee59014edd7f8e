package com.nd.android.pandareader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nd.android.pandareader.bookread.EyestrainManager;

/**
 * Screen off stops the eye-strain rest timer, so time with the screen off does not count as
 * reading; screen on starts it again.
 */
final class ScreenChangeReceiver extends BroadcastReceiver {
	final BaseActivity activity;

	ScreenChangeReceiver(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
			EyestrainManager.cancelTimer();
		} else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction()) && !EyestrainManager.timerActive) {
			EyestrainManager.startTimer();
		}
	}
}
