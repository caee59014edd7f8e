/*
 * Performs a settings reset started from the reset dialog. It re-enables the tips when
 * keep-on-record is set, restores ReaderSettings defaults and clears the skin drawable caches, and
 * sets the screen, player and update preferences to fixed values. It then posts SkinRefreshTask to
 * the UI thread.
 */
package com.nd.android.pandareader.setting;

import com.nd.android.pandareader.AdaptConfig;
import com.nd.android.pandareader.tts.PlayerPrefs;
import com.nd.android.pandareader.setting.power.ScreenPowerSettings;
import com.nd.android.pandareader.h.TipFactory;
import com.nd.android.pandareader.h.TipType;
import com.nd.android.pandareader.update.UpdatePrefs;
import com.nd.android.pandareader.skin.SkinDrawables;

final class ResetSettingsTask implements Runnable {
  final ShowResetDialogClickListener confirmListener;

  ResetSettingsTask(final ShowResetDialogClickListener confirmListener) {
    this.confirmListener = confirmListener;
  }

  @Override
  public final void run() {
    // The four tip types are re-enabled only in keep-on-record mode, and only when a SettingOther
    // is there to build the TipFactory.
    if (AdaptConfig.getInstance().isKeepOnRecord() && this.confirmListener.settingOther != null) {
      TipFactory tipFactory = new TipFactory(this.confirmListener.settingOther);
      tipFactory.setType(TipType.NECESSARY).create().setEnabled(true);
      tipFactory.setType(TipType.SMS).create().setEnabled(true);
      tipFactory.setType(TipType.LOCATION).create().setEnabled(true);
      tipFactory.setType(TipType.POWER).create().setEnabled(true);
    }
    
    ReaderSettings.getInstance().restoreDefaults();
    // Only the skin's drawables are dropped here: views are reskinned by SkinRefreshTask on the
    // UI thread (a skin refresh from this thread fails on the first view it touches).
    SkinDrawables.clearCaches();
    
    ReaderSettings.getInstance().setDefaultsRestored(true);
    ScreenPowerSettings.setKeepScreenOn(1);
    PlayerPrefs.setPlayMode(0);
    PlayerPrefs.setPlayerIndex(0);
    PlayerPrefs.setSpeed(50);
    UpdatePrefs.setLastCheckTime(0L);
    UpdatePrefs.setCheckUpdateAssist(false);
    UpdatePrefs.setCheckUpdateNoHint(false);
    // Posted last so the view refresh sees every preference already reset; it goes to the UI
    // thread because it touches views.
    this.confirmListener.settingOther.runOnUiThread(new SkinRefreshTask(this));
  }
}
