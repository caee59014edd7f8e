/*
 * Callback for the save-power tip: confirming opens SettingOther's save-power settings, while
 * cancelling or a key press does nothing.
 */
package com.nd.android.pandareader.setting;

import com.nd.android.pandareader.h.TipCallback;

final class SettingOtherPermissionCallback implements TipCallback {
  final SettingOther settingOther;

  SettingOtherPermissionCallback(final SettingOther settingOther) {
    this.settingOther = settingOther;
  }

  @Override
  public final void onConfirmed() {
    this.settingOther.openSavePowerSettings();
  }

  @Override
  public final void onCanceled() {
  }

  @Override
  public final void onKeyPressed(int keyCode) {
  }
}
