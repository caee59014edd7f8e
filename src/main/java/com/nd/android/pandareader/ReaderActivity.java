/*
 * Applies the in-app keep-screen-on choice to the system screen-off timeout while the reader is
 * visible, and restores the system value on pause. onResume saves the system timeout once per
 * visible period, guarded by an atomic flag. It then writes 5 minutes for setting 1, 15 minutes
 * for setting 2, or the saved value otherwise. onPause writes the saved value back and clears the
 * flag.
 */
package com.nd.android.pandareader;

import android.os.Bundle;
import android.provider.Settings;

import com.nd.android.pandareader.setting.power.KeepScreenOnController;
import com.nd.android.pandareader.setting.power.ScreenPowerSettings;
import com.nd.android.pandareaderlib.log.Logger;

import java.util.concurrent.atomic.AtomicBoolean;

public class ReaderActivity extends SuperViewerActivity {
	private int originalTimeout;
	/**
	 * True from a successful read of the system timeout until onPause restores it.
	 */
	private AtomicBoolean timeoutSaved;
	private KeepScreenOnController powerHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		timeoutSaved = new AtomicBoolean(false);
		powerHelper = new KeepScreenOnController(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// 获取系统原始的参数值
			if (timeoutSaved != null
					&& timeoutSaved.compareAndSet(false, true)) {
				originalTimeout = Settings.System.getInt(getContentResolver(),
						Settings.System.SCREEN_OFF_TIMEOUT);
			}
		} catch (Exception ex) {
			// A failed read clears the flag, so nothing is written now or restored on pause.
			if (timeoutSaved != null) {
				timeoutSaved.compareAndSet(true, false);
			}
			Logger.error(ex);
		}
		
		if (timeoutSaved != null && timeoutSaved.get()) {
			// 确保设置过系统参数
			int keepScreenOn = ScreenPowerSettings.getKeepScreenOn();
			int toValue = originalTimeout;
			// 这个值是用户在程序里面设置的（优先）
			if (this != null) {
				switch (keepScreenOn) {
				case 1:
					toValue = 300 * 1000;
					break;
				case 2:
					toValue = 900 * 1000;
					break;
				}
				// 修改系统设置
				ScreenPowerSettings.setScreenOffTimeout(this, toValue);
			}
		}

		if (powerHelper != null) {
			powerHelper.refresh();
		}

	}

	@Override
	public void onSkinChanged(boolean resetBG) {
		super.onSkinChanged(resetBG);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (timeoutSaved != null && timeoutSaved.compareAndSet(true, false)) {
			ScreenPowerSettings.setScreenOffTimeout(this, originalTimeout);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public final void setPowerSaveEnabled(boolean keepScreenOn) {
		if (powerHelper != null) {
			powerHelper.setForceOn(keepScreenOn);
		}
	}
}
