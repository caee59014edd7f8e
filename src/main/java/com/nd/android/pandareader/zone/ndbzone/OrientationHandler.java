/*
 * Handles orientation hints for CartoonOnlineActivity using two static flags that are shared
 * across instances. Message 1 calls showLockPanel(true) when the orientation setting is 1 and both
 * flags are true, then replaces hideTimer with one that runs LandscapeTimerTask after three
 * seconds. Message 2 calls showLockPanel(false) for setting 0 when the lock flag is true and
 * hintEnabled is false, and schedules PortraitTimerTask the same way. Message 1 always leaves
 * orientationLockEnabled true and hintEnabled false; message 2 sets hintEnabled true.
 */
package com.nd.android.pandareader.zone.ndbzone;

import android.os.Handler;
import android.os.Message;

import com.nd.android.pandareaderlib.log.Logger;

import java.util.Timer;

final class OrientationHandler extends Handler {
	final CartoonOnlineActivity activity;

	OrientationHandler(CartoonOnlineActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (msg.what == 1) {
			if ((this.activity.settingContent != null)
					&& (this.activity.settingContent.getOrientation() == 1)
					&& (CartoonOnlineActivity.orientationLockEnabled)
					&& (CartoonOnlineActivity.hintEnabled)) {
				Logger.error("isLANDSCAPE");
				this.activity.showLockPanel(true);
				// Cancelling the old timer first means a single three-second task is pending at a
				// time.
				if (this.activity.hideTimer != null)
					this.activity.hideTimer.cancel();
				this.activity.hideTimer = new Timer();
				this.activity.hideTimer.schedule(new LandscapeTimerTask(this),
						3000L);
			}
			CartoonOnlineActivity.orientationLockEnabled = true;
			CartoonOnlineActivity.hintEnabled = false;
		}
		if (msg.what == 2) {
			if ((this.activity.settingContent != null)
					&& (this.activity.settingContent.getOrientation() == 0)
					&& (CartoonOnlineActivity.orientationLockEnabled)
					&& (!CartoonOnlineActivity.hintEnabled)) {
				this.activity.showLockPanel(false);
				if (this.activity.hideTimer != null)
					this.activity.hideTimer.cancel();
				this.activity.hideTimer = new Timer();
				this.activity.hideTimer.schedule(new PortraitTimerTask(this),
						3000L);
			}
			CartoonOnlineActivity.hintEnabled = true;
		}
	}
}
