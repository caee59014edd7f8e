/*
 * Routes a tap on the save-power option: with AdaptConfig's keep-on-record flag set it goes
 * through SettingOther.requestSavePowerSettings, otherwise it opens the save-power settings
 * straight away.
 */
package com.nd.android.pandareader.setting;

import android.view.View;

import com.nd.android.pandareader.AdaptConfig;

final class DeferredActionClickListener implements View.OnClickListener {
  final SettingOther settingOther;

  DeferredActionClickListener(final SettingOther settingOther) {
    this.settingOther = settingOther;
  }

  @Override
  public final void onClick(View v) {
    if (AdaptConfig.getInstance().isKeepOnRecord()) {
      SettingOther.requestSavePowerSettings(this.settingOther);
    } else {
      this.settingOther.openSavePowerSettings();
    }
  }
}
