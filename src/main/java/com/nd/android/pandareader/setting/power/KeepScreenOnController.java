/*
 * Keeps window flag 128 on the activity's window in step with two inputs: a force-on switch and
 * the stored keep-screen-on setting. The constructor applies the flags at once. refresh reapplies
 * them only when the stored setting differs from the last value read.
 */
package com.nd.android.pandareader.setting.power;

import android.app.Activity;

public final class KeepScreenOnController {
	private Activity activity;
	private java.util.concurrent.atomic.AtomicBoolean forceOn;
	private int keepOnSetting;

	public KeepScreenOnController(Activity activity) {
		this.activity = activity;
		this.keepOnSetting = ScreenPowerSettings.getKeepScreenOn();
		this.forceOn = new java.util.concurrent.atomic.AtomicBoolean(false);
		applyWindowFlags();
	}

	public final void setForceOn(boolean shouldBeOn) {
		if (this.forceOn == null)
			return;
		// compareAndSet succeeds only when the value actually flips, so repeating the same value
		// skips the window update.
		if (this.forceOn.compareAndSet(!shouldBeOn, shouldBeOn))
			applyWindowFlags();
	}

	public final void refresh() {
		if (keepOnSetting == ScreenPowerSettings.getKeepScreenOn())
			return;

		keepOnSetting = ScreenPowerSettings.getKeepScreenOn();
		applyWindowFlags();
	}

	private synchronized void applyWindowFlags() {
		if (this.activity == null) {
			return;
		}

		boolean shouldKeepOn = false;
		if (this.forceOn != null && this.forceOn.get()) {
			shouldKeepOn = true;
		}
		// The setting is read fresh here rather than from keepOnSetting. With value 3 the flag is
		// added even when not forced.
		if (ScreenPowerSettings.getKeepScreenOn() == 3) {
			shouldKeepOn = true;
		}
		if (shouldKeepOn) {
			android.view.Window w = this.activity.getWindow();
			if (w != null) {
				w.addFlags(128);
			}
		} else {
			android.view.Window w = this.activity.getWindow();
			if (w != null)
				w.clearFlags(128);
		}
	}
}
