/*
 * Base for viewer screens that applies the reading brightness on resume and releases an image
 * loader on destroy. When system brightness is chosen, the window brightness is set to -1.
 * Otherwise the current system level is recorded, then either the save-power brightness or the
 * user's own level is applied. In that case onPause restores automatic brightness.
 */
package com.nd.android.pandareader;

import android.os.Bundle;

import com.nd.android.pandareader.common.BrightnessRegulator;
import com.nd.android.pandareader.common.request.ImageLoader;
import com.nd.android.pandareader.setting.ReaderSettings;
import com.nd.android.pandareader.setting.power.SavePower;

public abstract class SuperViewerActivity extends BaseActivity {
	public ImageLoader readingSession;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		readingSession = new ImageLoader();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (ReaderSettings.getInstance().isSystemBrightness()) {
			BrightnessRegulator.setWindowBrightness(this, -1);
		} else {

			BrightnessRegulator.loadAutoBrightnessState();
			int level = SavePower.getSystemBrightness(this);
			SavePower.getInstance().setSystemBrightness(level);
			if (settingContent.getPowerMode() == SavePower.savePowerMode) {
				SavePower.get().applySavePower();
				SavePower.applySavedBrightness(this);
			} else {
				level = ReaderSettings.getInstance().getBrightness();
				SavePower.applyBrightness(this, level);
			}
		}
	}

	@Override
	public void onSkinChanged(boolean resetBG) {
		super.onSkinChanged(resetBG);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (!ReaderSettings.getInstance().isSystemBrightness()) {
			BrightnessRegulator.restoreAutoBrightness();
		}
	}

	@Override
	protected void onDestroy() {
		// clear pending requests & release resourcs
		if (readingSession != null) {
			// Pending requests and cache are cleared before release, and the field is nulled so
			// that a repeated teardown is skipped.
			readingSession.clearPending();
			readingSession.clearCache();
			readingSession.release();
			readingSession = null;
		}
		super.onDestroy();
	}
}
