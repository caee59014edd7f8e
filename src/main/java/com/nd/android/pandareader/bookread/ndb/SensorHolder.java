package com.nd.android.pandareader.bookread.ndb;

import android.os.Handler;

/**
 * Hands the tilt sensor's orientation messages (1 landscape, 2 portrait) to the comic screen
 * that listens at the moment; none while no screen listens.
 */
final class SensorHolder {
	Handler handler;

	final void sendMessage(int what) {
		Handler target = handler;
		if (target != null) {
			target.sendEmptyMessage(what);
		}
	}
}
